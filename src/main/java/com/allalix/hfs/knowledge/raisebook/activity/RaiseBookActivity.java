/*
 * Shows a paged list of exam papers with a total count, fetching further pages on demand and
 * switching to an empty view when nothing has been loaded. onCreate attaches the activity to a
 * RaiseBookPresenter before the first fetch, and the presenter then calls back showExamPapers or
 * showLoadError. Those callbacks share offset, examPapers, itemCount and totalNum. Each non-empty
 * page moves offset on, so the next onLoadMore asks for the following page.
 */
package com.allalix.hfs.knowledge.raisebook.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.adapter.RaiseBookOverViewAdapter;
import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookContract;
import com.allalix.hfs.knowledge.raisebook.presenter.RaiseBookPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1A;
import com.allalix.ui.loadmore.LoadMoreRecyclerView;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

import java.util.ArrayList;
import java.util.List;

public class RaiseBookActivity extends BaseActivity implements RaiseBookContract.RaiseBookView,
       LoadMoreRecyclerView.OnLoadMoreListener{

    /**
     * Number of papers asked for per fetch; it is also the threshold in the offset update in
     * showExamPapers.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Start index for the next request. While it is still 0, the next non-empty or empty response
     * replaces the adapter contents instead of appending.
     */
    private int offset = 0;
    private RaiseBookPresenter presenter;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RaiseBookOverViewAdapter adapter;
    private LinearLayout sizeLayout;
    private TextView sizeTextView;
    /**
     * Size of examPapers after the last response; 0 selects the empty view in showExamPapers.
     */
    private int itemCount;
    private YxPage1A emptyView;
    /**
     * All papers received so far across pages, kept alongside the adapter's own rows.
     */
    private List <RaiseBookOverView.ExamPaper> examPapers;
    /**
     * Total reported by the latest non-null response and shown in sizeTextView; a null response
     * leaves it at its previous value.
     */
    private int totalNum;


    private void loadPapers(){
        presenter.fetchPapers(PAGE_SIZE, this.offset);
    }

    private void initData() {
        loadPapers();
    }

    private void initView() {

        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RaiseBookOverViewAdapter(this);
        // The adapter compares this mode with MODE_KNOWLEDGE when a row is tapped.
        // STATE_LOADING_MORE differs from it, so rows opened from this screen log the other event.
        adapter.setMode(RaiseBookOverViewAdapter.STATE_LOADING_MORE);
        recyclerView.setAdapter(adapter);

        sizeTextView = findViewById(R.id.size_tv);
        sizeLayout = findViewById(R.id.size_ll);

        emptyView = findViewById(R.id.no_item_ll);

    }

    @Override
    public void onLoadMore() {
        // Uses the current offset, so it relies on showExamPapers having moved offset on after the
        // previous page.
        loadPapers();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_book);
        // The view must be attached before initData, because fetchPapers does nothing while the
        // presenter has no view.
        presenter = new RaiseBookPresenter();
        presenter.attachView(this);
        examPapers = new ArrayList <>();
        initView();
        initData();
        logPageEvent("zsd_tfbd_self_in");
    }


    @Override
    public void showExamPapers(RaiseBookOverView overView) {
        if (overView != null) {
            List <RaiseBookOverView.ExamPaper> currentPaperList = overView.getExampapers();
            totalNum = overView.getTotalNum();
            if (currentPaperList != null && currentPaperList.size() > 0) {
                this.examPapers.addAll(currentPaperList);
                itemCount = examPapers.size();

                // Only the first page replaces the rows; later pages set load state 1003 and are
                // appended after the rows already shown.
                if (offset == 0) {
                    adapter.setItems(currentPaperList);
                } else {
                    adapter.setLoadState(1003);
                    adapter.appendItems(currentPaperList);
                }

                // Moves the offset on. While fewer than PAGE_SIZE papers have arrived in total, it
                // is the count, so 12 papers give 12. Otherwise it grows by PAGE_SIZE: 0,
                // 20, 40.
                if (examPapers.size() < PAGE_SIZE) {
                    offset = examPapers.size();
                } else {
                    offset = offset + PAGE_SIZE;
                }
            } else {
                // Empty or null page: itemCount keeps the count already loaded. Example: a first
                // page of 12 sets offset to 12, and an empty reply at offset 12 reports the end
                // with a toast once, and only while the adapter is still STATE_LOADING_MORE.
                if (examPapers != null) {
                    itemCount = examPapers.size();
                }
                if (offset == 0) {
                    adapter.setItems(currentPaperList);
                } else {
                    if (adapter.getLoadState() == RaiseBookOverViewAdapter.STATE_LOADING_MORE) {
                        adapter.setLoadState(1003);
                        ToastUtils.showShortText(this, "没有更多数据了");
                    }
                }
            }
        } else {
            // A null overview leaves the papers, itemCount and totalNum untouched and only moves
            // the load state off STATE_LOADING_MORE.
            if (adapter.getLoadState() == RaiseBookOverViewAdapter.STATE_LOADING_MORE) {
                adapter.setLoadState(1003);
            }
        }

        // Visibility follows the accumulated itemCount, not this response, so an empty later page
        // keeps the earlier rows on screen.
        if (itemCount == 0) {
            sizeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }

       // Set on every call, so the label is updated even while its layout is hidden.
       sizeTextView.setText("共" + totalNum + "套题");
    }

    @Override
    public void showLoadError(YxHttpResult yxHttpResult) {
        // A null result is ignored entirely. Code 5 adds a toast, and the load-state branch below
        // runs either way.
        if (yxHttpResult != null) {
            if (yxHttpResult.getCode() == 5) {
                Toast.makeText(this, "没有更多试卷了", Toast.LENGTH_SHORT).show();
            }
            // During a load-more the rows already shown are kept. Otherwise the adapter and
            // examPapers are cleared, both counts are reset to 0 and the empty view is shown.
            if (adapter.getLoadState() == RaiseBookOverViewAdapter.STATE_LOADING_MORE) {
                adapter.setLoadState(1003);
            }else {
                adapter.setItems(null);
                if (examPapers != null){
                    examPapers.clear();
                }
                itemCount = 0;
                totalNum = 0;
                sizeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
