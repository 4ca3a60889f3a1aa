/*
 * Groups eight const strings that all start with kcfw_skjm_ and end in _click or _show. Because
 * they are const, their values are copied into callers at compile time, so changing a value means
 * rebuilding every caller.
 */
package com.allalix.fudao.common.bosslog

object BossV3_30_0 {

    const val kcfwSkjmSpckShow: String = "kcfw_skjm_spck_show"

    const val kcfwSkjmKqspClick: String = "kcfw_skjm_kqsp_click"

    const val kcfwSkjmGbspClick: String = "kcfw_skjm_gbsp_click"

    const val kcfwSkjmJrktspkqShow: String = "kcfw_skjm_jrktspkq_show"

    const val kcfwSkjmJrktspgbpShow: String = "kcfw_skjm_jrktspgbp_show"

    const val kcfwSkjmQhjtClick: String = "kcfw_skjm_qhjt_click"

    const val kcfwSkjmSpckzdhClick: String = "kcfw_skjm_spckzdh_click"

    const val kcfwSkjmSpckzxhClick: String = "kcfw_skjm_spckzxh_click"
}
