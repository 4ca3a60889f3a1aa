/*
 * Helpers for exam screens: building the list of rank and average entries shown for a student,
 * turning an accuracy rate into a difficulty label and star rating, highlighting placeholder text,
 * and computing a score ratio. buildMineScores reads the school configuration from ExamPref and
 * adds class, grade and, for the THREE_ONE_TWO mode, department entries according to each rank
 * type and average flag. highlightPlaceholders delegates to highlightByPattern, which colors each
 * match and removes its delimiters.
 */
package com.allalix.exam.util;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.RatingBar;

import com.allalix.exam.ExamPref;
import com.allalix.exam.rankAnalysis.MineScoreBean;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamUtils {
    /**
     * Matches the shortest text between braces, so "{a} and {b}" yields two separate matches
     * rather than one.
     */
    private final static String PLACEHOLDER_PATTERN = "\\{(.+?)\\}";

    public static List<MineScoreBean> buildMineScores(final SameGroupAnalysis analysis,
                                                      ExamMode examMode, String orgId, boolean showRankByCls) {
        List<MineScoreBean> data = new ArrayList<>();
        SchoolConfig schoolConfig = ExamPref.getSchoolConfig();
        // 排名类型: 2 显示排名, 3 击败百分比, 4 等第
        switch (schoolConfig.getRankType(orgId, "config_type_class")) {
            case 2:
                data.add(new MineScoreBean("班级排名", analysis.getClassRankS() + "名"));
                break;
            case 3:
                data.add(new MineScoreBean("击败了班级" + analysis.getClassRankS() + "的学生", null));
                break;
            case 4:
                data.add(new MineScoreBean("所处班级等第为" + analysis.getClassRankS(), null));
                break;
            default:
                break;
        }
        // A class average that parses to -1 is skipped; with score type 3 the entry is labeled as
        // a level instead of a score.
        if (CommonUtils.parseFloat(analysis.getClassAvgS(), 0f) != -1 && schoolConfig.isClassAvg(orgId)) {
            data.add(new MineScoreBean(schoolConfig.getScoreType(orgId) == 3 ? "班级平均分等级"
                    : "班级平均分", analysis.getClassAvgS()));
        }
        switch (schoolConfig.getRankType(orgId, "config_type_grade")) {
            case 2:
                data.add(new MineScoreBean("年级排名", analysis.getGradeRankS() + "名"));
                break;
            case 3:
                data.add(new MineScoreBean("击败了年级" + analysis.getGradeRankS() + "的学生", null));
                break;
            case 4:
                data.add(new MineScoreBean("所处年级等第为" + analysis.getGradeRankS(), null));
                break;
            default:
                break;
        }
        if (CommonUtils.parseFloat(analysis.getGradeAvgS(), 0f) != -1 && schoolConfig.isGradeAvg(orgId)) {
            data.add(new MineScoreBean(schoolConfig.getScoreType(orgId) == 3 ? "年级平均分等级"
                    : "年级平均分", analysis.getGradeAvgS()));
        }
        // Department-wide entries are added only in the THREE_ONE_TWO mode and only when the
        // caller asks for them.
        if (examMode == ExamMode.THREE_ONE_TWO && showRankByCls) {
            switch (schoolConfig.getRankType(orgId, "config_type_grade")) {
                case 2:
                    data.add(new MineScoreBean("全系排名", analysis.getAllRankS() + "名"));
                    break;
                case 3:
                    // Unlike the class and grade cases, the beaten-percentage entry here is also
                    // dropped when the value parses to -1.
                    if (CommonUtils.parseFloat(analysis.getAllRankS(), 0f) != -1) {
                        data.add(new MineScoreBean("击败了全系" + analysis.getAllRankS() + "的学生", null));
                    }
                    break;
                case 4:
                    data.add(new MineScoreBean("所处全系等第为" + analysis.getAllRankS(), null));
                    break;
                default:
                    break;
            }
            if (CommonUtils.parseFloat(analysis.getAllAvgS(), 0f) != -1 && schoolConfig.isGradeAvg(orgId)) {
                data.add(new MineScoreBean(schoolConfig.getScoreType(orgId) == 3 ? "全系平均分等级"
                        : "全系平均分", analysis.getAllAvgS()));
            }
        }
        return data;
    }

    /**
     * Delegates to buildMineScores with the same arguments, so it returns the same list.
     */
    public static List<MineScoreBean> buildMineScoresAlt(final SameGroupAnalysis analysis,
                                                         ExamMode examMode, String orgId, boolean showRankByCls) {
        return buildMineScores(analysis, examMode, orgId, showRankByCls);
    }

    public static List<MineScoreBean> buildMineScoresCopy(final SameGroupAnalysis analysis,
                                                          ExamMode examMode, String orgId, boolean showRankByCls) {
        return buildMineScores(analysis, examMode, orgId, showRankByCls);
    }

    /**
     * Lower accuracy means a harder question and more stars; for example 0.6 is not below 0.35 or
     * 0.55 but is below 0.7, giving 3 stars and the middle label. Each bound is exclusive, so
     * exactly 0.85 falls into the easiest band.
     */
    public static String rateDifficulty(RatingBar difficulty, float accuracyRate) {

        if (accuracyRate < 0.35) {
            difficulty.setRating(5f);
            return "困难";
        } else if (accuracyRate < 0.55) {
            difficulty.setRating(4f);
            return "较难";
        } else if (accuracyRate < 0.7) {
            difficulty.setRating(3f);
            return "中等";
        } else if (accuracyRate < 0.85) {
            difficulty.setRating(2f);
            return "较易";
        } else {
            difficulty.setRating(1f);
            return "容易";
        }
    }

    /**
     * 高亮{xx}格式数据
     */
    public static SpannableStringBuilder highlightPlaceholders(String content,
                                                               @ColorInt int defaultColor,
                                                               boolean bold) {
        return highlightByPattern(content, PLACEHOLDER_PATTERN, defaultColor, bold);
    }

    /**
     * The first and last character of every match are deleted after styling, so the pattern must
     * start and end with a one-character delimiter.
     */
    public static SpannableStringBuilder highlightByPattern(String content,
                                                            String pattern, @ColorInt int
                                                                    defaultColor, boolean bold) {
        SpannableStringBuilder msgSpan = new SpannableStringBuilder(content);
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(content);
        // Counts the characters already removed; match positions come from the unchanged original
        // content, so each earlier match shifts later positions left by 2.
        int i = 0;
        while (matcher.find()) {
            msgSpan.setSpan(new ForegroundColorSpan(defaultColor), matcher.start() - i,
                    matcher.end()
                            - i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (bold) {
                msgSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), matcher.start() -
                                i,
                        matcher
                                .end() - i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // For "a{b}c" the match spans 1 to 4: the span is set on 1 to 4, deleting index 1
            // removes "{", then with i = 1 deleting 2 to 3 removes "}", leaving "abc" with the
            // span shrunk to cover "b".
            msgSpan.delete(matcher.start() - i, matcher.start() + 1 - i);
            i++;
            msgSpan.delete(matcher.end() - 1 - i, matcher.end() - i);
            i++;
        }
        return msgSpan;
    }

    /**
     * Divides the subject average by the combined full score of all rooms; for example 2 rooms at
     * 100 with an average of 150 gives 150 / 200 = 0.75.
     */
    public static float computeRatio(int countRoom, float
            classFullScore, float subAvg) {
        float totalScore = countRoom * classFullScore;
        // A zero total, from zero rooms or a zero full score, returns 0 instead of dividing by
        // zero.
        return totalScore != 0 ?  subAvg / (countRoom * classFullScore) : 0;
    }
}
