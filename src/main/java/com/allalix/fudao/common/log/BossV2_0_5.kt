/*
 * Holds analytics event names as const val strings, which Kotlin inlines at each use site, so
 * changing a value needs its callers recompiled. Each value except gjSkjmSqClickAlt is its
 * property name in lower snake case, with a shared skjm segment and a _click or _show suffix.
 * Nothing in this object reads, combines or orders these constants.
 */
package com.allalix.fudao.common.log

/**
 * 埋点事件名称
 */
object BossV2_0_5 {

    /**
     * The first segment of each value is the property's leading prefix, here gj and next df;
     * tracking code must pass these strings exactly.
     */
    const val gjSkjmFstpClick = "gj_skjm_fstp_click"

    const val dfSkjmDfClick = "df_skjm_df_click"

    const val gjSkjmBjtpClick = "gj_skjm_bjtp_click"

    const val dfSkjmCkbsShow = "df_skjm_ckbs_show"

    const val gjSkjmXztpClick = "gj_skjm_xztp_click"

    const val dfSkjmQdClick = "df_skjm_qd_click"

    const val gjSkjmHytpClick = "gj_skjm_hytp_click"

    const val dfSkjmQxClick = "df_skjm_qx_click"

    const val gjSkjmQxClick = "gj_skjm_qx_click"

    const val fySkjmZkClick = "fy_skjm_zk_click"

    const val gjSkjmWcClick = "gj_skjm_wc_click"

    const val fySkjmSqClick = "fy_skjm_sq_click"

    const val gjSkjmFhClick = "gj_skjm_fh_click"

    const val fySkjmSyyClick = "fy_skjm_syy_click"

    const val gjSkjmBdClick = "gj_skjm_bd_click"

    const val fySkjmXyyClick = "fy_skjm_xyy_click"

    const val gjSkjmFsClick = "gj_skjm_fs_click"

    const val fySkjmTjClick = "fy_skjm_tj_click"

    const val gjSkjmCrscClick = "gj_skjm_crsc_click"

    /**
     * The prefix sz appears only on this constant in this object.
     */
    const val szSkjmSzxbjClick = "sz_skjm_szxbj_click"

    const val gjSkjmDzClick = "gj_skjm_dz_click"

    const val pjlsSkjmLtClick = "pjls_skjm_lt_click"

    const val gdSkjmKcxxClick = "gd_skjm_kcxx_click"

    const val pjlsSkjmZbpjClick = "pjls_skjm_zbpj_click"

    const val gdSkjmMkfdkClick = "gd_skjm_mkfdk_click"

    const val pjlsSkjmTjClick = "pjls_skjm_tj_click"

    const val gdSkjmMkfgbClick = "gd_skjm_mkfgb_click"

    const val gdSkjmSxtClick = "gd_skjm_sxt_click"

    const val gdSkjmSxtqhClick = "gd_skjm_sxtqh_click"

    const val gdSkjmSxtsqClick = "gd_skjm_sxtsq_click"

    const val gdSkjmSxtzkClick = "gd_skjm_sxtzk_click"

    const val gdSkjmSzhydkClick = "gd_skjm_szhydk_click"

    const val gdSkjmSzhygbClick = "gd_skjm_szhygb_click"

    const val gdSkjmSzjbjClick = "gd_skjm_szjbj_click"

    /**
     * Ends in _show rather than _click; both kinds are plain String, so the compiler cannot catch
     * a caller passing the wrong kind.
     */
    const val gdSkjmXbjShow = "gd_skjm_xbj_show"

    const val gdSkjmWtfkClick = "gd_skjm_wtfk_click"

    const val gdSkjmWtfkqvClick = "gd_skjm_wtfkqv_click"

    const val gdSkjmWtfktjClick = "gd_skjm_wtfktj_click"

    const val gdSkjmCjwtClick = "gd_skjm_cjwt_click"

    const val gjSkjmHbClick = "gj_skjm_hb_click"

    const val gdSkjmTcktClick = "gd_skjm_tckt_click"

    const val gjSkjmXpcClick = "gj_skjm_xpc_click"

    const val ltSkjmYmbsShow = "lt_skjm_ymbs_show"

