/*
 * Hosts LiveFragment1 once a book grade is known. If StudentInfoSPCache reports no book grade, it
 * launches the grade-settings screen found through ARouter and finishes itself instead.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.fragment.LiveFragment1;

import org.jetbrains.annotations.Nullable;

@Route(path = "/live/activity/LiveCourseActivity")
public final class LiveCourseActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course);
        if (StudentInfoSPCache.isBookGradeEmpty()) {
            Postcard postcard = ARouter.getInstance().build("/user/activity/RGVSettingActivity");
            // completion fills the postcard's destination class from the route table, which the
            // plain Intent below needs.
            LogisticsCenter.completion(postcard);
            Intent intent = new Intent(this, postcard.getDestination());
            startActivityForResult(intent, 1001);
            finish();
            // Returning here keeps the fragment out of an activity that is already finishing.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LiveFragment1 fragment = new LiveFragment1();
        // After recreation the restored fragment is already in the container, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            transaction.add(R.id.container, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
