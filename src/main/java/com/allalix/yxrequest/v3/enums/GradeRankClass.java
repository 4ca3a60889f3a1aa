package com.allalix.yxrequest.v3.enums;

/**
 * Band of a student's grade rank in an exam overview, best first. The server sends the constant's
 * name.
 */
public enum GradeRankClass {
    EXCELLENT,
    GOOD,
    MEDIUM,
    NOT_GOOD,
    BAD
}
