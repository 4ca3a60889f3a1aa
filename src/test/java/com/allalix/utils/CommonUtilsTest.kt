/*
 * Checks CommonUtils' formatting and validation helpers on fixed inputs, with no Android runtime:
 * trailing-zero trimming and half-up rounding, two-decimal prices, counts in units of ten
 * thousand, phone and password checks, joining, and tolerant float parsing.
 */
package com.allalix.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonUtilsTest {

    @Test
    fun numbersDropTrailingZerosAndRoundHalfUp() {
        assertEquals("90", CommonUtils.formatNumber(90.0f))
        assertEquals("85.5", CommonUtils.formatNumber(85.50))
        // 0.125 becomes 0.13, so rounding is half-up; half-even rounding would give 0.12.
        assertEquals("0.13", CommonUtils.formatNumber(0.125))
        assertEquals("92.6", CommonUtils.formatScore(92.55))
        // -0.001 rounds to zero at two places and is shown as 0, with no minus sign.
        assertEquals("0", CommonUtils.formatDecimal(-0.001, 2))
    }

    @Test
    fun pricesKeepTwoDecimals() {
        assertEquals("5.00", CommonUtils.formatPrice(5.0))
        assertEquals("0.10", CommonUtils.formatPrice(0.1f))
    }

    @Test
    fun largeCountsAreShownInTenThousands() {
        assertEquals("9999", CommonUtils.formatCount(9999))
        // 12345 is 1.2345 ten-thousands, shown to one decimal as 1.2; exactly 10000 drops the zero
        // and gives 1.
        assertEquals("1.2万", CommonUtils.formatCount(12345))
        assertEquals("1万", CommonUtils.formatCount(10000))
    }

    @Test
    fun phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(CommonUtils.isPhoneNumber("13812345678"))
        assertFalse(CommonUtils.isPhoneNumber("23812345678"))
        // Ten digits fail even with a leading 1.
        assertFalse(CommonUtils.isPhoneNumber("1381234567"))
        assertFalse(CommonUtils.isPhoneNumber(null))
    }

    @Test
    fun passwordsNeedDigitsLettersAndSymbols() {
        assertTrue(CommonUtils.isValidPassword("abc123!@"))
        // Letters and digits without a symbol fail; "a1!" has all three kinds and still fails, so
        // a minimum length applies.
        assertFalse(CommonUtils.isValidPassword("abc12345"))
        assertFalse(CommonUtils.isValidPassword("a1!"))
    }

    @Test
    fun joinPutsTheSeparatorBetweenItems() {
        assertEquals("语文、数学", CommonUtils.join(listOf("语文", "数学"), '、'))
        assertEquals("", CommonUtils.join(null, '、'))
    }

    @Test
    fun unparsableTextGivesTheDefault() {
        assertEquals(-1f, CommonUtils.parseFloat("--", -1f))
        // Surrounding spaces are trimmed before parsing.
        assertEquals(3.5f, CommonUtils.parseFloat(" 3.5 ", 0f))
    }
}
