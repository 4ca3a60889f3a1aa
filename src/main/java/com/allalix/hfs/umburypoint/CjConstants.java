/*
 * Holds event id strings and a process-wide record of ids already reported. reportOnce passes an
 * id to report only the first time it is seen, until clearShown empties the record.
 */
package com.allalix.hfs.umburypoint;

import java.util.HashMap;
import java.util.Map;

public class CjConstants {



    //首页
    public static final String EVENT_HOME_ZSCJRK_SHOW = "cj_sy_zscjrk_show";
    public static final String EVENT_HOME_DJCJRK_CLICK = "cj_sy_djcjrk_click";

    //成就列表
    public static final String EVENT_LIST_ZSCJHD_SHOW = "cj_cjlb_zscjhd_show";
    public static final String EVENT_LIST_DJMFCJ_CLICK = "cj_cjlb_djmfcj_click";

    //成就详情
    public static final String EVENT_DETAIL_DJCYCJ_CLICK = "cj_cjxq_djcycj_click";
    public static final String EVENT_DETAIL_ZSBDWXRW_SHOW = "cj_cjxq_zsbdwxrw_show";
    public static final String EVENT_DETAIL_DJBDWXRW_CLICK = "cj_cjxq_djbdwxrw_click";
    public static final String EVENT_DETAIL_DJDBCYXYCJ_CLICK = "cj_cjxq_djdbcyxycj_click";
    public static final String EVENT_DETAIL_JRCJXQY_IN = "cj_cjxq_jrcjxqy_in";
    public static final String EVENT_DETAIL_ZSCYCJ_SHOW = "cj_cjxq_zscycj_show";


    //已上报过的事件
    public static Map<String, Boolean> shownEvents = new HashMap<>();

    /**
     * Emptying the record lets every id be reported once more.
     */
    public static void clearShown() {
        shownEvents.clear();
    }

    public static void report(String page, String eid) {
    }

    // 仅在该事件第一次出现时返回true
    public static boolean markShownOnce(String eid) {
        // Only key presence matters; the stored value is always true.
        if(shownEvents.containsKey(eid)) {
            return false;
        } else {
            shownEvents.put(eid, true);
            return true;
        }
    }

    /**
     * Example: two calls with the same eid reach report once; the page argument plays no part in
     * the check.
     */
    public static void reportOnce(String page, String eid) {
        boolean yes = markShownOnce(eid);
        if(!yes) {
            return;
        }
        report(page, eid);
    }
}
