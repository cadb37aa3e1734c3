/*
 * Keeps an EditText formatted to a PhoneMask. After each edit the digits are reformatted through
 * the mask. The prefix view shows "+" and the country code, and the full number is exposed with
 * the code prepended.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

class PhoneFieldController(private val prefixView: TextView, private val fieldView: EditText) {

    private var mask = PhoneMask(0, "")

    init {
        fieldView.doAfterTextChanged {
            val formatted = mask.format(digits())
            // Replacing only when the text differs stops the re-entrant afterTextChanged call from
            // looping.
            if (it != null && formatted != it.toString()) it.replace(0, it.length, formatted)
        }
    }

    /**
     * Empty when no digits are entered. Otherwise it is code plus digits, e.g. 7 and 4951234567
     * give 74951234567.
     */
    val phoneOnlyDigits get() = digits().let { if (it.isEmpty()) "" else "${mask.countryCode}$it" }

    fun update(mask: PhoneMask) {
        this.mask = mask
        prefixView.text = "+${mask.countryCode}"
        fieldView.setText(digits())
    }

    fun isEmptyData() = digits().isEmpty()

    fun setPhone(phone: String) {
        val digits = phone.filter { it.isDigit() }
        val code = mask.countryCode.toString()
        // The code is stripped only when there are more digits than the mask holds. For example,
        // "+7 495 123-45-67" has 11 digits against a 10-digit mask and becomes 4951234567.
        fieldView.setText(if (digits.length > mask.digitCount && digits.startsWith(code)) digits.removePrefix(code) else digits)
    }

    private fun digits() = fieldView.text.filter { it.isDigit() }.toString()
}
