/*
 * Screen registered with the router under its class path. After base setup it inflates
 * activity_sheng_ya_activity and starts a page timer keyed sy_sx_click; it holds no other logic.
 */
package com.allalix.career.school.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.career.R;
import com.allalix.hfs.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

@Route(path = "/career/school/activity/CareerSyActivity")
public final class CareerSyActivity extends BaseActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_sheng_ya_activity);
    this.startPageTimer("sy_sx_click");
  }
}
