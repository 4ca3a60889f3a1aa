/*
 * Contracts between the practice home screens and their presenters. A shared view shows weak
 * knowledge points, messages, and either a default or a per-subject overview. A shared presenter
 * initialises or refreshes data with a Context. Student and parent variants narrow both sides.
 */
package com.allalix.hfs.raise.contract;

import android.content.Context;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public interface IntelligentPracticeContract {

    interface View extends BaseView {
        void onWeakPointsLoaded(List<WeakKnowledgePointInfo> entities);

        void showToast(String err);

        void showDefaultOverview();

        void showSubjectOverview(IntelligentSubjectOverView overView);
    }

    /**
     * V ties each presenter to the view type it accepts in attachView, so a StudentPresenter takes
     * only a StudentView.
     */
    interface Presenter<V extends View>{

        void attachView(V view);

        void refreshData(Context context);

        void initData(Context context);
    }

    /**
     * The student view adds the guide practice's icon and its first-use tip to the shared view.
     */
    interface StudentView extends View{

        void setXuebiIconVisible(boolean visible);

        void showFirstTipDialog();
    }

    interface StudentPresenter extends Presenter<StudentView> {
    }

    interface ParentView extends View{

    }

    interface ParentPresenter extends Presenter<ParentView> {

    }
}
