/*
 * Groups fourteen compile-time string constants in one object with no state or methods; each value
 * is lowercase, underscore-separated and ends in _click, and callers refer to it by the
 * object-qualified camelCase name instead of repeating the literal.
 */
package com.cydedor.logcollectmodule.bosslog

/**
 * 点击埋点事件名
 */
object BossV3_72_0 {

    const val syDskcQyxClick = "sy_dskc_qyx_click"
    const val kcbYxQzfxClick = "kcb_yx_qzfx_click"
    const val kcbYxBjzdClick = "kcb_yx_bjzd_click"
    const val kcbYxKqxlClick = "kcb_yx_kqxl_click"
    const val kcbYxZscjClick = "kcb_yx_zscj_click"
    const val kcbYxLjlxClick = "kcb_yx_ljlx_click"
    const val kcbKchfBfClick = "kcb_kchf_bf_click"
    const val kcbFxFxkpClick = "kcb_fx_fxkp_click"
    const val kcbFxSsbjClick = "kcb_fx_ssbj_click"
    const val kcbFxKhzyClick = "kcb_fx_khzy_click"
    const val kcbFxKqytjClick = "kcb_fx_kqytj_click"
    const val kcbFxKhzzjClick = "kcb_fx_khzzj_click"
    const val kcbFxCtjlClick = "kcb_fx_ctjl_click"
    const val kcbZnlxQlxClick = "kcb_znlx_qlx_click"

}
