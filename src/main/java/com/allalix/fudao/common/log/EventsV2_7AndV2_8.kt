/*
 * Holds four compile-time string keys in the same mixed-case form as EventV3_14_0.
 */
package com.allalix.fudao.common.log

object EventsV2_7AndV2_8 {

    const val KF_SBJC_BZDJC = "kf_sbjc_Bzdjc"

    const val KF_SBJC_BRGJC = "kf_sbjc_Brgjc"

    const val COURSE_SKJM_BMGBY = "course_skjm_Bmgby"

    const val COURSE_SKJM_BMGGX = "course_skjm_Bmggx"

}
