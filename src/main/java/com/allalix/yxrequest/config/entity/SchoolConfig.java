/*
 * Holds a school's display switches for reports, ads and tabs. Per-exam questions are answered by
 * looking for an ExamConfig whose exam id matches, and by falling back to the school-level field
 * when none does. Most switches hold CONFIG_SHIELD (1) or CONFIG_SHOW (2). The exam-aware checks
 * compare against the instance field show, while the tab and third-party ad checks compare against
 * the constant CONFIG_SHOW. getRankType and getScoreType pair a type value with a visibility check
 * and return CONFIG_SHIELD when the item is hidden; every rank and score type starts at 2, so
 * callers can tell hidden apart from a real type.
 */
package com.allalix.yxrequest.config.entity;

import android.text.TextUtils;

import com.allalix.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

public class SchoolConfig implements Serializable {
    public static final String CONFIG_TYPE_CLASS = "config_type_class";
    public static final String CONFIG_TYPE_GRADE = "config_type_grade";
    public static final String CONFIG_TYPE_STAGE = "config_type_stage";
    public static final String CONFIG_TYPE_LIAN_KAO_REPORT = "config_type_lian_kao_report";

    /**
     * Visibility codes: 1 hides an item and 2 shows it. The rank and score type constants below
     * reuse these numbers, so a 1 from getRankType or getScoreType means hidden, not a type.
     */
    public static final int CONFIG_SHIELD = 1;
    private static final int CONFIG_SHOW = 2;

    /**
     * Rank display types returned by getRankType. CONFIG_RANK has the same value as CONFIG_SHOW
     * (2), so the meaning of a 2 depends on which getter returned it.
     */
    public static final int CONFIG_RANK = 2;//排名
    public static final int CONFIG_RANK_DEFEAT = 3;//击败同班
    public static final int CONFIG_RANK_DENG_DI = 4;
    public static final int CONFIG_RANK_RANGE = 5;//区间排名
    public static final int CONFIG_RANK_DEFEAT_RANGE = 6;

    /**
     * Score display types returned by getScoreType. CONFIG_SCORE is the default scoreType.
     */
    public static final int CONFIG_SCORE = 2;//  分数
    public static final int CONFIG_SCORE_LEVEL = 3;// 等级

    /**
     * Starts hidden. With no matching exam config, isClassRank is false and getRankType for
     * CONFIG_TYPE_CLASS returns CONFIG_SHIELD.
     */
    private int classRank = CONFIG_SHIELD;//班级排名
    private int vipCacheTime = 0;//VIP成绩缓存时间
    private int noVipCacheTime = 0;

