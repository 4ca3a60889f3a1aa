/*
 * Maps numeric ad slot codes to a pair of slot id strings, one for students and one for parents.
 * Each constant carries a code, its student id and its parent id, with an empty string where a
 * side has no slot. getStudentId and getParentId resolve a raw int code in two steps. A switch
 * first returns fixed literals for codes that have no constant, and also for 107. Any other code
 * falls through to a scan of the constants, which yields an empty string when nothing matches.
 */
package com.allalix.yxrequest.ad.entity;

import java.io.Serializable;

/**
 * 广告位id配置
 */
public enum AdTypeId implements Serializable {
    //开屏广告
    LAUNCHER(1, "5eb3a455a4e66c66fedff107", "5ee89f25f9756ac3d11e5083"),

    //首页弹窗
    MAINPOP(2, "5eb3c187b5ab886d0a73328f", "5e6197a77e883f2035abd5ec"),

    //首页banner
    MAINBANNER(101, "5eb3be5bb5ab886d0a73328c", "5e6e2c772ba459760040eb8d"),

    //课堂页banner
    LIVEBANNER(102, "64b4a2930672876c0cb89829", "64645e88c0f5ad7528f989f8"),

    //知识库
    KNOWLEDGE_BASE(104, "5eb3c1d9b5ab886d0a733291", "5e75f05f6d2202177267959c"),

    //积分商城banner
    APP_POINT_MALL_BANNER(105, "5eb3c218b5ab886d0a733292", ""),

    //任务大厅滚动通告
    APP_POINT_TASK_BROADCAST(401, "5eb3d33ab5ab886d0a7332cb", ""),

    //中奖滚动广播
    APP_LUCKY_DRAW_BROADCAST(403, "5eb3d36fb5ab886d0a7332cd", ""),

    //首页辅导广告
    APP_HOME_DRAVOTEC_AD(501, "5eb3c250b5ab886d0a733293", "5e905ce337a9d97b26cbfb52"),

    //成绩单广告
    APP_EXAM_SCOREPORT_AD(503, "5eb3c2d5b5ab886d0a733296", "5e89187e258d830fd0ed08e3"),

    //成绩单横幅广告
    APP_EXAM_SCOREPORT_BANNER_AD(504, "5eb3c303b5ab886d0a733297", "5eac6b2c365f496ce401a619"),

    //首页悬浮广告位
    APP_HOME_SUSPENSION_LIVE(107, "", "60404d1eff7aa43ab1025aa6"),

    //首页右侧图片位
    APP_HOME_RIGHT_SIDE_IMAGE_AD(701, "60a4830a16af5a6466292338", "60b157822fe6181f3feddad2"),

    //考试页右侧图片位
    APP_EXAM_RIGHT_SIDE_IMAGE_AD(702, "60a483649fd8a7643ad4d1ae", "609bfb0c100672ca79c02777"),

    //成绩单页右侧图片位
    APP_SCORE_REPORT_RIGHT_SIDE_IMAGE_AD(703, "60a4839616af5a64662932f8", "601413f48f2c56d0b7d00fd5");

    /**
     * Returned by getStudentId. It is empty for constants that have no student slot, and the
     * lookup then returns that empty string.
     */
    private String studentId;

    private String parentId;

    /**
     * Compared with the int passed to the static lookups. Every constant's code is distinct, so at
     * most one constant can match.
     */
    private int value;


    AdTypeId(int value, String studentId, String parentId) {
        this.studentId = studentId;
        this.parentId = parentId;
        this.value = value;
    }


    /**
     * 广告位配置开关
     */
    private static boolean getConfig() {
        // Fixed to true, so cases 106 and 107 in both lookups always return their first literal.
        return true;
    }

    /**
     * Resolves a code to its student slot id. An unknown code returns an empty string rather than
     * null, and so does a code whose constant has an empty student id, such as 105.
     */
    public static String getStudentId(int adType) {
        boolean config = getConfig();
        // Codes 106, 107, 110, 111, 112 and 114 are answered here before any constant is checked.
        // For example, getStudentId(107) returns the literal below rather than the empty student
        // id stored on APP_HOME_SUSPENSION_LIVE.
        switch (adType) {
            case 106:
                if (config) {
                    return "6041ecef78fbe2298fab4cbe";
                } else {
                    return "6041ec5393cb463e7b165329";
                }
            case 107:
                if (config) {
                    return "6041ed39d69d7a637921eccd";
                } else {
                    return "6041ecad93cb463e7b16532a";
                }
            case 110:
                return "60a4842a972deb729edf5d0f";
            case 111:
                return "62f32d16ec19db39623f71b3";
            case 112:
                return "62f32d7390a50239017b7ade";
            case 114:
                return "640b3b3c581141308d2ed147";
            default:
                String string = "";
                // Scans every constant in order. For example, code 503 matches
                // APP_EXAM_SCOREPORT_AD and returns its student id, while code 999 matches nothing
                // and the empty default is returned.
                for (AdTypeId adTypeId : AdTypeId.values()) {
                    if (adType == adTypeId.getValue()){
                        string = adTypeId.getStudentId();
                    }
                }
                return string;
        }
    }

    /**
     * Mirrors getStudentId for the parent slot, with a wider switch. Every code from 106 through
     * 117 is answered by a fixed literal before the fallback scan is reached.
     */
    public static String getParentId(int adType) {
        boolean config = getConfig();
        switch (adType) {
            case 106:
                if (config) {
                    return "60404cea9bfae6299a0a1b1b";
                } else {
                    return "603d99fc202f73101a0ab695";
                }
            case 107:
                if (config) {
                    return "60404d1eff7aa43ab1025aa6";
                } else {
                    return "603d9974202f73101a0ab694";
                }
            case 108:
                return "629ea9db8e6cd2405bf2462d";
            case 117:
                return "654995901a40e84e9ff00299";
            case 109:
                return "629eab764480644069f93cf8";
            case 110:
                return "648064c5f2f392233a213207";
            case 111:
                return "62f32d43672ad03918c6c5ce";
            case 112:
                return "62f32d8b2f781d394acff098";
            case 113:
                return "64019cc514d9b515bf93543d";
            case 114:
                return "640b3ea0faf1ae308cc2adab";
            case 115:
                return "64805e60f2f392233a213205";
            case 116:
                return "64806d3ad5e33d22e200ac26";

            default:
                String string = "";
                    // Same fallback scan. Codes whose constant has an empty parent id, such as
                    // 105, 401 and 403, return an empty string.
                    for (AdTypeId adTypeId : AdTypeId.values()) {
                        if (adType == adTypeId.getValue()){
                            string = adTypeId.getParentId();
                        }
                    }
                return string;
        }
    }

    public int getValue() {
        return value;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getParentId() {
        return parentId;
    }


}
