/*
 * Bundles nine const string values. Entries sharing leading segments, such as ctjx_dbdhl_ and
 * cpjg_xq_, sit next to each other.
 */
package com.allalix.fudao.common.bosslog

object BossV3_66 {
    const val fxFxJyfsClick = "fx_fx_jyfs_click"

    const val kcxqJyfsLjxxClick = "kcxq_jyfs_ljxx_click"

    const val wdctCtlbCtggClick = "wdct_ctlb_ctgg_click"

    const val ctjxDbdhlLxjlClick = "ctjx_dbdhl_lxjl_click"

    const val ctjxDbdhlWzwlClick = "ctjx_dbdhl_wzwl_click"

    const val ctjxDbdhlZllClick = "ctjx_dbdhl_zll_click"

    const val cpjgXqCkjxClick = "cpjg_xq_ckjx_click"

    const val cpjgXqZllClick = "cpjg_xq_zll_click"

    const val cpjgXqXxqtctClick = "cpjg_xq_xxqtct_click"
}