    /**
     * 报告配置项
     */
    private int gradeRank = CONFIG_SHIELD;//年级
    private int classAvg = CONFIG_SHOW;//班级平均分
    private int gradeAvg = CONFIG_SHOW;//年级平均分
    private int answerPic = CONFIG_SHOW;//答卷批阅
    private int liankaoReport = CONFIG_SHOW;//是否显示联考报告
    private int liankaoReportRank = CONFIG_SHOW;//联考报告班级、年级排名
    private int liankaoReportAvg = CONFIG_SHOW;//联考报告班级、年级平均分
    private int liankaoReportMax = CONFIG_SHOW;//联考报告班级、年级最高分
    private int liankaoReportStage = CONFIG_SHOW;//联考报告阶梯排名
    private int scoreComment = CONFIG_SHOW;//等级评语
    private int examAnalysisReport = CONFIG_SHOW;//考试分析报告
    private int scoreStage = CONFIG_SHOW;//阶梯排名
    private int stageRank = CONFIG_SHOW;// 段间排名
    private int examPK = CONFIG_SHOW;// 考试PK
    private int cross = CONFIG_SHOW;// 文理交叉
    private int simulation = CONFIG_SHOW;// 学校模拟报考
    private int gossipReport = CONFIG_SHOW;//考试八卦报告
    private int cuotibenAccess = CONFIG_SHOW;// 错题本入口
    private int homeworkMaster = CONFIG_SHOW;// 漏洞显示
    private int parentThirdAd = CONFIG_SHOW;// 家长端广告
    private int studentThirdAd = CONFIG_SHOW; // 学生端广告
    private int score = CONFIG_SHOW;//分数/等级显示模式
    private int paperInspection = CONFIG_SHOW;// 试卷体检
    /**
     * The value most checks in this class test against, as in isCross or isScore with field ==
     * show, so changing this field changes what counts as visible for all of them.
     * isParentPayShow, isParentVipTabShow, isShopTabShow, isStudentVipTabShow, showParentThirdAd
     * and showStudentThirdAd compare with the constant CONFIG_SHOW instead and ignore this field.
     */
    private int show = CONFIG_SHOW;//展示
    private int parentPay = CONFIG_SHOW;//vip 立即开通
    private int vipTab = CONFIG_SHOW;// 云校VIP tab
    /**
     * Unlike vipTab, this starts hidden, so isStudentVipTabShow stays false until the value
     * becomes 2.
     */
    private int stuVipTab = CONFIG_SHIELD;//学生云校VIPtab
    private int shopTab = CONFIG_SHOW;// 商城tab
    private int exportLossPointsGroup = CONFIG_SHOW;//导出错题过关群
    /**
     * isScoreLevel checks both for null, which setScoreLevel can store, and for an empty level
     * list.
     */
    private ScoreLevel scoreLevel = new ScoreLevel(); //等级描述
    private int fudaoSignUp = CONFIG_SHOW;//提分秘籍报名
    private int exerciseHouse = CONFIG_SHOW;// 练习中心
    private int draw = CONFIG_SHOW;// 积分抽奖
    private int studentSyVipActivation = CONFIG_SHOW;// vip 激活码
    private int studentAd = CONFIG_SHOW;//学生端广告
    private int parentAd = CONFIG_SHOW;//家长端广告


    /**
     * Defaults used when no exam config overrides them: raw scores (CONFIG_SCORE) and rank type
     * CONFIG_RANK_DENG_DI (4).
     */
    private int scoreType = CONFIG_SCORE;
    private int rankType = CONFIG_RANK_DENG_DI;

    private long examHidden;//考试隐藏

    /**
     * Per-exam overrides. This may be null or empty, and then every lookup falls back to the
     * school-level fields.
     */
    private List<ExamConfig> examConfigs;

    /**
     * Returns the first entry whose exam id equals examId, so with duplicate ids the later entries
     * are never used. A null or empty id, or a null list, gives null, which every caller treats as
     * "use the school fields".
     */
    private ExamConfig getExamConfig(String examId) {
        if (examId == null || examId.equals("")) {
            return null;
        }

        if (examConfigs != null && examConfigs.size() > 0) {
            for (ExamConfig mConfig : examConfigs) {
                if (TextUtils.equals(mConfig.getExamId(), examId)) {
                    return mConfig;
                }
            }
        }
        return null;
    }

    public int getGradeRank(String examId) {
        ExamConfig mConfig = getExamConfig(examId);
        if (null == mConfig) {
            return this.gradeRank;
        }
        return mConfig.getGradeRank();
    }

    /**
     * Decides visibility for getRankType. With an exam config, it compares that config's rank
     * field for the given type with show. Without one, it calls isClassRank or a sibling, which
     * looks the exam up again, finds nothing and reads the school field. A non-null type outside
     * the four constants returns true, and a null type throws NullPointerException from the string
     * switch.
     */
    private boolean show(ExamConfig config, String examId, String type) {
        switch (type) {
            case CONFIG_TYPE_CLASS:
                if (config != null) {
                    return config.getClassRank() == show;
                } else {
                    return isClassRank(examId);
                }
            case CONFIG_TYPE_GRADE:
                if (config != null) {
                    return config.getGradeRank() == show;
                } else {
                    return isGradeRank(examId);
                }
            case CONFIG_TYPE_STAGE:
                if (config != null) {
                    return config.getStageRank() == show;
                } else {
                    return isStageRank(examId);
                }
            case CONFIG_TYPE_LIAN_KAO_REPORT:
                if (config != null) {
                    return config.getLiankaoReportRank() == show;
                } else {
                    return isLiankaoReportRank(examId);
                }
        }
        return true;
    }

