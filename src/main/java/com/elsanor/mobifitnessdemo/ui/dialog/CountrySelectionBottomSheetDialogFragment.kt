/*
 * Lists every region libphonenumber supports, ordered by localized country name and labelled with
 * name and dialing code. The chosen ISO region goes back through OnFragmentListener to the parent
 * fragment, or else the activity, with the purpose number given to newInstance.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.elsanor.mobifitnessdemo.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class CountrySelectionBottomSheetDialogFragment : AppCompatDialogFragment() {

    interface OnFragmentListener {
        fun onSingleChoiceDialogResult(purpose: Int, countryIso: String)
    }

    companion object {
        private const val ARG_PURPOSE = "ARG_PURPOSE"

        fun newInstance(purpose: Int) = CountrySelectionBottomSheetDialogFragment().apply {
            arguments = bundleOf(ARG_PURPOSE to purpose)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val util = PhoneNumberUtil.getInstance()
        // Titles are mapped from this already sorted list, so the clicked index `which` lines up
        // with countries.
        val countries = util.supportedRegions.sortedBy { Locale("", it).displayCountry }
        // Each label is the display name, then " +" and the code, e.g. "Germany +49".
        val titles = countries.map { "${Locale("", it).displayCountry} +${util.getCountryCodeForRegion(it)}" }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_country)
            .setItems(titles.toTypedArray()) { _, which ->
                ((parentFragment ?: activity) as? OnFragmentListener)
                    ?.onSingleChoiceDialogResult(requireArguments().getInt(ARG_PURPOSE), countries[which])
            }
            .create()
    }
}
