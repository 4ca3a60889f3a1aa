/*
 * Maps integer jump codes to named targets, one constant per code. getJumpCode turns a raw number
 * back into its constant, and getCode gives the number for a constant.
 */
package com.allalix.hfs.credit.creditTask.enums;

public enum CreditTaskJumpCode {
    NOT_JUMP(10001), NOT_KNOW(10002),  USER_PROFILE(20100), USER_SETTING_ABOUT(20201),
    HOMEPAGE_SYNCHRONOUS_LEARN(
            30100), HOMEPAGE_KNOWLEDGE_PAPER_MATH(30201), HOMEPAGE_KNOWLEDGE_PAPER_MATH_SET_VERSION(
            30202), HOMEPAGE_KNOWLEDGE_QUESTION_MATH(30301), HOMEPAGE_KNOWLEDGE_QUESTION_MATH_SET_VERSION(
            30302), SMART_PRACTICE(40000), LIVE_COURSE(50000), LIVE_COURSE_MY_COURSE(50100),
    CUO_TI_BEN(60000), CUO_TI_BEN_EXPORT(60100), LATEST_REPORT(70001), MEMBER_CENTER(
            70002), CHARGE(70003), GIFT(70004), EXAM_LIST(70005);


    private CreditTaskJumpCode(int code) {
        this.code = code;
    }

    private int code;

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. Any unlisted number returns null rather than throwing, so callers must check for
     * null: 30202 gives HOMEPAGE_KNOWLEDGE_PAPER_MATH_SET_VERSION, while 99999 gives null.
     */
    public static CreditTaskJumpCode getJumpCode(int code) {
        CreditTaskJumpCode[] jumpCodes = CreditTaskJumpCode.values();

        for (CreditTaskJumpCode jumpCode : jumpCodes) {
            if (jumpCode.getCode() == code) {
                return jumpCode;
            }
        }
        return null;
    }


    public int getCode() {
        return code;
    }
}
