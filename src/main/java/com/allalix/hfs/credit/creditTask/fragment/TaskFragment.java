/*
 * Sets up a task tab's list. A factory stores the tab position in the fragment's arguments.
 * onCreateView inflates the layout and gives the list a vertical linear layout manager.
 * getScrollableView hands that list to the scroll layout's helper.
 */
package com.allalix.hfs.credit.creditTask.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.R;
import com.allalix.ui.scrolllayout.ScrollableHelper;

/**
 * A tab of the task centre: the list of one task type, scrolled under the centre's header.
 */
public abstract class TaskFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    public static final String ARG_POSITION = "position";

    RecyclerView mTaskListRv;

    /**
     * The method is generic, so each subclass factory gets its own type back. The position is kept
     * under ARG_POSITION in a new Bundle.
     */
    static <T extends TaskFragment> T withPosition(T fragment, int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_credit_task_list, container, false);
        mTaskListRv = (RecyclerView) root.findViewById(R.id.task_list_rv);
        mTaskListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public View getScrollableView() {
        // This is null until onCreateView has run.
        return mTaskListRv;
    }
}
