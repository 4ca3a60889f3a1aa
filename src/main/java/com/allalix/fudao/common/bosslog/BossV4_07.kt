/*
 * Defines 25 const string values grouped by their first segment (sy_, sk_, cz_, kc_, jnxq_,
 * kclb_). Most end in _click, and many repeat a middle segment, as in sk_sk_sk_click.
 */
package com.allalix.fudao.common.bosslog

object BossV4_07 {

    const val syJnxxwbfJnxxwbfClick = "sy_jnxxwbf_jnxxwbf_click"

    /**
     * Each sk_ value from here through skQskQskClick repeats its middle segment at least twice.
     */
    const val skZxykZxykClick = "sk_zxyk_zxyk_click"

    const val skKcbKcbClick = "sk_kcb_kcb_click"

    const val skSkSkClick = "sk_sk_sk_click"

    const val skQgtQgtClick = "sk_qgt_qgt_click"

    const val skQyxQyxClick = "sk_qyx_qyx_click"

    const val skQskQskClick = "sk_qsk_qsk_click"

    const val czRwmbRwmbClick = "cz_rwmb_rwmb_click"

    const val czXxghQbClick = "cz_xxgh_qb_click"

    const val czRwlbRwlbClick = "cz_rwlb_rwlb_click"

    const val kcXqcsXqcsClick = "kc_xqcs_xqcs_click"

    const val kcZzcpZzcpClick = "kc_zzcp_zzcp_click"

    const val kcGglxGglxClick = "kc_gglx_gglx_click"

    const val kcKclbKclbClick = "kc_kclb_kclb_click"

    const val jnxqGglxLjlxClick = "jnxq_gglx_ljlx_click"

    const val jnxqGglxCklslxjlClick = "jnxq_gglx_cklslxjl_click"

    /**
     * Every kclb_ value from here to the end of the object repeats its middle segment twice before
     * the suffix.
     */
    const val kclbQzfxQzfxClick = "kclb_qzfx_qzfx_click"


    const val kclbBjzdBjzdClick = "kclb_bjzd_bjzd_click"


    const val kclbFxkpFxkpClick = "kclb_fxkp_fxkp_click"

    const val kclbFxspFxspClick = "kclb_fxsp_fxsp_click"

    const val kclbSsbjSsbjClick = "kclb_ssbj_ssbj_click"

    const val kclbKqccjKqccjClick = "kclb_kqccj_kqccj_click"

    const val kclbCtjlCtjlClick = "kclb_ctjl_ctjl_click"

    const val kclbCjzlCjzlClick = "kclb_cjzl_cjzl_click"

    const val kclbCjspCjsClick = "kclb_cjsp_cjsp-click"

}
