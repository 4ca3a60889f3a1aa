/*
 * Collects, in one holder class, the string constants that the app's screens, fragments and
 * services use as navigation paths and as names for the extras passed with them. Nothing is
 * computed here. Each nested class groups the constants for one feature area. Route paths have the
 * form "/group/name", and keys are plain names. A sender and a receiver only connect if both read
 * the same value, so these strings act as a shared contract. Each field is a static final String
 * set from a literal, so Java copies its value into every class that reads it, and changing a
 * value means recompiling every user.
 */
package com.allalix.fudao.api;

/**
 * Holds no state or behaviour of its own and serves only as a namespace for the nested groups. No
 * constructor is declared, so the default public one exists; final only prevents subclassing.
 */
public final class Router {
    /**
     * Paths and keys for the main screen and the launcher. The keys below are plain names, not
     * paths, so they travel as extra names or values next to mainRoute and are not navigated to
     * directly.
     */
    public static final class Core {
        ////主页路由
        public static final String mainRoute = "/fd_main/mainActivity";
        /**
         * The values do not share a common form. one2OneKey is "one2One" with no "tab" prefix,
         * while its neighbours start with "tab", so read the constants instead of rebuilding the
         * strings from a pattern.
         */
        public static final String one2OneKey = "one2One";  //排课时跳转，跳转到学情页
        public static final String tabHomeworkKey = "tabHomework"; //排课时跳转，跳转到作业页
        public static final String tabMessageKey = "tabMessage";   //排课时跳转，跳转到消息页
        public static final String teacherDetailRoute = "/fd_main/teacherDetailActivity";   //老师详情页
        public static final String tabKeBiaoKey = "tabKeBiao";   //排课路由
        public static final String routeTuitionKey = "routeTuition";   //年卡页路由
        public static final String routePeriodKey = "routePeriod";   //阶段卡页路由
        public static final String launcherRoute = "/fd_launcher/launcherActivity"; //启动页路由
        /**
         * growthKey, reviewKey and mineKey hold short lowercase names such as "growth", without
         * the "Key" suffix their field names carry.
         */
        public final static String growthKey = "growth"; //成长页key
        public final static String reviewKey = "review"; //复习页key
        public final static String mineKey = "mine"; //我的页key
    }

    /**
     * Resource and exam preview routes. examPreviewRoute lives in this class but uses the
     * "/fd_exam" group, so the class a constant sits in does not tell you its path prefix.
     */
    public static final class Resource {
        public static final String resourcePreviewRoute = "/fd_resource/previewActivity";
        public static final String resourcePreviewFragmentRoute = "/fd_resource/previewFragment";
        /**
         * resourceItemKey and resourceBeanKey hold different values, so both extras can ride on
         * the same navigation without overwriting each other.
         */
        public static final String resourceItemKey = "resourceItem"; //资源实体key
        public static final String resourceBeanKey = "resourceBean"; // 题目构成实体key
        public static final String examPreviewRoute = "/fd_exam/previewActivity";
    }


    /**
     * Homework and practice routes. Most keys here use a "key_of_" prefix, so they differ from the
     * like-named keys in Lesson. For example, capsuleIdKey is "key_of_capsule_id" here but
     * "capsuleId" in Lesson, and an extra written with one is not found through the other.
     */
    public static final class Homework {
        public final static String practiceRecordListRoute = "/fd_homework/PracticeRecordListActivity";
        public final static String practiceRecordListFragmentRoute = "/fd_homework/PracticeRecordListFragment";
        public final static String practiceIdKey = "key_of_practice_id";

        /**
         * Read these through the constants rather than retyped literals. The extra name must match
         * character for character between sender and receiver, and these values are spelled
         * exactly as stored.
         */
        public final static String dimensionTypeKey = "key_of_dimension_ype";
        public final static String practiceTypeKey = "key_of_practice_ype";

