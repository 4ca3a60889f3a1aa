/*
 * A static screen that only shows the business licence layout.
 */
package com.allalix.user.set.activity;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;

import org.jetbrains.annotations.Nullable;

public final class BusinessLicenseActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_business_license);
    }
}