    public int getClassRank(String examId) {
        ExamConfig mConfig = getExamConfig(examId);
        if (null == mConfig) {
            return this.classRank;
        }
        return mConfig.getClassRank();
    }

    public List<ExamConfig> getExamConfigs() {
        return examConfigs;
    }

    /**
     * True only when examHidden holds exactly 10000. The default zero, and any other value, give
     * false.
     */
    public boolean getExamHidden() {
        return examHidden == 10000;
    }


    public int getNoVipCacheTime() {
        return noVipCacheTime;
    }

    /**
     * Example with defaults, no exam config and type CONFIG_TYPE_CLASS: rankType is 4, but
     * classRank is 1, which is not equal to show (2), so the result is CONFIG_SHIELD (1). With an
     * exam config whose class rank is 2, that config's own rank type is returned.
     */
    public int getRankType(String examId, String type) {
        ExamConfig config = getExamConfig(examId);
        int rankType = config == null ? this.rankType : config.getRankType();
        if (show(config, examId, type)) {
            return rankType;
        } else {
            return CONFIG_SHIELD;
        }
    }

    public int getScoreComment() {
        return scoreComment;
    }

    public ScoreLevel getScoreLevel() {
        return scoreLevel;
    }

    /**
     * Unlike getRankType, visibility here comes only from the score switch: either the school
     * field compared with show, or the config's isScore. With defaults, score equals show, so
     * CONFIG_SCORE (2) is returned.
     */
    public int getScoreType(String examId) {
        ExamConfig config = getExamConfig(examId);
        int scoreType = config == null ? this.scoreType : config.getScoreType();
        boolean score = config == null ? this.score == show : config.isScore();
        if (score) {
            return scoreType;
        } else {
            return CONFIG_SHIELD;
        }
    }

    public int getVipCacheTime() {
        return vipCacheTime;
    }

