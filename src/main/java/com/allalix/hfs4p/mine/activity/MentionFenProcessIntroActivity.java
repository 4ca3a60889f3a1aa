/*
 * A static screen that inflates the process-intro layout and makes the title bar's back button
 * finish the activity. Its private titleBar field hides the titleBar inherited from BaseActivity
 * and is found by id here.
 */
package com.allalix.hfs4p.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.ui.YxTitleBar;

public class MentionFenProcessIntroActivity extends BaseActivity {

    private YxTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentionfen_process_intro);
        this.titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setLeftButton(R.drawable.nav_button_back2_selector, new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
