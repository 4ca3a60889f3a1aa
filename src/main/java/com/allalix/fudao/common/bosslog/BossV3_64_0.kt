/*
 * Collects a long list of const string values, most ending in _click or _show. It also keeps two
 * independent stopwatches, B and C, as public vars on this singleton. A caller stamps the current
 * wall-clock time with startTimerB or startTimerC, then reads the elapsed milliseconds with the
 * matching consumeElapsed method, which also clears the stamp. All this state lives in one shared
 * object, so every caller in the process sees and resets the same two timers.
 */
package com.allalix.fudao.common.bosslog

object BossV3_64_0 {

    /**
     * Unlike most values here, this one has no _click or _show suffix.
     */
    const val kcgmGzgzhMsgz = "kcgm_gzgzh_msgz"

    const val padJdcpCpbgYmbsShow = "pad_jdcp_cpbg_ymbs_show"

    const val gmksTjksbCkxqClick = "gmks_tjksb_ckxq_click"

    const val kcxqDbgdlLjgmClick = "kcxq_dbgdl_ljgm_click"

    /**
     * Has the same segments as kcxqDbgdlLjgmClick with a pad_ prefix added, so the two stay
     * distinct values.
     */
    const val padKcxqDbgdlLjgmClick = "pad_kcxq_dbgdl_ljgm_click"

    const val gmcgGzgzhLjgzClick = "gmcg_gzgzh_ljgz_click"

    const val xfjlSyksZsksClick = "xfjl_syks_zsks_click"

    const val xfjlDbdhlYeClick = "xfjl_dbdhl_ye_click"

    const val zxyfkXqTxyjfkClick = "zxyfk_xq_txyjfk_click"

    const val wdkbSklbQskClick = "wdkb_sklb_qsk_click"

    const val ljdyLslbLjdyClick = "ljdy_lslb_ljdy_click"

    const val wdxxLtxqFsClick = "wdxx_ltxq_fs_click"

    const val sphfSplbBfClick = "sphf_splb_bf_click"

    const val sphfSpxqBfClick = "sphf_spxq_bf_click"

    const val zycpWwcZzyClick = "zycp_wwc_zzy_click"

    const val zycpZyxqTjClick = "zycp_zyxq_tj_click"

    const val zycpYwcCkClick = "zycp_ywc_ck_click"

    const val zycpZybgDtqkClick = "zycp_zybg_dtqk_click"

    const val zycpZybgTmjxClick = "zycp_zybg_tmjx_click"

    const val zycpJdcpZcpClick = "zycp_jdcp_zcp_click"

    const val zycpJdcpCkbgClick = "zycp_jdcp_ckbg_click"

    const val zycpCpbgCktmxqClick = "zycp_cpbg_cktmxq_click"

    const val zxykXzlsYmbsShow = "zxyk_xzls_ymbs_show"

    const val zxykXzsjYmbsShow = "zxyk_xzsj_ymbs_show"

    const val zybWwclbYmbsShow = "zyb_wwclb_ymbs_show"

    const val zybYwclbYmbsShow = "zyb_ywclb_ymbs_show"

    const val zybZzyymSytmymShow = "zyb_zzyym_sytmym_show"

    const val czBdkftcBdClick = "cz_bdkftc_bd_click"

    const val zybZybgYmbsShow = "zyb_zybg_ymbs_show"

    const val htxqDbgdlQrgmhtClick = "htxq_dbgdl_qrgmht_click"

    const val zybZybgCkjxShow = "zyb_zybg_ckjx_show"

    const val gkhtqrWsxxXybClick = "gkhtqr_wsxx_xyb_click"

    const val jdcpCplbYmbsShow = "jdcp_cplb_ymbs_show"

    const val gkhtqrYlhtXybClick = "gkhtqr_ylht_xyb_click"

    const val jdcpZcpymSytmymShow = "jdcp_zcpym_sytmym_show"

    const val gkhtqrSqqrTjqzClick = "gkhtqr_sqqr_tjqz_click"

    const val jdcpCpbgYmbsShow = "jdcp_cpbg_ymbs_show"

    const val gkhtqrSqqrQrClick = "gkhtqr_sqqr_qr_click"

    const val fxKcxqYmbsShow = "fx_kcxq_ymbs_show"

    const val zxykXzlsQrClick = "zxyk_xzls_qr_click"

    const val kcxqKqyxYmbsShow = "kcxq_kqyx_ymbs_show"

    const val zxykXzsjTjClick = "zxyk_xzsj_tj_click"

    const val kcxqKqyxKtmbShow = "kcxq_kqyx_ktmb_show"

