/*
 * Reminder screen for reviewing wrong questions. It shows the reminder time stored in ExamPref.
 * When the matching preferences are on, it vibrates a short pattern once and plays the default
 * ringtone. Both stop in onDestroy. The review button opens the subject list with CLEAR_TOP and
 * closes this screen.
 */
package com.allalix.exam.error.activity;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.base.BaseActivity;

/**
 * 错题复习提醒界面
 */
@Route(path = "/error/activity/ErrorRemindActivity")
public class ErrorRemindActivity extends BaseActivity implements View.OnClickListener {

    private Vibrator vibrator;
    private Ringtone ringtone;

    private TextView timeView;

    private Button reviewButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_remind);
        initView();
    }

    private void initView() {
        int hour = ExamPref.getRemindHour();
        int min = ExamPref.getRemindMinute();
        timeView = (TextView) findViewById(R.id.tv_time);
        // Each value is padded to two digits; for example, hour 7 and minute 5 show as 07:05.
        timeView.setText(String.format("%1$02d:%2$02d", hour, min));
        reviewButton = (Button) findViewById(R.id.btn_review);
        reviewButton.setOnClickListener(this);

        if (ExamPref.isShakeEnabled()) {
            // Values alternate wait and vibrate times in milliseconds, starting with a wait;
            // repeat index -1 plays the pattern once.
            long[] pattern = {100, 400, 100, 400};
            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
        }

        if (ExamPref.isRingEnabled()) {
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // The Ringtone is kept in a field so onDestroy can stop it when the screen closes.
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), alert);
            ringtone.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the cases where a preference was off and the field was never set.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_review) {
            Intent intent = new Intent(this, ErrorSubjectListActivity.class);
            // CLEAR_TOP brings back an existing subject list in the task and removes the screens
            // above it; finish then closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
