/*
 * Lists the usage records of one course stored-value card, which arrives as a serialized
 * LiveCourseDebitCard under the extra "liveCourseDebitCard". The face value and balance headers
 * are filled only when LivePref reports a card. The record list is requested by card id, and the
 * presenter delivers it through showLiveCardRecords into the adapter.
 */
package com.allalix.live.gensee.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.LiveCardRecordPresenter;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.adapter.LiveCardRecordAdapter;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.yxrequest.payments.entity.LiveCardRecords;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import java.util.List;

/**
 * 课程储值卡记录
 */
@Route(path = "/live/LiveCardRecordActivity")
public class LiveCardRecordActivity extends BaseActivity implements PaymentContract.LiveCardRecordView{

    @BindView(R.id.tv_discount)
    TextView mDiscountTv;
    @BindView(R.id.tv_balance)
    TextView mBalanceTv;
    @BindView(R.id.rv_live_card_record)
    RecyclerView mLiveCardRecordRV;

    LiveCardRecordAdapter adapter;
    LiveCourseDebitCard debitCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_card_record);
        ButterKnife.bind(this);

        // This extra must be present, because its id is read further down with no null check,
        // whether or not the headers are filled.
        debitCard = (LiveCourseDebitCard) getIntent().getSerializableExtra("liveCourseDebitCard");
        if(LivePref.hasLiveCard()){
            // Values are shown exactly as the card returns them, after a yuan sign.
            mDiscountTv.setText("总面值 ¥"+debitCard.getParValue());
            mBalanceTv.setText("余额 ¥"+debitCard.getRemainValue());
        }

        adapter = new LiveCardRecordAdapter(LiveCardRecordActivity.this);

        mLiveCardRecordRV.setLayoutManager(new LinearLayoutManager(this));
        mLiveCardRecordRV.setAdapter(adapter);

        // The presenter is not kept in a field; its results come back through showLiveCardRecords.
        new LiveCardRecordPresenter(this).loadLiveCardRecords(debitCard.getId());
    }

    @Override
    public void showLiveCardRecords(List<LiveCardRecords> list) {
        // Replaces the adapter's data with the full list each time it is called.
        adapter.setData(list);
    }

}
