/*
 * Holds five compile-time string constants, each ending in _click, which Kotlin inlines at every
 * place they are used.
 */
package com.allalix.fudao.common.bosslog

object BossV3_29_0 {
    const val sySyymKqycClick: String = "sy_syym_kqyc_click"

    const val fxKcxqYxkjClick: String = "fx_kcxq_yxkj_click"

    const val dlXsdlLjdlClick: String = "dl_xsdl_ljdl_click"
    const val dlJzdlLjdlClick: String = "dl_jzdl_ljdl_click"
    const val dlLsdlLjdlClick: String = "dl_lsdl_ljdl_click"
}