        public final static String practiceBeforeLessonDoRoute = "/fd_homework/PracticeBeforeLessonDoActivity";
        public final static String practiceBeforeLessonDoFragmentRoute = "/fd_homework/PracticeBeforeLessonDoFragment";

        public final static String baopoReportRoute = "/fd_homework/baopoReportActivity";
        public final static String baopoReportFragmentRoute = "/fd_homework/baopoReportFragment";
        public final static String errorQuestionReportRoute = "/fd_homework/errorQuestionReportActivity";
        public final static String lessonErrorQuestionListRoute = "/fd_homework/lessonErrorQuestionListActivity";
        /**
         * Holds the same value, "lessonId", as Replay.lessonIdKey, so an extra written under one
         * name can be read through the other.
         */
        public final static String lessonIdKey = "lessonId"; //课次id
        public final static String errorQuestionListRoute = "/fd_homework/errorQuestionListActivity";
        public final static String examPaperListRoute = "/fd_homework/examPaperListActivity"; //试卷列表
        public final static String previewPdfRoute = "/fd_homework/PreviewPdfActivity"; //Pdf预览页面
        public final static String previewPdfModelKey = "previewPdfModel"; //预览Pdf实体
        public final static String previewPdfPathKey = "previewPdfPath"; //预览Pdf本地临时路径
        public final static String previewPdfFragmentRoute = "/fd_homework/PreviewPdfFragment"; //预览Pdf
        public final static String homeworkIdKey = "homeworkId"; //作业id
        public final static String homeworkNameKey = "homeworkName"; //作业名称
        public final static String homeworkTypeKey = "homeworkType"; //作业类型
        public final static String evaluationRoute = "/fd_homework/evaluationActivity"; //评估页
        public final static String homeworkListRoute = "/fd_homework/homeworkListActivity"; //作业列表页
        public final static String homeworkReportFragmentRoute = "/fd_homework/HomeworkReportFragmentWrapper"; //作业报告页
        /**
         * The two do-homework targets differ in kind: the pad one names a fragment path and the
         * phone one an activity path.
         */
        public final static String padDoHomeworkRoute = "/fd_homework/PadDoHomeworkFragment"; //PAD做作业
        public final static String doHomeworkRoute = "/fd_homework/doHomeworkActivity"; //手机做作业
        public final static String capsuleIdKey = "key_of_capsule_id";
        public final static String smartPlanIdKey = "key_of_smartPlan_id";
        public final static String moduleIdKey = "key_of_module_id";
        public final static String chapterIdKey = "key_of_chapter_id";
        /**
         * This is "key_of_position", while Lesson.positionKey is "position", so the two are not
         * interchangeable.
         */
        public final static String positionKey = "key_of_position";
        public final static String capsuleRecordListRoute = "/fd_homework/CapsuleRecordListActivity"; //胶囊练习历史记录页面
        public final static String analysisIndexKey = "key_of_analysis_index";
        public final static String generalAnalysisRoute = "/fd_homework/GeneralAnalysisActivity"; // B端总分析
        public final static String practiceBeforeClassReportRoute = "/fd_homework/PracticeBeforeClassReportActivity"; //课前测报告页面
        public final static String middleEntranceSmartPracticeFragmentRoute = "/fd_homework/MiddleEntranceSmartPracticeFragment";
        public final static String middleEntranceSmartPracticeRoute = "/fd_homework/MiddleEntranceSmartPraticeActivty"; //中学智能练习
        public final static String intelligentPracticeRoute = "/fd_homework/IntelligentPracticeFragment"; //智能练习列表，可以从这里进入小学的智能做题
        public final static String intelligentPracticeDoRoute = "/fd_homework/IntelligentPracticeDoActivity"; //小学智能练习做题
        public final static String paperPracticeRoute = "/fd_homework/PaperPracticeFragment"; //试卷练习列表
        public final static String paperPracticeDoRoute = "/fd_homework/PaperPracticeDoActivity"; // 试卷练习做题
    }

