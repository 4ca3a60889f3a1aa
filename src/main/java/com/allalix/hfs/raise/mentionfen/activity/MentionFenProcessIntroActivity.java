/*
 * Displays a static page explaining the improvement plan process under a title bar, and registers
 * an event id when the page is created.
 */
package com.allalix.hfs.raise.mentionfen.activity;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;

public class MentionFenProcessIntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_mentionfen_process_intro, R.id.title);
        setEventId("lx_tfjhlc_self_in");
    }
}
