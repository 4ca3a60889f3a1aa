/*
 * Lists one subject's practice records in a RecyclerView, or shows an empty page when there is
 * nothing to list. newInstance stores the SubjectPractice and a show-unfinished flag as arguments,
 * and onCreate reads them back. onCreateView builds the list, then bindRecords reports a
 * subject-specific event id and fills the adapter with the filtered records. initRecyclerView must
 * run before bindRecords, because bindRecords uses the empty view and the adapter that it creates.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.adapter.PracticeHistorySubjectAdapter;
import com.allalix.page.YxPage1A;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

public class PracticeHistorySubjectFragment extends BaseFragment {
    
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String SUBJECT_ARGUMENT = "ARGUMENT_SUBJECT";
    public static final String SHOW_UNFINISHED_ARGUMENT = "ARGUMENT_SHOW_UNFINISHED";
    public View rootView;
    public YxPage1A emptyView;
    
    public PracticeHistorySubjectAdapter practiceAdapter;
    public SubjectPractice subjectPractice;
    /**
     * When true, every record is listed; when false, only records with submit status 1 remain.
     */
    public boolean showUnfinished;
    
    /**
     * A public no-argument constructor lets the framework recreate the fragment; its state comes
     * from the arguments set by newInstance.
     */
    public PracticeHistorySubjectFragment() {
    
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectPractice = (SubjectPractice) bundle.getSerializable(SUBJECT_ARGUMENT);
            showUnfinished = bundle.getBoolean(SHOW_UNFINISHED_ARGUMENT);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_practice_history_subject, container, false);
        initRecyclerView();
        bindRecords();
        return rootView;
    }
    
    private void initRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyView = (YxPage1A) rootView.findViewById(R.id.no_item_ll);
        practiceAdapter = new PracticeHistorySubjectAdapter(getActivity());
        recyclerView.setAdapter(practiceAdapter);
    }
    
    public static PracticeHistorySubjectFragment newInstance(SubjectPractice subjectPractice, boolean showUnfinished) {
        PracticeHistorySubjectFragment fragment = new PracticeHistorySubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBJECT_ARGUMENT, subjectPractice);
        bundle.putBoolean(SHOW_UNFINISHED_ARGUMENT, showUnfinished);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the subject code through Subject.getEnum to one of nine fixed event ids and passes it
     * to setEventId. Subjects outside the nine listed fall to the default branch.
     */
    private void reportSubjectEvent(int subject) {
        String eventId = "";
        switch (Subject.getEnum(subject)) {
            case Mathematics:
                eventId = "lx_sxznlxjl_self_in";
                break;
            case Chinese:
                eventId = "lx_ywznlxjl_self_in";
                break;
            case English:
                eventId = "lx_yyznlxjl_self_in";
                break;
            case Chemistry:
                eventId = "lx_hxznlxjl_self_in";
                break;
            case Physics:
                eventId = "lx_wlznlxjl_self_in";
                break;
            case Biology:
                eventId = "lx_swznlxjl_self_in";
                break;
            case Politics:
                eventId = "lx_zzznlxjl_self_in";
                break;
            case Geography:
                eventId = "lx_dlznlxjl_self_in";
                break;
            case History:
                eventId = "lx_lsznlxjl_self_in";
                break;
            default:
                eventId = "";
                break;
        }
        setEventId(eventId);
    }

    private void bindRecords() {
        // Without a subject, the empty page is shown and no event is reported.
        if (subjectPractice == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        reportSubjectEvent(subjectPractice.getSubject());
        List<PractiseRecord> filteredRecords = filterRecords(subjectPractice.getList());
        // A null result and an empty filtered list both show the empty page and leave the adapter
        // without data.
        if (ListUtils.isEmpty(filteredRecords)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        practiceAdapter.setData(filteredRecords);
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns the same list when unfinished
     * records are wanted, or only the records whose submit status is 1; for example, statuses 1,
     * 0, 1 keep the first and third records.
     */
    public final List<PractiseRecord> filterRecords(List<PractiseRecord> allRecords) {
        if (ListUtils.isEmpty(allRecords)) {
            return null;
        }
        // keep only submitted records unless unfinished ones are requested
        return showUnfinished ? allRecords : ListUtils.filter(allRecords, (index, record) -> {
            return record.getSubmitStatus() == 1;
        });
    }
}
