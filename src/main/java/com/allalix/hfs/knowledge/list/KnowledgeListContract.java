/*
 * Pairs the list screen with its loader: the presenter's loadData fetches the points, and the view
 * renders them or falls back to a no-data state.
 */
package com.allalix.hfs.knowledge.list;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public interface KnowledgeListContract {

    interface View extends BaseView {
        void showNoData();

        void showKnowledgePoints(List<WeakKnowledgePointInfo> infoList);
    }

    interface Presenter {
        void loadData();
    }
}
