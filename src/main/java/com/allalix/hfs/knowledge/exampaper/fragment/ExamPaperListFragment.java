/*
 * Pages through exam papers for one category and shows the running total, or an empty page when
 * there are none. setUserConfig sets the category, clears all filters and loads the first page.
 * setFilter keeps the category, applies new period, region and grade filters and reloads from
 * offset 0. onLoadMore asks for the next page using pageOffset. showPaperList merges each page
 * into paperList and the adapter, then advances pageOffset. Nothing loads until a user config has
 * been set.
 */
package com.allalix.hfs.knowledge.exampaper.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperListAdapter;
import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.exampaper.presenter.ExamPaperListPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1A;
import com.allalix.ui.loadmore.LoadMoreRecyclerView;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperOverView;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperListFragment extends BaseFragment implements ExamPaperListContract
        .ExamPaperListView, LoadMoreRecyclerView.OnLoadMoreListener {

    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ExamPaperListAdapter adapter;
    private LinearLayout sizeLayout;
    private TextView sizeView;
    private YxPage1A noItemView;
    private String subject;

    private ExamPaperUserConfig userConfig;
    /**
     * The offset of the next page to request. It is reset to 0 by setFilter and setUserConfig, and
     * advanced in showPaperList.
     */
    private int pageOffset = 0;
    private String period;
    private String province;
    private String city;
    /**
     * -1 means no year filter. setFilter and setUserConfig both reset it to -1.
     */
    private int grade = -1;
    private ExamPaperListPresenter presenter;
    private List<ExamPaperOverView> paperList;
    /**
     * The total reported by the server, shown in the header. It is not the number of loaded items.
     */
    private int totalNum;
    /**
     * The number of papers loaded so far. It decides whether the list or the empty page is shown.
     */
    private int listSize;
    private static final int PAGE_SIZE = 10;

    private void loadPapers() {
        // Without a user config there is no category id, so the request is skipped. Load-more
        // before setUserConfig does nothing.
        if (userConfig != null) {
            presenter.loadPaperList(userConfig.getCategoryId(), period, province, city, grade, PAGE_SIZE, pageOffset);
        }
    }

    public static ExamPaperListFragment newInstance() {
        ExamPaperListFragment instance = new ExamPaperListFragment();
        return instance;
    }

    private void initPaperList() {
        this.paperList = new ArrayList<>();
    }

    private void initViews() {
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new ExamPaperListAdapter(getActivity());
        adapter.setSubject(subject);
        recyclerView.setAdapter(adapter);
        sizeLayout = (LinearLayout) rootView.findViewById(R.id.size_ll);
        sizeView = (TextView) rootView.findViewById(R.id.size_tv);
        noItemView = (YxPage1A) rootView.findViewById(R.id.no_item_ll);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment view is recreated. A presenter
        // made earlier in setUserConfig is replaced here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_paper_list, container, false);
            this.presenter = new ExamPaperListPresenter();
            this.presenter.attachView(this);
            initViews();
            initPaperList();
        }
        return rootView;
    }

    @Override
    public void showPaperList(ExamPaperList examPaperList) {
        if (examPaperList != null) {
            totalNum = examPaperList.getTotalNum();
            List<ExamPaperOverView> papers = examPaperList.getExampapers();
            if (papers != null && papers.size() > 0) {
                paperList.addAll(papers);
                listSize = paperList.size();
                // Offset 0 is a fresh load, so the adapter's items are replaced. Later pages are
                // appended, and the 1002 load state is switched to 1003.
                if (pageOffset == 0) {
                    adapter.setItems(papers);
                } else {
                    adapter.setLoadState(1003);
                    adapter.appendItems(papers);
                }
                // Traced: a first page of 7 gives offset 7; a first page of 10 gives 10; then a
                // page of 4 makes the list 14, so the offset becomes 20.
                if (paperList.size() < PAGE_SIZE) {
                    pageOffset = paperList.size();
                } else {
                    pageOffset += PAGE_SIZE;
                }
            } else {
                if (paperList != null) {
                    listSize = paperList.size();
                }
                if (pageOffset == 0) {
                    // A fresh load with no papers clears the adapter with the empty or null page.
                    adapter.setItems(papers);
                } else {
                    // A later page with no papers only ends a pending load-more and shows the
                    // no-more-data toast.
                    if (adapter.getLoadState() == 1002) {
                        adapter.setLoadState(1003);
                        ToastUtils.showShortText(getActivity(), "没有更多数据了");
                    }
                }
            }
        } else {
            // A null response only ends a pending load-more. The counts stay as they are.
            if (adapter.getLoadState() == 1002) {
                adapter.setLoadState(1003);
            }
        }

        // Decided from listSize, which counts all loaded pages, not just this response.
        if (listSize == 0) {
            sizeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
        }
        sizeView.setText("共" + totalNum + "套试题");
    }


    @Override
    public void onPaperListError(YxHttpResult result) {
        // Code 5 always shows the no-more-papers toast. During load-more it only ends the loading
        // state; otherwise the list, the adapter and both counts are cleared.
        if (result != null && result.getCode() == 5) {
            Toast.makeText(getActivity(), "没有更多试卷了", Toast.LENGTH_SHORT).show();
            if (adapter.getLoadState() == 1002) {
                adapter.setLoadState(1003);
            } else {
                adapter.setItems(null);
                if (paperList != null) {
                    paperList.clear();
                }
                listSize = 0;
                totalNum = 0;
            }
        } else if (adapter.getLoadState() == 1002) {
            adapter.setLoadState(1003);
        }

        // This only switches to the empty page. It does not switch back, so a later successful
        // load restores the list.
        if (listSize == 0) {
            sizeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        }
        sizeView.setText("共" + totalNum + "套试题");
    }

    @Override
    public void onLoadMore() {
        loadPapers();
    }

    public void setFilter(String period, String province, String city, String grade) {
        pageOffset = 0;
        if (this.paperList != null) {
            this.paperList.clear();
        }
        this.period = period;
        // An empty period becomes null, which sends no period filter.
        if (TextUtils.isEmpty(this.period)) {
            this.period = null;
        }
        this.province = province;
        // The "全部地区" option in either field means no region filter and becomes null.
        if (TextUtils.equals(this.province, "全部地区")) {
            this.province = null;
        }
        this.city = city;
        if (TextUtils.equals(this.city, "全部地区")) {
            this.city = null;
        }
        // Empty or "全部年份" means no year filter (-1). Any other text must parse as an integer.
        if (TextUtils.isEmpty(grade) || TextUtils.equals(grade, "全部年份")) {
            this.grade = -1;
        } else {
            this.grade = Integer.parseInt(grade);
        }
        loadPapers();
    }

    public void setUserConfig(ExamPaperUserConfig userConfig) {
        this.userConfig = userConfig;
        // A new config resets the offset, the loaded list and every filter before the first page
        // loads.
        pageOffset = 0;
        period = null;
        province = null;
        city = null;
        grade = -1;
        if (this.paperList == null) {
            this.paperList = new ArrayList<>();
        } else {
            this.paperList.clear();
        }
        // Creates the presenter when this runs before onCreateView.
        if (presenter == null) {
            presenter = new ExamPaperListPresenter();
            presenter.attachView(this);
        }
        loadPapers();
    }
}