    const val zxykYkxxqrQrClick = "zxyk_ykxxqr_qr_click"

    const val kcxqKqspyxBfyShow = "kcxq_kqspyx_bfy_show"

    const val kcbSklbQjClick = "kcb_sklb_qj_click"

    const val kcxqKqspyxYmbsShow = "kcxq_kqspyx_ymbs_show"

    const val kcbQjxxqrQrClick = "kcb_qjxxqr_qr_click"

    const val kcxqKqspyxKpxqShow = "kcxq_kqspyx_kpxq_show"

    const val zybWwclbZzyClick = "zyb_wwclb_zzy_click"

    const val kcxqKchfBfyShow = "kcxq_kchf_bfy_show"

    const val sbjcWljcQjcClick = "sbjc_wljc_qjc_click"

    const val kcxqSkbgYmbsShow = "kcxq_skbg_ymbs_show"

    const val sbjcYsqjcQjcClick = "sbjc_ysqjc_qjc_click"

    const val kcxqSsbjlbYmbsShow = "kcxq_ssbjlb_ymbs_show"

    const val sbjcMkfjcQjcClick = "sbjc_mkfjc_qjc_click"

    const val kcxqSsbjBjxqShow = "kcxq_ssbj_bjxq_show"

    const val sbjcSxtjcQjcClick = "sbjc_sxtjc_qjc_click"

    const val kcxqKhfxkpYmbsShow = "kcxq_khfxkp_ymbs_show"

    const val sbjcWljcQicClick = "sbjc_wljc_qic_click"

    const val kcxqKhfxkpKpxqShow = "kcxq_khfxkp_kpxq_show"

    const val zycpYsqjcZcpClick = "zycp_ysqjc_zcp_click"

    const val kcxqFxspBfyShow = "kcxq_fxsp_bfy_show"

    const val zycpMkfjcZcpClick = "zycp_mkfjc_zcp_click"

    const val sphfKchfYmbsShow = "sphf_kchf_ymbs_show"

    const val zycpSxtjcZcpClick = "zycp_sxtjc_zcp_click"

    const val sphfKchfBfyShow = "sphf_kchf_bfy_show"

    const val wdLbWdddClick = "wd_lb_wddd_click"

    const val zycpZzyymSyzyymShow = "zycp_zzyym_syzyym_show"

    const val wdddLbDdxqClick = "wddd_lb_ddxq_click"

    const val zycpYwcymYmbsShow = "zycp_ywcym_ymbs_show"

    const val ddxqYcanSqtkCkick = "ddxq_ycan_sqtk_ckick"

    const val zycpZybgYmbsShow = "zycp_zybg_ymbs_show"

    const val syTjksbKsbClick = "sy_tjksb_ksb_click"

    const val zycpZybgTmjxShow = "zycp_zybg_tmjx_show"

    const val ksbxqDbgdlLjgmClick = "ksbxq_dbgdl_ljgm_click"

    const val zycpZcpymSytmymShow = "zycp_zcpym_sytmym_show"

    const val zfddDbgdlQrzfClick = "zfdd_dbgdl_qrzf_click"

    const val zycpJdcplbYmbsShow = "zycp_jdcplb_ymbs_show"

    /**
     * Start stamp in epoch milliseconds for timer B, where 0 means not running. It is public, so
     * it can also be assigned directly, bypassing startTimerB.
     */
    var startTimeB = 0L

    /**
     * Plays the same role as startTimeB for the separate timer C. Reading or resetting one never
     * touches the other.
     */
    var startTimeC = 0L

    @JvmStatic
    fun consumeElapsedC(): Long {
        // Uses wall-clock time, so a clock change between start and consume shifts the result and
        // can make it negative.
        val duration = if (startTimeC == 0L) 0L else System.currentTimeMillis() - startTimeC
        // The reset comes after the difference is taken. Without it, later calls would keep
        // measuring from the old start.
        startTimeC = 0
        return duration
    }

    /**
     * Mirrors consumeElapsedC but reads and clears only startTimeB.
     */
    @JvmStatic
    fun consumeElapsedB(): Long {
        val duration = if (startTimeB == 0L) 0L else System.currentTimeMillis() - startTimeB
        startTimeB = 0
        return duration
    }

    /**
     * Overwrites any earlier stamp, so a second start before consuming discards the first and only
     * the latest start counts.
     */
    @JvmStatic
    fun startTimerC() {
        startTimeC = System.currentTimeMillis()
    }

    /**
     * Starts timer B, with the same overwrite rule as startTimerC.
     */
    @JvmStatic
    fun startTimerB() {
        startTimeB = System.currentTimeMillis()
    }
}
