/*
 * Shows the result of an exchange and offers two ways on: back to the mall list, or to the wallet
 * route. onCreate reads costCount and the exchange type from the launching intent and prints the
 * amount used and the balance left.
 */
package com.allalix.hfs.credit.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;

public class ExchangeSuccessActivity extends Activity {
    int costCount;
    int exchangeType;
    @BindView(2131493024)
    Button mBackMallListBtn;
    @BindView(2131493120)
    TextView mCreditCountTv;
    @BindView(2131493381)
    Button mLookExchangeGoodBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);
        ButterKnife.bind(this);
        this.costCount = getIntent().getIntExtra("costCount", 0);
        // A missing type defaults to 1, which takes the credit branch; any other value uses the
        // xuebi balance.
        this.exchangeType = getIntent().getIntExtra("key_exchange_type", 1);
        if (this.exchangeType == 1) {
            // Remaining is the stored count minus costCount, so 500 stored and 120 spent shows 380
            // left.
            this.mCreditCountTv.setText("本次使用积分" + this.costCount + "    剩余积分" + (CreditConfig.getCreditCount() - this.costCount));
        } else {
            this.mCreditCountTv.setText("本次使用学币" + this.costCount + "    剩余学币" + (CreditConfig.getXuebiCount() - this.costCount));
        }
        this.mBackMallListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExchangeSuccessActivity.this, CreditMallActivity.class);
                // CLEAR_TOP finishes any activities above an existing CreditMallActivity in the
                // task, and the following finish() also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ExchangeSuccessActivity.this.startActivity(intent);
                ExchangeSuccessActivity.this.finish();
            }
        });
        this.mLookExchangeGoodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/user/activity/WalletActivity").navigation(ExchangeSuccessActivity.this);
            }
        });
    }
}
