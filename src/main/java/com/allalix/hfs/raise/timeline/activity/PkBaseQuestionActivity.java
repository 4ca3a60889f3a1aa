package com.allalix.hfs.raise.timeline.activity;

import android.os.Bundle;

import com.allalix.hfs.raise.activity.BaseQuestionActivity;

/**
 * Answering screen of a PK practice: the practice's pages as on BaseQuestionActivity; the subclass loads the PK's
 * questions with the practice id of its intent, and initContentView sets up the screen once it is laid out.
 */
public abstract class PkBaseQuestionActivity extends BaseQuestionActivity {

    public void initContentView() {
    }

    /**
     * The PK's questions are loaded by the subclass from onCreate with its practice id.
     */
    @Override
    public void loadQuestions() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }
}
