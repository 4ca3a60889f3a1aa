/*
 * Shows ShopFragment in the flContainer frame, reusing one already attached there, and forwards an
 * optional re_url extra to it as the fragment argument of the same name. The route path lets
 * ARouter open this activity by path.
 */
package com.allalix.hfs4p.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;

@Route(path = "/app/shopActivity")
public class ShopActivity extends BaseActivity {

    public ShopFragment shopFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        showShopFragment();

    }

    /**
     * 展示Fragment
     */
    public final void showShopFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager may already hold the fragment, so it is looked up
        // first. Only a newly created one is added; an existing one is just shown.
        if (shopFragment == null) {
            shopFragment = (ShopFragment) fragmentManager.findFragmentById(R.id.flContainer);
        }
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
            transaction.add(R.id.flContainer, shopFragment);
        } else {
            transaction.show(shopFragment);
        }
        //接收参数
        String url = getIntent().getStringExtra("re_url");
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("re_url", url);
            shopFragment.setArguments(bundle);
        }
        // Runs the transaction synchronously and does not throw if the activity state was already
        // saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only calls super, so getIntent keeps returning the original intent and a re_url in a
        // later intent is not passed on.
        super.onNewIntent(intent);
    }
}
