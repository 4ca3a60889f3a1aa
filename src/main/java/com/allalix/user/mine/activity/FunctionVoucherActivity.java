/*
 * Hosts a single FunctionFragment in the flContent container, and start() is the helper that
 * launches the screen. The fragment is added only when the container is empty. When the activity
 * is recreated, the fragment manager already holds the restored fragment, so it is not added a
 * second time.
 */
package com.allalix.user.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;
import com.allalix.user.mine.fragment.FunctionFragment;

public class FunctionVoucherActivity extends BaseActivity {
   public FunctionFragment functionFragment;

   public static void start(Context context){
      Intent intent = new Intent(context,FunctionVoucherActivity.class);
      context.startActivity(intent);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_function_voucher);

      if (functionFragment == null) {
         functionFragment = new FunctionFragment();
      }
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      if (fm.findFragmentById(R.id.flContent) == null) {
         transaction.add(R.id.flContent, functionFragment);
      }

      // commitAllowingStateLoss lets the commit go through even after state has been saved, at the
      // risk of the change not being restored.
      transaction.commitAllowingStateLoss();
   }
}
