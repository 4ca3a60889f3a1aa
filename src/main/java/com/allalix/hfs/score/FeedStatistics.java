/*
 * Turns feed-page interactions into string event keys and hands each key to logEvent, together
 * with a feed id or the literal "@". Time spent on a page goes instead to logStayEvent, along with
 * the caller's start value. Every listener method compares the FeedPageType against a fixed list
 * of constants and logs one key, or two keys for the favorite pages. Shared state is one instance
 * from getInstance, holding nine maps of feeds already reported, one per list page. recordPageView
 * empties a page's map and recordFeedClick fills it through markFeedShown, so on those nine pages
 * a feed is reported at most once until the next recordPageView for that page.
 */
package com.allalix.hfs.score;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.feed.entity.Feed;
import com.allalix.yxrequest.feed.entity.FeedContent;
import com.allalix.yxrequest.feed.entity.FeedCrmContent;
import com.allalix.yxrequest.feed.enums.FeedCustomType;
import com.allalix.yxrequest.feed.enums.FeedFunctionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Page types are compared with ==, which is exact for enum constants. In the if-else chains, a
 * type that matches no branch, null included, logs nothing. The switch-based methods throw
 * NullPointerException on a null argument.
 */
public final class FeedStatistics implements FeedStatisticsListener {

    /**
     * The string repeats this class's fully qualified name, and nothing updates it when the class
     * is moved or renamed, so it must be edited by hand to stay equal.
     */
    public static final String FEED_STATISTICS_CLASS_NAME = "com.allalix.hfs.score.FeedStatistics";

