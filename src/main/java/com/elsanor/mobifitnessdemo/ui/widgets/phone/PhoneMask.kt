/*
 * A country's phone format: its dialing code and a pattern where '#' marks a digit slot, derived
 * from libphonenumber's example mobile number.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneMask(val countryCode: Int, val mask: String) {

    companion object {
        fun forCountry(countryIso: String): PhoneMask {
            val util = PhoneNumberUtil.getInstance()
            val example = util.getExampleNumberForType(countryIso, PhoneNumberUtil.PhoneNumberType.MOBILE)
            // The text after the first space of the international form drops the "+code" part.
            // With no example number, the mask is empty.
            val number = example?.let { util.format(it, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).substringAfter(' ') }
            return PhoneMask(util.getCountryCodeForRegion(countryIso), number.orEmpty().replace(Regex("\\d"), "#"))
        }
    }

    val digitCount get() = mask.count { it == '#' }

    /**
     * Copies literals until the digits run out, so "49512" into "### ###-##-##" gives "495 12". An
     * empty mask returns the digits unchanged, and extra digits are dropped.
     */
    fun format(digits: String): String {
        if (mask.isEmpty()) return digits
        val result = StringBuilder()
        var i = 0
        for (c in mask) {
            if (i == digits.length) break
            result.append(if (c == '#') digits[i++] else c)
        }
        return result.toString()
    }
}
