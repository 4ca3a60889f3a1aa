package com.allalix.exam.error;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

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
        alarmManager.cancel(pendingIntent);

        int remindType = ExamPref.getRemindType();
        if (remindType == ErrorSettingActivity.REMIND_SILENT) {
            return;
        }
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
}