    /**
     * Each key below is its constant name in lower case, and most come in _SHOW/_CLICK pairs. The
     * methods below pick among them by page type and action, so adding a page means adding keys
     * here and branches in every dispatch method.
     */
    public static final String SY_HOME_KSDL_SHOW = "sy_home_ksdl_show";
    public static final String SY_HOME_KSDL_CLICK = "sy_home_ksdl_click";
    public static final String SY_HOME_CTBDL_SHOW = "sy_home_ctbdl_show";
    public static final String SY_HOME_CTBDL_CLICK = "sy_home_ctbdl_click";
    public static final String SY_HOME_CJPKDL_SHOW = "sy_home_cjpkdl_show";
    public static final String SY_HOME_CJPKDL_CLICK = "sy_home_cjpkdl_click";
    public static final String SY_HOME_BJCYDL_SHOW = "sy_home_bjcydl_show";
    public static final String SY_HOME_BJCYDL_CLICK = "sy_home_bjcydl_click";
    public static final String SY_HOME_TJ_SHOW = "sy_home_tj_show";
    public static final String SY_HOME_TJ_CLICK = "sy_home_tj_click";
    public static final String SY_HOME_RB_CLICK = "sy_home_rb_click";
    public static final String SY_RB_FEEDLB_SHOW = "sy_rb_feedlb_show";
    public static final String SY_RB_FEEDLB_CLICK = "sy_rb_feedlb_click";
    public static final String SY_HOME_FDGG_SHOW = "sy_home_fdgg_show";
    public static final String SY_HOME_FDGG_CLICK = "sy_home_fdgg_click";
    public static final String SY_HOME_ZBKGG_SHOW = "sy_home_zbkgg_show";
    public static final String SY_HOME_ZBKGG_CLICK = "sy_home_zbkgg_click";
    public static final String SY_HOME_WDDY_CLICK = "sy_home_wddy_click";
    public static final String SY_WDDY_FEEDLB_SHOW = "sy_wddy_feedlb_show";
    public static final String SY_WDDY_LMDY_CLICK = "sy_wddy_lmdy_click";
    public static final String SY_WDDY_LMTJ_CLICK = "sy_wddy_lmtj_click";
    public static final String SY_WDDY_WDLM_CLICK = "sy_wddy_wdlm_click";
    public static final String SY_WDDY_CKGD_CLICK = "sy_wddy_ckgd_click";
    public static final String SY_WDDY_FEEDLB_CLICK = "sy_wddy_feedlb_click";
    public static final String SY_TJ_DJSX_CLICK = "sy_tj_djsx_click";
    public static final String SY_HOME_WDQBDL_SHOW = "sy_home_wdqbdl_show";
    public static final String SY_HOME_WDQBDL_CLICK = "sy_home_wdqbdl_click";
    public static final String SY_HOME_TBXDL_SHOW = "sy_home_tbxdl_show";
    public static final String SY_HOME_TBXDL_CLICK = "sy_home_tbxdl_click";
    public static final String SY_HOME_ZYDSDL_SHOW = "sy_home_zydsdl_show";
    public static final String SY_HOME_ZYDSDL_CLICK = "sy_home_zydsdl_click";
    public static final String SY_XCX_DJXCX_CLICK = "sy_xcx_djxcx_click";
    public static final String SY_HOME_FEEDLB_SHOW = "sy_home_feedlb_show";
    public static final String SY_HOME_FEED_CLICK = "sy_home_feed_click";
    public static final String SY_HOME_FEEDLB_STROKE_UP = "sy_home_feedlb_stroke_up";
    public static final String SY_HOME_SELF_STAY = "sy_home_self_stay";
    public static final String SY_FEEDLB_SHSX_SWIPE_UP = "sy_feedlb_shsx_swipe_up";
    public static final String SY_FEEDLB_XLSX_SWIPE_DOWN = "sy_feedlb_xlsx_swipe_down";
    public static final String SY_FEEDXQ_TJLB_SHOW = "sy_feedxq_tjlb_show";
    public static final String SY_FEEDXQ_TJLB_CLICK = "sy_feedxq_tjlb_click";
    public static final String SY_FEEDXQ_DZ_CLICK = "sy_feedxq_dz_click";
    public static final String SY_FEEDXQ_QXDZ_CLICK = "sy_feedxq_qxdz_click";
    public static final String SY_FEEDXQ_SC_CLICK = "sy_feedxq_sc_click";
    public static final String SY_FEEDXQ_QXSC_CLICK = "sy_feedxq_qxsc_click";
    public static final String SY_FEEDXQ_ZF_CLICK = "sy_feedxq_zf_click";
    public static final String SY_FEEDXQ_ZFWX_CLICK = "sy_feedxq_zfwx_click";
    public static final String SY_FEEDXQ_ZFPYQ_CLICK = "sy_feedxq_zfpyq_click";
    public static final String SY_FEEDXQ_ZFQQHY_CLICK = "sy_feedxq_zfqqhy_click";
    public static final String SY_FEEDXQ_ZFQQKJ_CLICK = "sy_feedxq_zfqqkj_click";
    public static final String SY_FEEDXQ_ZFWB_CLICK = "sy_feedxq_zfwb_click";
    public static final String SY_FEEDXQ_SELF_STAY = "sy_feedxq_self_stay";
    public static final String SY_TJDKDFEEDXQ_SELF_STAY = "sy_tjdkdfeedxq_self_stay";
    public static final String WD_HOME_WDYD_CLICK = "wd_home_wdyd_click";
    public static final String WD_HOME_WDSC_CLICK = "wd_home_wdsc_click";
    public static final String WD_WDYD_WDSC_CLICK = "wd_wdyd_wdsc_click";
    public static final String WD_WDYD_WDDZ_CLICK = "wd_wdyd_wddz_click";
    public static final String WD_WDYD_WDFX_CLICK = "wd_wdyd_wdfx_click";
    public static final String WD_WDYD_YDLS_CLICK = "wd_wdyd_ydls_click";
    public static final String WD_WDYD_WDLM_CLICK = "wd_wdyd_wdlm_click";
    public static final String WD_WDYD_WDLM_SHOW = "wd_wdyd_wdlm_show";
    public static final String WD_WDSC_FEEDLB_SHOW = "wd_wdsc_feedlb_show";
    public static final String WD_WDSC_FEEDLB_CLICK = "wd_wdsc_feedlb_click";
    public static final String WD_WDDZ_FEEDLB_SHOW = "wd_wddz_feedlb_show";
    public static final String WD_WDDZ_FEEDLB_CLICK = "wd_wddz_feedlb_click";
    public static final String WD_WDFX_FEEDLB_SHOW = "wd_wdfx_feedlb_show";
    public static final String WD_WDFX_FEEDLB_CLICK = "wd_wdfx_feedlb_click";
    public static final String WD_YDLS_FEEDLB_SHOW = "wd_ydls_feedlb_show";
    public static final String WD_YDLS_FEEDLB_CLICK = "wd_ydls_feedlb_click";
    /**
     * The WD_FEEDXQ_ keys, like the SY_FEEDXQ_ keys, include per-channel share keys. recordShare
     * chooses between only these two sets, so every page other than the home pages logs its share
     * channel under WD_.
     */
    public static final String WD_FEEDXQ_TJLB_SHOW = "wd_feedxq_tjlb_show";
    public static final String WD_FEEDXQ_TJLB_CLICK = "wd_feedxq_tjlb_click";
    public static final String WD_FEEDXQ_DZ_CLICK = "wd_feedxq_dz_click";
    public static final String WD_FEEDXQ_QXDZ_CLICK = "wd_feedxq_qxdz_click";
    public static final String WD_FEEDXQ_SC_CLICK = "wd_feedxq_sc_click";
    public static final String WD_FEEDXQ_QXSC_CLICK = "wd_feedxq_qxsc_click";
    public static final String WD_FEEDXQ_ZF_CLICK = "wd_feedxq_zf_click";
    public static final String WD_FEEDXQ_ZFWX_CLICK = "wd_feedxq_zfwx_click";
    public static final String WD_FEEDXQ_ZFPYQ_CLICK = "wd_feedxq_zfpyq_click";
    public static final String WD_FEEDXQ_ZFWB_CLICK = "wd_feedxq_zfwb_click";
    public static final String WD_FEEDXQ_ZFQQHY_CLICK = "wd_feedxq_zfqqhy_click";
    public static final String WD_FEEDXQ_ZFQQKJ_CLICK = "wd_feedxq_zfqqkj_click";
    public static final String WD_FEEDXQ_SELF_STAY = "wd_feedxq_self_stay";
    public static final String WD_TJDKDFEEDXQ_SELF_STAY = "wd_tjdkdfeedxq_self_stay";
    /**
     * From here, the WDSC, WDDZ, WDFX, YDLS, WDDY, RB and LMZY prefixes each carry the same nine
     * suffixes: TJLB show and click, DZ, QXDZ, SC, QXSC, ZF, SELF_STAY and TJDKDFEEDXQ_SELF_STAY.
     * The dispatch methods therefore only swap the prefix per page type.
     */
    public static final String WDSC_FEEDXQ_TJLB_SHOW = "wdsc_feedxq_tjlb_show";
    public static final String WDSC_FEEDXQ_TJLB_CLICK = "wdsc_feedxq_tjlb_click";
    public static final String WDSC_FEEDXQ_DZ_CLICK = "wdsc_feedxq_dz_click";
    public static final String WDSC_FEEDXQ_QXDZ_CLICK = "wdsc_feedxq_qxdz_click";
    public static final String WDSC_FEEDXQ_SC_CLICK = "wdsc_feedxq_sc_click";
    public static final String WDSC_FEEDXQ_QXSC_CLICK = "wdsc_feedxq_qxsc_click";
    public static final String WDSC_FEEDXQ_ZF_CLICK = "wdsc_feedxq_zf_click";
    public static final String WDSC_FEEDXQ_SELF_STAY = "wdsc_feedxq_self_stay";
    public static final String WDSC_TJDKDFEEDXQ_SELF_STAY = "wdsc_tjdkdfeedxq_self_stay";
    public static final String WDDZ_FEEDXQ_TJLB_SHOW = "wddz_feedxq_tjlb_show";
    public static final String WDDZ_FEEDXQ_TJLB_CLICK = "wddz_feedxq_tjlb_click";
    public static final String WDDZ_FEEDXQ_DZ_CLICK = "wddz_feedxq_dz_click";
    public static final String WDDZ_FEEDXQ_QXDZ_CLICK = "wddz_feedxq_qxdz_click";
    public static final String WDDZ_FEEDXQ_SC_CLICK = "wddz_feedxq_sc_click";
    public static final String WDDZ_FEEDXQ_QXSC_CLICK = "wddz_feedxq_qxsc_click";
    public static final String WDDZ_FEEDXQ_ZF_CLICK = "wddz_feedxq_zf_click";
    public static final String WDDZ_FEEDXQ_SELF_STAY = "wddz_feedxq_self_stay";
    public static final String WDDZ_TJDKDFEEDXQ_SELF_STAY = "wddz_tjdkdfeedxq_self_stay";
    public static final String WDFX_FEEDXQ_TJLB_SHOW = "wdfx_feedxq_tjlb_show";
    public static final String WDFX_FEEDXQ_TJLB_CLICK = "wdfx_feedxq_tjlb_click";
    public static final String WDFX_FEEDXQ_DZ_CLICK = "wdfx_feedxq_dz_click";
    public static final String WDFX_FEEDXQ_QXDZ_CLICK = "wdfx_feedxq_qxdz_click";
    public static final String WDFX_FEEDXQ_SC_CLICK = "wdfx_feedxq_sc_click";
    public static final String WDFX_FEEDXQ_QXSC_CLICK = "wdfx_feedxq_qxsc_click";
    public static final String WDFX_FEEDXQ_ZF_CLICK = "wdfx_feedxq_zf_click";
    public static final String WDFX_FEEDXQ_SELF_STAY = "wdfx_feedxq_self_stay";
    public static final String WDFX_TJDKDFEEDXQ_SELF_STAY = "wdfx_tjdkdfeedxq_self_stay";
    public static final String YDLS_FEEDXQ_TJLB_SHOW = "ydls_feedxq_tjlb_show";
    public static final String YDLS_FEEDXQ_TJLB_CLICK = "ydls_feedxq_tjlb_click";
    public static final String YDLS_FEEDXQ_DZ_CLICK = "ydls_feedxq_dz_click";
    public static final String YDLS_FEEDXQ_QXDZ_CLICK = "ydls_feedxq_qxdz_click";
    public static final String YDLS_FEEDXQ_SC_CLICK = "ydls_feedxq_sc_click";
    public static final String YDLS_FEEDXQ_QXSC_CLICK = "ydls_feedxq_qxsc_click";
    public static final String YDLS_FEEDXQ_ZF_CLICK = "ydls_feedxq_zf_click";
    public static final String YDLS_FEEDXQ_SELF_STAY = "ydls_feedxq_self_stay";
    public static final String YDLS_TJDKDFEEDXQ_SELF_STAY = "ydls_tjdkdfeedxq_self_stay";
    public static final String WDDY_FEEDXQ_TJLB_SHOW = "wddy_feedxq_tjlb_show";
    public static final String WDDY_FEEDXQ_TJLB_CLICK = "wddy_feedxq_tjlb_click";
    public static final String WDDY_FEEDXQ_DZ_CLICK = "wddy_feedxq_dz_click";
    public static final String WDDY_FEEDXQ_QXDZ_CLICK = "wddy_feedxq_qxdz_click";
    public static final String WDDY_FEEDXQ_SC_CLICK = "wddy_feedxq_sc_click";
    public static final String WDDY_FEEDXQ_QXSC_CLICK = "wddy_feedxq_qxsc_click";
    public static final String WDDY_FEEDXQ_ZF_CLICK = "wddy_feedxq_zf_click";
    public static final String WDDY_FEEDXQ_SELF_STAY = "wddy_feedxq_self_stay";
    public static final String WDDY_TJDKDFEEDXQ_SELF_STAY = "wddy_tjdkdfeedxq_self_stay";
    public static final String RB_FEEDXQ_TJLB_SHOW = "rb_feedxq_tjlb_show";
    public static final String RB_FEEDXQ_TJLB_CLICK = "rb_feedxq_tjlb_click";
    public static final String RB_FEEDXQ_DZ_CLICK = "rb_feedxq_dz_click";
    public static final String RB_FEEDXQ_QXDZ_CLICK = "rb_feedxq_qxdz_click";
    public static final String RB_FEEDXQ_SC_CLICK = "rb_feedxq_sc_click";
    public static final String RB_FEEDXQ_QXSC_CLICK = "rb_feedxq_qxsc_click";
    public static final String RB_FEEDXQ_ZF_CLICK = "rb_feedxq_zf_click";
    public static final String RB_FEEDXQ_SELF_STAY = "rb_feedxq_self_stay";
    public static final String RB_TJDKDFEEDXQ_SELF_STAY = "rb_tjdkdfeedxq_self_stay";
    public static final String LMZY_FEEDXQ_TJLB_SHOW = "lmzy_feedxq_tjlb_show";
    public static final String LMZY_FEEDXQ_TJLB_CLICK = "lmzy_feedxq_tjlb_click";
    public static final String LMZY_FEEDXQ_DZ_CLICK = "lmzy_feedxq_dz_click";
    public static final String LMZY_FEEDXQ_QXDZ_CLICK = "lmzy_feedxq_qxdz_click";
    public static final String LMZY_FEEDXQ_SC_CLICK = "lmzy_feedxq_sc_click";
    public static final String LMZY_FEEDXQ_QXSC_CLICK = "lmzy_feedxq_qxsc_click";
    public static final String LMZY_FEEDXQ_ZF_CLICK = "lmzy_feedxq_zf_click";
    public static final String LMZY_FEEDXQ_SELF_STAY = "lmzy_feedxq_self_stay";
    public static final String LMZY_TJDKDFEEDXQ_SELF_STAY = "lmzy_tjdkdfeedxq_self_stay";
    public static final String FEED_LMZY_FEEDLB_CLICK = "feed_lmzy_feedlb_click";
    public static final String FEED_LMZY_FEEDLB_SHOW = "feed_lmzy_feedlb_show";
    public static final String FEED_LMZY_YMBS_SHOW = "feed_lmzy_ymbs_show";
    public static final String FEED_QBLM_LMDY_CLICK = "feed_qblm_lmdy_click";
    public static final String FEED_QBLM_LMQXDY_CLICK = "feed_qblm_lmqxdy_click";
    public static final String FEED_WDDY_LMDY_CLICK = "feed_wddy_lmdy_click";
    public static final String FEED_WDDY_LMQXDY_CLICK = "feed_wddy_lmqxdy_click";
    public static final String FEED_FEEDXX_DJTD_CLICK = "feed_feedxx_djtd_click";
    /**
     * The WBLJ family is the only one with a SELF_SHOW key. reportFeedListShow logs it for PAGE_H5
     * in place of a list-show key.
     */
    public static final String WBLJ_FEEDXQ_SELF_STAY = "wblj_feedxq_self_stay";
    public static final String WBLJ_FEEDXQ_SELF_SHOW = "wblj_feedxq_self_show";
    public static final String WBLJ_FEEDXQ_TJLB_SHOW = "wblj_feedxq_tjlb_show";
    public static final String WBLJ_FEEDXQ_TJLB_CLICK = "wblj_feedxq_tjlb_click";
    public static final String WBLJ_FEEDXQ_DZ_CLICK = "wblj_feedxq_dz_click";
    public static final String WBLJ_FEEDXQ_QXDZ_CLICK = "wblj_feedxq_qxdz_click";
    public static final String WBLJ_FEEDXQ_SC_CLICK = "wblj_feedxq_sc_click";
    public static final String WBLJ_FEEDXQ_QXSC_CLICK = "wblj_feedxq_qxsc_click";
    public static final String WBLJ_FEEDXQ_ZF_CLICK = "wblj_feedxq_zf_click";
    public static final String WBLJ_TJDKDFEEDXQ_SELF_STAY = "wblj_tjdkdfeedxq_self_stay";

