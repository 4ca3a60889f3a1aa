package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * A page of PKs (a subject's PK history or reports, or the PKs of one knowledge point).
 */
public interface PracticePkDetailContract {
    interface DetailView extends BaseView {
        void onPkListLoaded(PkList pkList);

        void showEmptyView();

        void finishRefresh();
    }
}
