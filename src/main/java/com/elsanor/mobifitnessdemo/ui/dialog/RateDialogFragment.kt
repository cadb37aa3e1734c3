/*
 * Shows a rating prompt built from a custom layout with three buttons. Like opens this app's store
 * page and dislike opens the feedback screen. Both then call dismissRateMeDialogForever on
 * appPrefs, while "not now" calls updateRateMeDialogShowLater(true) instead. showDialog passes
 * setCancelable(false) to the builder, and appPrefs is injected, so it must be set before any
 * button is pressed.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.ui.common.startDesignFeedback
import javax.inject.Inject

class RateDialogFragment : BaseDialogFragment<RateDialogFragment.DialogBuilder>() {

    companion object {
        fun showDialog(activity: FragmentActivity) {
            RateDialogFragment.DialogBuilder(activity)
                    .setCancelable(false)
                    .build(RateDialogFragment::class.java)
                    .show(activity.supportFragmentManager, null)
        }
    }

    class DialogBuilder(context: Context) : BaseDialogFragment.BaseDialogBuilder<DialogBuilder>(context)

    @Inject
    lateinit var appPrefs: AppPrefs

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached, so this relies on being called while
        // attached.
        val builder = AlertDialog.Builder(context!!)
        // The layout is inflated with the builder's context so it takes the dialog's theme. The
        // parent is null because the view is attached later through setView.
        val view: View = LayoutInflater.from(builder.context)
                .inflate(R.layout.design_dialog_rate_app, null)

        view.findViewById<View>(R.id.likeButton).setOnClickListener {
            showAppInMarket()
            dismiss()
            // The preference is written after dismiss(), in each of the like and dislike handlers.
            appPrefs.dismissRateMeDialogForever()
        }
        view.findViewById<View>(R.id.dislikeButton).setOnClickListener {
            showFeedback()
            dismiss()
            appPrefs.dismissRateMeDialogForever()
        }
        view.findViewById<View>(R.id.notNowButton).setOnClickListener {
            dismiss()
            appPrefs.updateRateMeDialogShowLater(true)
        }
        builder.setView(view)
        return builder.create()
    }

    private fun showAppInMarket() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.market_is_no_installed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFeedback() {
        // The safe call skips the feedback screen when the fragment has no activity.
        activity?.startDesignFeedback()
    }
}
