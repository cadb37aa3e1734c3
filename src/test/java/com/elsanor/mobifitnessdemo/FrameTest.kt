/*
 * Robolectric tests of DesignActivity's frame: the start-up load, the drawer, back handling,
 * snackbars, EventBus events and Config values read from resources. Each test that launches the
 * activity uses TestApp's launch(), which waits until the start-up load has stored a default club.
 */
package com.elsanor.mobifitnessdemo

import android.content.DialogInterface
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.domain.model.preferences.*
import com.elsanor.mobifitnessdemo.event.*
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.fragment.ClubDetailsFragment
import de.greenrobot.event.EventBus
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FrameTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Takes the last fragment as the shown dialog, so call it only after the looper has been idled
     * and the dialog fragment has been added.
     */
    private fun DesignActivity.dialog() = (supportFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog

    @Test
    fun launcherLoadsFranchiseAndOpensDefaultClubInDrawerFrame() {
        val activity = launch().get()
        // The start-up load stores default club "1" and sends Config's user agent, as the stub
        // server records.
        assertEquals("1", AccountPrefs(app).getSettings().defaultClubId)
        assertEquals(Config.getUserAgent(), TestApp.server.lastUserAgent)
        assertEquals("Clubs", activity.title)
        assertTrue(activity.supportFragmentManager.fragments.first() is ClubDetailsFragment)
        val list = activity.findViewById<ViewGroup>(R.id.navigationFragmentContainer).getChildAt(0) as ListView
        // The drawer items are listed in order, and the first one starts checked.
        assertEquals(listOf("Clubs", "Feedback", "Salon booking", "Our trainers", "Our staff"), (0 until list.count).map { list.getItemAtPosition(it) })
        assertEquals(0, list.checkedItemPosition)
    }

    @Test
    fun startupLoadWithServerDownKeepsPrefs() {
        launch()
        // onCreate replaces the API URL only when it equals PLATFORM_URL, so this unreachable URL
        // survives the re-run below.
        AppPrefs(app).apiUrl = "http://127.0.0.1:9/"
        FranchisePrefs(app).save(JSONObject("{\"loyaltyRulesUrl\":\"http://127.0.0.1/kept\"}"))
        (app as TestApp).onCreate()
        // The sleep gives the background load time to fail before the looper is idled. The
        // franchise prefs saved above must then be unchanged.
        Thread.sleep(300)
        await { true }
        assertEquals("http://127.0.0.1/kept", FranchisePrefs(app).loyaltyRulesUrl)
    }

    @Test
    fun homeIsBackAndBackOnRootConfirmsExit() {
        val activity = launch().get()
        // On the root screen, home acts as back: it shows an exit dialog instead of finishing.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        await { true }
        assertFalse(activity.isFinishing)
        activity.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { true }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun snackbarDetailsOpenDescription() {
        val activity = launch().get()
        activity.showSnackbarWithDescription("Title", "The long description")
        assertEquals("Title", activity.text(R.id.snackbarText))
        activity.findViewById<View>(R.id.snackbarAction).performClick()
        await { true }
        assertEquals("The long description", activity.dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun eventBusEvents() {
        val controller = launch()
        val activity = controller.get()
        // A second activity, paused, to check which activities the events reach.
        val background = Robolectric.buildActivity(DesignActivity::class.java).setup().pause().get()
        EventBus.getDefault().post(PointsAddedRemotelyEvent(5, "For a visit", false))
        assertEquals("+5 points\nFor a visit", activity.text(R.id.snackbarText))
        // With the last argument true, the status message replaces the points text.
        EventBus.getDefault().post(PointsAddedRemotelyEvent(5, "For a visit", true))
        assertEquals("You have reached a new status", activity.text(R.id.snackbarText))
        // The paused activity shows no snackbar.
        assertNull(background.findViewById(R.id.snackbarText))
        EventBus.getDefault().post(ClearTaskStackEvent())
        // ClearTaskStackEvent finishes the background activity but not the resumed one.
        assertTrue(background.isFinishing)
        assertFalse(activity.isFinishing)

        AppPrefs(app).unreadNotificationCount = 3
        EventBus.getDefault().post(UnreadNotificationCountChangedEvent())
        // The subtitle shows the unread count stored in AppPrefs.
        assertEquals("Unread notifications: 3", activity.supportActionBar!!.subtitle)
        EventBus.getDefault().post(ThemeChangedEvent())
        await { true }
        // ThemeChangedEvent recreates the activity, so the controller now holds a new instance.
        assertNotSame(activity, controller.get())
    }

    @Test
    fun configReadsResources() {
        assertEquals("MobiFitness/4.7.6 (com.elsanor.monroe910516; dev null)", Config.getUserAgent())
        assertEquals("monroe910516Google 4.7.6 (9) release dev null", Config.getUserAgentForTestPanel())
        assertTrue(Config.hasHomeScreenLoyaltyIntro())
        assertFalse(Config.isAddFavouritesEnabled)
    }
}
