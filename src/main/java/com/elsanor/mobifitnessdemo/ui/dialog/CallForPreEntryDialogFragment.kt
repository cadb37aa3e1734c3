/*
 * Shows a dialog that offers to dial a phone number, and can be followed by the rate-app dialog.
 * The companion's showDialog passes the phone number and a flag through the builder into the
 * fragment's arguments. The positive button reads the number back and opens the dialer. onDismiss
 * reads the flag and, when it is set and appPrefs allows it, shows RateDialogFragment, so appPrefs
 * must be injected before the dialog is dismissed.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import javax.inject.Inject

class CallForPreEntryDialogFragment : BaseDialogFragment<CallForPreEntryDialogFragment>() {

    companion object {
        private const val PARAM_PHONE = "PARAM_PHONE"
        private const val PARAM_SHOW_RATE_DIALOG_ON_DISMISS = "PARAM_SHOW_RATE_DIALOG_ON_DISMISS"

        fun showDialog(activity: FragmentActivity, phone: String, message: String, showRateDialogOnDismiss: Boolean) {
            CallForPreEntryDialogBuilder(activity)
                    .setPhone(phone)
                    .setShowRateDialogOnDismiss(showRateDialogOnDismiss)
                    .setMessage(message)
                    .setPositiveButtonText(R.string.schedule_pre_entry_call_button)
                    .setNegativeButtonText(R.string.cancel)
                    .build(CallForPreEntryDialogFragment::class.java)
                    .show(activity.supportFragmentManager, null)
        }
    }

    class CallForPreEntryDialogBuilder(context: Context) : BaseDialogBuilder<CallForPreEntryDialogBuilder>(context) {

        /**
         * The number is stored under PARAM_PHONE, where onPositiveButtonClicked reads it back from
         * arguments.
         */
        fun setPhone(phone: String) = apply { args.putString(PARAM_PHONE, phone) }

        fun setShowRateDialogOnDismiss(show: Boolean) = apply { args.putBoolean(PARAM_SHOW_RATE_DIALOG_ON_DISMISS, show) }

        /**
         * This shortcut fixes the fragment class, so callers don't pass it.
         */
        fun build() = build(CallForPreEntryDialogFragment::class.java)
    }

    @Inject
    internal lateinit var appPrefs: AppPrefs

    override fun onPositiveButtonClicked() {
        super.onPositiveButtonClicked()

        // If the fragment is no longer attached to an activity, nothing is dialled.
        val activity = activity ?: return
        val uri = Uri.parse("tel:${arguments?.getString(PARAM_PHONE)}")
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        activity.startActivity(Intent(Intent.ACTION_DIAL, uri))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val activity = activity ?: return
        // The == true check gives false both when arguments is null and when the flag is missing,
        // and the rate dialog also needs appPrefs to allow it.
        if (arguments?.getBoolean(PARAM_SHOW_RATE_DIALOG_ON_DISMISS) == true && appPrefs.canShowRateMeDialog()) {
            RateDialogFragment.showDialog(activity)
        }
    }
}
