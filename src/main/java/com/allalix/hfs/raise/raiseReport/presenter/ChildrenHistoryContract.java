/*
 * Defines the presenter and view contract for the children history screen. The presenter loads
 * error, intelligent and exercise statistics per mode and pushes them to the view through paired
 * list or empty methods plus a summary method. It also drives a knowledge panel from expand and
 * visible flags. The presenter also owns per-tab enablement and a knowledge count summary.
 */
package com.allalix.hfs.raise.raiseReport.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

import java.util.List;

public interface ChildrenHistoryContract {

    interface Presenter {
        /**
         * MODE_DEFAULT has the same value 1 as MODE_FIRST, so the two cannot be told apart once
         * passed as a mode.
         */
        int MODE_FIRST = 1;
        int MODE_SECOND = 2;
        int MODE_DEFAULT = 1;

        void attachView(View view);

        void loadKnowledgeSummary();

        void setKnowledgeVisible(boolean isVisible);

        void selectIndex(int selectIndex);

        void refreshError(boolean needRefresh);

        void refreshIntelligent(boolean needRefresh);

        void refreshExercise(boolean needRefresh);

        void toggleKnowledgeExpanded();

        void refresh();
    }

    interface View extends BaseView {
        /**
         * A null item clears the summary; the presenter passes null together with
         * showEmptyErrorList.
         */
        void showErrorSummary(@Nullable ErrorExerciseCountItem item);

        void showErrorList(@NonNull List<ErrorExerciseCountItem> errors);

        void showEmptyErrorList();

        void setErrorTabEnabled(boolean isEnabled);

        void showIntelligentSummary(@Nullable IntelligentExerciseCountItem item);

        void showIntelligentList(@NonNull List<IntelligentExerciseCountItem> intelligents);

        void showEmptyIntelligentList();

        void setIntelligentTabEnabled(boolean isEnabled);

        void showKnowledgeSummary(int practiceKnowledgeCount, int weakKnowledgeCount);

        void showExerciseResult(@Nullable ExerciseResultItem item);

        /**
         * knowledges may be null; isExpand and isVisible carry the presenter's current panel
         * flags, so each call repaints the full panel state.
         */
        void showKnowledgeInfos(@Nullable List<ExerciseResultItem.KnowledgeInfo> knowledges, boolean isExpand, boolean isVisible);

        void showExerciseList(@NonNull List<ExerciseResultItem> exercises);

        void showEmptyExerciseList();

        void setExerciseTabEnabled(boolean isEnabled);
    }
}
