/*
 * Rotation steps as named constants with their signed angle. toRotateDegree reduces an angle
 * modulo 360, keeping its sign, and maps the result; any other angle becomes NONE.
 */
package com.allalix.fudao.palette.v1;

public enum RotateDegree {

    CCW_90(-90),
    CW_90(90),
    CW_180(180),
    CW_60(60),
    NONE(0);

    private int degree;

    RotateDegree(int degree) {
        this.degree = degree;
    }

    ;

    public int getDegree() {
        return degree;
    }

    public static RotateDegree toRotateDegree(int degree) {
        if (degree < 0) {
            degree = degree % -360;
        } else {
            degree = degree % 360;
        }
        if (degree == 0) {
            return NONE;
        } else if (degree == 60 || degree == -300) {
            return CW_60;
        } else if (degree == 90 || degree == -270) {
            return CW_90;
        } else if (degree == 180 || degree == -180) {
            return CW_180;
        } else if (degree == 270 || degree == -90) {
            // Java's % keeps the dividend's sign, so 630 gives 270 and -450 gives -90, and both
            // map to CCW_90; 45 matches nothing and returns NONE.
            return CCW_90;
        } else {
            return NONE;
        }
    }
}