    /**
     * Home targets for the appointment area. There is one per device form, and both are fragment
     * paths.
     */
    public static final class Appointment {
        public final static String phoneHomeRoute = "/fd_appointment/phoneHomeFragment";
        public final static String padHomeRoute = "/fd_appointment/padHomeFragment";
    }

    /**
     * Tutoring routes and keys. netCheckRoute and the device-check routes after it use the
     * "/fd_fudao_agora" group instead of "/fd_fudao". dailListenerRoute must be matched exactly as
     * stored.
     */
    public static final class Fudao {
        public static final String newUiFudaoRoute = "/fd_fudao/new_ui/NewUIFudaoActivity";
        public static final String superviseRoute = "/fd_fudao/superviseActivity";
        public static final String dailListenerRoute = "/fd_fudao/dail/listener";
        public static final String titleKey = "title"; //标题
        public static final String teacherListRoute = "/fd_fudao/teacherListActivity"; //老师列表页
        /**
         * isShowBackKey and pageContainerIdKey are generic extra names. pageContainerIdKey holds
         * "pageContainerId", which differs from Tuition.containerIdKey ("containerId"), so the two
         * do not collide.
         */
        public static final String isShowBackKey = "isShowBack";
        public static final String pageContainerIdKey = "pageContainerId";
        public static final String checkDeviceFragmentRoute = "/fd_fudao/checkDeviceFragment";
        public static final String deviceCheckTypeKey = "deviceCheckType";
        /**
         * These three route constants plus checkDeviceListFragmentRoute share the agora group, and
         * both an activity path and a fragment path exist for the device-check list.
         */
        public static final String netCheckRoute = "/fd_fudao_agora/netCheckActivity"; //网络检测页面
        public static final String checkDeviceListFragmentRoute = "/fd_fudao_agora/checkDeviceListFragment"; //设备检测列表
        public static final String checkDeviceListRoute = "/fd_fudao_agora/checkDeviceListActivity"; //设备检测列表
        public static final String autoCheckDeviceRoute = "/fd_fudao_agora/autoCheckDeviceActivity"; //自动设备检测

    }

    /**
     * User screens: one activity path per variant, plus a dialog fragment path under the same
     * "/fd_user" group.
     */
    public static final class User {
        public static final String phoneUserRoute = "/fd_user/phoneUserActivity";
        public static final String padUserRoute = "/fd_user/padUserActivity";
        public static final String privacyDialogRoute = "/fd_user/privacyDialogFragment";
        public static final String huixueUserRoute = "/fd_user/huixueUserActivity";
    }

    /**
     * Payment and contract routes. contractFromKey, cmbcFromKey, goodsPaymentFromKey and
     * tuitionFromKey all hold "from", as does Lesson.fromKey, so any of them reads or overwrites
     * the same extra.
     */
    public static final class Tuition {
        public static final String couponsRoute = "/fd_tuition/CouponsActivity"; //优惠券列表页
        public static final String paymentIdKey = "paymentId"; //添加优惠券页面传授id
        /**
         * Holds "contractId", the same value as Setting.contractIdKey, so either constant
         * addresses one extra.
         */
        public static final String tuitionContractIdKey = "contractId";
        public static final String contractFromKey = "from";
        public static final String contractConfirmFragmentRoute = "/fd_tuition/contractConfirmFragment"; //合同确认页
        public static final String contractConfirmRoute = "/fd_tuition/contractConfirmActivity"; //合同确认页
        public static final String buySuccessRoute = "/fd_tuition/buySuccessActivity"; //购买成功页
        public static final String orderDetailRoute = "/fd_tuition/orderDetailActivity"; //账单详情页
        public final static String orderIdKey = "key_order_id"; //订单Id
        public final static String needShieldKey = "needShield"; //是否需要屏蔽,为True需要屏蔽，为False不需要屏蔽
        public final static String orderContainerRoute = "/fd_tuition/orderContainerActivity"; //账单列表容器页
        /**
         * Holds "containerId", distinct from Fudao.pageContainerIdKey ("pageContainerId").
         */
        public final static String containerIdKey = "containerId";
        public final static String doudouPlanRoute = "/fd_tuition/doudouPlanFragment";
        public static final String cmbcFromKey = "from";
        public static final String cmbcKeyPeriodPackageKey = "cmbcKeyPeriodPackage";
        public static final String cmbcGoodsPaymentRoute = "/fd_tuition/cmbcGoodsPaymentActivity";
        public static final String goodsPaymentFromKey = "from";
        public static final String keyPeriodPackageKey = "keyPeriodPackage";
        public static final String goodsPaymentRoute = "/fd_tuition/goodsPaymentActivity";
        public static final String tuitionFromKey = "from";
        public static final String tuitionRoute = "/fd_tuition/tuitionActivity";
    }

