/*
 * Lists eleven subject constants, each named by a two-letter code.
 */
package com.allalix.fudaoagora.core.fudao

/**
 * 科目*/
enum class Subject {
    DL,
    HX,
    SW,
    SX,
    WL,
    YW,
    YY,
    ZZ,
    LS,
    RC,
    QA
}
