/*
 * Holds the school message, score-evaluation detail and weak knowledge points for one exam
 * evaluation screen, and turns them into Chinese display text for an EvaluationContract.View.
 * Setters store data and then tell the view which state to show. Getters build sentences about
 * class rank, grade score band, level, weakest question difficulty and weak or strong subjects.
 * Most of those sentences pass through highlightNumbers, which colors numbers with R.color.r01, so
 * view.getContext() must be usable whenever a text getter runs. Most text getters return empty
 * text while scoreDetail is null.
 */
package com.allalix.exam.schoolNotice.scoreEvaluation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.allalix.exam.R;
import com.allalix.hfs.HfsApp;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 考试评价页 ViewModel。持有学校消息与评价详情数据，并将其转换为 UI 展示。
 */
public class EvaluationViewModel {
    public SchoolMessageDetail schoolMessage;
    public ScoreEvaluationDetail scoreDetail;
    /**
     * Set only by markDeleted; getErrorMessage checks it before notFound.
     */
    public boolean deleted;
    public boolean notFound;
    /**
     * Selects third-person wording (他, 孩子) for the parent client instead of second-person wording
     * (你) in the generated sentences.
     */
    public boolean isParent;
    public EvaluationContract.View view;

    public EvaluationViewModel(EvaluationContract.View view) {
        this.view = view;
        this.deleted = false;
        this.notFound = false;
        // Read once at construction, so the wording does not follow any later change of client
        // type.
        this.isParent = HfsApp.getInstance().isParentClient();
    }

    public List<WeakKnowledgePointInfo> weakKnowledgePoints;

    /**
     * Every call, including one with null, asks the view to hide content, then show the submitted
     * state, then show the error state, in that order.
     */
    public void setMessage(SchoolMessageDetail message) {
        this.schoolMessage = message;
        view.hideEvaluationContent();
        view.showEvaluationSubmitted();
        view.showEvaluationError();
    }

    /**
     * A null detail only clears the field and leaves the view untouched; a non-null one switches
     * the view to its loading state.
     */
    public void setScoreDetail(ScoreEvaluationDetail scoreDetail) {
        this.scoreDetail = scoreDetail;
        if (scoreDetail != null) {
            view.showEvaluationLoading();
        }
    }

    /**
     * Both flags stay set once raised; if both are set, the deleted message wins in
     * getErrorMessage.
     */
    public void markDeleted() {
        this.deleted = true;
        view.showEvaluationError();
        view.showSubmitButton();
    }

    public void markNotFound() {
        this.notFound = true;
        view.showEvaluationError();
        view.showSubmitButton();
    }

    /**
     * With no message yet, the receipt flag is dropped and the view is not updated.
     */
    public void setHasReceipt(boolean hasReceipt) {
        if (schoolMessage != null) {
            schoolMessage.setHasReceipt(hasReceipt);
            view.showEvaluationSubmitted();
        }
    }

    public void setWeakKnowledgePoints(List<WeakKnowledgePointInfo> weakKnowledgePoints) {
        this.weakKnowledgePoints = weakKnowledgePoints;
        view.showEmptyState();
    }

    /**
     * True if either of the two required payloads has not arrived.
     */
    public boolean isDataMissing() {
        return schoolMessage == null || scoreDetail == null;
    }

    public boolean hasReceipt() {
        return schoolMessage != null && schoolMessage.isHasReceipt();
    }

    public boolean hasWeakAdvantage() {
        return !CommonUtils.isEmpty(getFirstWeakAdvantage());
    }

    public SchoolMessageDetail getMessage() {
        return schoolMessage;
    }

    public ScoreEvaluationDetail getScoreDetail() {
        return scoreDetail;
    }

    /**
     * The deleted check comes first, so it takes precedence; with neither flag set the result is
     * empty text.
     */
    public String getErrorMessage() {
        if (deleted) {
            return "老师已删除本条通知";
        } else if (notFound) {
            return "找不到这场考试的数据";
        }
        return "";
    }

