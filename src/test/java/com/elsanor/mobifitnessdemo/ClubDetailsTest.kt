package com.elsanor.mobifitnessdemo

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.text.Spanned
import android.text.style.URLSpan
import android.view.*
import android.widget.*
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.domain.model.preferences.*
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.utils.distanceFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClubDetailsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * With no id the default launch is used. With one, DesignActivity opens the "clubs_detail"
     * screen for that club. Both wait until the title has text, i.e. the club has loaded.
     */
    private fun open(clubId: String? = null): DesignActivity {
        val intent = clubId?.let { Intent(app, DesignActivity::class.java).putExtra(DesignActivity.EXTRA_SCREEN, "clubs_detail").putExtra("clubId", it) }
        return launch(intent).get().also { activity -> await { activity.text(R.id.clubDetailsTitleView).orEmpty().isNotEmpty() } }
    }

    private fun DesignActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Clicks, awaits, and returns the next activity the shadow recorded, or null if nothing was
     * started.
     */
    private fun DesignActivity.clickFor(id: Int): Intent {
        findViewById<View>(id).performClick()
        await { true }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun launchShowsDefaultClub() {
        // Location permission is granted up front so the screen can listen for location. The
        // distance stays empty until a fix arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = open()
        assertEquals("Fitness Club Central", activity.text(R.id.clubDetailsTitleView))
        assertEquals("Tverskaya 1, Moscow", activity.text(R.id.clubDetailsAddressView))
        val description = activity.findViewById<TextView>(R.id.clubDetailsDescriptionView).text as Spanned
        // The description is linkified, so its single URL span carries the club's link.
        assertEquals("http://127.0.0.1:8080/central.html", description.getSpans(0, description.length, URLSpan::class.java).single().url)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView).adapter!!.count)
        assertTrue(activity.visible(R.id.clubDetailsPageIndicatorView))
        assertEquals("Club load", activity.text(R.id.clubLoadTitleView))
        assertEquals("42%", activity.text(R.id.clubLoadValueView))
        assertEquals("Mon-Sun 07:00-23:00", activity.text(R.id.clubDetailsWorkTimeButton))
        assertEquals("Our trainers", activity.text(R.id.clubDetailsTrainersButton))
        assertEquals("Salon booking", activity.text(R.id.clubDetailsBookingButton))
        // Sections without data are hidden: no staff button, and only the VK social button.
        assertFalse(activity.visible(R.id.clubDetailsStaffsButton))
        assertTrue(activity.visible(R.id.clubDetailsShareVkButton) && !activity.visible(R.id.clubDetailsShareFacebookButton))
        val map = activity.findViewById<ViewGroup>(R.id.clubDetailsMapFragment).getChildAt(0) as MapView
        assertEquals("Fitness Club Central", (map.overlays.single() as Marker).title)
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.menu_show_map).isVisible)

        // No distance before any location fix.
        assertNull(activity.text(R.id.clubDetailsDistanceView))

        // The fix is at 55.7520,37.6175 and the club at 55.7577,37.6136, about 680 m apart, so
        // distanceFormat takes its metre branch.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.7520
            longitude = 37.6175
        })
        await { activity.text(R.id.clubDetailsDistanceView) != null }
        assertEquals("680 m", activity.text(R.id.clubDetailsDistanceView))
        // With a fix, the route button builds a directions link from the fix to the club.
        assertTrue(activity.clickFor(R.id.clubDetailsRouteButton).dataString!!.endsWith("route=55.752,37.6175;55.7577,37.6136"))
        // The boundary of distanceFormat: 999.4 rounds to 999 m, and 1000 switches to kilometres.
        assertEquals("999 m / 1.0 km", distanceFormat(app.resources, 999.4f) + " / " + distanceFormat(app.resources, 1000f))
    }

    @Test
    fun buttonsStartIntentsWithClubData() {
        val activity = open()
        assertEquals("tel:+74951234567", activity.clickFor(R.id.clubDetailsCallButton).dataString)
        assertEquals("mailto:central@example.com", activity.clickFor(R.id.clubDetailsEmailButton).dataString)
        // The Telegram button opens the club's Telegram URL.
        assertEquals("http://127.0.0.1:8080/tg.html", activity.clickFor(R.id.clubDetailsShareTelegramButton).dataString)
        // Without a fix, the route is a geo URI on the club.
        assertEquals("geo:55.7577,37.6136?q=55.7577,37.6136", activity.clickFor(R.id.clubDetailsRouteButton).dataString)
        // The share button starts a chooser. The real ACTION_SEND intent sits in EXTRA_INTENT, and
        // its text starts with name, address and link, one per line.
        val share = activity.clickFor(R.id.clubDetailsShareButton).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Fitness Club Central\nTverskaya 1, Moscow\nhttp://127.0.0.1:8080/central.html\nPool"))
        // Schedule and booking each open a DesignActivity screen carrying the club id "1" as a
        // string.
        for ((id, screen) in listOf(R.id.clubDetailsScheduleButton to "group_schedule", R.id.clubDetailsBookingButton to "salon")) {
            val intent = activity.clickFor(id)
            assertEquals(screen, intent.getStringExtra(DesignActivity.EXTRA_SCREEN))
            assertEquals("1", intent.getStringExtra("clubId"))
        }
        // Clicking the first photo page starts the photo pager with both image URLs and start
        // index 0.
        val photos = activity.findViewById<ViewGroup>(R.id.clubDetailsPhotoPagerView).getChildAt(0).let { it.performClick(); shadowOf(activity).nextStartedActivity }
        assertEquals(listOf("http://127.0.0.1:8080/photos/central1.png", "http://127.0.0.1:8080/photos/central2.png"), photos.getStringArrayListExtra("images"))
        assertEquals(0, photos.getIntExtra("index", -1))
    }

    @Test
    fun makeDefaultStoresClubAndFillsStar() {
        // For club "2", the star starts enabled, the map, socials and page indicator are hidden,
        // and the load title differs from club 1.
        val activity = open("2")
        val star = activity.findViewById<View>(R.id.clubDetailsMakeDefaultButton)
        assertTrue(star.isEnabled)
        assertFalse(activity.visible(R.id.clubDetailsMapContainer) || activity.visible(R.id.clubDetailsSocialsContainer) || activity.visible(R.id.clubDetailsPageIndicatorView))
        assertEquals("People in the club", activity.text(R.id.clubLoadTitleView))
        // Making it default disables the star and writes the club id and the club phone into
        // preferences.
        star.performClick()
        assertFalse(star.isEnabled)
        assertEquals("2", AccountPrefs(app).getSettings().defaultClubId)
        assertEquals("+74957654321", ClubPrefs(app).phone)
    }

    @Test
    fun pagerAdvancesEverySixSecondsAndWraps() {
        // Two photos, so each 6 s of main-looper time moves one page, and after the last the pager
        // wraps to 0.
        val pager = open().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(1, pager.currentItem)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(0, pager.currentItem)
    }
}
