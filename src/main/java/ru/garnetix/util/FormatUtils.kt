/*
 * Turns amounts and phone numbers into display text. Money goes through StringUtils, and a phone
 * is reformatted only when it holds 11 digits starting with 7 or 8.
 */
package ru.garnetix.util

object FormatUtils {
    fun getMoneyValue(sum: Double): String = StringUtils.getDecimalFormat(sum)

    /** "79991234567" or "89991234567" -> "+7 (999) 123-45-67"; other numbers stay as they are. */
    fun getUIPhone(phone: String): CharSequence {
        val digits = phone.filter { it.isDigit() }
        if (digits.length != 11 || (digits[0] != '7' && digits[0] != '8')) return phone
        return "+7 (${digits.substring(1, 4)}) ${digits.substring(4, 7)}-${digits.substring(7, 9)}-${digits.substring(9)}"
    }
}
