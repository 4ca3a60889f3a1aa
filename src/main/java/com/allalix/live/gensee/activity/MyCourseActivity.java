package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.fragment.MyLiveCourseFragment;
import com.allalix.live.gensee.fragment.MyVideoCourseFragment;
import com.allalix.yxdnaui.YxTitleBar4a;

import kotlin.Unit;

/**
 * Hosts the live and video course lists in one container, switched by the title bar's toggle; the
 * right icon opens the course calendar.
 */
@Route(path = "/live/activity/my_course")
public class MyCourseActivity extends BaseActivity {

    @BindView(R.id.title)
    YxTitleBar4a mTitle;
    private FragmentManager fragmentManager;
    MyLiveCourseFragment liveCourseFragment;
    MyVideoCourseFragment videoCourseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        ButterKnife.bind(this);
        mTitle.getBottomView().setVisibility(View.GONE);
        mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_nav_icon_date_bg));
        mTitle.getRightIconView().setOnClickListener(view -> {
            UmengEvent.onEvent(MyCourseActivity.this, "course_wdkc_Bkcb");
            startActivity(new Intent(MyCourseActivity.this,LiveCurriculumActivity.class));
        });
        // A true status shows live courses and false shows video courses, and each choice logs its
        // own event. The listener returns Unit.INSTANCE as the Kotlin callback type requires.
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
        fragmentManager=getSupportFragmentManager();
        initFragments();
    }

    /**
     * Both fragments are added to the same container here, once each. The null checks create a
     * fragment only if the field is not already set.
     */
    private void initFragments() {
        if (liveCourseFragment == null) {
            liveCourseFragment = new MyLiveCourseFragment();
        }
        if (videoCourseFragment == null) {
            videoCourseFragment = new MyVideoCourseFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.fragment_content, liveCourseFragment);
        fragmentTransaction.a(R.id.fragment_content, videoCourseFragment);
        fragmentTransaction.f(liveCourseFragment);
        fragmentTransaction.c(videoCourseFragment);
        fragmentTransaction.e();
    }

    /**
     * Creates the live fragment if missing; the video fragment is used as initFragments left it.
     */
    private void showLiveCourse(){

        if (liveCourseFragment == null) {
            liveCourseFragment = new MyLiveCourseFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.a();
        fragmentTransaction.f(liveCourseFragment);
        fragmentTransaction.c(videoCourseFragment);
        fragmentTransaction.e();
    }
    /**
     * Mirror of showLiveCourse, with the roles of the two fragments swapped.
     */
    private void showVideoCourse(){
        if (videoCourseFragment == null) {
            videoCourseFragment = new MyVideoCourseFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.a();
        fragmentTransaction.f(videoCourseFragment);
        fragmentTransaction.c(liveCourseFragment);
        fragmentTransaction.e();
    }
}
