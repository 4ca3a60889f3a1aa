/*
 * Names integer button codes: NONE is 0 and the other constants run from 11 to 33, and fromValue
 * turns a stored code back into its constant.
 */
package com.allalix.button

enum class YxButtonEnum(val value: Int) {

    NONE(0),
    BUTTON_1_A(11),
    BUTTON_1_B(12),
    BUTTON_1_C(13),
    BUTTON_1_T(14),
    BUTTON_1_D(15),
    BUTTON_1_E(16),
    BUTTON_1_O(17),
    BUTTON_1_Q(18),
    BUTTON_1_F(19),
    BUTTON_1_P(20),
    BUTTON_1_G(21),
    BUTTON_1_K(22),
    BUTTON_1_M(23),
    BUTTON_1_H(24),
    BUTTON_1_N(25),
    BUTTON_1_V(26),
    BUTTON_1_AB(27),
    BUTTON_1_CT(28),
    BUTTON_1_DE(29),
    BUTTON_1_OQ(30),
    BUTTON_1_FP(31),
    BUTTON_1_KM(32),
    BUTTON_1_HN(33);

    companion object {
        fun fromValue(value: Int): YxButtonEnum {
            // Unknown codes such as 5 or 34 fall back to NONE and never throw.
            return YxButtonEnum.values().find { it.value == value } ?: NONE
        }
    }
}
