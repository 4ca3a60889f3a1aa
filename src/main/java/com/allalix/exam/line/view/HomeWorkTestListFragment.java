/*
 * Fragment form of the online exam list: it loads the current user's exams in pages of 12 through
 * HomeWorkPresenter and shows the results through the same view callbacks. Views are bound in
 * onViewCreated. The presenter, adapter and refresh listener are set up in onActivityCreated,
 * which then calls onPageInit to load the first page when viewCreated is set. Refresh and
 * onLoadEnd reload from offset 0, and load-more continues from the adapter's item count.
 * Confirming a started exam goes through presenter.startExam to showExamStart, which opens
 * HomeWorkTestActivity or reloads the list if the exam has ended.
 */
package com.allalix.exam.line.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.exam.R;
import com.allalix.exam.line.contract.OnLineExamContract;
import com.allalix.exam.line.presenter.HomeWorkPresenter;
import com.allalix.exam.line.view.adapter.OnLineExamAdapter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.online.entity.OnlineExam;

import java.util.List;

import kotlin.Unit;

/**
 * 线上考试列表
 */
public class HomeWorkTestListFragment extends BaseFragment
        implements OnLineExamContract.OnLineExamListView {
    public TextView studentInfoView;
    public RecyclerView testList;
    public SmartRefreshLayout refreshLayout;

    public HomeWorkPresenter presenter;
    public OnLineExamAdapter adapter;
    /**
     * Bound in bindViews and switched on or off by showEmptyView.
     */
    public View emptyView;
    public boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homework_test_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
        onPageInit();
    }

    public static HomeWorkTestListFragment newInstance() {
        return new HomeWorkTestListFragment();
    }

    private void bindViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        studentInfoView = (TextView) view.findViewById(R.id.tvStudentInfo);
        // Parent and student clients get different colours for the exam number bar, resolved
        // against getContext2().
        if (HfsApp.getInstance().isParentClient()) {
            studentInfoView.setTextColor(ContextCompat.getColor(getContext2(), R.color.y15));
            studentInfoView.setBackgroundColor(ContextCompat.getColor(getContext2(), R.color.y03));
        } else {
            studentInfoView.setTextColor(ContextCompat.getColor(getContext2(), R.color.r25));
            studentInfoView.setBackgroundColor(ContextCompat.getColor(getContext2(), R.color.r28));
        }
        testList = (RecyclerView) view.findViewById(R.id.rv_test);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }


    // 初始化列表
    private void setupList() {

        // Created before any load; loadExams still creates one if it is called while this is null.
        presenter = new HomeWorkPresenter(this);

        testList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OnLineExamAdapter(getContext2());
        adapter.setOnItemClickListener(new OnLineExamAdapter.ChoiceOnItemClickListener() {
            @Override
            public void onExamClick(OnlineExam.ExamsBean bean, boolean started) {
                // 弹框提示
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_online, null);
                if (started) {
                    // Dialogs go through the fragment variant of the helper; only the started case
                    // has a button that calls startExam.
                    AfdDialogsKt.showConfirmDialogFromFragment(HomeWorkTestListFragment.this, yxDialog1b -> {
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
                    AfdDialogsKt.showConfirmDialogFromFragment(HomeWorkTestListFragment.this, yxDialog1b -> {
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
                // Continues after the rows already shown: with 12 rows present, the request starts
                // at 12 and asks for 12 more.
                presenter.loadExamList(adapter.getItemCount(), 12, CommonSPCache.getUserId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadExams();
            }
        });


    }

    @Override
    public void onPageInit() {
        super.onPageInit();
        // viewCreated comes from BaseFragment; when it is false, this override loads nothing.
        if (viewCreated) {
            // 首先去加载一页
            loadExams();
        }
    }

    private void loadExams() {
        if (null == presenter) {
            presenter = new HomeWorkPresenter(this);
        }
        // The progress shown here is hidden again in showExamList.
        showProgress();
        presenter.loadExamList(0, 12, CommonSPCache.getUserId());
    }

    @Override
    public void onLoadEnd() {
        // Any end signal from the presenter restarts from the first page.
        loadExams();
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExamList(int offset, List<OnlineExam.ExamsBean> data) {
        // Both refresh and load-more are finished on every result, since either could have made
        // the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideProgress();
        // Without an adapter, only the indicators are cleared.
        if (null == adapter) {
            return;
        }
        // Offset 0 replaces the list, an empty one too, and updates the empty view and exam number.
        // Other offsets append only.
        if (offset == 0) {
            adapter.setData(data);
            if (ListUtils.isEmpty(data)) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
            String infoText = "";
            // Only the first item's kaohao is shown: 123 becomes "考号：123". An empty list, a null
            // first item or a blank value hides the bar.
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
        // Equal times count as ended, so an exam whose end time is 1000 is already over at
        // currentTime 1000.
        boolean examEnded = currentTime >= bean.getEndTime();
        if (examEnded) {
            // 已过时间
            loadExams();
            // The toast takes the application instance as its context, so it needs no host
            // activity.
            ToastUtils.showShortText(HfsApp.getInstance(), "考试时间已经结束");
        } else {
            Intent intent = new Intent(getContext2(), HomeWorkTestActivity.class);
            // Passing the bean as an extra requires ExamsBean to be Serializable or Parcelable.
            intent.putExtra("examBean", bean);
            startActivity(intent);
        }
    }
}
