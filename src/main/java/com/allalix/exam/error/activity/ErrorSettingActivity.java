/*
 * Shows and edits reminder settings and writes each change to ExamPref right away: reminder mode
 * (silent, daily or weekly), ring, shake and reminder time. initView loads the stored values into
 * fields and widgets. onClick handles each row tap by updating the widget and saving the
 * preference. Changes to the mode or time also call ErrorUtils.updateRemind, while ring and shake
 * only save the flag. The time is picked in a 24-hour TimePicker dialog, and the new value is
 * stored only when OK is pressed.
 */
package com.allalix.exam.error.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorUtils;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.dialog.YxAlertDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 提醒设置
 */

@Route(path = "/error/activity/ErrorSettingActivity")

public class ErrorSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are what ExamPref.setRemindType stores and what initView's switch matches when
     * restoring the radio group.
     */
    public static final int REMIND_SILENT = 0;   //学帮你提醒方式   0：静默 1：每天 2：每周
    public static final int REMIND_EVERYDAY = 1;
    public static final int REMIND_EVERYWEEK = 2;

    private boolean ringEnabled, shakeEnabled;
    private int remindHour, remindMinute, remindType;
    private LinearLayout remindTypeLayout;
    private RadioGroup remindGroup;
    private CheckBox ringCheck, shakeCheck;
    private TextView remindTimeView;

    private void showTimePicker(final String title) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setTitle(title);

        // The clock is read in the GMT+8 zone, so the default time is the current hour and minute
        // there; for example, 08:30 UTC gives 16:30.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Both parts being -1 means that no time has been saved yet; only then does the dialog
        // open on the current time.
        if (remindHour == -1 && remindMinute == -1) {
            remindHour = calendar.get(Calendar.HOUR_OF_DAY);
            remindMinute = calendar.get(Calendar.MINUTE);
        }

        View timeLayout = LayoutInflater.from(this).inflate(
                R.layout.dialog_remind_time, null);
        TimePicker timePicker = (TimePicker) timeLayout
                .findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        timePicker.setCurrentHour(remindHour);
        timePicker.setCurrentMinute(remindMinute);
        // An array is used because the anonymous listeners can only capture effectively final
        // locals. The fields change only on OK, so Cancel keeps the stored time.
        final int[] pickedTime = {remindHour, remindMinute};

        timePicker
                .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay,
                                              int minute) {
                        pickedTime[0] = hourOfDay;
                        pickedTime[1] = minute;
                    }
                });

        builder.setCustomView(timeLayout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                remindHour = pickedTime[0];
                remindMinute = pickedTime[1];
                // Zero-padded hours and minutes; for example, 7 and 5 show as "07:05".
                remindTimeView.setText(String.format("%1$02d:%2$02d", remindHour,
                        remindMinute));

                // 保存提醒时间
                ExamPref.setRemindHour(remindHour);
                // Both parts are saved before ErrorUtils.updateRemind runs, so that call comes
                // after the new time is stored.
                ExamPref.setRemindMinute(remindMinute);
                //提醒设置
                ErrorUtils.updateRemind(ErrorSettingActivity.this);
            }
        }).setNegativeButton(android.R.string.cancel, null);

        builder.create().show();
    }

    private void initView() {
        //获取提醒设置
        remindHour = ExamPref.getRemindHour();
        remindMinute = ExamPref.getRemindMinute();
        remindType = ExamPref.getRemindType();
        ringEnabled = ExamPref.isRingEnabled();
        shakeEnabled = ExamPref.isShakeEnabled();

        findViewById(R.id.rl_remind_everyday).setOnClickListener(this);
        findViewById(R.id.rl_remind_everyweek).setOnClickListener(this);
        findViewById(R.id.rl_remind_silent).setOnClickListener(this);
        findViewById(R.id.rl_ring).setOnClickListener(this);
        findViewById(R.id.rl_shake).setOnClickListener(this);
        findViewById(R.id.rl_remind_time).setOnClickListener(this);
        remindTypeLayout = (LinearLayout) findViewById(R.id.ll_remind_type);
        remindGroup = (RadioGroup) findViewById(R.id.rg_remind);
        //显示
        switch (remindType) {
            case REMIND_SILENT:
                remindGroup.check(R.id.rb_silent);
                remindTypeLayout.setVisibility(View.GONE);
                break;

            case REMIND_EVERYDAY:
                remindGroup.check(R.id.rb_everyday);
                break;

            case REMIND_EVERYWEEK:
                remindGroup.check(R.id.rb_everyweek);
                break;

            default:
                break;
        }

        ringCheck = (CheckBox) findViewById(R.id.cb_ring);
        ringCheck.setChecked(ringEnabled);
        shakeCheck = (CheckBox) findViewById(R.id.cb_shake);
        shakeCheck.setChecked(shakeEnabled);
        remindTimeView = (TextView)findViewById(R.id.tv_remind_time);
        remindTimeView.setText(String.format("%1$02d:%2$02d", remindHour, remindMinute));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_remind_everyday) {
            // The type layout is shown for the daily and weekly modes and hidden for silent,
            // matching initView.
            remindTypeLayout.setVisibility(View.VISIBLE);
            remindGroup.check(R.id.rb_everyday);
            ExamPref.setRemindType(REMIND_EVERYDAY);
            ErrorUtils.updateRemind(this);

        } else if (id == R.id.rl_remind_everyweek) {
            remindTypeLayout.setVisibility(View.VISIBLE);
            remindGroup.check(R.id.rb_everyweek);
            ExamPref.setRemindType(REMIND_EVERYWEEK);
            ErrorUtils.updateRemind(this);

        } else if (id == R.id.rl_remind_silent) {
            remindTypeLayout.setVisibility(View.GONE);
            remindGroup.check(R.id.rb_silent);
            ExamPref.setRemindType(REMIND_SILENT);
            ErrorUtils.updateRemind(this);

        } else if (id == R.id.rl_ring) {
            // The whole row acts as the toggle: flip the check box, then store its new state.
            ringCheck.toggle();
            ExamPref.setRingEnabled(ringCheck.isChecked());

        } else if (id == R.id.rl_shake) {
            shakeCheck.toggle();
            ExamPref.setShakeEnabled(shakeCheck.isChecked());

        } else if (id == R.id.rl_remind_time) {
            showTimePicker("请选择提醒时间");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_setting);
        initView();
        // Sets the event id used for this screen.
        setEventId("ctb_fxrwsz_self_in");
    }

}
