/*
 * Builds one row per year from the knowledge-base content of the point named by the "knowledge_id"
 * argument. onCreateView inflates and starts the request only while rootView is null; later calls
 * return the same view, so each instance fetches once. On a good answer, the rows are rebuilt from
 * getYears(), and the empty view shows when no row was added. rootView also serves as the scroll
 * helper's view.
 */
package com.allalix.hfs.raise.practice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.hfs.raise.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

/**
 * The knowledge point's exam weight over the last five years: a row a year with its share of the exam papers'
 * scores and how often it was tested.
 */
public class ExamWeightFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Kept across view recreation, so the rows survive when the pager destroys and rebuilds the
     * page.
     */
    private View rootView;
    private LinearLayout yearsLayout;
    private View emptyView;

    public static ExamWeightFragment newInstance(String knowledgeId) {
        ExamWeightFragment fragment = new ExamWeightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("knowledge_id", knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_weight, container, false);
            yearsLayout = rootView.findViewById(R.id.years_ll);
            emptyView = rootView.findViewById(R.id.not_tested);
            loadContent(inflater);
        }
        return rootView;
    }

    private void loadContent(LayoutInflater inflater) {
        // The id comes from newInstance's arguments; a fragment built another way has no arguments
        // to read.
        addDisposable(new KbCommonTask().fetchKnowledgeContent(getArguments().getString("knowledge_id"))
                .compose(YxSchedulers.<YxHttpResult<KnowledgeContent>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeContent>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgeContent> result) {
                        KnowledgeContent content = result.getData();
                        // On failure or missing data, the rows and the empty view stay as they
                        // were.
                        if (!result.isSuccess() || content == null) {
                            return;
                        }
                        // Cleared first so that a second answer does not repeat rows.
                        yearsLayout.removeAllViews();
                        // Null years count as an empty list, which leads to the empty view below.
                        for (KnowledgeContent.Year year : ListUtils.emptyIfNull(content.getYears())) {
                            // Inflated with the parent but not attached, so yearsLayout's layout
                            // params apply when addView adds it.
                            View row = inflater.inflate(R.layout.item_exam_weight_year, yearsLayout, false);
                            ((TextView) row.findViewById(R.id.year_tv)).setText(getString(R.string.exam_weight_year, year.getYear()));
                            ((TextView) row.findViewById(R.id.weight_tv)).setText(getString(R.string.exam_weight_proportion, year.getAvgProportion()));
                            ((TextView) row.findViewById(R.id.times_tv)).setText(getString(R.string.exam_weight_times, year.getExamTimes()));
                            yearsLayout.addView(row);
                        }
                        // The empty view shows exactly when zero rows were added.
                        emptyView.setVisibility(yearsLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    @Override
    public View getScrollableView() {
        return rootView;
    }
}
