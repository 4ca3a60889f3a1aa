/*
 * Holds route fragments, page paths, URL templates and string keys for web and mini-program pages,
 * plus helpers that prefix a relative path with a base URL from ServiceCreator. The helpers return
 * an empty string for null or empty input, and otherwise read the base on every call.
 * BASE_WEB_URL, PRIVACY_POLICY_URL, USE_LICENSE_URL and CHILDREN_PRIVACY_URL are fixed once, when
 * the class initializes. Initialization also calls HfsApp.getInstance(), so the app instance must
 * exist before any method here is called or any non-constant field is read.
 */
package com.allalix.hfs;

import android.text.TextUtils;

import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.URLTYPE;

import java.io.Serializable;

/**
 * Java copies fields initialized with string literals into the calling classes as compile-time
 * constants, so editing one means recompiling its users; fields built from method calls are read
 * at run time.
 */
public class Constants {

    /**
     * Builds a relative hash route with no base URL and no null check: examId "e1" with subject
     * "math" gives "#/book/preview?examId=e1&subject=math", and a null argument shows up as the
     * text null.
     */
    public static String bookPreviewUrl(String examId, String subject) {
        return BOOK_PREVIEW_PATH + examId + "&subject=" + subject;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both return "" rather than a bare base URL.
     * Any other path is appended to the MOBILE_WEB_URL base unchanged, with no slash inserted.
     */
    public static String mobileWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return ServiceCreator.getBaseUrl(URLTYPE.MOBILE_WEB_URL) + url;
    }

