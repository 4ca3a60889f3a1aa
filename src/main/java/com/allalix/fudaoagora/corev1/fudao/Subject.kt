/*
 * Subject codes; the comment maps the first nine to Chinese subject names.
 */
package com.allalix.fudaoagora.corev1.fudao

enum class Subject {
    //    语文（YW）、数学（SX）、英语（YY）、物理（WL）、化学（HX）、地理（DL）、生物（SW）、政治（ZZ）、历史（LS）
    DL, HX, SW, SX, WL, YW, YY, ZZ, LS, RC, QA
}
