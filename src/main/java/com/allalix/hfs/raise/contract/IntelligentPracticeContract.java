package com.allalix.hfs.raise.contract;

import android.content.Context;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

/**
 * MVP contract for intelligent practice, where the student and parent screens share one base view
 * and presenter.
 */
public interface IntelligentPracticeContract {

    interface View extends BaseView {
        void showWeakKnowledge(List<WeakKnowledgePointInfo> entities);

        void showError(String err);

        void hideLoading();

        void showOverview(IntelligentSubjectOverView overView);
    }

    /**
     * Generic so that each presenter attaches its own view type.
     */
    interface Presenter<V extends View>{

        void attachView(V view);

        void loadOverview(Context context);

        void initialize(Context context);
    }

    /**
     * The student view adds an empty state and a retry prompt to the shared view.
     */
    interface StudentView extends View{

        void setEmptyVisible(boolean isEmpty);

        void showRetry();
    }

    interface StudentPresenter extends Presenter<StudentView> {

        void fetchOverview(Context context);
    }

    /**
     * The parent screen needs nothing beyond the shared view.
     */
    interface ParentView extends View{

    }

    interface ParentPresenter extends Presenter<ParentView> {

    }
}
