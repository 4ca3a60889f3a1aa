/*
 * Displays a static sign-up notice: onCreate inflates the layout, finds three text views and fills
 * each one with its own string resource, with no other state or interaction.
 */
package com.allalix.live.gensee.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.live.gensee.R;

public class SignUpNoticeActivity extends BaseActivity {
  private TextView firstTv;
  private TextView secondTv;
  private TextView thirdTv;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    firstTv = findViewById(R.id.first_tv);
    secondTv = findViewById(R.id.second_tv);
    thirdTv = findViewById(R.id.third_tv);

    firstTv.setText(getString(R.string.sign_up_notice_first));
    secondTv.setText(getString(R.string.sign_up_notice_second));
    thirdTv.setText(getString(R.string.sign_up_notice_third));

  }
}
