/*
 * Shared helpers for the wrong-question book. They schedule the review reminder alarm from the
 * ExamPref settings and show help and tip dialogs. They also turn a grade's average score rate
 * into a difficulty level, shown as text and as stars. calculateDifficulty yields the value that
 * getDifficultyDesc and showDifficulty band with the same thresholds.
 */
package com.allalix.exam.error;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;

import com.allalix.exam.ExamPref;
import com.allalix.exam.error.activity.ErrorSettingActivity;
import com.allalix.ui.dialog.DialogUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 错题本的公共方法
 */
public class ErrorUtils {

    /**
     * 按提醒设置重排错题复习提醒：静默时取消，每天/每周在设定的时刻（北京时间）打开提醒界面
     */
    public static void updateRemind(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClassName(context, "com.allalix.exam.error.activity.ErrorRemindActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first removes any earlier reminder, because an equal intent with request code
        // 0 matches it. Silent mode then leaves no alarm, and the other modes replace it with one
        // new alarm.
        alarmManager.cancel(pendingIntent);

        int remindType = ExamPref.getRemindType();
        if (remindType == ErrorSettingActivity.REMIND_SILENT) {
            return;
        }
        // Example: the remind time is 20:30 and it is 21:00 now in GMT+8, so today's 20:30 has
        // passed and the first alarm goes off tomorrow at 20:30. A weekly reminder then repeats
        // every 7 days from that first day, not from a set weekday.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, ExamPref.getRemindHour());
        calendar.set(Calendar.MINUTE, ExamPref.getRemindMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        long interval = remindType == ErrorSettingActivity.REMIND_EVERYWEEK
                ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }

    /**
     * 错题回收站的帮助说明
     */
    public static String getHelpContent() {
        return "1. 标记为已掌握的错题会移入回收站；\n2. 在回收站中取消掌握，错题会回到错题列表；\n3. 回收站中的错题不会出现在错题导出中。";
    }

    public static void showHelpDialog(Context context, String title, String content) {
        DialogUtil.showMessageWithKnowButton(context, content, title);
    }

    /**
     * 难度系数：年级平均得分率（年级总分 / 人数 / 满分），越小越难；没有年级数据时为 0
     */
    public static float calculateDifficulty(int gradeNum, float score, float gradeScore) {
        // Guards the divisions, since a zero count or full mark would give Infinity or NaN; the
        // returned 0 falls in the hardest band. Example: 50 students, full mark 10 and grade total
        // 300 give 300 / 50 / 10 = 0.6, described as 中等.
        if (gradeNum == 0 || score == 0) {
            return 0;
        }
        return gradeScore / gradeNum / score;
    }

    /**
     * 难度系数的文字，分段与详情页标题的星级一致
     */
    public static String getDifficultyDesc(float difficulty) {
        if (difficulty < 0.35) {
            return "难";
        } else if (difficulty < 0.55) {
            return "较难";
        } else if (difficulty < 0.7) {
            return "中等";
        } else if (difficulty < 0.85) {
            return "较易";
        }
        return "容易";
    }

    public static void showTipDialog(Context context, String title, String content) {
        DialogUtil.showMessageWithKnowButton(context, content, title);
    }

    /**
     * 按难度系数设置星级（越难星越多），返回难度文字
     */
    public static String showDifficulty(RatingBar ratingBar, float difficulty) {
        // These bands must match getDifficultyDesc so the stars and the returned text agree: 0.6
        // gives 3 stars and 中等.
        if (difficulty < 0.35) {
            ratingBar.setRating(5);
        } else if (difficulty < 0.55) {
            ratingBar.setRating(4);
        } else if (difficulty < 0.7) {
            ratingBar.setRating(3);
        } else if (difficulty < 0.85) {
            ratingBar.setRating(2);
        } else {
            ratingBar.setRating(1);
        }
        return getDifficultyDesc(difficulty);
    }
}
