/*
 * Shows a list of weak knowledge points with a count label and an empty hint. Data arrives through
 * setKnowledgePoints, which may be called before or after the view exists: it stores the list and
 * redraws at once only when a view is present, and otherwise initViews draws the stored list when
 * the view is built.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.adapter.WeakKnowledgeListAdapter;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public class WeakKnowledgeListFragment extends BaseFragment {

    public RecyclerView knowledgeRecyclerView;
    public TextView sizeView;
    public TextView emptyView;
    public TextView scoreView;
    /**
     * Null until setKnowledgePoints is called; refreshList treats null like an empty list.
     */
    public List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePoints;
    public WeakKnowledgeListAdapter adapter;

    public static WeakKnowledgeListFragment newInstance() {
        return new WeakKnowledgeListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weak_knowledge_list, container, false);
        // Keeps this fragment instance across configuration changes, so knowledgePoints survives
        // when the view is rebuilt and is drawn again by initViews.
        setRetainInstance(true);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        scoreView = (TextView) rootView.findViewById(R.id.activity_weak_knowledge_score_tv);
        scoreView.setText("中/高考占比");
        knowledgeRecyclerView = (RecyclerView) rootView.findViewById(R.id.activity_weak_knowledge_list_rv);
        sizeView = (TextView) rootView.findViewById(R.id.activity_weak_knowledge_size_tv);
        emptyView = (TextView) rootView.findViewById(R.id.activity_weak_knowledge_list_empty_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        knowledgeRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WeakKnowledgeListAdapter(getContext());
        knowledgeRecyclerView.setAdapter(adapter);
        // Draws whatever data was set before the view existed.
        refreshList();
    }

    /**
     * Needs the views from initViews. On null or empty data, it shows the empty hint and a count
     * of 0 and clears the adapter's previous rows.
     */
    public final void refreshList() {
        if (ListUtils.isEmpty(knowledgePoints)) {
            emptyView.setVisibility(View.VISIBLE);
            sizeView.setText(getString(R.string.raise_score_weak_knowledge_count, 0));
            adapter.setData(knowledgePoints);
            return;
        }

        emptyView.setVisibility(View.GONE);
        // The count in the label is the list size, so 3 points fill the string resource with 3.
        sizeView.setText(getString(R.string.raise_score_weak_knowledge_count, knowledgePoints.size()));
        adapter.setData(knowledgePoints);
    }
    public void setKnowledgePoints(@Nullable List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
        // Before onCreateView the views are null, so refreshing is left to initViews.
        if (getView() != null) {
            refreshList();
        }
    }
}
