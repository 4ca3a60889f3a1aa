/*
 * Lists expired coupons passed in by the caller. The Coupons list is read from the intent extra
 * mFailureDate and handed to FailureCardAdapter in a vertical RecyclerView.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.ui.adapter.FailureCardAdapter;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.List;

/**
 * 失效优惠券列表
 */

public class FailureCardActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    FailureCardAdapter adapter;
    private List<Coupons> failureCards;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_card);
        // bind must follow setContentView, because binding looks up recycler_view in the inflated
        // layout.
        ButterKnife.bind(this);
        // This is an unchecked cast, so the extra must be a serializable List of Coupons. A
        // missing extra gives null, which goes straight to setData.
        failureCards = (List<Coupons>) getIntent().getSerializableExtra("mFailureDate");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FailureCardAdapter(this);
        adapter.setData(failureCards);
        mRecyclerView.setAdapter(adapter);
    }
}
