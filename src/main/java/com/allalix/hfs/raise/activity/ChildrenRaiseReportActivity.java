/*
 * Hosts the raise report screen: it sets the layout, makes the join button open
 * MentionFenActivity, and on a fresh start places a RaiseReportFragment into the fragment
 * container.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.mentionfen.activity.MentionFenActivity;
import com.allalix.hfs.raise.raiseReport.RaiseReportFragment;

public class ChildrenRaiseReportActivity extends BaseActivity {

    private void initView() {
        setContentView(R.layout.activity_children_raise_report);

        findViewById(R.id.join_raise_score_plan_btn).setOnClickListener(
                v -> startActivity(new Intent(ChildrenRaiseReportActivity.this, MentionFenActivity.class)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container_ll, RaiseReportFragment.newInstance());
            transaction.commit();
        }
    }
}
