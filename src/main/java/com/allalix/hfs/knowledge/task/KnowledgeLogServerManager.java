/*
 * Maps a subject name to a fixed event id and writes that id through LogUtils.d. Each of the two
 * static methods checks the same nine subjects in the same order; they differ only in the prefix
 * of the id they log. Neither method keeps state, so they can be called in any order.
 */
package com.allalix.hfs.knowledge.task;

import android.text.TextUtils;

import com.allalix.log.LogUtils;

/**
 * 做知识树点入口的打点的管理
 */

public class KnowledgeLogServerManager {
    /**
     *
     * @param subject 语文，数学，英语，物理，化学，生物，政治，地理，历史
     */
    public static void logSjkEntry(String subject){
        // TextUtils.equals compares by content and accepts null, so a null or unlisted subject
        // matches no branch and nothing is logged; for example "数学" logs "zsk_sjk_sx_in".
        if (TextUtils.equals(subject,"语文")){
            LogUtils.d("zsk_sjk_yw_in");
        }else if (TextUtils.equals(subject,"数学")){
            LogUtils.d("zsk_sjk_sx_in");
        }else if (TextUtils.equals(subject,"英语")){
            LogUtils.d("zsk_sjk_yy_in");
        }else if (TextUtils.equals(subject,"物理")){
            LogUtils.d("zsk_sjk_wl_in");
        }else if (TextUtils.equals(subject,"化学")){
            LogUtils.d("zsk_sjk_hx_in");
        }else if (TextUtils.equals(subject,"生物")){
            LogUtils.d("zsk_sjk_sw_in");
        }else if (TextUtils.equals(subject,"政治")){
            LogUtils.d("zsk_sjk_zz_in");
        }else if (TextUtils.equals(subject,"地理")){
            LogUtils.d("zsk_sjk_dl_in");
        }else if (TextUtils.equals(subject,"历史")){
            LogUtils.d("zsk_sjk_ls_in");
        }
    }

    /**
     *
     * @param subject 语文，数学，英语，物理，化学，生物，政治，地理，历史
     */
    public static void logStkEntry(String subject){
        // Same subject table as logSjkEntry with only the prefix changed: "物理" logs
        // "zsk_stk_wl_in", and an unknown subject logs nothing.
        if (TextUtils.equals(subject,"语文")){
            LogUtils.d("zsk_stk_yw_in");
        }else if (TextUtils.equals(subject,"数学")){
            LogUtils.d("zsk_stk_sx_in");
        }else if (TextUtils.equals(subject,"英语")){
            LogUtils.d("zsk_stk_yy_in");
        }else if (TextUtils.equals(subject,"物理")){
            LogUtils.d("zsk_stk_wl_in");
        }else if (TextUtils.equals(subject,"化学")){
            LogUtils.d("zsk_stk_hx_in");
        }else if (TextUtils.equals(subject,"生物")){
            LogUtils.d("zsk_stk_sw_in");
        }else if (TextUtils.equals(subject,"政治")){
            LogUtils.d("zsk_stk_zz_in");
        }else if (TextUtils.equals(subject,"地理")){
            LogUtils.d("zsk_stk_dl_in");
        }else if (TextUtils.equals(subject,"历史")){
            LogUtils.d("zsk_stk_ls_in");
        }
    }
}
