/*
 * Hosts the history exam list. The title shows the student's display id followed by 的测验, and the
 * content is a HomeWorkTestListFragment placed in llContainer. Activity results this screen
 * receives are passed on to that fragment.
 */
package com.allalix.exam.history.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.line.view.HomeWorkTestListFragment;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxdnaui.YxTitleBar1b;

/**
 * 历史考试列表
 */
@Route(path = "/exam/HistoryExamActivity")
public class HistoryExamActivity extends BaseActivity {

    public YxTitleBar1b titleBar;

    /**
     * Set in onCreate to the fragment in llContainer; it is null before that.
     */
    public BaseFragment contentFragment;

    /**
     * The screen holds a single page, so its current page is always the first.
     */
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the content fragment. The null guard covers a call before onCreate
        // has assigned it.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("ks_lcks_self_in");
        setContentView(R.layout.activity_fragment_container);
        startPageTimer("kf_sy_Bks");
        titleBar = findViewById(R.id.titleBar);
        titleBar.getTitleView().setText(ExamPref.getStudentDisplayId() + "的测验");

        // After recreation the FragmentManager restores the fragment already in llContainer, so
        // that fragment is reused instead of a second one being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.llContainer) instanceof BaseFragment) {
            contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.llContainer);
        } else {
            contentFragment = new HomeWorkTestListFragment();

            // commitAllowingStateLoss lets the add go through even after state has been saved; in
            // that case the added fragment is simply not part of the saved state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llContainer, contentFragment)
                    .commitAllowingStateLoss();
        }
    }

}