    /**
     * Settings routes. generalProtocolRoute and generalProtocolFragmentRoute give an activity path
     * and a fragment path in the same group. protocolInfoKey is the upper-case "PROTOCOL_INFO",
     * unlike the camelCase keys elsewhere.
     */
    public static final class Setting {
        public static final String settingRoute = "/fd_setting/settingActivity";
        public static final String settingContainerRoute = "/fd_setting/settingContainerFragment";
        public static final String settingDialogRoute = "/fd_setting/settingDialogFragment";
        public static final String lessonProtocolRoute = "/fd_setting/lessonProtocolActivity";
        public static final String unSignProtocolRoute = "/fd_setting/unSignProtocolActivity";
        public static final String contractIdKey = "contractId";
        public static final String generalProtocolRoute = "/fd_setting/generalProtocolActivity";
        public static final String generalProtocolFragmentRoute = "/fd_setting/generalProtocolFragment";
        public final static String protocolInfoKey = "PROTOCOL_INFO";
    }

    /**
     * usernameKey and chatUsernameKey both hold "username", so they name one extra. realnameKey
     * and displayNameKey hold different values and are two separate extras.
     */
    public static final class Message {
        public final static String tabRoute = "/fd_message/tabFragment"; //消息tab
        public final static String chatDialogRoute = "/fd_message/chatDialogFragment"; //消息对话框(班主任，老师详情页点击聊天后的弹框)
        public final static String usernameKey = "username"; //帐号
        public final static String chatUsernameKey = "username"; //帐号
        public final static String realnameKey = "realname"; //传递给聊天页接收人的真实姓名
        public final static String displayNameKey = "displayName"; //聊天页聊天窗口显示的对方的真实姓名
        public final static String contactsRoute = "/fd_message/contactsActivity"; //联系人页
        public final static String chatRoute = "/fd_message/chatActivity"; //聊天页
    }

