/*
 * Shared alert-dialog plumbing. The builder writes title, message, button text resources,
 * cancelability and a request code into a Bundle. It then instantiates the requested fragment
 * class and gives it that Bundle as arguments. The fragment reads the same keys back in onCreate
 * and onCreateDialog and routes button clicks to overridable hooks. Injection runs on attach.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication

open class BaseDialogFragment<T> : AppCompatDialogFragment() {

    companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_MESSAGE = "ARG_MESSAGE"
        const val ARG_POSITIVE = "ARG_POSITIVE"
        const val ARG_NEGATIVE = "ARG_NEGATIVE"
        const val ARG_CANCELABLE = "ARG_CANCELABLE"
        const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
    }

    /**
     * T is the concrete builder subtype. Each setter returns the builder cast to T, so chained
     * calls keep subtype methods such as AlertDialogBuilder.build().
     */
    @Suppress("UNCHECKED_CAST")
    open class BaseDialogBuilder<T>(val context: Context) {

        val args = Bundle()

        fun setTitle(title: String?) = apply { args.putString(ARG_TITLE, title) } as T

        fun setMessage(message: String?) = apply { args.putString(ARG_MESSAGE, message) } as T

        fun setPositiveButtonText(resId: Int) = apply { args.putInt(ARG_POSITIVE, resId) } as T

        fun setNegativeButtonText(resId: Int) = apply { args.putInt(ARG_NEGATIVE, resId) } as T

        fun setCancelable(cancelable: Boolean) = apply { args.putBoolean(ARG_CANCELABLE, cancelable) } as T

        fun setRequestCode(requestCode: Int) = apply { args.putInt(ARG_REQUEST_CODE, requestCode) } as T

        /**
         * F must have an accessible no-argument constructor, or reflection throws.
         */
        fun <F : Fragment> build(type: Class<F>): F = type.getDeclaredConstructor().newInstance().apply { arguments = args }
    }

    /**
     * 0 when there are no arguments or no request code was set.
     */
    protected val requestCode get() = arguments?.getInt(ARG_REQUEST_CODE) ?: 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MobiFitnessApplication.getInstance().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to cancelable both when the key is missing and when there are no arguments.
        isCancelable = arguments?.getBoolean(ARG_CANCELABLE, true) ?: true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
        // A button appears only for a non-zero resource id, since getInt returns 0 for an unset
        // key. A dialog built without button texts therefore has no buttons.
        args.getInt(ARG_POSITIVE).takeIf { it != 0 }?.let { builder.setPositiveButton(it) { _, _ -> onPositiveButtonClicked() } }
        args.getInt(ARG_NEGATIVE).takeIf { it != 0 }?.let { builder.setNegativeButton(it) { _, _ -> onNegativeButtonClicked() } }
        return builder.create()
    }

    /**
     * No-op hooks for subclasses to override.
     */
    open fun onPositiveButtonClicked() {}

    open fun onNegativeButtonClicked() {}
}
