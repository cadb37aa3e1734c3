/*
 * Alert dialog that reports button clicks to its host activity, passing the request code and the
 * full arguments bundle.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.os.Bundle

class AlertDialogFragment : BaseDialogFragment<AlertDialogFragment>() {

    interface AlertDialogListener {
        fun onPositiveButtonClicked(requestCode: Int, args: Bundle?)

        fun onNegativeButtonClicked(requestCode: Int, args: Bundle?)
    }

    class AlertDialogBuilder(context: Context) : BaseDialogBuilder<AlertDialogBuilder>(context) {
        fun build() = build(AlertDialogFragment::class.java)
    }

    /**
     * Nothing is reported when there is no activity or it does not implement AlertDialogListener.
     */
    override fun onPositiveButtonClicked() {
        (activity as? AlertDialogListener)?.onPositiveButtonClicked(requestCode, arguments)
    }

    override fun onNegativeButtonClicked() {
        (activity as? AlertDialogListener)?.onNegativeButtonClicked(requestCode, arguments)
    }
}