    /**
     * Holds the shared object. Because every caller goes through the same instance, the shown-maps
     * and feedTask below are shared by all of them.
     */
    public static FeedStatistics instance;

    /**
     * The first call that finds instance null creates it, and later calls return that same object.
     * The maps therefore keep their contents across calls until recordPageView clears them.
     */
    public static FeedStatistics getInstance() {
        if (instance == null) {
            instance = new FeedStatistics();
        }
        return instance;
    }

    /**
     * One map per list page type: HOME, FAVORITE, PRAISE, SHARE, HISTORY, TJ, WDDY, RB and LMZY.
     * markFeedShown only ever puts true, so only key presence matters, and lookups rely on Feed's
     * equals and hashCode.
     */
    public Map<Feed, Boolean> homeShown = new HashMap<>();
    public Map<Feed, Boolean> favoriteShown = new HashMap<>();
    public Map<Feed, Boolean> praiseShown = new HashMap<>();
    public Map<Feed, Boolean> shareShown = new HashMap<>();
    public Map<Feed, Boolean> historyShown = new HashMap<>();
    public Map<Feed, Boolean> tjShown = new HashMap<>();
    public Map<Feed, Boolean> wddyShown = new HashMap<>();
    public Map<Feed, Boolean> rbShown = new HashMap<>();
    public Map<Feed, Boolean> lmzyShown = new HashMap<>();