    /**
     * Lesson routes and keys. Two pairs share a value: lessonCoursewareIdKey and coursewareIdKey
     * are both "coursewareId", and lessonCapsuleIdKey and capsuleIdKey are both "capsuleId".
     * chapterIdKey, smartPlanIdKey and positionKey use bare names, so they do not match Homework's
     * "key_of_" versions.
     */
    public static final class Lesson {
        public final static String creditDetailRoute = "/fd_lesson/creditDetailFragment"; //学分明细
        public final static String creditTaskRoute = "/fd_lesson/creditTaskFragment"; //学分任务
        public final static String creditStrategyRoute = "/fd_lesson/creditStrategyActivity"; //学分策略
        public final static String timeTableIdKey = "timeTableId"; //课次id
        public final static String flagKey = "flag";// ai课前测答案
        public final static String lessonCoursewareIdKey = "coursewareId"; //课件id
        public final static String typeKey = "type"; //课本类型
        public final static String planIdKey = "planId";
        public final static String lessonCapsuleIdKey = "capsuleId";
        public final static String chapterIdKey = "chapterId";
        public final static String smartPlanIdKey = "smartPlanId";
        public final static String smartPlanPracticeIdKey = "smartPlanPracticeId";
        /**
         * The part after the group is all lower case, unlike its camelCase neighbours. Java string
         * comparison is case-sensitive, so this path must be used exactly as written.
         */
        public final static String previewBeforeClassRoute = "/fd_lesson/previewbeforeclassactivity"; //预习与课前测 报告
        public final static String raiseBookRoute = "/fd_lesson/raiseBookActivity";
        public final static String growthRoute = "/fd_lesson/GrowthFragment"; //成长
        public final static String recommendPackageFragmentRoute = "/fd_lesson/recommendPackageListFragment"; //推荐课程包列表
        public final static String recommendPackageListRoute = "/fd_lesson/recommendPackageListActivity"; //推荐课程包列表
        public final static String offlineLessonRoute = "/fd_lesson/OfflineLessonFragment";
        public final static String videoPlayStartTimeKey = "videoPlayStartTime"; //视频播放开始时间
        public final static String videoPlayTitleKey = "videoPlayTitle"; //视频播放标题
        public final static String videoPlayUrlKey = "videoPlayUrl"; //视频播放URL
        public final static String libVideoPlayRoute = "/fd_lesson/libVideoPlayActivity"; //通用视频播放通道
        public final static String lessonTimeKey = "lessonTime";
        /**
         * Holds "from", the same value as the four "from" keys in Tuition.
         */
        public final static String fromKey = "from";
        public final static String curriculumRoute = "/fd_lesson/curriculumActivity"; //课程页
        public static final String lessonsFragmentRoute = "/fd_lesson/lessonsFragment";
        public static final String courseDetailRoute = "/fd_lesson/CourseDetailActivity";
        public static final String capsuleDetailRoute = "/fd_lesson/CapsuleDetailActivity";
        public static final String evaluationReportIdKey = "key_evaluation_report_id";
        public static final String evaluationReportRoute = "/fd_lesson/EvaluationReportActivity";
        public static final String titleStudyDatumKey = "title_study_datum";
        public final static String coursewareIdKey = "coursewareId";
        /**
         * knowledgeCollusionFragmentRoute and knowledgeCollusionActivityRoute are a fragment and
         * an activity path sharing one name stem.
         */
        public static final String knowledgeCollusionFragmentRoute = "/fd_lesson/knowledgeCollusionFragment";
        public static final String knowledgeCollusionActivityRoute = "/fd_lesson/knowledgeCollusionActivity";
        public final static String positionKey = "position";
        public final static String nameKey = "name";
        public final static String capsuleIdKey = "capsuleId";
        public final static String capsuleTypeKey = "capsuleType";
    }

    /**
     * Playback, live and local-live routes. Several keys repeat values: urlKey, replayUrlKey and
     * padUrlKey are all "url"; lessonTypeKey, replayLessonTypeKey and localLessonTypeKey are all
     * "lessonType"; needLoginKey and localNeedLoginKey are both "needLogin".
     */
    public static final class Replay {
        ////回放路由
        public static final String playbackRoute = "/fd_replay/playbackActivity";
        public static final String playbackTypeKey = "playbackType";
        public static final String playbackTitleKey = "playbackTitle";
        public static final String isHuixueKey = "isHuixue";
        public static final String lessonPlaybackListRoute = "/fd_replay/lessonPlaybackListActivity"; //课次回放列表
        /**
         * Holds the same value as Homework.lessonIdKey, "lessonId".
         */
        public final static String lessonIdKey = "lessonId"; //课次id
        public static final String lessonTypeKey = "lessonType";

        public static final String playbackAndDownloadRoute = "/fd_replay/playbackAndDownloadActivity";
        public static final String myPlaybackRoute = "/fd_replay/myPlaybackActivity";

        ////直播页面路由
        public static final String replayRoute = "/fd_replay/replayActivity";
        public static final String urlKey = "url";
        public static final String replayLessonTypeKey = "lessonType";
        public static final String needLoginKey = "needLogin";

