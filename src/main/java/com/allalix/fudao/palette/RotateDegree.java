/*
 * Enumerates the supported rotation angles, each with its signed degree value, and maps arbitrary
 * integer angles onto them.
 */
package com.allalix.fudao.palette;

/**
 *
 * 旋转角度
 */

public enum RotateDegree {
    CCW_90(-90),//逆时针90度
    CW_90(90),//顺时针90度
    CW_180(180), CW_60(60), NONE(0);

    private int degree;

    RotateDegree(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Java's remainder keeps the dividend's sign, so degree ends up in (-360, 360). For example,
     * 420 becomes 60 (CW_60), -450 becomes -90 (CCW_90) and -270 maps to CW_90. Any angle without
     * a match, such as 45, yields NONE.
     */
    public static RotateDegree toRotateDegree(int degree) {
        if (degree < 0) {
            degree = degree % -360;
        } else {
            degree = degree % 360;
        }
        if (degree == 0) {
            return NONE;
        } else if (degree == 60 || degree == -(360 - 60)) {
            return CW_60;
        } else if (degree == 90 || degree == -(360 - 90)) {
            return CW_90;
        } else if (degree == 180 || degree == -180) {
            return CW_180;
        } else if (degree == 270 || degree == -90) {
            return CCW_90;
        }
        return NONE;
    }
}
