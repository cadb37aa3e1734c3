/*
 * Hosts one design screen, chosen by the EXTRA_SCREEN extra, and gives its fragments a location
 * manager. With no extra, it passes clubs rather than none to the base setup and opens club
 * details. clubs_detail and feedback open their own fragments, and any other value finishes the
 * activity.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.os.Bundle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.MobifitnessActivity
import com.elsanor.mobifitnessdemo.android.integration.AndroidLocationManager
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.ui.fragment.ClubDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FeedbackFragment

class DesignActivity : MobifitnessActivity(), LocationManager.ManagerProvider {

    companion object {
        const val EXTRA_SCREEN = "EXTRA_SCREEN"
    }

    /**
     * Created on the first request and bound to this activity, so repeated calls share one
     * instance.
     */
    private val locationManager by lazy { AndroidLocationManager(this) }

    override fun provideLocationManager(): LocationManager = locationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        val screen = intent.getStringExtra(EXTRA_SCREEN)
        onCreate(savedInstanceState, R.layout.activity_design, if (screen == null) "clubs" else "none", false)
        val fragment = when (screen) {
            null, "clubs_detail" -> ClubDetailsFragment.newInstance("clubs_detail", intent.extras)
            "feedback" -> FeedbackFragment.newInstance(screen)
            else -> return finish()
        }
        // After recreation the fragment manager restores the earlier fragment, so the one built
        // above is added only on a fresh start, which avoids a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.designFragmentContainer, fragment).commit()
        }
    }
}
