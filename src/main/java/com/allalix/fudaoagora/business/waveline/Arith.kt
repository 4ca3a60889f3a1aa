/*
 * Decimal arithmetic helpers for doubles. Each operand is turned into a BigDecimal from its string
 * form, the operation is done in BigDecimal, and the result is converted back to Double. Division
 * and rounding share a half-up rule at a chosen scale.
 */
package com.allalix.fudaoagora.business.waveline

import java.math.BigDecimal

object Arith {
    // 默认除法运算精度
    private const val DEFAULT_SCALE = 10

    /**
     * 提供精确的加法运算
     */
    fun add2(first: Double, second: Double): Double {
        // Building from the string form keeps the short decimal text rather than the binary
        // expansion, so add2(0.1, 0.2) returns 0.3 where 0.1 + 0.2 gives 0.30000000000000004; NaN
        // or infinite inputs make the BigDecimal constructor throw NumberFormatException.
        val b1 = BigDecimal(first.toString())
        val b2 = BigDecimal(second.toString())
        return b1.add(b2).toDouble()
    }

    /**
     * 提供精确的乘法运算
     */
    fun multiply2(first: Double, second: Double): Double {
        val b1 = BigDecimal(first.toString())
        val b2 = BigDecimal(second.toString())
        return b1.multiply(b2).toDouble()
    }

    /**
     * 提供精确的减法运算
     */
    fun subtract2(first: Double, second: Double): Double {
        val b1 = BigDecimal(first.toString())
        val b2 = BigDecimal(second.toString())
        return b1.subtract(b2).toDouble()
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     *
     * @param first 被除数
     * @param second 除数
     * @param scale 表示需要精确到小数点以后几位
     */
    fun divideWithScale(first: Double, second: Double, scale: Int = DEFAULT_SCALE): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(first.toString())
        val b2 = BigDecimal(second.toString())
        // The quotient is cut to scale digits with half-up rounding. A zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供精确的小数位四舍五入处理
     *
     * @param value 需要四舍五入的数字
     * @param scale 表示需要精确到小数点以后几位
     */
    fun round(value: Double, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b = BigDecimal(value.toString())
        // Dividing by one only applies the scale and rounding, so round(2.345, 2) gives 2.35.
        return b.divide(BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 使用默认精度的除法运算
     */
    fun divide2(first: Double, second: Double): Double {
        return divideWithScale(first, second)
    }
}