    public static String findUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return ServiceCreator.getBaseUrl(URLTYPE.FIND_URL) + url;
    }

    public static String syWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return ServiceCreator.getBaseUrl(URLTYPE.SY_WEB_URL) + url;
    }

    public static String tfbWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return ServiceCreator.getBaseUrl(URLTYPE.TFB_WEB_URL) + url;
    }

    /**
     * BASE_WEB_URL holds the WEB_URL base read once at class initialization, but this method reads
     * it on each call, so the two can differ if ServiceCreator's base changes later.
     */
    public static String webUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return ServiceCreator.getBaseUrl(URLTYPE.WEB_URL) + url;
    }

    /**
     * Neither argument is URL-encoded. practiceId "p1" with from 2 passes
     * "smartPractice/index/index?practiceId=p1&from=2" to mobileWebUrl, and since that path is
     * never empty, the result always carries the mobile base.
     */
    public static final String smartPracticeUrl(String practiceId, int from) {
        return mobileWebUrl("smartPractice/index/index?practiceId=" + practiceId + "&from=" + from);
    }

    public static final String smartAnalyseUrl(String practiceId, int from) {
        return mobileWebUrl("smartPractice/practice/smartAnalyse?practiceId=" + practiceId + "&from=" + from);
    }

    // 小程序扫码配置页
    public static final String SWEEP_CODE_CONFIG_URL = "pages/sweepCodeConfig/sweepCodeConfig?pageTitle=%e6%95%99%e8%82%b2%e8%b5%84%e6%ba%90%e9%9b%86%e4%b8%ad%e8%90%a5&title=%e7%ab%8b%e5%8d%b3%e5%8a%a0%e5%85%a5%e8%af%be%e7%a8%8b%e4%b8%93%e5%b1%9e%e7%a6%8f%e5%88%a9%e7%be%a4&imgPath=https%3a%2f%2fks3-cn-beijing.ksyun.com%2fslwimage%2fODTools%2fyunying%2f%25E5%2585%25AC%25E5%25BC%2580%25E8%25AF%25BE%25E6%258A%25A5%25E5%2590%258D%25E5%2590%258E.png&tipsLine1=%e5%9b%9e%e5%a4%8d%e2%80%9c1%e2%80%9d%e6%88%96%e7%82%b9%e5%87%bb%e6%b5%ae%e7%aa%97%e2%80%94%e8%8e%b7%e5%8f%96%e8%bf%9b%e7%be%a4%e9%93%be%e6%8e%a5&tipsLine2=%e9%80%89%e6%8b%a9%e5%af%b9%e5%ba%94%e7%be%a4%e7%bb%84%e5%85%a5%e7%be%a4&btnText=%e7%82%b9%e5%87%bb%e9%93%be%e6%8e%a5%e7%ab%8b%e5%8d%b3%e5%85%a5%e7%be%a4";
    // 知码街详情路由
    public static final String ZHIMA_STREET_DETAIL = "#/zhimastreetDetail?id=";
    // 强降级弹窗、勿删
    public static final String UPDATE_DEGRADE_POPUP = "com.allalix.updateDegradePopup";
    // 订单列表
    public static final String ORDER_LIST_PATH = "/#/order/orderList";

    /**
     * 微服务路由 start
     */
    // 真题预览 拼接参数 预览时使用
    public static final String BOOK_PREVIEW_PATH = "#/book/preview?examId=";
    // 提2分攻略
    public static final String QUICK_START_PATH = "#/quick/get/start";
    // 客服，拼接参数  deviceId: 设备唯一标识码
    public static final String CUSTOMER_SERVICE_PATH = "#/customer/service?deviceId=";
    // 大学
    public static final String UNIVERSITY_PATH = "#/university/";
    /**
     * Ends in a slash, so a segment can be appended directly, like UNIVERSITY_PATH above.
     */
    public static final String UNIVERSITY_FORECAST_PATH = "#/university/forecast/";
    public static final String SHIFEN_ANALYSE_PATH = "#/shifenAnalyse";//实分分析
    public static final String UNIVERSITY_INTRODUCTION_PATH = "#/university/introduction";//大学详情
    // 下载页
    public static final String DOWNLOAD_PAGE = "download.html";
    /**
     * Unlike the #/ routes, these are page file names meant to sit relative to a base URL.
     */
    public static final String DOWNLOAD_PARENT_PAGE = "downloadParent.html";
    // VIP卡兑换
    public static final String LISTEN_CARD_PATH = "#/listenCard?type=1";
    // VIP特权
    public static String VIP_PRIVILEGE_PATH = "#/vipPrivilege?isHidden=";
    public static final String CALCULATION_PATH = "#/calculation";
    // 改进方法
    public static final String IMPROVE_CHEATS_PATH = "#/improveCheats";
    // 充值中心
    public static final String RECHARGE_PATH = "#/recharge?main=0";
    // 试卷辅导
    public static final String PAPER_HELP_PATH = "#/paperHelp";
    // 暑期作业提分包
    public static final String SUMMER_HOMEWORK_INTRO_PATH = "#/summer/homework/intro";
    public static final String UPGRADE_HELP = "#/upgradeHelp";
    /**
     * Ends with ?, so a query string is appended directly, with no leading &.
     */
    public static final String OPTIMIZATION_PATH = "#/optimization?";

    public static final String ATTENTION_WECHAT_PATH = "#/attentionWethat";//弹窗样式 拉新提醒订阅号
    public static final String SUMMER_HOMEWORK_DOWNLOAD_PATH = "#/summer/homework/download";//暑期作业下载
    public static final String CTB_BOUGHT_PATH = "#/liankao/ctb/boughted";
    public static final String SHARE_TEACHER_WECHAT_PATH = "#/shareTeacherWechat";//分享老师微信弹窗
    public static final String SHARE_RED_PATH = "#/shareRed";//分享得红包

    /**
     * Uses {userId} and {couponId} placeholders rather than format specifiers, so String.format
     * leaves it unchanged; the placeholders must be replaced as text.
     */
    public static final String RED_PACKET_URL_TEMPLATE = "getRedPacket.html?u={userId}&g={couponId}";


    /**
     * Read once during class initialization, in field order; later changes to ServiceCreator's
     * base are not reflected here.
     */
    public static final String BASE_WEB_URL = ServiceCreator.getBaseUrl(URLTYPE.WEB_URL);
    public static final String QUESTION_CLASSIFY = "#/questionClassify";//试卷智能诊断
    public static final String QUESTION_COMMON = "#/questionCommon";//常见问题

    /**
     * For a parent client this becomes the WEB_URL base plus
     * "privacypolicy.html?client=p&hasCheckbox=", and for other clients the base plus
     * "privacypolicy.html?hasCheckbox="; the last parameter has no value, so one must be appended.
     */
    public static final String PRIVACY_POLICY_URL = Constants.webUrl("privacypolicy.html?" + (HfsApp.getInstance().isParentClient() ? "client=p&" : "") + "hasCheckbox=");
    public static final String USE_LICENSE_URL = Constants.webUrl("uselicense.html");
    public static final String TASTE_UPGRADE = "#/tasteUpgrade"; // 体验直播课版本升级
    public static final String NATIVE_JUMP = "#/nativeJump"; // 中间页
    public static final String CHILDREN_PRIVACY_URL = Constants.webUrl("childrenPrivacypolicy.html");
    /**
     * Positional format template: String.format(LIVE_SHARE, "c9", "1") gives
     * "liveShare.html?cid=c9&type=1"; the group and record templates below take the same two
     * arguments.
     */
    public static final String LIVE_SHARE = "liveShare.html?cid=%1$s&type=%2$s";//直播课分享
    public static final String SHARE_UPGRADE_PAGE = "shareUpgrade.html";//升级入口
    public static final String LIVE_GROUP_SHARE = "liveGroupShare.html?cid=%1$s&type=%2$s";//组合类直播课分享
    public static final String RECORD_COURSE = "recordCourse.html?cid=%1$s&type=%2$s";//录播课分享
    public static final String SYNCHRONOUS_PK = "synchronouspk.html?id=";
    /**
     * Absolute URL template where the first argument fills a path segment and the second fills
     * cid, so argument order matters.
     */
    public static final String COURSE_SHARE_URL = "https://wechat.edu-platform.example/%1$s/course?cid=%2$s";
    public static final String COURSE_GROUP_SHARE_URL = "https://wechat.edu-platform.example/%1$s/courseGroup?cid=%2$s";
    public static final String TAPED_DETAIL_URL = "https://wechat.edu-platform.example/%1$s/tapedDetail?cid=%2$s";
    /**
     * Fully qualified activity class names kept as strings, so the compiler never checks them
     * against real classes.
     */
    public static final String PHONE_LAUNCH_ACTIVITY = "com.allalix.fudao.phone.Launch";
    public static final String TABLET_LAUNCH_ACTIVITY = "com.allalix.fudao.tablet.Launch";

    public static final String APP_ID_ONE = "5962e92fb9375ceb9920ed43";
    public static final String APP_ID_TWO = "5962e98db9375ceb9920ed44";
    public static final String JPUSH_BUNDLE = "jpush_bundle";
    public static final String DRAVOTEC_HOMEPAGE_URL = "https://m2.edu-platform.example/v2/#/5cbc186d000050fa5c479957/dravotec/1/dravotec_0315_homepage";
    public static final String DRAVOTEC_SYTF_URL = "https://m2.edu-platform.example/v2/#/5cc52910000050cf00225099/dravotec/1/APPSYTFH5";
    public static final String DRAVOTEC_JZ_URL = "https://m2.edu-platform.example/v2/#/5dbbd1d5000050cc7a34ba64/dravotec/1/JZ-APPSYTFH59kuai9";
    public static final String COURSE_CUSTOM_ONE_TO_ONE = "#/courseCustomOneToOne";
    public static final String XS_PREFIX = "HFS_XS";
    public static final String JZ_PREFIX = "HFS_JZ";
    public static final String XIAODUO_BANXUE_PACKAGE = "com.xiaoduo.banxue";
    public static final String XIAODUO_BANXUE_LAUNCH_URI = "banxue://xiaoduo/launcher";

    /**
     * Fields on an interface are implicitly public static final, and Serializable adds no members
     * here. Most entries are relative mini-program page paths, but EXAM_EXAMPLE is an absolute URL
     * and AFTER_EXAM_HOMEWORK is a hash route, so they cannot all be joined to a base the same
     * way.
     */
    public interface MobileHfsPath extends Serializable {

        String PAGES_GROWTH_INDEX = "pages/growth/index";//进步明细页
        String MINE_COMPARISON = "pages/mine/comparison";//班级对比
        String MINE_COMPARISON_STU= "pages/mine/studentComparison";//联考对比详情页
        String PAGES_INTRO_INDEX="pages/intro/index";
        /**
         * Ends with =, so the id is appended directly; KNOWLEDGE_POINT_CARD and
         * WAIT_PAYMENT_DETAIL work the same way.
         */
        String PAGES_PAPER_DETAIL_INDEX="pages/paperDetail/index?examId=";//试卷详情页
        String PAGES_PERSON_LIST = "pages/agreement/personInfoList";//个人信息清单
        String PAGE_3RD_LIBS_LIST = "pages/agreement/3rdLibsList";//第三方库清单
        String AGREEMENT_INDEX="pages/agreement/index";//协议页
        String EXAM_PAGES_RECORD = "uni_modules/hfs-fe-uni-module/examPages/examRecord/index";//考试记录
        String QUES_PAGES = "questionPages/index/index";
        String EXAM = "uni_modules/hfs-fe-uni-module/examPages/index/index";
        String KNOWLEDGE_PAGES = "knowledgePages/paperDownload/index";//试卷下载
        String EXPORT_EXAM_RECORDER = "pages/export/record";//导出记录
        String PAPERS_EXPORT = "pages/export/index";//导出
        String PRACTICE_PAGES_INDEX = "practicePages/index/index";
        String ENGLISH_WORDS_INDEX = "englishWords/index/index";
        String KNOWLEDGE_POINT_CARD = "knowledgePages/paperDetail/knowledgeCard?id=";//考点卡片
        String AI_ZWPG = "uni_modules/hfs-fe-uni-module/essayPages/index/index";
        String EXAM_EXAMPLE = "https://mobile.edu-platform.example/uni_modules/hfs-fe-uni-module/examPages/academicReport/reportExample?current=0";
        String AFTER_EXAM_HOMEWORK = "#/postExamPracticePages/index-mobile";//H5 考后作业
        String MEMBER_PAGES = "uni_modules/hfs-fe-uni-module/memberPages/member/member";//开通会员
        String PAYMENT_ORDER_LIST = "uni_modules/hfs-fe-uni-module/memberPages/member/orderList";//待支付列表
        String WAIT_PAYMENT_DETAIL = "uni_modules/hfs-fe-uni-module/memberPages/member/member?unpayId=";//待支付详情
        String PAYMENT_DETAIL_SHORT_TO_LONG = "uni_modules/hfs-fe-uni-module/memberPages/member/member";//短期会员转长期页面
        String XDBX_INTRO_PAGES = "pages/xdbx/intro";
    }

    /**
     * Every entry starts with #/, which makes these hash routes, and the two ending in = take an
     * id appended directly.
     */
    public interface OperationPath extends Serializable {
        String THEME_DETAILES = "#/pages/find/themeDetails?current=0&themeId=";//专属主题
        String ARTICLE_DETAILS = "#/pages/find/articleDetails?id=";//文章详情
        String NEW_OPERATION = "#/uni_modules/hfs-fe-uni-module/pages/new/operation";//新人运营
        String TUI_JIAN = "#/uni_modules/hfs-fe-uni-module/pages/introduction/operation";//推荐页
        String GROUP_OPEN = "#/uni_modules/hfs-fe-uni-module/pages/group/open";
    }

}
