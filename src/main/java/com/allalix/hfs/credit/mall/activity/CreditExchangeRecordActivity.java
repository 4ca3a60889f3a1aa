/*
 * Shows the exchange records that involve credit. onCreate sets up the RecyclerView with a
 * vertical LinearLayoutManager and an ExchangeRecordAdapter, then asks a CreditMallPresenter to
 * load records. showRecords filters whatever list arrives before handing it to the adapter.
 */
package com.allalix.hfs.credit.mall.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.constants.PointExchangeType;
import com.allalix.hfs.credit.mall.adapter.ExchangeRecordAdapter;
import com.allalix.hfs.credit.mall.presenter.CreditMallContract;
import com.allalix.hfs.credit.mall.presenter.CreditMallPresenter;
import com.allalix.yxrequest.creditmall.entity.ExchangeRecord;

import java.util.ArrayList;
import java.util.List;

public class CreditExchangeRecordActivity extends BaseActivity implements CreditMallContract.ExchangeRecordView {
    @BindView(2131493539)
    RecyclerView mRecordListRv;
    ExchangeRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_exchange_record);
        logPageEvent("sc_home_dhjl_click");
        // Binding must follow setContentView so the RecyclerView exists to be found.
        ButterKnife.bind(this);
        this.adapter = new ExchangeRecordAdapter(this);
        this.mRecordListRv.setLayoutManager(new LinearLayoutManager(this));
        this.mRecordListRv.setAdapter(this.adapter);
        // The presenter is not kept in a field; records reach the screen only through the
        // showRecords callback.
        new CreditMallPresenter(this).loadExchangeRecords();
    }

    @Override
    public void showRecords(List<ExchangeRecord> records) {
        // Only credit exchanges and credit lucky draws are listed here
        List<ExchangeRecord> creditList = new ArrayList<>();
        for (ExchangeRecord record : records) {
            // A record whose type matches neither value is dropped; an empty input or a list with
            // no matches gives the adapter an empty list.
            if (record.getType() == PointExchangeType.CREDIT_EXCHANGE.getValue() || record.getType() == PointExchangeType.CREDIT_LUCKYDRAW.getValue()) {
                creditList.add(record);
            }
        }
        this.adapter.setData(creditList);
    }
}
