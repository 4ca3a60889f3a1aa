/*
 * Sends analytics events through LogUtils, either as bare ids or as logEvent calls tagged with a
 * category string. The static helpers log on every call. The ad and zbk show methods run on the
 * single shared instance and check per-type HashMaps, so a value is reported once until the
 * matching clear method empties its map.
 */
package com.allalix.hfs.utils;

import com.allalix.hfs.HfsApp;
import com.allalix.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BossStatisticsUtils {
    /**
     * Created lazily on the first getInstance call; every caller of the instance methods shares
     * its dedup maps for as long as this object lives.
     */
    private static BossStatisticsUtils instance;
    /**
     * Each map holds the values already reported for one show type; only the key is checked, and
     * the stored Boolean is always true.
     */
    private Map<String,Boolean> type101Keys = new HashMap<>();
    private Map<String,Boolean> type105Keys = new HashMap<>();
    private Map<String,Boolean> type501Keys = new HashMap<>();
    private Map<String,Boolean> type104Keys = new HashMap<>();
    private Map<String,Boolean> type102Keys = new HashMap<>();
    private Map<String,Boolean> zbkShownKeys = new HashMap<>();
    public static BossStatisticsUtils getInstance() {
        if(instance==null){
            instance = new BossStatisticsUtils();
        }
        return instance;
    }

    /**
     * When no number goes with the event, "@" is passed as the last logEvent argument.
     */
    public static void logZbkEvent(String eventId,String value){
        LogUtils.logEvent(eventId,"zbk",value,"@");
    }

    public static void logGgEvent(String eventId,String value){
        LogUtils.logEvent(eventId,"gg",value,"@");
    }

    public static void logGgClick(String value){
        LogUtils.logEvent("gg_click","gg",value,"@");
    }

    public static void logCjbgEvent(String eventId,String value){
        LogUtils.logEvent(eventId,"cjbg",value,"@");
    }

    public static void logZbkEventWithValue(String eventId,String value,long number){
        LogUtils.logEvent(eventId,"zbk",value,number+"");
    }

    public static void logCjbgEventWithValue(String eventId,String value,long number){
        LogUtils.logEvent(eventId,"cjbg",value,number+"");
    }


    /**
     * Logs the student id or the teacher id depending on HfsApp's client flag, so callers pass
     * both variants.
     */
    public static void logByClientType(String studentEventId,String teacherEventId){
        if(HfsApp.getInstance().isStudentClient()){
            LogUtils.d(studentEventId);
        }else{
            LogUtils.d(teacherEventId);
        }
    }

    /**
     * 对 101/102/104/105/501 类型，同一个值只上报一次
     */
    private boolean isFirstReport(int type,String value){
        // Types 1, 2, 401, 403 and any unlisted type return true without recording anything. For
        // 101, 102, 104, 105 and 501 the first call stores the value and returns true, and later
        // calls return false; for example 105 with "a" logs once and is then skipped. A null value
        // is a valid HashMap key and is deduplicated the same way.
        switch (type) {
            case 1:
            case 2:
            {
                return true;
            }
            case 401:
            case 403:{
                break;
            }
            case 101:{
                if (type101Keys.containsKey(value)) {
                    return false;
                }
                type101Keys.put(value, true);
                break;
            }
            case 105:{
                if (type105Keys.containsKey(value)) {
                    return false;
                }
                type105Keys.put(value, true);
                break;
            }
            case 501:{
                if (type501Keys.containsKey(value)) {
                    return false;
                }
                type501Keys.put(value, true);
                break;
            }
            case 104:{
                if (type104Keys.containsKey(value)) {
                    return false;
                }
                type104Keys.put(value, true);
                break;
            }
            case 102:{
                if (type102Keys.containsKey(value)) {
                    return false;
                }
                type102Keys.put(value, true);
                break;
            }
            default:{
                return true;
            }
        }

        return true;
    }

        /**
         * Show events go through isFirstReport, so a repeated pair of type and value is dropped
         * silently.
         */
        public void logGgShow(int type,String value){
        if(!isFirstReport(type,value)){
            return;
        }
        LogUtils.logEvent("gg_show","gg",value,"@");
    }

        public void logGgShowFail(int type,int state) {
            // Type and state are joined with an underscore into one value, so type 101 and state 3
            // give "101_3"; failures are not deduplicated.
            LogUtils.logEvent("gg_show_fail","gg",type+"_"+state,"@");
    }

    public void logGgShowFailDetail(int type,String detail,int state){
        LogUtils.logEvent("gg_show_fail","gg",type+"_"+detail+"_"+state,"@");
    }

    /**
     * Zbk shows use their own map, apart from the typed ad records, and only clearZbkRecords
     * empties it.
     */
    private boolean isFirstZbkShow(String key){
        if(zbkShownKeys.containsKey(key)){
            return false;
        }else{
            zbkShownKeys.put(key,true);
            return true;
        }
    }

        public void logZbkClick(String from){
        LogUtils.logEvent("zbk_click","zbk",from,"@");
    }

        public void logZbkShow(String gg_id){
        if(!isFirstZbkShow(gg_id)){
            return;
        }
        LogUtils.logEvent("zbk_show","zbk",gg_id,"@");
    }


        public void logKsStjxKnock(){
        LogUtils.d("ks_stjx_ctbb_knock");
    }

    public void logKsGxhCkctbClick(){
        LogUtils.d("ks_gxhctbxz_ckctb_click");
    }

    public void logKsGxhctbxzClick(){
        LogUtils.d("ks_gxhctbxz_xzctb_click");
    }

    public static void logH5ShareClick(String click) {
        LogUtils.logEvent("h5_h5ym_fx_click","h5",click,"@");
    }

    public void clearShownRecords(int type){
        // Types without a map, such as 1 or 401, fall through and nothing is cleared.
        switch(type){
            case 101:{
                type101Keys.clear();
                break;
            }
            case 105:{
                type105Keys.clear();
                break;
            }
            case 501:{
                type501Keys.clear();
                break;
            }
            case 104:{
                type104Keys.clear();
                break;
            }
            case 102:{
                type102Keys.clear();
                break;
            }
        }
    }

    public void clearZbkRecords(){
        zbkShownKeys.clear();
    }


}
