/*
 * Shows a fixed submit-success layout and sets the screen's event id; it has no interaction logic.
 */
package com.allalix.hfs.raise.activity;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;

public class SubmitSuccessfullyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_successfully);
        setEventId("lx_tjzycg_self_in");
    }
}
