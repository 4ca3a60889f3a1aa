/*
 * Contract for a weak knowledge point list: the presenter takes its view through attachView, loads
 * the points and has a release method, and the view shows the points, which may be null, or an
 * error message.
 */
package com.allalix.hfs.raise.contract;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public interface WeakKnowledgeListContract {
    interface View extends BaseView {
        void showKnowledgePoints(@Nullable List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePointInfos);

        void showError(String error);
    }

    interface Presenter {
        void attachView(View view);

        void release();

        void loadWeakKnowledge();
    }
}
