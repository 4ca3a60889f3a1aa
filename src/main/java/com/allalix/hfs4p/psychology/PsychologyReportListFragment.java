/*
 * Shows the saved psychology test records as a list and opens a report page when a row is tapped.
 * onCreate builds the presenter, and onCreateView builds the list and its adapter once. Each
 * onResume first fills the adapter from the local PsyTestImpl store, then asks the presenter for
 * the list. The presenter answers through showTestList, which merges the records into the store
 * and redraws from it. onResume uses the adapter created in onCreateView, so the view must be
 * built first.
 */
package com.allalix.hfs4p.psychology;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.hfs.room.student.impl.PsyTestImpl;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.presenter.PsychoTestListPresenter;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import java.util.List;

public class PsychologyReportListFragment extends BaseFragment implements PsychoScalesContract.PsychologyTestListView {

    public final static String TAG = "PsychologyReportListFragment";

    public View rootView;

    public YxTitleContainer titleBar;

    public RecyclerView recyclerView;

    public PsychologyReportAdapter adapter;

    public PsychologyReportFragment reportFragment;

    public PsychoTestListPresenter presenter;

    public PsychologyReportListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PsychoTestListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its wiring are kept in rootView and reused, so a later
        // onCreateView call skips inflating and returns the same view with its adapter and
        // listeners.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.psy_report_list_layout, container, false);
            titleBar = rootView.findViewById(R.id.title);
            titleBar.setOnTitleBarClickListener(new TitleBarClickListener() {
                @Override
                public void onBackClick() {
                    // Back in the title bar goes to the activity's back handling, so it behaves
                    // like the system back key.
                    getActivity().onBackPressed();
                }
            });
            recyclerView = rootView.findViewById(R.id.report_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            adapter = new PsychologyReportAdapter(getActivity());
            adapter.setEmptyView(rootView.findViewById(R.id.empty_tv));
            // A single report fragment is reused for every tap. Its arguments are replaced with
            // the tapped record's number under "report_Id". This list is then hidden rather than
            // removed, and the step goes on the back stack so back shows the list again.
            adapter.setOnItemClickListener((view, position) -> {
                if (reportFragment == null) {
                    reportFragment = new PsychologyReportFragment();
                }
                Bundle bundle = new Bundle();
                // The cast assumes every adapter item is a PsychologyTestDb.
                bundle.putString("report_Id", ((PsychologyTestDb) PsychologyReportListFragment.this.adapter.getItem(position)).getNo());
                reportFragment.setArguments(bundle);
                FragmentTransaction transactionFragment = getActivity().getSupportFragmentManager().beginTransaction();
                transactionFragment.hide(PsychologyReportListFragment.this);
                transactionFragment.add(R.id.id_content, reportFragment);
                transactionFragment.addToBackStack(null);
                // This commit also runs after the activity state has been saved, but the
                // transaction may then be lost if the activity is restored.
                transactionFragment.commitAllowingStateLoss();
            });
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    private void loadReports() {
        presenter.loadTestList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored records are shown at once, without waiting for the network; showTestList replaces
        // them when the presenter answers.
        adapter.setData(PsyTestImpl.instance.findAll());
        loadReports();
    }

    @Override
    public void showTestList(List<PsychologyTestDb> list) {
        // Records from the response are merged into the local store with insertMissing. The
        // adapter is then reloaded with all stored records, not just the response, so local-only
        // entries stay visible.
        PsyTestImpl.instance.insertMissing(list);
        adapter.setData(PsyTestImpl.instance.findAll());
    }
}
