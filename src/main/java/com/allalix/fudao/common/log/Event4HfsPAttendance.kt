/*
 * Holds event names as string constants inlined at each use, matched exactly as written.
 */
package com.allalix.fudao.common.log

/**
 * 埋点事件名称
 */
object Event4HfsPAttendance{

    const val hfsjzbKcptBdzhClick = "hfsjzb_kcpt_bdzh_click"

    const val hfsjzbKcptLxfsClick = "hfsjzb_kcpt_lxfs_click"

    const val hfsjzbBdzhBdzhClick = "hfsjzb_bdzh_bdzh_click"

    const val hfsjzbKcbSelfShow = "hfsjzb_kcb_self_show"

    /**
     * From here on the values end in a capitalized segment and carry no _click or _show suffix.
     */
    const val fdZdhPt = "fd_zdh_Pt"

    const val fdXskbQpt = "fd_xskb_Qpt"

    const val fdPtktKtxq = "fd_ptkt_Ktxq"

    const val kfZdhFdgg = "kf_zdh_Fdgg"

    const val kfZdhFdsk = "kf_zdh_Fdsk"

}
