/*
 * Builds a popup that summarises the most recent exam and adds it to a caller-supplied container.
 * show stores the container and listener, then either reports an immediate dismissal (no exam, or
 * level below 1) or logs an event, saves the formatted server day and inflates the layout.
 * setTipText picks one text builder from isIsManfen and then gradeDefeatLevel 1 to 5. Each builder
 * concatenates resource strings that are later rendered with Html.fromHtml. Every close path ends
 * in OnDismissListener, and the closed flag tells the listener whether the user chose to close.
 */
package com.allalix.hfs.ad.examRelease;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.StringUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;

public class ExamReleasePop {
    public BaseActivity activity;
    public ViewGroup container;
    public View popView;
    public RecentlyExamOverview exam;

    /**
     * Set to true only by the tvClose button and by opening the exam pages; the close icon leaves
     * it false. It is passed to onDismiss as closeByUser.
     */
    public boolean closed = false;
    /**
     * Read once in the constructor from the school config; when true, each builder ends with a
     * fudao paragraph.
     */
    public boolean showFudaoSignUp;

    public OnDismissListener dismissListener;

    /**
     * Does nothing when show returned early, because popView was never inflated.
     */
    public void dismissView() {
        if (container != null && popView != null) {
            container.removeView(popView);
            popView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for level 5: header, lost scores, bad subjects, score raise, then the optional fudao
     * text.
     */
    public final String buildBadText() {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.bad_tip, exam.getWorstSubjectText()));
        appendLostScores(sb);
        appendBadSubjects(sb);
        appendScoreRaise(sb);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getBadFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Each difficulty line is added only when its lost score is positive. Example: simple 3,
     * middle 0, hard 5 gives easy_lose and hard_lose, followed by tip_mid, which is always added.
     */
    public final StringBuilder appendLostScores(StringBuilder sb) {
        if (exam.getSimpleQuestionLostScores() > 0) {
            sb.append(activity.getString(R.string.easy_lose, CommonUtils.formatNumber(exam.getSimpleQuestionLostScores())));
        }
        if (exam.getMiddleQuestionLostScores() > 0) {
            sb.append(activity.getString(R.string.mid_lose, CommonUtils.formatNumber(exam.getMiddleQuestionLostScores())));
        }
        if (exam.getHardQuestionLostScores() > 0) {
            sb.append(activity.getString(R.string.hard_lose, CommonUtils.formatNumber(exam.getHardQuestionLostScores())));
        }
        sb.append(activity.getString(R.string.tip_mid, exam.getWorstSubjectText()));
        if (exam.getSubjectNumber() > 1) {
            sb.append(activity.getString(R.string.has_other_suject));
        }
        return sb;
    }

    /**
     * temp records whether any part was appended, so the comma goes only between two parts and
     * all_raise_end is added once. Example: simple lost 2 and rankRaise 4 give all_lose, "，",
     * all_raise, all_raise_end; rankRaise 4 alone gives no comma. Hard-question losses alone never
     * add all_lose.
     */
    public final StringBuilder appendScoreRaise(StringBuilder sb) {
        String temp = null;
        if (exam.getSimpleQuestionLostScores() > 0 || exam.getMiddleQuestionLostScores() > 0) {
            temp = activity.getString(R.string.all_lose, CommonUtils.formatNumber(exam.getScoreRaise()));
            sb.append(temp);
        }
        if (exam.getRankRaise() > 0) {
            if (!TextUtils.isEmpty(temp)) {
                sb.append("，");
            }
            temp = activity.getString(R.string.all_raise, exam.getRankRaise() + "");
            sb.append(temp);
        }
        if (!TextUtils.isEmpty(temp)) {
            sb.append(activity.getString(R.string.all_raise_end));
        }
        return sb;
    }

    /**
     * Skipped entirely when the list is null or empty.
     */
    public final StringBuilder appendBadSubjects(StringBuilder sb) {
        if (exam.getBadSubjects() != null && exam.getBadSubjects().size() > 0) {
            StringBuilder subjectSb = new StringBuilder();
            for (String subject : exam.getBadSubjects()) {
                subjectSb.append(subject + "、");
            }
            // Drops the trailing "、", which is one char, so ["A","B"] becomes "A、B".
            subjectSb = new StringBuilder(subjectSb.substring(0, subjectSb.length() - 1));
            sb.append(activity.getString(R.string.bad_subject, subjectSb.toString()));
        }
        return sb;
    }

    /**
     * Level 1; the parent-mode header also includes the active student's name. No bad-subject list
     * is added.
     */
    public final String buildGoodText() {
        StringBuilder sb = new StringBuilder();
        String temp;
        if (HfsApp.getInstance().isParentClient()) {
            temp = activity.getString(R.string.p_good_tip, HfsCommonPref.getActiveStudentName(), exam.getWorstSubjectText());
        } else {
            temp = activity.getString(R.string.s_good_tip, exam.getWorstSubjectText());
        }
        sb.append(temp);
        appendLostScores(sb);
        appendScoreRaise(sb);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getManfenFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Full-score case: only the header and the optional fudao text, with no score details.
     */
    public final String buildManfenText() {
        StringBuilder sb = new StringBuilder();

        String temp;
        if (HfsApp.getInstance().isParentClient()) {
            temp = activity.getString(R.string.p_manfen_tip, HfsCommonPref.getActiveStudentName());
        } else {
            temp = activity.getString(R.string.s_manfen_tip);
        }
        sb.append(temp);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getManfenFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Level 2; same structure as buildGoodText, but with mid-high resources.
     */
    public final String buildMidHighText() {
        StringBuilder sb = new StringBuilder();
        String temp;
        if (HfsApp.getInstance().isParentClient()) {
            temp = activity.getString(R.string.p_mid_high_tip, HfsCommonPref.getActiveStudentName(), exam.getWorstSubjectText());
        } else {
            temp = activity.getString(R.string.s_mid_high_tip, exam.getWorstSubjectText());
        }
        sb.append(temp);
        appendLostScores(sb);
        appendScoreRaise(sb);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getMidHighFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Level 4; like buildMidText, but the header does not depend on client mode.
     */
    public final String buildMidLowText() {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.mid_low_tip, exam.getWorstSubjectText()));
        appendLostScores(sb);
        appendBadSubjects(sb);
        appendScoreRaise(sb);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getMidLowFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Level 3; the header id comes from ExamClentCompat rather than from its own parent check.
     */
    public final String buildMidText() {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(ExamClentCompat.String.getMidTipRes(), exam.getWorstSubjectText()));
        appendLostScores(sb);
        appendBadSubjects(sb);
        appendScoreRaise(sb);
        if (showFudaoSignUp) {
            sb.append(activity.getString(ExamClentCompat.String.getMidFudaoRes()));
        }
        return sb.toString();
    }

    /**
     * Marks closed before notifying, so the listener receives true, then removes the view.
     */
    public final void openExamPages() {
        UmengEvent.onEvent(activity, "kf_sy_fdbmkp_Bdjcksxq");
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The page URL is built by Constants.mobileWebUrl from a relative path and passed as the
        // "url" extra.
        intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
        activity.startActivity(intent);
        closed = true;
        notifyDismiss();
        dismissView();
    }

    public final void notifyDismiss() {
        // The listener is optional; with none set, dismissals are silent.
        if (dismissListener == null) return;
        dismissListener.onDismiss(closed);
    }

    public final void setTipText(TextView contentTv) {
        // Full score takes precedence over gradeDefeatLevel. Levels above 5 leave the TextView
        // unchanged; levels below 1 never get here because show filters them.
        if (exam.isIsManfen()) {
            contentTv.setText(Html.fromHtml(buildManfenText()));
        } else {
            switch (exam.getGradeDefeatLevel()) {
                case 1:
                    contentTv.setText(Html.fromHtml(buildGoodText()));
                    break;
                case 2:
                    contentTv.setText(Html.fromHtml(buildMidHighText()));
                    break;
                case 3:
                    contentTv.setText(Html.fromHtml(buildMidText()));
                    break;
                case 4:
                    contentTv.setText(Html.fromHtml(buildMidLowText()));
                    break;
                case 5:
                    contentTv.setText(Html.fromHtml(buildBadText()));
                    break;
            }
        }
    }

    public final void inflatePop() {
        // Inflated with attachToRoot false, so it is added only after all text and listeners are
        // set. Requires container, which show assigns.
        popView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_release, container, false);
        TextView name = popView.findViewById(R.id.name_tip_tv);
        TextView content = popView.findViewById(R.id.exam_content_tv);
        TextView tvSee = popView.findViewById(R.id.detail_exam_tv);
        TextView tvClose = popView.findViewById(R.id.tvClose);
        // The close icon removes the view first and notifies with closed still false, so it counts
        // as not closed by the user.
        popView.findViewById(R.id.exam_close_ib).setOnClickListener(v -> {
            dismissView();
            notifyDismiss();
        });
        tvSee.setOnClickListener(v -> {
            openExamPages();
        });
        tvClose.setOnClickListener(v -> {
            closed = true;
            notifyDismiss();
            dismissView();
        });
        // The student's name is shortened with StringUtils.truncate before it is formatted into
        // the parent- or student-specific tip.
        name.setText(activity.getString(ExamClentCompat.String.getNameTipRes(), StringUtils.truncate(HfsCommonPref.getActiveStudentName())));
        setTipText(content);
        container.addView(popView);
    }

    /**
     * Reads the school config immediately, so HfsCommonPref must be ready when the popup is
     * constructed.
     */
    public ExamReleasePop(RecentlyExamOverview exam, BaseActivity activity) {
        this.activity = activity;
        this.exam = exam;
        showFudaoSignUp = HfsCommonPref.getSchoolConfig().isFudaoSignUpShow();
    }

    /**
     * Must be called before any other display method, since it supplies the container and
     * listener.
     */
    public void show(ViewGroup container, OnDismissListener listener) {
        this.container = container;
        dismissListener = listener;
        if (exam == null || exam.getGradeDefeatLevel() < 1) {
            // Tells the caller straight away (closeByUser false) so it can continue without a
            // popup.
            notifyDismiss();
            return;
        }
        UmengEvent.onEvent(activity, "kf_sy_Pfdbmkp");
        // Stores the current server day, formatted by DateUtils.formatDay, through setUserRegion
        // each time the popup is actually shown.
        HfsCommonPref.setUserRegion(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
        inflatePop();
    }

    public interface OnDismissListener {
        void onDismiss(boolean closeByUser);
    }
}
