/*
 * Hosts XuebiFragment in the purchase-record layout, which initContentView sets up together with
 * the R.id.back control.
 */
package com.allalix.hfs4p.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.xuebi.XuebiFragment;

public class PurchaseRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_purchaserecord, R.id.back);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction ft=manager.beginTransaction();
                ft.add(R.id.contentLy, XuebiFragment.newInstance());
        ft.commit();
        }

    }
}
