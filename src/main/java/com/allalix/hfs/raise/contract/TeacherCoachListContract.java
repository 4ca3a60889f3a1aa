/*
 * Contract for a list of practice records. The view can replace the list, append more records,
 * show an empty state or take the raw HTTP result. The presenter loads the records or loads more
 * of them.
 */
package com.allalix.hfs.raise.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

import java.util.List;

public interface TeacherCoachListContract {
    public interface TeacherCoachPracticeListView extends BaseView {

        void showRecords(List<PractiseRecord> records);

        void showEmpty();

        void showRecordResult(YxHttpResult<List<PractiseRecord>> result);

        void appendRecords(List<PractiseRecord> records);

    }

    public interface TeacherCoachListPresenter {

        void loadRecords();

        void loadMoreRecords();
    }
}
