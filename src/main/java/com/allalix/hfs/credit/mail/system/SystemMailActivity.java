/*
 * Shows system mails in a paged list of 20 items per request, with a refresh layout that can
 * reload from the start or fetch the next page. The presenter calls back showMails with the
 * requested start offset. Offset 0 replaces the list, and any other offset appends to it. When the
 * first page is not empty, the first mail's time is saved through MembershipHelper and a
 * MailNoticeEvent is posted. After a gift is claimed, showGifts shows a dialog that lists the gift
 * names and quantities.
 */
package com.allalix.hfs.credit.mail.system;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mail.system.SystemMailContract.SystemMailPresenter;
import com.allalix.hfs.credit.mail.system.SystemMailContract.SystemMailView;
import com.allalix.hfs.noticeCenter.MailNoticeEvent;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.builder.AlertDialogBuilder;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@com.a.a.f(a = "credit",b = "credit/SystemMailActivity")
public class SystemMailActivity extends BaseActivity implements SystemMailView {


    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.systemMailRv)
    RecyclerView mSystemMailRv;
    @BindView(R.id.empty)
    TextView mEmpty;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private SystemMailAdapter adapter;

    private SystemMailPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_mail);
        ButterKnife.bind(this);

        mTitle.setOnLeftButtonClickListener(v -> finish());
        // The presenter must exist before the adapter, which keeps a reference to it for the claim
        // button.
        presenter = new SystemMailPresenterImpl(this);
        mSystemMailRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMailAdapter(this, presenter);
        // The adapter is handed mEmpty for the case where the list has no rows.
        adapter.setEmptyView(mEmpty);
        mSystemMailRv.setAdapter(adapter);
        // The refresh listener is installed before the first request.
        initRefresh();
        //请求数据
        presenter.loadMails(0,20);
    }

    @Override
    public void showMails(int start, List<BoxInfo> mails) {
        // A start of 0 comes from the first load or from a reload; any other value is a follow-up
        // page.
        if(start == 0){
            mRefreshLayout.g();
            if(!CollectionUtils.isEmpty(mails)){
                // Only a non-empty first page updates the saved mail time and posts the notice
                // event.
                MembershipHelper.saveMailTime(mails.get(0).getTime());
                EventBus.getDefault().post(new MailNoticeEvent(1));
                adapter.setData(mails);
                mRefreshLayout.a(true);
            }else {
                // An empty first page still replaces the old rows, so stale mails do not stay on
                // screen.
                adapter.setData(new ArrayList<>());
                mRefreshLayout.a(false);
            }
        }else {
            mRefreshLayout.h();
            // An empty follow-up page keeps the existing rows and shows the "no more" toast
            // instead.
            if(!CollectionUtils.isEmpty(mails)){
                adapter.addData(mails);
            }else {
                ToastUtils.show(getContext(),"没有更多了");
                mRefreshLayout.a(false);
            }
        }

    }

    @Override
    public void showGifts(List<Gift> gifts) {
        if(!CollectionUtils.isEmpty(gifts)){
            showGiftDialog(gifts);
        }

    }

    /**
     * Example: gifts A with quantity 2 and B with quantity 1 give the text "A x2\nB x1", one gift
     * per line with no trailing newline.
     */
    public void showGiftDialog(List<Gift> gifts){
        String str = "";
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift=gifts.get(i);
            if (i != 0) {
                str = str + "\n";
            }
            str = str + gift.getName() + " x" + gift.getQuantity();
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_c, null);
        ImageView image = (ImageView) contentView.findViewById(R.id.image);
        image.setImageResource(R.drawable.jfsc_img_tanchuang);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText(str);
        // The scrolling movement method lets a long gift list scroll inside the message view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        alertDialogBuilder.setContentView(contentView)
                .setPositiveButton("确认",null)
                .setCancelable(false)
                .create().show();
    }

    private void initRefresh(){
        mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                // The next offset equals the number of rows already shown. For example, 40 rows
                // lead to loadMails(40,20), and that page is then appended by showMails.
                presenter.loadMails(adapter.getItemCount(),20);
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                // Restarts from offset 0, so showMails replaces the whole list.
                presenter.loadMails(0,20);
            }
        });
    }
}
