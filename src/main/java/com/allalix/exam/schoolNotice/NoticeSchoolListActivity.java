/*
 * Shows the school's notices as a paged list, with pull-to-refresh, load-more and an optional
 * switch between a default and an alternate school. The presenter is created in onCreate and
 * fetches pages through loadNotices. Call sites pass 1 with a zero time for a fresh first page,
 * and 2 with the last shown item's time for the next page, 20 items each time. Results come back
 * through showNotices, which filters them and then replaces or appends the adapter's data. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired.
 */
package com.allalix.exam.schoolNotice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.schoolNotice.view.SchoolNoticeListCantract;
import com.allalix.exam.schoolNotice.view.SchoolNoticeListPresenter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.noticeCenter.ReceiverAction;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.page.YxPage1A;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.messages.entity.SchoolMessage;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/exam/NoticeSchoolListActivity")
public class NoticeSchoolListActivity extends BaseActivity implements
        SchoolNoticeListCantract.View {

    @BindView(R2.id.title)
    YxTitleContainer mTitle;
    @BindView(R2.id.rv_schoolmessage_list)
    RecyclerView mRvSchoolmessageList;
    @BindView(R2.id.swipeRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    public SchoolMessageAdapter schoolMessageAdapter;
    public SchoolNoticeListCantract.Presenter presenter;

    @BindView(R2.id.empty)
    YxPage1A mEmpty;

    public TextView tv_school_name;
    public TextView tv_change_school;
    public View rl_shcool_view;
    public SchoolConfig schoolConfig;

    /**
     * Listens only for MESSAGE_READ_ACTION and compares the extra "push_msg_type_key" against "5".
     * The extra is cast to String, so a non-String serializable under that key would throw a
     * ClassCastException.
     */
    public BroadcastReceiver schoolMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ReceiverAction.MESSAGE_READ_ACTION)) {
                String msgType = (String) intent.getSerializableExtra("push_msg_type_key");
                if (TextUtils.equals(msgType, "5")) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolmessage_list);
        ButterKnife.bind(this);
        schoolConfig = ExamPref.getSchoolConfig();
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Asks for external storage read and write access first; openDownloadPage runs
                // only from the granted callback.
                PermissionUtil.Companion.with(NoticeSchoolListActivity.this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .checkPermissions(PermissionFunctions.asFunction((OnGrantedListener) () -> openDownloadPage(NoticeSchoolListActivity.this)));
            }
        });
        mRvSchoolmessageList.setLayoutManager(new LinearLayoutManager(this));
        schoolMessageAdapter = new SchoolMessageAdapter(this);
        // The empty view is handed to the adapter before it is attached to the RecyclerView.
        schoolMessageAdapter.setEmptyView(mEmpty);
        mRvSchoolmessageList.setAdapter(schoolMessageAdapter);

        // The presenter must exist before loadNotices below and before any refresh gesture,
        // because the listeners in initRefresh read this field through getPresenter.
        presenter = new SchoolNoticeListPresenter(this);

        // Initial load uses the same arguments as pull-to-refresh, so its results take the refresh
        // branch of showNotices.
        presenter.loadNotices(1, 20, 0L);

        initRefresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverAction.MESSAGE_READ_ACTION);
        registerReceiver(schoolMessageReceiver, intentFilter);
        startPageTimer("tzzx_xxtz_self_in");
        initView();
    }

    //初始化视图
    private void initView() {
        rl_shcool_view = findViewById(R.id.rl_shcool_view);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_change_school = findViewById(R.id.tv_change_school);
        // The school row appears only when the switch preference is on. The label follows the
        // current alternate flag.
        if (HfsCommonPref.isShowSchoolSwitch()) {
            rl_shcool_view.setVisibility(View.VISIBLE);
            if (HfsCommonPref.isAlternateSchool()) {
                tv_school_name.setText(HfsCommonPref.getAlternateSchoolName());
            } else {
                tv_school_name.setText(HfsCommonPref.getDefaultSchoolName());
            }
            // The label is set from the flag before it is flipped, so it ends up matching the new
            // value. For example, if the flag is false, the label shows the alternate name and the
            // flag becomes true.
            tv_change_school.setOnClickListener(v -> {
                if (HfsCommonPref.isAlternateSchool()) {
                    tv_school_name.setText(HfsCommonPref.getDefaultSchoolName());
                } else {
                    tv_school_name.setText(HfsCommonPref.getAlternateSchoolName());
                }
                HfsCommonPref.setAlternateSchool(!HfsCommonPref.isAlternateSchool());
                if (null!=schoolMessageAdapter){
                    // Old school's items are cleared first, so the reload below fills an empty
                    // list.
                    schoolMessageAdapter.clear();
                }

                presenter.loadNotices(1, 20, 0L);
            });
        } else {
            rl_shcool_view.setVisibility(View.GONE);
        }
    }

    /**
     * 如果禁用了该考试科目总分查询，则过滤这些消息
     */
    public final List<SchoolMessage.MsgListBean> filterMessages(List<SchoolMessage.MsgListBean> msgListBeans) {
        // Keeps input order. Type-2 messages are dropped when the current school config says score
        // is off for their exam, and every other type passes unchanged. For example, types [1, 2,
        // 2] with score off only for the second exam give two items. A null list throws from the
        // loop.
        List<SchoolMessage.MsgListBean> results = new ArrayList<>();
        for (SchoolMessage.MsgListBean bean : msgListBeans) {
            if (bean.getType() == 2) {
                // Reads the config from ExamPref for every type-2 item, not from the schoolConfig
                // field.
                if (!ExamPref.getSchoolConfig().isScore(bean.getMsgData().getExamId())) {
                    continue;
                }
            }
            results.add(bean);
        }
        return results;
    }

    public final void initRefresh() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With nothing loaded there is no cursor, so the load-more gesture only ends the indicator.
                if (schoolMessageAdapter.getDataList().size() <= 0) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                // The cursor is the time of the last item the adapter holds. That item comes after
                // filtering, so dropped messages never set the cursor.
                long lastTime = ((SchoolMessage.MsgListBean) schoolMessageAdapter.getDataList().get(schoolMessageAdapter.getDataList().size() - 1)).getTime();
                getPresenter(NoticeSchoolListActivity.this).loadNotices(2, 20, lastTime);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPresenter(NoticeSchoolListActivity.this).loadNotices(1, 20, 0L);
            }
        });
    }

    @Override
    public void showNotices(boolean refresh, List<SchoolMessage.MsgListBean> noticeList) {
        // The indicator that matches the request is stopped first, whatever the data turns out to
        // be.
        if (refresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        if (!ListUtils.isEmpty(noticeList)) {
            if (refresh) {
                // A non-empty page can still become empty after filtering.
                schoolMessageAdapter.setData(filterMessages(noticeList));
                // Re-enables load-more, which an earlier empty page may have turned off.
                mRefreshLayout.setEnableLoadMore(true);
            } else {
                schoolMessageAdapter.addData(filterMessages(noticeList));
            }
        } else {//没有新数据
            if (refresh) {
                // An empty first page clears old rows and disables load-more, so no load-more runs
                // without a cursor.
                schoolMessageAdapter.clear();
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                // Shows a short "no more" toast and stops further load-more until the next
                // non-empty refresh.
                ToastUtils.showShortText(getContext(), "没有更多了");
                mRefreshLayout.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void showEmptyView(boolean refresh) {
        // A true argument shows the empty page and false hides it.
        mEmpty.setVisibility(refresh ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 expects a "position" extra, which defaults to 0. That row is marked
            // as checked and only that row is redrawn. A null data intent with RESULT_OK would
            // throw.
            if (requestCode == 1) {
                int position = data.getIntExtra("position", 0);
                if (null != schoolMessageAdapter) {
                    SchoolMessage.MsgListBean item = (SchoolMessage.MsgListBean) schoolMessageAdapter.getItem(position);
                    item.setHasCheck(true);
                    schoolMessageAdapter.notifyItemChanged(position);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(schoolMessageReceiver);
    }

    /**
     * Logs an analytics event, then opens DownloadActivity. It is reached only after the storage
     * permissions are granted.
     */
    public static void openDownloadPage(NoticeSchoolListActivity context) {
        UmengEvent.onEvent(context, "other_xxtz_Bxzgl");
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    public static SchoolNoticeListCantract.Presenter getPresenter(NoticeSchoolListActivity context){
        return context.presenter;
    }
}