    /**
     * Receives the feed id of every content, voice, video and column item passed to
     * recordFeedView; no other shown method uses it.
     */
    public FeedTask feedTask = new FeedTask();

    /**
     * Maps the page type to a stay key and passes id and start unchanged to logStayEvent; no
     * elapsed time is computed here. PAGE_HOME and PAGE_TJ both log SY_FEEDXQ_SELF_STAY, and
     * PAGE_HOME_DETAIL and PAGE_TJ_DETAIL both log SY_TJDKDFEEDXQ_SELF_STAY. Other list pages use
     * their prefix's FEEDXQ_SELF_STAY key, and their detail types use the TJDKDFEEDXQ variant.
     */
    @Override
    public void recordDuration(FeedPageType type, String id, long start) {
        // Each type matches at most one branch, so branch order has no effect. A page type missing
        // from this chain reaches no logStayEvent call, so a new type needs a branch here as in
        // every listener method.
        if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logStayEvent(SY_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            // Favorite pages log two stay events with the same id and start, one under the WD
            // prefix and one under WDSC; removing either call drops that series alone.
            logStayEvent(WD_TJDKDFEEDXQ_SELF_STAY, id, start);
            logStayEvent(WDSC_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logStayEvent(WDDZ_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logStayEvent(WDFX_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logStayEvent(YDLS_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logStayEvent(WDDY_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logStayEvent(SY_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_H5) {
            // PAGE_H5 maps to the WBLJ family, and PAGE_H5_DETAIL further down maps to
            // WBLJ_TJDKDFEEDXQ_SELF_STAY.
            logStayEvent(WBLJ_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logStayEvent(LMZY_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_RB) {
            logStayEvent(RB_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            logStayEvent(WD_FEEDXQ_SELF_STAY, id, start);
            logStayEvent(WDSC_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logStayEvent(WDDZ_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logStayEvent(WDFX_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logStayEvent(YDLS_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logStayEvent(WDDY_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_TJ) {
            logStayEvent(SY_FEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logStayEvent(WBLJ_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logStayEvent(LMZY_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logStayEvent(RB_TJDKDFEEDXQ_SELF_STAY, id, start);
        } else if (type == FeedPageType.PAGE_HOME) {
            logStayEvent(SY_FEEDXQ_SELF_STAY, id, start);
        }
    }

    /**
     * add chooses the page family's DZ key when true and its QXDZ key when false. Each detail type
     * logs the same keys as its list type. For example, PAGE_PRAISE and PAGE_PRAISE_DETAIL both
     * give WDDZ_FEEDXQ_DZ_CLICK for add=true and WDDZ_FEEDXQ_QXDZ_CLICK for add=false. HOME, TJ
     * and their detail types all use the SY keys.
     */
    @Override
    public void recordFavorite(FeedPageType type, String id, boolean add) {
        if (type == FeedPageType.PAGE_HOME) {
            logEvent(add ? SY_FEEDXQ_DZ_CLICK : SY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            // As in every listener here, favorite pages log under both WD and WDSC, so one action
            // yields two events with the same id.
            logEvent(add ? WD_FEEDXQ_DZ_CLICK : WD_FEEDXQ_QXDZ_CLICK, id);
            logEvent(add ? WDSC_FEEDXQ_DZ_CLICK : WDSC_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logEvent(add ? WDDZ_FEEDXQ_DZ_CLICK : WDDZ_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logEvent(add ? WDFX_FEEDXQ_DZ_CLICK : WDFX_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logEvent(add ? YDLS_FEEDXQ_DZ_CLICK : YDLS_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logEvent(add ? WDDY_FEEDXQ_DZ_CLICK : WDDY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ) {
            logEvent(add ? SY_FEEDXQ_DZ_CLICK : SY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5) {
            logEvent(add ? WBLJ_FEEDXQ_DZ_CLICK : WBLJ_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logEvent(add ? LMZY_FEEDXQ_DZ_CLICK : LMZY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB) {
            logEvent(add ? RB_FEEDXQ_DZ_CLICK : RB_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logEvent(add ? SY_FEEDXQ_DZ_CLICK : SY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            logEvent(add ? WD_FEEDXQ_DZ_CLICK : WD_FEEDXQ_QXDZ_CLICK, id);
            logEvent(add ? WDSC_FEEDXQ_DZ_CLICK : WDSC_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logEvent(add ? WDDZ_FEEDXQ_DZ_CLICK : WDDZ_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logEvent(add ? WDFX_FEEDXQ_DZ_CLICK : WDFX_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logEvent(add ? YDLS_FEEDXQ_DZ_CLICK : YDLS_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logEvent(add ? WDDY_FEEDXQ_DZ_CLICK : WDDY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logEvent(add ? SY_FEEDXQ_DZ_CLICK : SY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logEvent(add ? WBLJ_FEEDXQ_DZ_CLICK : WBLJ_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logEvent(add ? LMZY_FEEDXQ_DZ_CLICK : LMZY_FEEDXQ_QXDZ_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logEvent(add ? RB_FEEDXQ_DZ_CLICK : RB_FEEDXQ_QXDZ_CLICK, id);
        }

    }

    /**
     * Uses the same page-to-family mapping as recordFavorite, but add picks between the SC key and
     * its QXSC counterpart. For example, PAGE_RB_DETAIL with add=false logs RB_FEEDXQ_QXSC_CLICK.
     */
    @Override
    public void recordFollow(FeedPageType type, String id, boolean add) {
        if (type == FeedPageType.PAGE_HOME) {
            logEvent(add ? SY_FEEDXQ_SC_CLICK : SY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            logEvent(add ? WD_FEEDXQ_SC_CLICK : WD_FEEDXQ_QXSC_CLICK, id);
            logEvent(add ? WDSC_FEEDXQ_SC_CLICK : WDSC_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logEvent(add ? WDDZ_FEEDXQ_SC_CLICK : WDDZ_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logEvent(add ? WDFX_FEEDXQ_SC_CLICK : WDFX_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logEvent(add ? YDLS_FEEDXQ_SC_CLICK : YDLS_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logEvent(add ? WDDY_FEEDXQ_SC_CLICK : WDDY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ) {
            logEvent(add ? SY_FEEDXQ_SC_CLICK : SY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5) {
            logEvent(add ? WBLJ_FEEDXQ_SC_CLICK : WBLJ_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logEvent(add ? LMZY_FEEDXQ_SC_CLICK : LMZY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB) {
            logEvent(add ? RB_FEEDXQ_SC_CLICK : RB_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logEvent(add ? SY_FEEDXQ_SC_CLICK : SY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            logEvent(add ? WD_FEEDXQ_SC_CLICK : WD_FEEDXQ_QXSC_CLICK, id);
            logEvent(add ? WDSC_FEEDXQ_SC_CLICK : WDSC_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logEvent(add ? WDDZ_FEEDXQ_SC_CLICK : WDDZ_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logEvent(add ? WDFX_FEEDXQ_SC_CLICK : WDFX_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logEvent(add ? YDLS_FEEDXQ_SC_CLICK : YDLS_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logEvent(add ? WDDY_FEEDXQ_SC_CLICK : WDDY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logEvent(add ? SY_FEEDXQ_SC_CLICK : SY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logEvent(add ? WBLJ_FEEDXQ_SC_CLICK : WBLJ_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logEvent(add ? LMZY_FEEDXQ_SC_CLICK : LMZY_FEEDXQ_QXSC_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logEvent(add ? RB_FEEDXQ_SC_CLICK : RB_FEEDXQ_QXSC_CLICK, id);
        }

    }

    /**
     * Unlike the other listeners, this has only two key sets: PAGE_HOME and PAGE_HOME_DETAIL use
     * the SY_FEEDXQ_ share keys, and every other page type, PAGE_TJ included, uses the WD_FEEDXQ_
     * ones. Four media values map to keys. Any other SHARE_MEDIA value logs nothing, and a null
     * media throws NullPointerException from the switch.
     */
    @Override
    public void recordShare(FeedPageType type, String id, SHARE_MEDIA media) {
        // For example, PAGE_FAVORITE with QQ gives isHome false and logs WD_FEEDXQ_ZFQQHY_CLICK,
        // while PAGE_HOME_DETAIL with WEIXIN_CIRCLE logs SY_FEEDXQ_ZFPYQ_CLICK. Only the channel
        // key is logged here; the family's ZF key comes from recordEvent.
        boolean isHome = type == FeedPageType.PAGE_HOME || type == FeedPageType.PAGE_HOME_DETAIL;
        switch (media) {
            case WEIXIN:
                logEvent(isHome ? SY_FEEDXQ_ZFWX_CLICK : WD_FEEDXQ_ZFWX_CLICK, id);
                break;
            case WEIXIN_CIRCLE:
                logEvent(isHome ? SY_FEEDXQ_ZFPYQ_CLICK : WD_FEEDXQ_ZFPYQ_CLICK, id);
                break;
            case QQ:
                logEvent(isHome ? SY_FEEDXQ_ZFQQHY_CLICK : WD_FEEDXQ_ZFQQHY_CLICK, id);
                break;
            case QZONE:
                logEvent(isHome ? SY_FEEDXQ_ZFQQKJ_CLICK : WD_FEEDXQ_ZFQQKJ_CLICK, id);
                break;
        }
    }

    /**
     * Logs the page family's ZF key, and list and detail types share it. For example, PAGE_LMZY
     * and PAGE_LMZY_DETAIL both log LMZY_FEEDXQ_ZF_CLICK, and PAGE_H5 and PAGE_H5_DETAIL both log
     * WBLJ_FEEDXQ_ZF_CLICK. Favorite pages log two keys.
     */
    @Override
    public void recordEvent(FeedPageType type, String id) {
        if (type == FeedPageType.PAGE_HOME) {
            logEvent(SY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            logEvent(WD_FEEDXQ_ZF_CLICK, id);
            logEvent(WDSC_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logEvent(WDDZ_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logEvent(WDFX_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logEvent(YDLS_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logEvent(WDDY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ) {
            logEvent(SY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB) {
            logEvent(RB_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logEvent(LMZY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logEvent(SY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            logEvent(WD_FEEDXQ_ZF_CLICK, id);
            logEvent(WDSC_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logEvent(WDDZ_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logEvent(WDFX_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logEvent(YDLS_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logEvent(WDDY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logEvent(SY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logEvent(RB_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logEvent(LMZY_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5) {
            logEvent(WBLJ_FEEDXQ_ZF_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logEvent(WBLJ_FEEDXQ_ZF_CLICK, id);
        }


    }

    /**
     * Empties a list page's shown-map so that recordFeedClick reports its feeds again. For
     * example, a feed reported on PAGE_HOME, then recordPageView(PAGE_HOME), then recordFeedClick
     * for the same feed logs its show event again. Detail and H5 types have no map and change
     * nothing. Calling this after a visit's items are already reported lets the same feed be
     * reported twice in that visit.
     */
    @Override
    public void recordPageView(FeedPageType type) {
        if (type == FeedPageType.PAGE_HOME) {
            homeShown.clear();
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            favoriteShown.clear();
        } else if (type == FeedPageType.PAGE_PRAISE) {
            praiseShown.clear();
        } else if (type == FeedPageType.PAGE_SHARE) {
            shareShown.clear();
        } else if (type == FeedPageType.PAGE_HISTORY) {
            historyShown.clear();
        } else if (type == FeedPageType.PAGE_WDDY) {
            wddyShown.clear();
        } else if (type == FeedPageType.PAGE_TJ) {
            tjShown.clear();
        } else if (type == FeedPageType.PAGE_RB) {
            rbShown.clear();
        } else if (type == FeedPageType.PAGE_LMZY) {
            lmzyShown.clear();
        }
    }

    /**
     * Dispatches on customType and casts feed to the subtype that kind carries. Content, voice and
     * video items become FeedContent, column items become ColumnDetail.ArticleListBean, and
     * function items become FeedCrmContent.FunctionDiversion. A feed of the wrong subtype throws
     * ClassCastException, and a null customType throws NullPointerException. No dedupe is done
     * here, so every call logs.
     */
    @Override
    public void recordFeedView(FeedPageType type, Feed feed, FeedCustomType customType) {
        // id stays null for function, live and fudao items, which never read it.
        String id = null;
        switch (customType) {
            case FEED_CONTENT:
            case FEED_VOICE:
            case FEED_VIDEO:
                FeedContent content = (FeedContent) feed;
                id = content.getFeedId();
                // The id reaches feedTask before the list event. feedTask therefore gets every
                // content-type item even where reportFeedListClick matches no page type, as with
                // PAGE_H5.
                feedTask.recordFeedClick(id);

                reportFeedListClick(type, id);
                break;
            case FEED_COLUMN_HOME:
                ColumnDetail.ArticleListBean articleListBean =
                        (ColumnDetail.ArticleListBean) feed;
                // Column items supply their own feed id and then follow the same path as content
                // items, to feedTask and reportFeedListClick.
                id = articleListBean.getFeedId();
                feedTask.recordFeedClick(id);
                reportFeedListClick(type, id);
                break;
            case FEED_FUNCTION:
                FeedCrmContent.FunctionDiversion functionDiversion =
                        (FeedCrmContent.FunctionDiversion) feed;
                // The subtype is converted to a FeedFunctionType and routed to
                // reportFunctionClick, which keys events by function alone; the page type plays no
                // part for these items.
                reportFunctionClick(FeedFunctionType.getEnum(functionDiversion.getSubType()));
                break;
            case FEED_LIVE:
                // Live and fudao items log a fixed home-page key with "@" in place of a feed id,
                // whatever the page type.
                logEvent(SY_HOME_ZBKGG_CLICK, "@");
                break;
            case FEED_FUDAO:
                logEvent(SY_HOME_FDGG_CLICK, "@");
                break;
        }
    }

    /**
     * Reports a list item once per page visit. markFeedShown runs first and returns early for a
     * feed already in the page's map. The rest mirrors recordFeedView but logs _SHOW keys through
     * reportFeedListShow and reportFunctionShow, and passes nothing to feedTask.
     */
    @Override
    public void recordFeedClick(FeedPageType type, Feed feed, FeedCustomType customType) {

        // The feed is marked before the switch, so it counts as reported even when customType
        // matches no case, or is null and the switch throws. On detail and H5 types, markFeedShown
        // returns true every time, so every call there logs.
        if (!markFeedShown(type, feed)) {
            return;
        }
        String id = null;
        switch (customType) {
            case FEED_CONTENT:
            case FEED_VOICE:
            case FEED_VIDEO:
                FeedContent content = (FeedContent) feed;
                id = content.getFeedId();
                reportFeedListShow(type, id);
                break;
            case FEED_COLUMN_HOME:
                ColumnDetail.ArticleListBean articleListBean =
                        (ColumnDetail.ArticleListBean) feed;
                id = articleListBean.getFeedId();
                reportFeedListShow(type, id);
                break;
            // Function items are deduplicated per feed like the others, then logged by function
            // type with "@". Two distinct function feeds of the same type on one page therefore
            // each log one show event.
            case FEED_FUNCTION:
                FeedCrmContent.FunctionDiversion functionDiversion =
                        (FeedCrmContent.FunctionDiversion) feed;
                reportFunctionShow(FeedFunctionType.getEnum(functionDiversion.getSubType()));
                break;
            case FEED_FUDAO:
                logEvent(SY_HOME_FDGG_SHOW, "@");
                break;
            case FEED_LIVE:
                logEvent(SY_HOME_ZBKGG_SHOW, "@");
                break;

        }
    }

    // Returns false when the feed was already recorded as shown on this page.
    public final boolean markFeedShown(FeedPageType type, Feed feed) {
        // Checks and inserts in one step per page. If containsKey is false, the feed is stored and
        // true is returned; if it is true, false is returned. For example, two calls with
        // PAGE_WDDY and the same feed give true, then false. Page types outside the nine list
        // pages skip every branch.
        if (type == FeedPageType.PAGE_HOME) {
            if (!homeShown.containsKey(feed)) {
                homeShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            if (!favoriteShown.containsKey(feed)) {
                favoriteShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_PRAISE) {
            if (!praiseShown.containsKey(feed)) {
                praiseShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_SHARE) {
            if (!shareShown.containsKey(feed)) {
                shareShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_HISTORY) {
            if (!historyShown.containsKey(feed)) {
                historyShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_WDDY) {
            if (!wddyShown.containsKey(feed)) {
                wddyShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_TJ) {
            if (!tjShown.containsKey(feed)) {
                tjShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_RB) {
            if (!rbShown.containsKey(feed)) {
                rbShown.put(feed, true);
            } else {
                return false;
            }
        } else if (type == FeedPageType.PAGE_LMZY) {
            if (!lmzyShown.containsKey(feed)) {
                lmzyShown.put(feed, true);
            } else {
                return false;
            }
        }
        // Reached both on a first sighting and for any page type without a map, so callers cannot
        // tell these two cases apart.
        return true;
    }

    /**
     * List types log their list show key, and detail types log their family's TJLB_SHOW key.
     * PAGE_HOME_DETAIL and PAGE_TJ_DETAIL share SY_FEEDXQ_TJLB_SHOW. PAGE_FAVORITE logs
     * WD_WDSC_FEEDLB_SHOW, while its detail type logs both the WD_ and the WDSC_ TJLB keys.
     */
    public final void reportFeedListShow(FeedPageType type, String id) {
        if (type == FeedPageType.PAGE_HOME) {
            logEvent(SY_HOME_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            logEvent(WD_WDSC_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logEvent(WD_WDDZ_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logEvent(WD_WDFX_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logEvent(WD_YDLS_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logEvent(SY_WDDY_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_TJ) {
            logEvent(SY_HOME_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_RB) {
            logEvent(SY_RB_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logEvent(FEED_LMZY_FEEDLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logEvent(SY_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            logEvent(WD_FEEDXQ_TJLB_SHOW, id);
            logEvent(WDSC_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logEvent(WDDZ_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logEvent(WDFX_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logEvent(YDLS_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logEvent(WDDY_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logEvent(SY_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logEvent(WBLJ_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logEvent(LMZY_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logEvent(RB_FEEDXQ_TJLB_SHOW, id);
        } else if (type == FeedPageType.PAGE_H5) {
            logEvent(WBLJ_FEEDXQ_SELF_SHOW, id);
        }
    }

    /**
     * Seven function types each map to a home-page _SHOW key logged with "@". Other values log
     * nothing, and null throws NullPointerException from the switch. reportFunctionClick has the
     * same seven cases with the matching _CLICK keys, so a new function type needs a case in both.
     */
    public final void reportFunctionShow(FeedFunctionType type) {
        switch (type) {
            case EXAM:
                logEvent(SY_HOME_KSDL_SHOW, "@");
                break;
            case ERROR:
                logEvent(SY_HOME_CTBDL_SHOW, "@");
                break;
            case PK:
                logEvent(SY_HOME_CJPKDL_SHOW, "@");
                break;
            case CROSS:
                logEvent(SY_HOME_BJCYDL_SHOW, "@");
                break;
            case STUDYTIMELINE:
                logEvent(SY_HOME_TBXDL_SHOW, "@");
                break;
            case HOMEWORKMASTER:
                logEvent(SY_HOME_ZYDSDL_SHOW, "@");
                break;
            case MY_WALLET:
                logEvent(SY_HOME_WDQBDL_SHOW, "@");
                break;
        }
    }

    /**
     * This case list must stay parallel to reportFunctionShow. For example, PK logs
     * SY_HOME_CJPKDL_SHOW there and SY_HOME_CJPKDL_CLICK here.
     */
    public final void reportFunctionClick(FeedFunctionType type) {
        switch (type) {
            case EXAM:
                logEvent(SY_HOME_KSDL_CLICK, "@");
                break;
            case ERROR:
                logEvent(SY_HOME_CTBDL_CLICK, "@");
                break;
            case PK:
                logEvent(SY_HOME_CJPKDL_CLICK, "@");
                break;
            case CROSS:
                logEvent(SY_HOME_BJCYDL_CLICK, "@");
                break;
            case STUDYTIMELINE:
                logEvent(SY_HOME_TBXDL_CLICK, "@");
                break;
            case HOMEWORKMASTER:
                logEvent(SY_HOME_ZYDSDL_CLICK, "@");
                break;
            case MY_WALLET:
                logEvent(SY_HOME_WDQBDL_CLICK, "@");
                break;
        }
    }

    /**
     * The _CLICK counterpart of reportFeedListShow. PAGE_HOME and PAGE_TJ both log
     * SY_HOME_FEED_CLICK, and detail types log their family's TJLB_CLICK key. The chain has no
     * PAGE_H5 branch, so PAGE_H5 logs nothing here.
     */
    public final void reportFeedListClick(FeedPageType type, String id) {
        if (type == FeedPageType.PAGE_HOME) {
            logEvent(SY_HOME_FEED_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE) {
            logEvent(WD_WDSC_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE) {
            logEvent(WD_WDDZ_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE) {
            logEvent(WD_WDFX_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY) {
            logEvent(WD_YDLS_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY) {
            logEvent(SY_WDDY_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ) {
            logEvent(SY_HOME_FEED_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB) {
            logEvent(SY_RB_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY) {
            logEvent(FEED_LMZY_FEEDLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_HOME_DETAIL) {
            logEvent(SY_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_FAVORITE_DETAIL) {
            // Favorite detail logs two click events with the same id, one under each prefix,
            // matching the pair logged on show.
            logEvent(WD_FEEDXQ_TJLB_CLICK, id);
            logEvent(WDSC_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_PRAISE_DETAIL) {
            logEvent(WDDZ_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_SHARE_DETAIL) {
            logEvent(WDFX_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_HISTORY_DETAIL) {
            logEvent(YDLS_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_WDDY_DETAIL) {
            logEvent(WDDY_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_TJ_DETAIL) {
            logEvent(SY_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_H5_DETAIL) {
            logEvent(WBLJ_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_LMZY_DETAIL) {
            logEvent(LMZY_FEEDXQ_TJLB_CLICK, id);
        } else if (type == FeedPageType.PAGE_RB_DETAIL) {
            logEvent(RB_FEEDXQ_TJLB_CLICK, id);
        }
    }

    public final void logEvent(String event, String id) {
    }

    public static void logStayEvent(String event, String id, long start) {
    }

}
