package com.allalix.hfs.raise.practice.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

/**
 * The sync-learn diary: the child's finished practices, a page a subject.
 */
public interface SyncLearnPracticeHistoryContract {
    interface View extends BaseView {
        void showEmptyView();

        void showHistoryList(List<SubjectPractice> titles);
    }
}
