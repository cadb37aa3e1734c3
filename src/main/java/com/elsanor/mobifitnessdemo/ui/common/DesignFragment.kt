/*
 * Base for design screens whose layout depends on the franchise design style. Injection happens on
 * attach, so the preferences are ready when onCreateView asks FranchisePrefs whether componentName
 * uses cards or canvas. It then inflates the matching layout. Subclasses get onScreenReady on each
 * resume, the palette, and snackbar and error helpers that go through the host
 * MobifitnessActivity.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.MobifitnessActivity
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.utils.SpellingResHelper
import javax.inject.Inject

abstract class DesignFragment : Fragment() {

    companion object {
        const val ARG_SCREEN = "ARG_SCREEN"

        /**
         * Builds arguments that carry the screen name under ARG_SCREEN.
         */
        fun getArgBundle(screen: String) = Bundle().apply { putString(ARG_SCREEN, screen) }
    }

    @Inject
    lateinit var franchisePrefs: FranchisePrefs

    @Inject
    lateinit var accountPrefs: AccountPrefs

    @Inject
    lateinit var spellingResHelper: SpellingResHelper

    /**
     * Re-read on each access, so it reflects the latest stored franchise colours.
     */
    val palette get() = franchisePrefs.palette

    abstract val componentName: String

    open val shareContentType: Int = 0

    abstract fun getCanvasLayoutId(variant: String): Int

    abstract fun getCardsLayoutId(variant: String): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MobiFitnessApplication.getInstance().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any style other than cards, including an empty one, uses the canvas layout; the variant
        // is always 1 here.
        val layoutId = if (franchisePrefs.getDesignStyle(componentName) == "cards") getCardsLayoutId("1") else getCanvasLayoutId("1")
        return inflater.inflate(layoutId, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so subclasses see it again after returning to
        // the screen.
        onScreenReady()
    }

    open fun onScreenReady() {}

    /**
     * Does nothing when the host is not a MobifitnessActivity.
     */
    fun showSnackbar(resId: Int) {
        (activity as? MobifitnessActivity)?.showSnackbar(getString(resId), null)
    }

    /**
     * Shows the generic error title with the exception's message, or an empty string when there is
     * none.
     */
    open fun onError(e: MobiException) {
        (activity as? MobifitnessActivity)?.showSnackbarWithDescription(getString(R.string.error), e.message.orEmpty())
    }
}
