package com.allalix.hfs.raise.practice.adapter;

import androidx.fragment.app.FragmentManager;

import com.allalix.hfs.raise.adapter.PracticeHistoryPaperAdapter;

/**
 * The sync-learn diary's pages: a subject's finished practices a page, as the practice history
 * shows them.
 */
public class SyncLearnPracticeHistoryPagerAdapter extends PracticeHistoryPaperAdapter {
    public SyncLearnPracticeHistoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, false);
    }
}
