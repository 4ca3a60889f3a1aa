/*
 * Shows only the static rankings introduction layout; RankingsActivity opens it from its
 * instruction link.
 */
package com.allalix.hfs.credit.rangkings.activity;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;

public class RankIntroduceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_introduce);
    }
}
