package com.elsanor.mobifitnessdemo

import android.view.Gravity
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.fragment.ClubDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FrameTest {

    @Test
    fun launcherOpensDefaultClubInDrawerFrame() {
        val prefs = FranchisePrefs(RuntimeEnvironment.getApplication())
        await { prefs.navigationItems.isNotEmpty() }
        val activity = Robolectric.buildActivity(DesignActivity::class.java).setup().get()
        assertEquals("Clubs", activity.title)
        assertTrue(activity.supportFragmentManager.fragments.single() is ClubDetailsFragment)
        val list = activity.findViewById<DrawerLayout>(R.id.drawerLayout).findViewById<android.view.ViewGroup>(R.id.navigationFragmentContainer).getChildAt(0) as ListView
        assertEquals(listOf("Clubs", "Feedback", "Salon booking", "Our trainers", "Our staff"), (0 until list.count).map { list.getItemAtPosition(it) })
    }
}
