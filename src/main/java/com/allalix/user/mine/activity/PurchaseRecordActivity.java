/*
 * Hosts a XuebiCostFragment in the contentLy container. The fragment is added only when the
 * container is empty, so after recreation the restored fragment is kept rather than duplicated.
 * The transaction is committed either way, even when nothing was added.
 */
package com.allalix.user.mine.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;
import com.allalix.user.mine.fragment.XuebiCostFragment;

public class PurchaseRecordActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_purchaserecord);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (fragmentManager.findFragmentById(R.id.contentLy) == null) {
         transaction.add(R.id.contentLy, XuebiCostFragment.newInstance());
      }
      transaction.commit();
   }
}
