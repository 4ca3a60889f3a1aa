/*
 * Both lists are MyCourseFragment instances told apart by their "state" argument: 2 for the one in
 * liveCourseFragment, 1 for videoCourseFragment. initFragments finds or creates both, adds them to
 * R.id.fragment_content and shows the state-2 list first. The title switch then flips visibility
 * with show and hide transactions rather than replacing, so neither fragment is removed when
 * switching.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.fragment.MyCourseFragment;
import com.allalix.yxdnaui.YxTitleBar4a;

import kotlin.Unit;

/**
 * Hosts the unfinished and finished course lists (MyCourseFragment) in one container, switched by the title bar's toggle; the
 * right icon opens the course calendar.
 */
@Route(path = "/live/activity/my_course")
public class MyCourseActivity extends BaseActivity {

    @BindView(R.id.title)
    YxTitleBar4a mTitle;
    private FragmentManager fragmentManager;
    MyCourseFragment liveCourseFragment;
    MyCourseFragment videoCourseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        ButterKnife.bind(this);
        // The title bar's bottom view is hidden here.
        mTitle.getBottomView().setVisibility(View.GONE);
        ImageView rightIcon = new ImageView(this);
        mTitle.setRightView(rightIcon);
        rightIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_nav_icon_date_bg));
        rightIcon.setOnClickListener(view -> {
            UmengEvent.onEvent(MyCourseActivity.this, "course_wdkc_Bkcb");
            startActivity(new Intent(MyCourseActivity.this,LiveCurriculumActivity.class));
        });
        // A true status selects the state-2 list and false the state-1 list. Each branch logs its
        // own event first, and Unit.INSTANCE is returned because the listener is a Kotlin function
        // type.
        mTitle.getYxSwitchButton().setButtonClickListener(status -> {
            if (status){
                UmengEvent.onEvent(MyCourseActivity.this, "course_wdkc_Bdskc");
                showLiveCourse();
            }else{
                UmengEvent.onEvent(MyCourseActivity.this, "course_wdkc_Bjskc");
                showVideoCourse();
            }
            return Unit.INSTANCE;
        });
        // This must be set before initFragments, and both show methods later depend on the two
        // fields that initFragments fills.
        fragmentManager=getSupportFragmentManager();
        initFragments();
    }

    /**
     * Both fragments are added to the same container here, once each; after recreation the restored
     * ones are reused instead. The null checks create a fragment only if the field is not already set.
     */
    private void initFragments() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MyCourseFragment) {
                // A restored fragment with state 2 becomes the live list; any other state, 1
                // included, is taken as the video list.
                if (fragment.getArguments().getInt("state") == 2) {
                    liveCourseFragment = (MyCourseFragment) fragment;
                } else {
                    videoCourseFragment = (MyCourseFragment) fragment;
                }
            }
        }
        if (liveCourseFragment == null) {
            liveCourseFragment = MyCourseFragment.newInstance(2);
        }
        if (videoCourseFragment == null) {
            videoCourseFragment = MyCourseFragment.newInstance(1);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The isAdded checks stop a restored fragment from being added to the container a second
        // time.
        if (!liveCourseFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_content, liveCourseFragment);
        }
        if (!videoCourseFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_content, videoCourseFragment);
        }
        // The state-2 list starts visible, both on first launch and after recreation.
        fragmentTransaction.show(liveCourseFragment);
        fragmentTransaction.hide(videoCourseFragment);
        fragmentTransaction.commit();
    }

    private void showLiveCourse(){

        // onCreate has already filled both fields through initFragments, so this check does not
        // create a fragment when a click arrives.
        if (liveCourseFragment == null) {
            liveCourseFragment = MyCourseFragment.newInstance(2);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(liveCourseFragment);
        // The other list is hidden in the same transaction, so only one is visible in the shared
        // container.
        fragmentTransaction.hide(videoCourseFragment);
        fragmentTransaction.commit();
    }
    private void showVideoCourse(){
        if (videoCourseFragment == null) {
            videoCourseFragment = MyCourseFragment.newInstance(1);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This mirrors showLiveCourse with the two fragments swapped.
        fragmentTransaction.show(videoCourseFragment);
        fragmentTransaction.hide(liveCourseFragment);
        fragmentTransaction.commit();
    }
}
