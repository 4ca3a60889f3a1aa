/*
 * One page of the knowledge list pager, showing the points of one WeakKnowledgePointInfo.
 * newInstance stores the info in the arguments bundle and onCreate reads it back. onCreateView
 * inflates rootView. onActivityCreated then wires a RecyclerView with KnowledgeListAdapter, so it
 * relies on the two earlier steps having run.
 */
package com.allalix.hfs.knowledge.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

public class KnowledgeListFragment extends BaseFragment  {

    public static final String ARG_POINT_INFO = "pointInfo";
    public View rootView;

    public WeakKnowledgePointInfo pointInfo;

    /**
     * The framework rebuilds fragments through this no-argument constructor; state comes back only
     * through the arguments bundle.
     */
    public KnowledgeListFragment() {

    }

    public static KnowledgeListFragment newInstance(WeakKnowledgePointInfo pointInfo) {
        KnowledgeListFragment fragment = new KnowledgeListFragment();
        Bundle args = new Bundle();
        // Keeping the info in the arguments lets it survive re-creation; the object must be
        // Serializable.
        args.putSerializable(ARG_POINT_INFO, pointInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        BaseRecyclerAdapter<WeakKnowledgePointInfo.KnowledgePoint,
                RecyclerView.ViewHolder> adapter = new KnowledgeListAdapter(getContext(), pointInfo.getSubjectCode());
        // Passes the empty-state view to the adapter.
        adapter.setEmptyView(rootView.findViewById(R.id.tv_no_data));
        recyclerView.setAdapter(adapter);
        // Loads the data only after the adapter is attached to the list.
        adapter.setData(pointInfo.getKnowledges());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated reads pointInfo, so this fragment has to be created through
        // newInstance.
        if (getArguments() != null) {
            pointInfo = (WeakKnowledgePointInfo) getArguments().getSerializable(ARG_POINT_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_knowledge_list, container, false);
        return rootView;
    }

}
