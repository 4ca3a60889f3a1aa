/*
 * Lists the user's prizes in a RecyclerView and opens the one tapped. The adapter is built over an
 * empty list, with an empty view, before PrizePresenter.loadPrizes runs. The onPrizesLoaded
 * callback then gives the loaded list to both the field and the adapter, so click lookups and the
 * displayed rows use the same list.
 */
package com.allalix.hfs4p.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.router.annotation.Route;
import com.allalix.hfs.AppDataStore;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.helper.SubjectIconHelper;
import com.allalix.hfs4p.mine.adapter.PrizeAdapter;
import com.allalix.hfs4p.mine.contract.PrizeContract;
import com.allalix.hfs4p.mine.presenter.PrizePresenter;
import com.allalix.yxrequest.activities.entity.Prize;

import java.util.ArrayList;
import java.util.List;

@Route(group = "app", path = "app/PrizeActivity")
public class PrizeActivity extends BaseActivity implements BaseRecyclerAdapter.ItemClickListener,PrizeContract.PrizeView {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private PrizeAdapter adapter;
    private List<Prize> prizes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        setTitle(R.id.title);
        // Views are set up before the presenter is created, so the adapter already exists when
        // results arrive.
        initViews();
        initTitleBar();
        PrizePresenter prizePresenter = new PrizePresenter(this);
        prizePresenter.loadPrizes();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_prize_activity_list);
        emptyView = (TextView) findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrizeAdapter(this, prizes);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes the prizes field, which is the list last given to the adapter. The activity
        // id is stored before the prize screen opens.
        AppDataStore.setPrizeActivityId(prizes.get(pos).getActivityId());
        SubjectIconHelper.openPrize(this, prizes.get(pos));
    }

    @Override
    public void onPrizesLoaded(List<Prize> prizes) {
        // Replacing the field keeps onItemClick reading the list just handed to the adapter;
        // updateEmptyView then refreshes the empty view.
        this.prizes = prizes;
        adapter.setData(this.prizes);
        updateEmptyView();
    }
}
