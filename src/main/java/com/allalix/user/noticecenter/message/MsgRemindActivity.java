/*
 * Shows the message reminder screen, which only sets its content view from the activity_msg_remind
 * layout.
 */
package com.allalix.user.noticecenter.message;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;

/**
 * 消息提醒页.
 */
public class MsgRemindActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_remind);
    }
}