    public boolean isIncludeAbPaper() {
        if (scoreDetail == null) {
            return false;
        }
        return scoreDetail.isIncludeAbPaper();
    }

    /**
     * 班级排名描述及优势科目的文本内容
     *
     * @return 班级排名描述及优势科目的文本内容
     */
    public CharSequence getRankDescription() {
        // Rank type 5 skips the class-rank sentence. Type 2 prints an ordinal place, type 3 prints
        // a defeat percentage, and type 1 and other types print a position. A previous rank of -1,
        // or a negative previous ratio for type 3, means there is nothing to compare, so a fixed
        // encouragement is added instead. Type 4 takes the default branch here, so its first
        // clause shows the rank, while appendRankChange compares defeat ratios for it.
        if (scoreDetail == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // 排名类型 5 不展示班级排名
        if (scoreDetail.getClassRankType() != 5) {
            int prevRank = scoreDetail.getPrevClassRank();
            float prevRatio = scoreDetail.getPrevClassDefeatRatio();

            switch (scoreDetail.getClassRankType()) {
                case 2: {
                    sb.append("在班级第");
                    sb.append(String.valueOf(scoreDetail.getCurrentClassRank()));
                    sb.append("名");
                    if (prevRank == -1) {
                        sb.append(",继续努力吧!");
                    } else {
                        // appendRankChange appends to the same builder and returns it. Example for
                        // type 2 with current rank 5 and previous rank 8:
                        // 在班级第5名，比上次进步3名，表现不错，继续努力吧！
                        sb = appendRankChange(sb);
                    }
                    break;
                }
                case 1: {
                    sb.append("在班级处于");
                    sb.append(String.valueOf(scoreDetail.getCurrentClassRank()));
                    sb.append("位置");
                    if (prevRank == -1) {
                        sb.append(",继续努力吧!");
                    } else {
                        sb = appendRankChange(sb);
                    }
                    break;
                }
                case 3: {
                    sb.append("在班级击败了");
                    sb.append(CommonUtils.formatNumber(scoreDetail.getCurrentClassDefeatRatio()));
                    sb.append("%学生");
                    if (prevRatio < 0) {
                        sb.append(",继续努力吧!");
                    } else {
                        sb = appendRankChange(sb);
                    }
                    break;
                }
                default: {
                    sb.append("在班级处于");
                    sb.append(String.valueOf(scoreDetail.getCurrentClassRank()));
                    sb.append("位置");
                    if (prevRank == -1) {
                        sb.append(",继续努力吧!");
                    } else {
                        sb = appendRankChange(sb);
                    }
                    break;
                }
            }
        }

        // An empty builder means type 5 produced no rank sentence, so the regex pass is skipped.
        SpannableStringBuilder ss;
        if (sb.length() == 0) {
            ss = new SpannableStringBuilder();
        } else {
            ss = highlightNumbers(sb.toString());
        }
        // Entry 1 of weakAdvantage is read as the strong subjects (考得还不错), and entry 0 is read as
        // the weak subjects by getFirstWeakAdvantage. This part is appended after highlighting, so
        // digits in subject names are not colored.
        List<List<String>> advantages = scoreDetail.getWeakAdvantage();
        if (!CommonUtils.isEmpty(advantages) && advantages.size() > 1) {
            List<String> advantage = advantages.get(1);
            if (!CommonUtils.isEmpty(advantage)) {
                if (isParent) {
                    // The line break is added only when a rank sentence comes before it.
                    if (scoreDetail.getClassRankType() != 5) {
                        ss.append("\n他的");
                    } else {
                        ss.append("他的");
                    }
                } else {
                    if (scoreDetail.getClassRankType() != 5) {
                        ss.append("\n你的");
                    } else {
                        ss.append("你的");
                    }
                }
                // start and end bracket only the joined subject names. For example, [数学, 物理]
                // yields 数学、物理, which alone gets the color. If every name is empty, end equals
                // start and no span is set.
                int start = ss.length();
                for (int i = 0; i < advantage.size(); i++) {
                    if (i > 0) {
                        ss.append("、");
                    }
                    ss.append(advantage.get(i));
                }
                int end = ss.length();
                ss.append("考得还不错，建议继续保持日常的知识积累与练习。");
                if (end > start) {
                    ss.setSpan(new ForegroundColorSpan(view.getContext().getResources()
                            .getColor(R.color.r01)), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        return ss;
    }

    public final StringBuilder appendRankChange(StringBuilder sb) {
        if (scoreDetail == null) {
            return sb;
        }

        sb.append("，");

        // A positive classRank means the rank number fell, which counts as progress: previous 10
        // and current 7 give 3, so 比上次进步3位. classRatio is the reverse difference because a higher
        // defeat ratio is better. The ratio branch compares floats exactly and prints no amount.
        int classRank = scoreDetail.getPrevClassRank() - scoreDetail.getCurrentClassRank();
        float classRatio = scoreDetail.getCurrentClassDefeatRatio() - scoreDetail.getPrevClassDefeatRatio();

        switch (scoreDetail.getClassRankType()) {
            case 1: {
                if (classRank == 0) {
                    sb.append("与上次持平，继续努力吧！");
                } else if (classRank > 0) {
                    sb.append("比上次进步" + String.valueOf(classRank) + "位");
                    sb.append("，表现不错，继续努力吧！");
                } else {
                    sb.append("比上次退步" + String.valueOf(Math.abs(classRank)) + "位");
                    sb.append("，要引起注意了！");
                }
                break;
            }
            case 3:
            case 4: {
                if (classRatio == 0) {
                    sb.append("与上次持平，继续努力吧！");
                } else if (classRatio > 0) {
                    sb.append("比上次进步了");
                    sb.append("，表现不错，继续努力吧！");
                } else {
                    sb.append("比上次退步了");
                    sb.append("，要引起注意了！");
                }
                break;
            }
            case 2: {
                if (classRank == 0) {
                    sb.append("与上次持平，继续努力吧！");
                } else if (classRank > 0) {
                    sb.append("比上次进步" + String.valueOf(classRank) + "名");
                    sb.append("，表现不错，继续努力吧！");
                } else {
                    sb.append("比上次退步" + String.valueOf(Math.abs(classRank)) + "名");
                    sb.append("，要引起注意了！");
                }
                break;
            }
            // Only the separating comma is appended for type 5, though getRankDescription never
            // calls this method for that type.
            case 5:
                break;
            default: {
                if (classRank == 0) {
                    sb.append("与上次持平，继续努力吧！");
                } else if (classRank > 0) {
                    sb.append("比上次进步" + String.valueOf(classRank) + "位");
                    sb.append("，表现不错，继续努力吧！");
                } else {
                    sb.append("比上次退步" + String.valueOf(Math.abs(classRank)) + "位");
                    sb.append("，要引起注意了！");
                }
                break;
            }
        }

        return sb;
    }

    public CharSequence getGradeDescription() {
        if (scoreDetail == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("年级里有");

        // count stays 0 unless myGrade is at least 1 and is a valid index into the grade list.
        int count = 0;

        if (scoreDetail.getGrade() != null && scoreDetail.getGrade().size() > scoreDetail.getMyGrade() && scoreDetail.getMyGrade() > 0) {
            count = scoreDetail.getGrade().get(scoreDetail.getMyGrade());
        }
        // Score bands are 20 points wide, starting at 40% of the full mark rounded down to a
        // multiple of 20. For a full mark of 150: 150*0.4=60, 60/20=3, floor 3, times 20 gives 60.
        int startAt = (int) Math.floor(scoreDetail.getManfen() * 0.4d / 20) * 20;
        // With startAt 60 and myGrade 2, the band is 80 to 100. Band number 1 begins at startAt.
        int bottomScore = (scoreDetail.getMyGrade() - 1) * 20 + startAt;
        int topScore = (scoreDetail.getMyGrade()) * 20 + startAt;
        String name = bottomScore + "-" + topScore;

        sb.append(String.valueOf(count));
        if (isParent) {
            sb.append("人和他学习水平差不多，都在");
        } else {
            sb.append("人和你学习水平差不多，都在");
        }
        sb.append(name);
        sb.append("分数段。");

        // The regex allows leading hyphens, so in 80-100 the second match is -100 and the hyphen
        // is colored too.
        return highlightNumbers(sb.toString());
    }

    public CharSequence getLevelDescription() {
        if (scoreDetail == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("年级里有");

        int count = 0;
        String name = "";

        // Count and level name are taken from parallel lists at the same myLevel index, and each
        // is guarded separately. If myLevel is 0 or out of range, the sentence keeps 0 and an
        // empty level name.
        if (scoreDetail.getLevelNum() != null && scoreDetail.getLevelNum().size() > scoreDetail.getMyLevel() && scoreDetail.getMyLevel() > 0) {
            count = scoreDetail.getLevelNum().get(scoreDetail.getMyLevel());
        }
        if (scoreDetail.getLevel() != null && scoreDetail.getLevel().size() > scoreDetail.getMyLevel() && scoreDetail.getMyLevel() > 0) {
            name = scoreDetail.getLevel().get(scoreDetail.getMyLevel());
        }

        sb.append(String.valueOf(count));
        if (isParent) {
            sb.append("人和他学习水平差不多，都在");
        } else {
            sb.append("人和你学习水平差不多，都在");
        }
        sb.append(name);
        sb.append("档位。");

        return highlightNumbers(sb.toString());
    }

    public CharSequence getWeakestQuestionAdvice() {
        // At least three values are needed, since the advice covers three difficulty tiers at
        // indices 0 to 2.
        if (scoreDetail == null || scoreDetail.getQuestionStats() == null || scoreDetail.getQuestionStats().size() < 3) {
            return "";
        }

        List<Float> stats = scoreDetail.getQuestionStats();
        boolean flag = true;

        float worstStat = 0;
        int index = 0;

        // Picks the largest nonzero value. Because the comparison uses <=, ties go to the later
        // index: [2, 5, 5] selects index 2. A negative value clears flag but never beats the
        // starting 0, so if every nonzero value is negative, index stays 0.
        for (int i = 0; i < stats.size(); i++) {
            float stat = stats.get(i);
            if (stat != 0) {
                flag = false;
                if (worstStat <= stat) {
                    index = i;
                    worstStat = stat;
                }
            }
        }

        // If all values are zero, no advice is given.
        if (flag) {
            return "";
        }

        // An index above 2 can only come from a list longer than three entries, and it yields no
        // advice.
        switch (index) {
            case 0:
                return "你的简单题失分最多，很可能是基础知识理解不到位。这部分其实提升最容易，需要你重视起来，上课时认真听讲，多做一些基础练习。";
            case 1:
                return "你的中等题失分最多，需要你在掌握了基础知识后多做练习，把各项题目融汇贯通。";
            case 2:
                return "你的难题失分最多，难题的提升比较困难，要让你在掌握好基础知识的情况下多练习，多思考，可以认真整理下失分回顾。";
            default:
                return "";
        }
    }

    public float getSimpleQuestionStat() {
        return getQuestionStat(0);
    }

    public float getMediumQuestionStat() {
        return getQuestionStat(1);
    }

    public float getHardQuestionStat() {
        return getQuestionStat(2);
    }

    public float getQuestionStat3() {
        return getQuestionStat(3);
    }

    public float getQuestionStat4() {
        return getQuestionStat(4);
    }

    /**
     * index must be non-negative. Only an index past the end is guarded, and it yields 0.
     */
    public final float getQuestionStat(int index) {
        if (scoreDetail == null
                || scoreDetail.getQuestionStats() == null
                || scoreDetail.getQuestionStats().size() <= index) {
            return 0f;
        }
        return scoreDetail.getQuestionStats().get(index);
    }

    public CharSequence getWeakKnowledgeSummary() {
        List<String> advantages = getFirstWeakAdvantage();
        if (CommonUtils.isEmpty(advantages)) {
            return null;
        }
        // The first weak subject is the one the summary is about.
        String highestSubject = "";
        if (advantages != null) {
            highestSubject = advantages.get(0);
        }
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(highestSubject).append("学科有");
        if (!CommonUtils.isEmpty(weakKnowledgePoints)) {
            // If several entries match the subject, the last one's knowledge count wins. Example:
            // 数学 with 4 points gives 数学学科有4个薄弱知识点，用智能练习攻破他们！ with 4 highlighted.
            for (WeakKnowledgePointInfo info : weakKnowledgePoints) {
                if (TextUtils.equals(info.getSubject(), highestSubject)) {
                    if (info.getKnowledges() != null) {
                        count = info.getKnowledges().size();
                    }
                }
            }
        }
        // With no matching weak points, the result is a plain review reminder with no
        // highlighting.
        if (count == 0) {
            return "要经常复习" + highestSubject + "失分回顾里的错题，不再犯相同的错误，成绩就会慢慢提升！";
        }
        sb.append(String.valueOf(count)).append("个薄弱知识点，用智能练习攻破他们！");

        return highlightNumbers(sb.toString());
    }

    /**
     * Returns the first inner list of weakAdvantage. It returns null when scoreDetail is null,
     * when the outer list is empty, or when that first inner list is empty.
     */
    public final List<String> getFirstWeakAdvantage() {
        List<String> advantages = null;
        if (scoreDetail == null) {
            return null;
        }
        List<List<String>> list = scoreDetail.getWeakAdvantage();
        if (!CommonUtils.isEmpty(list)) {
            advantages = list.get(0);
            if (CommonUtils.isEmpty(advantages)) {
                return null;
            }
        }
        return advantages;
    }

    public CharSequence getWeakAdvantageDescription() {
        List<String> advantages = getFirstWeakAdvantage();
        if (CommonUtils.isEmpty(advantages)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isParent) {
            builder.append("跟水平相近的同学比起来，孩子的");
        } else {
            builder.append("跟水平相近的同学比起来，你的");
        }

        // The span runs from start over exactly the joined names. For example, [英语, 化学] colors
        // 英语、化学 and leaves 科目就稍微弱一些了。 uncolored.
        int start = builder.length();
        StringBuilder advantage = new StringBuilder();
        if (advantages != null) {
            for (int i = 0; i < advantages.size(); i++) {
                if (i > 0) {
                    advantage.append("、");
                }
                advantage.append(advantages.get(i));
            }
        }
        builder.append(advantage).append("科目就稍微弱一些了。");

        builder.setSpan(new ForegroundColorSpan(view.getContext().getResources()
                .getColor(R.color.r01)), start, start + advantage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    public final SpannableStringBuilder highlightNumbers(String text) {
        // 使用正则表达式，高亮显示文中数字
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        // Matches optional leading hyphens, digits, an optional decimal fraction and an optional
        // percent sign, so 击败了85.5%学生 colors 85.5%. Each match gets its own span, with the start
        // exclusive and the end inclusive.
        Pattern p = Pattern
                .compile("(-*\\d+(\\.\\d+)?%?)");
        Matcher m = p.matcher(text);
        while (m.find()) {
            ss.setSpan(new ForegroundColorSpan(view.getContext().getResources()
                            .getColor(R.color.r01)), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return ss;
    }
}
