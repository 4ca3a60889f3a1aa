/*
 * Holds fifteen const strings whose values start with fd_ or ywzs_. The ywzs_ values split into
 * rck, jk and jkkt groups by their second segment.
 */
package com.allalix.fudao.common.bosslog

object CourseLogV1_11_0 {
    const val fdSkptYqlmClick = "fd_skpt_yqlm_click"

    const val ywzsRckYmbsShow = "ywzs_rck_ymbs_show"

    const val ywzsJkYmbsShow = "ywzs_jk_ymbs_show"
    const val ywzsJkQjkClick = "ywzs_jk_qjk_click"
    /**
     * The eleven values from here through ywzsJkktBzClick share the ywzs_jkkt_ prefix. A match on
     * that prefix selects exactly this group and leaves out the ywzs_jk_ entries above.
     */
    const val ywzsJkktKqspClick = "ywzs_jkkt_kqsp_click"
    const val ywzsJkktGbspClick = "ywzs_jkkt_gbsp_click"
    const val ywzsJkktLmyqcgShow = "ywzs_jkkt_lmyqcg_show"
    const val ywzsJkktKqspscShow = "ywzs_jkkt_kqspsc_show"
    const val ywzsJkktJzdcClick = "ywzs_jkkt_jzdc_click"
    const val ywzsJkktJzwdcClick = "ywzs_jkkt_jzwdc_click"
    const val ywzsJkktWdzyClick = "ywzs_jkkt_wdzy_click"
    const val ywzsJkktZyfsClick = "ywzs_jkkt_zyfs_click"
    const val ywzsJkktSczpClick = "ywzs_jkkt_sczp_click"
    const val ywzsJkktKtxqClick = "ywzs_jkkt_ktxq_click"
    const val ywzsJkktBzClick = "ywzs_jkkt_bz_click"


}