        //////本地直播页面路由
        public static final String localReplayRoute = "/fd_replay/localReplayActivity";
        public static final String replayUrlKey = "url";
        public static final String localLessonTypeKey = "lessonType";
        public static final String localNeedLoginKey = "needLogin";
        public static final String isLocalKey = "isLocal";
        public static final String startTimeKey = "startTime";
        public static final String padUrlKey = "url";
        /**
         * The pad keys do not follow that pattern. padLessonTypeKey is "key_lesson_type" and
         * padLessonIdKey is "key_lesson_id", so they do not match "lessonType" or "lessonId"
         * above.
         */
        public static final String padLessonTypeKey = "key_lesson_type";
        public static final String padLessonIdKey = "key_lesson_id";
        public static final String padPlaybackRoute = "/fd_replay/padPlaybackActivity";

    }

    /**
     * A single route in the "/fudao_tool" group, the same group as Api.apiRoute.
     */
    public static final class FudaoTool {
        public static final String loginRoute = "/fudao_tool/login";
    }

    /**
     * Paths ending in names such as "default", "version", "rtlog" or "...impl" rather than
     * activity or fragment names. Most "/group/default" entries reuse a screen group's prefix; for
     * example, homeworkDefaultRoute uses "/fd_homework", like the Homework class.
     */
    public static final class Api {
        public static final String apiRoute = "/fudao_tool/api";
        /**
         * fudaoApiImplRoute and versionRoute share the "/fd_base_class" group with rtlogRoute,
         * while fdClassApiImplRoute uses "/fd_class".
         */
        public static final String fudaoApiImplRoute = "/fd_base_class/fudaoapiimpl";
        public static final String fdClassApiImplRoute = "/fd_class/fdclassapiimpl";
        public final static String versionRoute = "/fd_base_class/version";
        public final static String appointmentDefaultRoute = "/fd_appointment/default";
        public final static String homeworkDefaultRoute = "/fd_homework/default";
        public final static String resourceDefaultRoute = "/fd_resource/default";
        public final static String settingDefaultRoute = "/fd_setting/default";
        public final static String homePageDefaultRoute = "/fd_homePage/default";
        public final static String replayDefaultRoute = "/fd_replay/default";
        public final static String lessonDefaultRoute = "/fd_lesson/default";
        public final static String messageDefaultRoute = "/fd_message/default";
        public final static String tuitionDefaultRoute = "/fd_tuition/default";
        public final static String rtlogRoute = "/fd_base_class/rtlog";
    }

    /**
     * Keys and routes that fit no other group. The four status-bar keys are separate names, one
     * per page, each ending in "StatusBarColor". creditMallActivityRoute uses a "/credit" group
     * instead of the "fd_" prefix used elsewhere.
     */
    public static final class Other {
        public static final String bindActivityRoute = "/fd_hfs4p/bindActivity";
        /**
         * aboutFragmentVersionKey and joinRoomErrorKey hold values that repeat their field names
         * with a capital first letter, unlike the "key_" style of newUiEntranceKey.
         */
        public static final String aboutFragmentVersionKey = "AboutFragmentVersionKey";
        public static final String newUiEntranceKey = "key_new_ui_entrance"; //新版UI入口
        public static final String joinRoomErrorKey = "JoinRoomErrorKey";


        public static final String growthStatusBarColorKey = "growthStatusBarColor";
        public static final String reviewStatusBarColorKey = "reviewStatusBarColor";
        public static final String appointmentStatusBarColorKey = "appointmentStatusBarColor";
        public static final String studentMineStatusBarColorKey = "studentMineStatusBarColor";

        /**
         * indexKey and teacherIdKey are bare names. "index" is a different extra from
         * Homework.analysisIndexKey ("key_of_analysis_index").
         */
        public static final String indexKey = "index";
        public static final String teacherIdKey = "teacherId";

        //学分商城页面路由
        public static final String creditMallActivityRoute = "/credit/activity/CreditMallActivity";

    }
}
