/*
 * Lists system mails in pages of 20 inside a pull-to-refresh list and shows which gifts were just
 * claimed. onCreate binds views, creates the presenter and adapter, then requests the first page.
 * Refresh and load-more gestures request further pages through the same presenter call. The
 * presenter answers through showMails with the offset it was asked for, so offset 0 replaces the
 * list and any other offset appends to it. The adapter calls showReceivedGifts after a successful
 * claim, which opens a dialog listing the gifts.
 */
package com.allalix.user.noticecenter.system;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.noticeCenter.MailNoticeEvent;
import butterknife.internal.Utils;
import com.allalix.page.YxPage1A;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/SystemMailActivity")
public class SystemMailActivity extends BaseActivity implements SystemMailContract.View {
    public RecyclerView recyclerView;
    public YxPage1A emptyView;
    public SmartRefreshLayout mRefreshLayout;

    public SystemMailAdapter adapter;
    public SystemMailContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_mail);
        // Views must be bound before the layout manager, adapter and refresh listener are set on
        // them below.
        bindViews(this, getWindow().getDecorView());
        // The presenter is created before the adapter because the adapter keeps it to claim gifts.
        presenter = new SystemMailPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMailAdapter(this, presenter);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        setRefreshListener();
        // First page: offset 0, so showMails takes the refresh branch.
        presenter.loadMails(0, 20);
    }

    @UiThread
    public void bindViews(SystemMailActivity activity, View view) {
        activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.systemMailRv, "field 'mSystemMailRv'", RecyclerView.class);
        activity.emptyView = Utils.findRequiredViewAsType(view, R.id.empty, "field 'mEmpty'", YxPage1A.class);
        activity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    private void setRefreshListener() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The current item count is the next offset: after one full page of 20 items, this
                // asks for items from offset 20.
                presenter.loadMails(adapter.getItemCount(), 20);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at offset 0, replacing the whole list.
                presenter.loadMails(0, 20);
            }
        });
    }


    @Override
    public void showMails(int offset, List<BoxInfo> boxInfos) {
        if (offset == 0) {
            mRefreshLayout.finishRefresh();
            if (ListUtils.isEmpty(boxInfos)) {
                adapter.setData(new ArrayList<>());
                // With nothing to show, load-more is switched off until a later refresh returns
                // items.
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            // The time of the first item in the fresh list is stored with setUserLongA, and a
            // MailNoticeEvent is posted on the default EventBus for its subscribers.
            HfsCommonPref.setUserLongA(boxInfos.get(0).getTime());
            EventBus.getDefault().post(new MailNoticeEvent(1));
            adapter.setData(boxInfos);
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.finishLoadMore();
            if (ListUtils.isEmpty(boxInfos)) {
                ToastUtils.showShortText(getViewContext(), "没有更多了");
                // Only an empty page disables load-more; a page shorter than 20 items leaves it
                // enabled.
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            adapter.addData(boxInfos);
        }

    }

    @Override
    public void showReceivedGifts(List<Gift> gifts) {
        // An empty claim result opens no dialog.
        if (!ListUtils.isEmpty(gifts)) {
            showGiftDialog(gifts);
        }
    }


    /**
     * Joins the gifts as one "name xquantity" line each, so gift A with 1 and gift B with 3 give
     * "A x1" and "B x3" on two lines. It then shows them in a dialog that can only be closed
     * through its confirm button.
     */
    public void showGiftDialog(List<Gift> gifts) {
        String giftNames = "";
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);

            if (i != 0) {
                giftNames = giftNames.concat("\n");
            }

            giftNames = giftNames + gift.getName() + " x" + gift.getQuantity();

        }
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_c, null);
        ((ImageView) dialogView.findViewById(R.id.image)).setImageResource(R.drawable.jfsc_img_tanchuang);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText(giftNames);
        // Lets a long gift list scroll inside the message view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.setCustomView(dialogView)
                .setPositiveButton("确认", null)
                .setCancelable(false)
                .create()
                .show();
    }

}
