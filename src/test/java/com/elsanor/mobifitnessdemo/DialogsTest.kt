/*
 * Robolectric tests of the pre-entry call dialog and the rate-me dialog on a launched activity.
 * AppPrefs is read directly to check what each button stores.
 */
package com.elsanor.mobifitnessdemo

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elsanor.mobifitnessdemo.domain.model.preferences.*
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.dialog.CallForPreEntryDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.RateDialogFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit makes a new instance per test, so each test launches its own activity.
     */
    private val prefs = AppPrefs(RuntimeEnvironment.getApplication())
    private val activity = launch().get()

    /**
     * The topmost dialog is taken as the last fragment in the manager.
     */
    private fun dialog() = activity.supportFragmentManager.fragments.last() as DialogFragment

    /**
     * Clicks a view by id inside the dialog's own layout, then awaits.
     */
    private fun click(id: Int) {
        dialog().dialog!!.findViewById<android.view.View>(id).performClick()
        await { true }
    }

    @Test
    fun preEntryCallDialsAndOffersRateDialogWhileAllowed() {
        CallForPreEntryDialogFragment.showDialog(activity, "+74951234567", "Call us", true)
        await { true }
        (dialog().dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { true }
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+74951234567", call.dataString)
        assertTrue(dialog() is RateDialogFragment)

        // "Not now" closes the rate dialog. Afterwards, the call dialog's negative button leaves
        // no dialog fragment open.
        click(R.id.notNowButton)
        CallForPreEntryDialogFragment.showDialog(activity, "+74951234567", "Call us", true)
        await { true }
        (dialog().dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { true }
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun rateDialogButtons() {
        RateDialogFragment.showDialog(activity)
        await { true }
        click(R.id.notNowButton)
        // "Not now" blocks further prompts. The preference is reset before the next show.
        assertFalse(prefs.canShowRateMeDialog())

        prefs.updateRateMeDialogShowLater(false)
        RateDialogFragment.showDialog(activity)
        await { true }
        click(R.id.likeButton)
        // "Like" opens the market link and also blocks further prompts.
        assertEquals("market://details?id=com.elsanor.monroe910516", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(prefs.canShowRateMeDialog())

        // With checkActivities(true), starting an activity that nothing resolves throws, and
        // "Like" shows the no-store toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        RateDialogFragment.showDialog(activity)
        await { true }
        click(R.id.likeButton)
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast())
        RateDialogFragment.showDialog(activity)
        await { true }
        // "Dislike" opens the in-app feedback screen.
        click(R.id.dislikeButton)
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(DesignActivity::class.java.name, feedback.component!!.className)
        assertEquals("feedback", feedback.getStringExtra(DesignActivity.EXTRA_SCREEN))
    }
}
