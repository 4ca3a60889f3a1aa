/*
 * Shows a report screen with three history charts and two weak-knowledge counts, acting as the
 * view side of ChildrenHistoryContract. onCreateView inflates the layout once, binds the child
 * views, and only then creates a ChildrenHistoryPresenter over a RaiseTask and attaches itself to
 * it. User actions go one way into the presenter: each chart's time-unit toggle calls a matching
 * refresh method, and clicks on the result chart toggle, filter or select knowledge entries. The
 * presenter answers through the show and set methods, each of which hands its data unchanged to
 * one child view or text field. The two count rows open WeakKnowledgeListActivity.
 */
package com.allalix.hfs.raise.raiseReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.WeakKnowledgeListActivity;
import com.allalix.hfs.raise.raiseReport.presenter.ChildrenHistoryContract;
import com.allalix.hfs.raise.raiseReport.presenter.ChildrenHistoryPresenter;
import com.allalix.hfs.raise.raiseReport.view.ErrorHistoryView;
import com.allalix.hfs.raise.raiseReport.view.PracticeHistoryView;
import com.allalix.hfs.raise.raiseReport.view.ResultHistoryView;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

import java.util.List;

public class RaiseReportFragment extends BaseFragment
        implements ChildrenHistoryContract.View, View.OnClickListener {

    /**
     * Inflated layout kept for the fragment's lifetime; once it is non-null, later onCreateView
     * calls return it instead of inflating and binding again.
     */
    public
    @Nullable
    View rootView;

    public ErrorHistoryView errorHistoryView;

    public PracticeHistoryView practiceHistoryView;

    public ResultHistoryView resultHistoryView;

    public TextView weakKnowledgePointGotSizeTv;

    public TextView weakKnowledgePointLeftSizeTv;

    public ChildrenHistoryContract.Presenter presenter;

    public static RaiseReportFragment newInstance(){

        return new RaiseReportFragment();
    }

    private void initPresenter(){

        // A new presenter is built on each call, but onCreateView calls this only while rootView
        // is null, so it happens once per fragment instance.
        presenter = new ChildrenHistoryPresenter(new RaiseTask());
        presenter.attachView(this);
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it. The listener
     * lambdas read the presenter field when they fire, not when they are registered, so it does
     * not matter that the presenter is created after this method.
     */
    private void initViews(){

        errorHistoryView = rootView.findViewById(R.id.error_history_view);
        practiceHistoryView = rootView.findViewById(R.id.practice_history_view);
        resultHistoryView = rootView.findViewById(R.id.result_history_view);
        weakKnowledgePointGotSizeTv = rootView.findViewById(R.id.weak_knowledge_point_got_size_tv);
        weakKnowledgePointLeftSizeTv = rootView.findViewById(R.id.weak_knowledge_point_left_size_tv);
        // Both count rows share this fragment as their click listener; onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.layout_exercised_knowledge_count).setOnClickListener(this);
        rootView.findViewById(R.id.left_weak_knowledge_point_count_ll).setOnClickListener(this);
        // Each chart's time-unit toggle reloads only that chart's data, passing true for week and
        // false otherwise.
        errorHistoryView.setOnTimeUnitChangeListener((isWeek) -> presenter.refreshError(isWeek));
        practiceHistoryView.setOnTimeUnitChangeListener((isWeek) -> presenter.refreshIntelligent(isWeek));
        resultHistoryView.setOnTimeUnitChangeListener((isWeek) -> presenter.refreshExercise(isWeek));
        // Result chart gestures are passed straight to the presenter; the fragment keeps no
        // selection or expansion state of its own.
        resultHistoryView.setOnResultHistoryClickListener(new ResultHistoryView.OnResultHistoryClickListener() {
            @Override
            public void onMoreClick() {

                presenter.toggleKnowledgeExpanded();
            }

            @Override
            public void onLevelTypeClick(boolean isOnlyShowingErrorDiagnosisQuestion) {

                presenter.setKnowledgeVisible(isOnlyShowingErrorDiagnosisQuestion);
            }

            @Override
            public void onResultSelected(int index) {

                presenter.selectIndex(index);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The null check stops views, listeners and the presenter from being set up twice when the
        // view is requested again. attachToRoot is false because the fragment framework adds the
        // returned view to the container itself.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_raise_report, container, false);
            initViews();
            // Views are bound before the presenter is attached, so a display callback made during
            // or after attachView finds every field set.
            initPresenter();
        }
        return rootView;
    }

    @Override
    public void showErrorSummary(@Nullable ErrorExerciseCountItem item) {

        errorHistoryView.updateCounts(item);
    }

    @Override
    public void showIntelligentSummary(@Nullable IntelligentExerciseCountItem item) {

        practiceHistoryView.updateCounts(item);
    }

    @Override
    public void showExerciseResult(@Nullable ExerciseResultItem item) {

        resultHistoryView.showSummary(item);
    }

    /**
     * Both counts are shown as plain decimal text, so 3 and 12 appear as "3" and "12".
     */
    @Override
    public void showKnowledgeSummary(int gotCount, int leftCount) {

        weakKnowledgePointGotSizeTv.setText(String.valueOf(gotCount));
        weakKnowledgePointLeftSizeTv.setText(String.valueOf(leftCount));
    }

    @Override
    public void showErrorList(@NonNull List<ErrorExerciseCountItem> items) {

        errorHistoryView.showData(items);
    }

    @Override
    public void showIntelligentList(@NonNull List<IntelligentExerciseCountItem> items) {

        practiceHistoryView.showData(items);
    }

    @Override
    public void showExerciseList(@NonNull List<ExerciseResultItem> items) {

        resultHistoryView.showChart(items);
    }

    /**
     * Marks the time unit chosen by isWeek as selected on the error chart; this and the next two
     * methods differ only in the chart they target.
     */
    @Override
    public void setErrorTabEnabled(boolean isWeek) {

        errorHistoryView.selectTimeUnit(isWeek);
    }

    @Override
    public void setIntelligentTabEnabled(boolean isWeek) {

        practiceHistoryView.selectTimeUnit(isWeek);
    }

    @Override
    public void setExerciseTabEnabled(boolean isWeek) {

        resultHistoryView.selectTimeUnit(isWeek);
    }

    @Override
    public void showEmptyErrorList() {

        errorHistoryView.showEmptyState();
    }

    @Override
    public void showEmptyIntelligentList() {

        practiceHistoryView.showEmptyState();
    }

    @Override
    public void showEmptyExerciseList() {

        resultHistoryView.showEmptyState();
    }

    /**
     * Passes the list, which may be null, and both button flags to the result chart without
     * changing them.
     */
    @Override
    public void showKnowledgeInfos(@Nullable List<ExerciseResultItem.KnowledgeInfo> list
            , boolean showMore, boolean showReduce) {

        resultHistoryView.showKnowledgePoints(list, showMore, showReduce);
    }

    /**
     * Clicks from any other view are ignored. The weak-knowledge row opens the list with mode 1
     * and the exercised-knowledge row with mode 2; the third argument is always null here.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.left_weak_knowledge_point_count_ll) {

            startActivity(WeakKnowledgeListActivity.getIntent(getContext(), 1, null));
        } else if (id == R.id.layout_exercised_knowledge_count) {

            startActivity(WeakKnowledgeListActivity.getIntent(getContext(), 2, null));
        }
    }
}