    /**
     * This pattern repeats in the exam-aware flags below. A matching exam config decides entirely
     * through its own boolean; otherwise the school field is compared with show.
     */
    public boolean isAnswerPic(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.answerPic == show;
        }
        return config.isAnswerPic();
    }

    public boolean isClassAvg(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.classAvg == show;
        }
        return config.isClassAvg();
    }

    /**
     * Compares with show the class rank setting chosen by getClassRank, so a per-exam value wins
     * whenever the exam is found.
     */
    public boolean isClassRank(String examId) {
        return show == getClassRank(examId);
    }

    /**
     * The score report shows a defeat ratio where the exam's rank type is the ratio (3).
     */
    public boolean isClassDefeat(String examId) {
        // The value tested is the class rank setting, not rankType, and 3 equals
        // CONFIG_RANK_DEFEAT. The default school classRank of 1 gives false.
        return getClassRank(examId) == 3;
    }

    /**
     * Same test on the grade rank setting from getGradeRank. Its school default of 1 also gives
     * false.
     */
    public boolean isGradeDefeat(String examId) {
        return getGradeRank(examId) == 3;
    }

    public boolean isCross(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.cross == show;
        }
        return config.isCross();
    }

    /**
     * School-level only, with no exam lookup, like every switch getter here that takes no examId.
     */
    public boolean isCuotibenAccess() {
        return this.cuotibenAccess == show;
    }

    public boolean isExamAnalysisReport(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.examAnalysisReport == show;
        }
        return config.isExamAnalysisReport();
    }

    public boolean isExamPK(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.examPK == show;
        }
        return config.isExamPK();
    }

    public boolean isExerciseHouseShow() {
        return exerciseHouse == show;
    }

    public boolean isFudaoSignUpShow() {
        return fudaoSignUp == show;
    }

    public boolean isGossipReport(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.gossipReport == show;
        }
        return config.isGossipReport();
    }

    public boolean isGradeAvg(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.gradeAvg == show;
        }
        return config.isGradeAvg();
    }

    public boolean isGradeRank(String examId) {
        return show == getGradeRank(examId);
    }

    public boolean isHomeworkMaster() {
        return this.homeworkMaster == show;
    }

    public boolean isLiankaoReport(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.liankaoReport == show;
        }
        return config.isLiankaoReport();
    }

    public boolean isLiankaoReportAvg(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.liankaoReportAvg == show;
        }
        return config.isLiankaoReportAvg();
    }

    public boolean isLiankaoReportMax(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.liankaoReportMax == show;
        }
        return config.isLiankaoReportMax();
    }

    public boolean isLiankaoReportRank(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.liankaoReportRank == show;
        }
        return config.isLiankaoReportRank();
    }

    public boolean isLiankaoReportStage(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.liankaoReportStage == show;
        }
        return config.isLiankaoReportStage();
    }

    public boolean isPaperInspection(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.paperInspection == show;
        }
        return config.isPaperInspection();
    }

    /**
     * 点击立即开通、成为VIP展示
     *
     * @return true展示  false不展示
     */
    public boolean isParentPayShow() {
        return parentPay == CONFIG_SHOW;
    }

    public boolean isParentVipTabShow() {
        return vipTab == CONFIG_SHOW;
    }

    public boolean isScore(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.score == show;
        }
        return config.isScore();
    }

    /**
     * Depends only on the level list, not on the scoreComment or score switches.
     */
    public boolean isScoreLevel() {
        return scoreLevel != null && !ListUtils.isEmpty(scoreLevel.getLevels());
    }

    public boolean isScoreStage(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.scoreStage == show;
        }
        return config.isScoreStage();
    }

    public boolean isShopTabShow() {
        return shopTab == CONFIG_SHOW;
    }

    public boolean isShowDraw() {
        return draw == show;
    }

    public boolean isShowExportLossPointGroup() {
        return exportLossPointsGroup == show;
    }

    public boolean isShowParAd() {
        return this.parentAd == show;
    }

    public boolean isShowStuAd() {
        return this.studentAd == show;
    }

    public boolean isShowStudentSyVipActivation() {
        return studentSyVipActivation == show;
    }

    public boolean isSimulation(String examId) {
        ExamConfig config = getExamConfig(examId);
        if (null == config) {
            return this.simulation == show;
        }
        return config.isSimulation();
    }

    /**
     * Does the lookup and the fallback in one expression and compares the chosen stage rank value
     * with show. The neighbouring flags call a boolean on the config instead.
     */
    public boolean isStageRank(String examId) {
        ExamConfig config = getExamConfig(examId);
        return show == (config == null ? this.stageRank : config.getStageRank());
    }

    public boolean isStudentVipTabShow() {
        return stuVipTab == CONFIG_SHOW;
    }

    public void setNoVipCacheTime(int noVipCacheTime) {
        this.noVipCacheTime = noVipCacheTime;
    }

    /**
     * Any value other than 2 hides the parent third-party ad, because showParentThirdAd tests for
     * equality with CONFIG_SHOW.
     */
    public void setParentThirdAd(int parentThirdAd) {
        this.parentThirdAd = parentThirdAd;
    }

    /**
     * Changes only the school default. An exam config's own rank type still wins for that exam in
     * getRankType.
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setScoreComment(int scoreComment) {
        this.scoreComment = scoreComment;
    }

    public void setScoreLevel(ScoreLevel scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public void setStageRank(int stageRank) {
        this.stageRank = stageRank;
    }

    public void setStudentThirdAd(int studentThirdAd) {
        this.studentThirdAd = studentThirdAd;
    }

    public void setVipCacheTime(int vipCacheTime) {
        this.vipCacheTime = vipCacheTime;
    }

    public boolean showParentThirdAd() {
        return this.parentThirdAd == CONFIG_SHOW;
    }

    public boolean showStudentThirdAd() {
        return this.studentThirdAd == CONFIG_SHOW;
    }
}
