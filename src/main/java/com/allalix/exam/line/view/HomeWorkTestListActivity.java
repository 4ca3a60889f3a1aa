/*
 * Lists the current user's online exams in pages of 12 through HomeWorkPresenter, which reports
 * back via showExamList, showExamStart, showEmptyView and onLoadEnd. Pull-to-refresh and onLoadEnd
 * reload from offset 0, while load-more asks for the next page starting at the adapter's item
 * count. Tapping an exam shows a dialog. For a started exam, its confirm button calls
 * presenter.startExam, and showExamStart then either opens HomeWorkTestActivity with the exam or
 * reloads when the end time has passed. The first page loads from onCreate and again on every
 * later resume.
 */
package com.allalix.exam.line.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.exam.R;
import com.allalix.exam.line.contract.OnLineExamContract;
import com.allalix.exam.line.presenter.HomeWorkPresenter;
import com.allalix.exam.line.view.adapter.OnLineExamAdapter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.online.entity.OnlineExam;

import java.util.List;

import kotlin.Unit;

/**
 * 线上考试列表
 */
@Route(path = "/online/view/HomeWorkTestListActivity")
public class HomeWorkTestListActivity extends BaseActivity implements OnLineExamContract.OnLineExamListView {

    public TextView studentInfoView;
    public RecyclerView testList;
    public SmartRefreshLayout refreshLayout;
    public YxTitleBar1b titleBar;

    public HomeWorkPresenter presenter;
    public OnLineExamAdapter adapter;
    /**
     * Cleared after the first onResume, so that resume does not repeat the load already started in
     * setupList.
     */
    public boolean isFirstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_test_list);
        initView();
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstResume) {
            loadExams();
        }
        isFirstResume = false;
    }

    private void initView() {
        // 初始化控件
        studentInfoView = (TextView) findViewById(R.id.tvStudentInfo);
        // Parent and student clients get different text and background colours for the exam number
        // bar.
        if (HfsApp.getInstance().isParentClient()) {
            studentInfoView.setTextColor(ContextCompat.getColor(this, R.color.y15));
            studentInfoView.setBackgroundColor(ContextCompat.getColor(this, R.color.y03));
        } else {
            studentInfoView.setTextColor(ContextCompat.getColor(this, R.color.r25));
            studentInfoView.setBackgroundColor(ContextCompat.getColor(this, R.color.r28));
        }
        testList = (RecyclerView) findViewById(R.id.rv_test);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleBar = findViewById(R.id.title);
        titleBar.getBottomView().setVisibility(View.GONE);
        titleBar.getTitleView().getPaint().setFakeBoldText(true);
        String name = "";
        // The title uses the active student's name only when a student is logged in and the name
        // is non-blank. A name A gives "A的测验"; otherwise the title is "作业".
        if (!TextUtils.isEmpty(HfsCommonPref.getActiveStudentName()) && HfsCommonPref.isStudentLogged()) {
            name = HfsCommonPref.getActiveStudentName();
        }
        titleBar.getTitleView().setText(TextUtils.isEmpty(name) ? "作业" : name + "的测验");
    }

    // 初始化列表
    private void setupList() {
        // Created before the first load; loadExams also creates one if it is still null.
        presenter = new HomeWorkPresenter(this);
        testList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnLineExamAdapter(this);
        adapter.setOnItemClickListener(new OnLineExamAdapter.ChoiceOnItemClickListener() {
            @Override
            public void onExamClick(OnlineExam.ExamsBean bean, boolean started) {
                // 弹框提示
                final View view = LayoutInflater.from(HomeWorkTestListActivity.this).inflate(R.layout.view_dialog_online, null);
                // Only a started exam gets a button that calls startExam; otherwise the dialog
                // only informs the user and then closes.
                if (started) {
                    AfdDialogsKt.showConfirmDialog(HomeWorkTestListActivity.this, yxDialog1b -> {
                        yxDialog1b.setDialogTitle("准备好开始测验了？");
                        yxDialog1b.setContentView(view);
                        yxDialog1b.setCancelable(false);
                        yxDialog1b.setOkButton("开始测验", true,yxDialog1bYxDialog1b -> {
                            presenter.startExam(bean);
                            return null;
                        });
                        return null;
                    }).show();

                } else {
                    AfdDialogsKt.showConfirmDialog(HomeWorkTestListActivity.this, yxDialog1b -> {
                        yxDialog1b.setDialogTitle("考前准备");
                        yxDialog1b.setContentView(view);
                        yxDialog1b.setCancelable(false);
                        yxDialog1b.setOkButton("知道了", true,yxDialog1bYxDialog1b -> {
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    }).show();
                }
            }
        });

        testList.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page starts after the rows already shown: with 24 items loaded, this
                // requests start 24 and count 12.
                presenter.loadExamList(adapter.getItemCount(), 12, CommonSPCache.getUserId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadExams();
            }
        });
        // 首先去加载一页
        loadExams();
    }

    /**
     * Always requests offset 0 and count 12 for the cached user id, so every caller resets the
     * list to its first page.
     */
    private void loadExams() {
        if (null == presenter) {
            presenter = new HomeWorkPresenter(this);
        }
        // The loading indicator shown here is dismissed in showExamList.
        showLoading2();
        presenter.loadExamList(0, 12, CommonSPCache.getUserId());
    }

    @Override
    public void onLoadEnd() {
        // Any end signal from the presenter triggers a fresh first-page load.
        loadExams();
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (visible) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty).setVisibility(View.GONE);
        }
    }

    @Override
    public void showExamList(int offset, List<OnlineExam.ExamsBean> data) {
        // Both refresh and load-more are stopped on every result, since this method does not know
        // which of them made the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissLoading();
        // With no adapter, only the indicators are cleared.
        if (null == adapter) {
            return;
        }
        // Offset 0 replaces the list, an empty one too, and updates the empty view and exam number.
        // Any other offset only appends.
        if (offset == 0) {
            adapter.setData(data);
            if (ListUtils.isEmpty(data)) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
            String infoText = "";
            // The exam number comes from the first item only: a kaohao of 123 shows "考号：123". An
            // empty list, a null first item or a blank kaohao hides the bar.
            if (!ListUtils.isEmpty(data) && null != data.get(0) && !TextUtils.isEmpty(data.get(0).getKaohao())) {
                infoText = "考号：" + data.get(0).getKaohao();
            }

            if (!TextUtils.isEmpty(infoText)) {
                studentInfoView.setText(infoText);
                studentInfoView.setVisibility(View.VISIBLE);
            } else {
                studentInfoView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(data);
        }
    }

    @Override
    public void showExamStart(long currentTime, OnlineExam.ExamsBean bean) {
        // An exam whose end time equals the current time counts as ended; both values must use the
        // same time unit.
        boolean examEnded = currentTime >= bean.getEndTime();
        if (examEnded) {
            // 已过时间
            loadExams();
            ToastUtils.showShortText(getApplicationContext(), "考试时间已经结束");
        } else {
            Intent intent = new Intent(HomeWorkTestListActivity.this, HomeWorkTestActivity.class);
            // This putExtra call compiles only if ExamsBean is Serializable or Parcelable.
            intent.putExtra("examBean", bean);
            startActivity(intent);
        }
    }
}