    const val gjSkjmKjtxClick = "gj_skjm_kjtx_click"

    const val ltSkjmFsClick = "lt_skjm_fs_click"

    const val gjSkjmZxClick = "gj_skjm_zx_click"

    const val ltSkjmZxrsShow = "lt_skjm_zxrs_show"

    const val gjSkjmXxClick = "gj_skjm_xx_click"

    const val zySkjmWdzyShow = "zy_skjm_wdzy_show"

    const val gjSkjmJxClick = "gj_skjm_jx_click"

    const val zySkjmSsClick = "zy_skjm_ss_click"

    const val gjSkjmYxClick = "gj_skjm_yx_click"

    const val zySkjmZxssClick = "zy_skjm_zxss_click"

    const val gjSkjmDsjxClick = "gj_skjm_dsjx_click"

    const val zySkjmQxssClick = "zy_skjm_qxss_click"

    const val gjSkjmZsjxClick = "gj_skjm_zsjx_click"

    const val zySkjmXskjShow = "zy_skjm_xskj_show"

    const val gjSkjmZbxClick = "gj_skjm_zbx_click"

    const val zySkjmZytpClick = "zy_skjm_zytp_click"

    const val gjSkjmByClick = "gj_skjm_by_click"

    const val zySkjmGdClick = "zy_skjm_gd_click"

    const val gjSkjmPxsClick = "gj_skjm_pxs_click"

    const val zySkjmZdClick = "zy_skjm_zd_click"

    const val gjSkjmLxClick = "gj_skjm_lx_click"

    const val zySkjmScClick = "zy_skjm_sc_click"

    const val gjSkjmDytClick = "gj_skjm_dyt_click"

    const val zySkjmZygdscClick = "zy_skjm_zygdsc_click"

    const val gjSkjmZjtClick = "gj_skjm_zjt_click"

    /**
     * The prefix zye is distinct from zy, so events under the two prefixes are separate names.
     */
    const val zyeSkjmFsClick = "zye_skjm_fs_click"

    const val gjSkjmXbClick = "gj_skjm_xb_click"

    const val zyeSkjmYlClick = "zye_skjm_yl_click"

    const val gjSkjmZkClick = "gj_skjm_zk_click"

    const val zyeSkjmYlfsClick = "zye_skjm_ylfs_click"

    /**
     * Same value as gjSkjmSqClickAlt, so events logged through either constant are counted under
     * one event name.
     */
    const val gjSkjmSqClick = "gj_skjm_sq_click"

    const val zyeSkjmYljtClick = "zye_skjm_yljt_click"

    /**
     * Breaks the snake-case pattern of its own name; its value equals gjSkjmSqClick's.
     */
    const val gjSkjmSqClickAlt = "gj_skjm_sq_click"

    const val zyeSkjmJtqxClick = "zye_skjm_jtqx_click"

    const val gjSkjmXzClick = "gj_skjm_xz_click"

    const val zyeSkjmJtwcClick = "zye_skjm_jtwc_click"

    const val gjSkjmFzfsClick = "gj_skjm_fzfs_click"

    const val zySkjmWdscClick = "zy_skjm_wdsc_click"

    const val gjSkjmSctpClick = "gj_skjm_sctp_click"

    const val zySkjmQbkjClick = "zy_skjm_qbkj_click"

    const val gjSkjmPzClick = "gj_skjm_pz_click"

    const val zySkjmWdscShow = "zy_skjm_wdsc_show"

    const val gjSkjmXcClick = "gj_skjm_xc_click"

    const val zySkjmWdjyClick = "zy_skjm_wdjy_click"

    const val gjSkjmXxztpClick = "gj_skjm_xxztp_click"

    /**
     * Shares its middle code with fySkjmXyyClick, but the prefixes differ, so they are two
     * different event names.
     */
    const val xyySkjmXyyClick = "xyy_skjm_xyy_click"

    const val gjSkjmQxxzClick = "gj_skjm_qxxz_click"

    /**
     * Last constant; a new one can go anywhere, since nothing here depends on order.
     */
    const val xyySkjmYmClick = "xyy_skjm_ym_click"

}
