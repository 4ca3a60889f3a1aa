/*
 * Lists a subject's wrong questions from the local database with status 0, newest exam first,
 * under sticky headers. On create it shows a progress bar and asks ErrorTask to refresh from the
 * server; on success it reads the database again. onResume reloads the full local list each time
 * unless the last search result set fromSearch. The search button sends the current filter to
 * ErrorSearchActivity, and the returned type code picks one of three database queries. The trash
 * button opens the recycle-bin screen for the same subject.
 */
package com.allalix.exam.error.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.adapter.ErrorItemListAdapter;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar7a;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;
import com.allalix.yxrequest.wrongItems.entity.WrongItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorItemListActivity extends BaseActivity {

    /**
     * Intent extra key for the subject name; the same key carries the name on to the search
     * screen.
     */
    public static final String EXTRA_SUBJECT_NAME = "extra_subject_name";

    private com.allalix.exam.error.adapter.ErrorItemListAdapter adapter;

    /**
     * Replaced by each database read rather than updated, then sorted in place before it reaches
     * the adapter.
     */
    private List<WrongDetail> wrongDetails = new ArrayList<>();

    private RecyclerView recyclerView;

    private TextView emptyView;

    private ErrorTask task = new ErrorTask();

    private YxTitleBar7a titleBar;

    /**
     * Position returned by the search screen; it is sent back on the next search while fromSearch
     * is true, and defaults to -1 when absent.
     */
    private int position;

    //标记是不是从搜索界面进入
    private boolean fromSearch = false;

    /**
     * Search type codes used below: 101 queries by exam, 102 by semester, 103 shows the whole
     * subject.
     */
    private int searchType = 101;

    private String subjectName;

    public final static int REQUEST_SEARCH = 1001;
    /**
     * These extras pass to and from ErrorSearchActivity: type and position go out and come back,
     * while from and key arrive only in the result.
     */
    public final static String EXTRA_TYPE = "extra_type";
    public final static String EXTRA_POSITION = "extra_position";
    public final static String EXTRA_FROM = "extra_from";
    public static final String EXTRA_KEY = "extra_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_item_list);
        subjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);
        // initView must run before initData and onResume, because both use the adapter it creates.
        initView();
        initData();
        startPageTimer(ErrorLogServerManager.getItemListPageLog(Subject.getSubjectValue(subjectName)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first list comes from the database while
        // the server refresh is still in flight.
        if (!fromSearch) {
            loadLocalData();
        }
    }

    private void initTitleBar() {

        titleBar = (YxTitleBar7a) findViewById(R.id.title);

        // With an active search filter, the current type and position are sent back; otherwise 103
        // and -1 request the whole subject.
        titleBar.getRightFirstIconView().setOnClickListener((view) -> {
            UmengEvent.onEvent(this, "exam_xkctb_Bsx");
            Intent intent = new Intent(this, ErrorSearchActivity.class);
            if (fromSearch) {
                intent.putExtra(EXTRA_TYPE, searchType);
                intent.putExtra(EXTRA_POSITION, position);
            } else {
                intent.putExtra(EXTRA_TYPE, 103);
                intent.putExtra(EXTRA_POSITION, -1);
            }
            intent.putExtra(EXTRA_SUBJECT_NAME, subjectName);
            startActivityForResult(intent, REQUEST_SEARCH);
        });

        titleBar.getRightSecondeIconView().setOnClickListener((view) -> {
            UmengEvent.onEvent(this, "exam_xkctb_Bhsz");
            Intent intent = new Intent(this, ErrorGarbageActivity.class);
            intent.putExtra(ErrorGarbageActivity.EXTRA_SUBJECT_NAME, subjectName);
            startActivity(intent);
        });

        titleBar.getTitleView().setText(subjectName + "考试错题");

    }

    /**
     * 从数据库获取错题列表
     */
    private void loadLocalData() {
        // Status 0 is the opposite of the status 1 that the recycle-bin screen reads.
        wrongDetails = WrongDetailImpl.instance.listBySubject(subjectName, 0);
        if (wrongDetails != null && wrongDetails.size() > 0) {
            // The progress bar is hidden here only when local rows exist; with none it stays up
            // until the server replies, and the adapter shows its empty view.
            showProgress(false);
            sortAndShow();
        } else {
            adapter.setData(wrongDetails);
        }
    }

    /**
     * 从服务器获取错题，成功后从数据库读取并展示
     */
    private void requestData() {
        // The request runs off the main thread and is delivered on it through ioToMain; the
        // subscription is handed to addDisposable.
        addDisposable(task.refreshWrongDetail(subjectName)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<WrongItem>>() {
                    @Override
                    public void onValue(YxHttpResult<WrongItem> result) {
                        showProgress(false);
                        if (result == null || !result.isSuccess()) {
                            // Code 2 is the only failure whose server message is shown as a toast;
                            // other failures only show the no-data view, and only when nothing
                            // local is listed.
                            if (result != null && result.getCode() == 2) {
                                ToastUtils.showShortText(ErrorItemListActivity.this, result.getMsg());
                            }
                            if (wrongDetails == null || wrongDetails.size() == 0) {
                                showNoData(true);
                            }
                            return;
                        }
                        //请求成功，从数据库中获取数据并显示
                        wrongDetails = WrongDetailImpl.instance.listBySubject(subjectName, 0);
                        // An empty re-read leaves whatever is already on screen in place.
                        if (wrongDetails != null && wrongDetails.size() > 0) {
                            showNoData(false);
                            sortAndShow();
                        }
                    }
                }));
    }

    /**
     * 对错题按照考试时间倒序排序，然后展示列表
     */
    private void sortAndShow() {
        Collections.sort(wrongDetails, (o1, o2) -> {
            long t1 = o1.getExamTime();
            long t2 = o2.getExamTime();
            // Returns 1 when o1 is older, so later exam times come first; for example, times 100,
            // 300 and 200 sort to 300, 200, 100.
            return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
        });
        adapter.setData(wrongDetails);
    }

    private void initData() {
        // The progress bar shows first; requestData or loadLocalData hides it.
        showProgress(true);
        requestData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ErrorItemListAdapter(this, subjectName);
        recyclerView.setAdapter(adapter);

        //列表吸顶头部
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //数据变化时刷新吸顶头部
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The decoration keeps header views between draws, so they are invalidated on
                // every full data change to match the new grouping.
                decoration.invalidateHeaders();
            }
        });

        // The layout's own no-data text view becomes the adapter's empty view.
        emptyView = (TextView) findViewById(R.id.tv_no_data_name);
        emptyView.setText(R.string.nodata_error);
        adapter.setEmptyView(emptyView);
    }

    private void showNoData(boolean needShow) {
        // Only true has an effect; false leaves any view already attached as it is.
        if (needShow) {
            new NoDataView().attachTo(this).showDefaultNoData();
        }
    }

    private void showProgress(boolean needShow) {
        findViewById(R.id.rl_progress_errorlist).setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            if (resultCode == RESULT_OK) {
                // onActivityResult runs before onResume, so this flag decides whether the coming
                // onResume replaces the search result with the full list.
                fromSearch = data.getBooleanExtra(EXTRA_FROM, false);
                searchType = data.getIntExtra(EXTRA_TYPE, 103);
                position = data.getIntExtra(EXTRA_POSITION, -1);
                String key = data.getStringExtra(EXTRA_KEY);

                // Each type runs its own status-0 query with the returned key; any other type code
                // leaves the current list on screen.
                if (searchType == 102) {
                    wrongDetails = WrongDetailImpl.instance.listByKey(key, subjectName, 0);
                    if (wrongDetails != null && wrongDetails.size() > 0) {
                        sortAndShowByType(102);
                    } else {
                        adapter.setSearchData(wrongDetails, 102);
                    }
                } else if (searchType == 101) {
                    wrongDetails = WrongDetailImpl.instance.listFiltered(subjectName, key, 0);
                    if (wrongDetails != null && wrongDetails.size() > 0) {
                        sortAndShowByType(101);
                    } else {
                        adapter.setSearchData(wrongDetails, 101);
                    }
                } else if (searchType == 103) {
                    wrongDetails = WrongDetailImpl.instance.listBySubject(subjectName, 0);
                    if (wrongDetails != null && wrongDetails.size() > 0) {
                        sortAndShow();
                    } else {
                        adapter.setData(wrongDetails);
                    }
                }
            }
        }
    }

    /**
     * 按考试时间倒序排序后，以搜索类型展示列表
     *
     * @param type 搜索类型
     */
    private void sortAndShowByType(int type) {
        // Same newest-first order as sortAndShow, but the list goes to setSearchData with the type
        // instead of setData.
        Collections.sort(wrongDetails, (o1, o2) -> {
            long t1 = o1.getExamTime();
            long t2 = o2.getExamTime();
            return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
        });
        adapter.setSearchData(wrongDetails, type);
    }
}
