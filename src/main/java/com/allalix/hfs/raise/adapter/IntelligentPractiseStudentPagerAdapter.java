package com.allalix.hfs.raise.adapter;

import com.allalix.hfs.base.BaseActivity;

/**
 * The student's pages: as the parent's, and the overview is fetched again once a practice has been opened.
 */
public class IntelligentPractiseStudentPagerAdapter extends IntelligentPractiseParentPagerAdapter {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    public IntelligentPractiseStudentPagerAdapter(BaseActivity activity) {
        super(activity);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onPracticeStarted() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
