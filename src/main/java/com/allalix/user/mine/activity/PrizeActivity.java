/*
 * A routed screen that lists prize activities. onCreate starts the "wd_yjhd_self_in" page timer,
 * builds the list, shows loading and has PrizePresenter load the prizes. showPrizes then swaps in
 * the list and hides loading. Tapping a row stores its activity id, then either shows a toast that
 * the activity has ended or opens the prize through the app's intent helper. The empty view
 * depends on the Keda shield: when the shield is on, parent clients see the shield empty view
 * straight away and the list is hidden.
 */
package com.allalix.user.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.PrizeAdapter;
import com.allalix.user.mine.presenter.ActivityContract;
import com.allalix.user.mine.presenter.PrizePresenter;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.activities.entity.Prize;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/user/activity/PrizeActivity")
public class PrizeActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, ActivityContract.PrizeView {
    public RecyclerView recyclerView;
    public List<Prize> prizes = new ArrayList<>();
    public PrizeAdapter adapter;
    public View emptyView;


    private void initView() {
        recyclerView = findViewById(R.id.recycle_prize_activity_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // For parent clients the list is hidden here, and showPrizes never changes visibility, so
        // it stays hidden.
        if (ShieldUtil.isKedaShield()) {
            emptyView = findViewById(R.id.tv_shield_empty);
            if (HfsApp.getInstance().isParentClient()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView = findViewById(R.id.tv_no_shield_empty);
        }
        adapter = new PrizeAdapter(this, prizes);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(View view, int position) {
        // The activity id is stored before the expiry check, so it is saved even when the activity
        // has ended.
        StudentInfoSPCache.setMemberActivityId(prizes.get(position).getActivityId());
        if (prizes.get(position).isExpired()) {
            ToastUtils.showShortText(this, "活动已结束");
            return;
        }
        HfsApp.getInstance().getIntentHelp().showPrize(this,prizes.get(position));
    }

    @Override
    public void showPrizes(List<Prize> prizes) {
        // Replacing the field keeps onItemClick indexing the same list the adapter shows.
        this.prizes = prizes;
        adapter.setData(prizes);
        dismissLoading();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        startPageTimer("wd_yjhd_self_in");
        initView();
        showLoading();
        // The presenter lives only as a local; its results come back through showPrizes on this
        // view.
        PrizePresenter p = new PrizePresenter(this);
        p.loadPrizes();

    }

}
