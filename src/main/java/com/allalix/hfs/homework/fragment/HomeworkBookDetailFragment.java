/*
 * Shows one subject's book chapters and sections as a list with sticky headers. The first
 * onCreateView inflates the layout, wires the adapter and header decoration, then creates the
 * presenter and requests detail for the subject stored in the arguments. Later calls return the
 * same root view, so this setup runs once per fragment instance. When the detail arrives,
 * showBookDetail passes the book's subject, period, press version and grade to the hosting
 * HomeworkBookDetailActivity. It then flattens the chapters into one section list, tagging each
 * section with its chapter name for the adapter's headers. reload repeats the request.
 */
package com.allalix.hfs.homework.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.homework.activity.HomeworkBookDetailActivity;
import com.allalix.hfs.homework.adapter.HomeworkBookDetailListAdapter;
import com.allalix.hfs.homework.contract.HomeworkBookDetailContract;
import com.allalix.hfs.homework.presenter.HomeworkBookDetailPresenter;
import com.allalix.hfs.knowledge.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;

import java.util.ArrayList;
import java.util.List;

public class HomeworkBookDetailFragment extends BaseFragment implements HomeworkBookDetailContract.HomeworkBookDetailView {

    private View rootView;
    private RecyclerView recyclerView;
    private HomeworkBookDetailListAdapter adapter;

    private String subject;

    private HomeworkBookDetailContract.HomeworkBookDetailBasePresenter presenter;

    /**
     * Stores the subject in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static HomeworkBookDetailFragment newInstance(String subject) {
        HomeworkBookDetailFragment fragment = new HomeworkBookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must come from newInstance, because without arguments getArguments()
        // returns null and this line throws.
        subject = getArguments().getString("subject");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inflated view on later calls, so the adapter and presenter are created only
        // once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_work_book_detail, container, false);
            // The adapter must exist before the presenter's request can call back into
            // showBookDetail.
            initRecyclerView();
            initPresenter();
        }
        return rootView;
    }

    private void initPresenter() {
        presenter = new HomeworkBookDetailPresenter(this);
        presenter.loadBookDetail(subject);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeworkBookDetailListAdapter(getActivity());
        // The decoration gets header ids and header views from the adapter.
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // When the adapter reports a full data change, the decoration's cached headers are cleared
        // so they are rebuilt from the new chapter names.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showBookDetail(HomeworkBookDetail data) {
        // The hosting activity must be a HomeworkBookDetailActivity, or this cast throws.
        if (data != null) {
            ((HomeworkBookDetailActivity) getActivity()).updateConfig(data.getSubject(),
                    data.getPeriod(), data.getPressVersion(), data.getGrade());

            // Flattens chapters into one list. For example, chapter "C1" with sections s1 and s2,
            // an empty chapter "C2", and chapter "C3" with s3 give [s1, s2, s3], tagged C1, C1,
            // C3. A chapter without sections adds no rows and so no header.
            List<HomeworkBookDetail.HomeworkBookChapter> chapters = data.getChapters();
            List<HomeworkBookDetail.HomeworkBookSection> sections = new ArrayList<>();
            if (chapters != null && chapters.size() > 0) {
                int length = chapters.size();
                for (int i = 0; i < length; i++) {
                    HomeworkBookDetail.HomeworkBookChapter chapter = chapters.get(i);
                    String chapterName = chapter.getName();
                    List<HomeworkBookDetail.HomeworkBookSection> item = chapter.getChapters();
                    if (item != null && item.size() > 0) {
                        int size = item.size();
                        for (int j = 0; j < size; j++) {
                            HomeworkBookDetail.HomeworkBookSection section = item.get(j);
                            // Writes the chapter name onto the response's own section objects,
                            // because the adapter's headers and dividers read it from each
                            // section.
                            section.setChapterName(chapterName);
                        }
                        sections.addAll(item);
                    }
                }
            }
            // The grade label is the press version and grade joined by "-"; by string
            // concatenation, a null part shows as "null".
            adapter.setGradeName(data.getPressVersion() + "-" + data.getGrade());
            adapter.setData(sections);
        }
    }

    /**
     * Uses the presenter created in onCreateView, so calling this before the view exists throws.
     */
    public void reload() {
        presenter.loadBookDetail(subject);
    }

    @Override
    public void onDetailError(YxHttpResult errMsg) {

    }
}
