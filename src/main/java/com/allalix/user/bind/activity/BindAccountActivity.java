/*
 * Shows which account identifiers are bound: a username, a phone number and an email-row value,
 * all read from HfsCommonPref. The email row is filled once in initView. The username and phone
 * rows are re-read in every onResume, so they reflect changes made on the bind screens this page
 * launches. Each row shows a hint with an arrow when nothing is bound, or the bound value as plain
 * text. A click opens the username or phone bind screen only while the matching value is empty.
 */
package com.allalix.user.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.user.R;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    public TextView usernameText;
    public TextView phoneText;
    public TextView emailText;
    public TextView phoneHint;
    public TextView usernameHint;
    public TextView emailHint;
    public View usernameArrow, phoneArrow;

    public String username, phone, email;
    public RelativeLayout usernameRow;

    /**
     * True only when the stored username is empty. It is set in onResume and checked on click, so
     * a bound username cannot be rebound from here.
     */
    public boolean usernameBindable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        startPageTimer("wd_zhbd_self_in");
        initView();
    }

    private void initView() {
        usernameText = (TextView) findViewById(R.id.tv_username);
        phoneText = (TextView) findViewById(R.id.tv_phone_number);
        emailText = (TextView) findViewById(R.id.tv_email);
        emailHint = findViewById(R.id.tv_email_hint);
        usernameHint = (TextView) findViewById(R.id.tv_username_hint);
        usernameArrow = findViewById(R.id.iv_username_arrow);
        phoneHint = (TextView) findViewById(R.id.tv_phone_number_hint);
        phoneArrow = findViewById(R.id.iv_phone_arrow);
        usernameRow = findViewById(R.id.rl_username);
        usernameRow.setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        // The email row shows the stored user UUID. It is read once here, so it does not refresh
        // on resume.
        email = HfsCommonPref.getUserUuid();

        if (TextUtils.isEmpty(email)) {
            emailHint.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
        } else {
            emailHint.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_username) {
            // Clicks on the username row do nothing unless no username is bound yet.
            if (usernameBindable) {
                UmengEvent.onEvent(this, "uc_zhbd_Byhm");
                startActivity(new Intent(this, BindUserNameActivity.class));
            }
        } else if (id == R.id.rl_phone) {
            // The phone row opens the bind screen only while no phone is stored. The value is
            // refreshed in onResume before any click can happen.
            if (TextUtils.isEmpty(phone)) {
                UmengEvent.onEvent(this, "uc_zhbd_Bsj");
                startActivity(new Intent(this, BindPhoneActivity.class));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from BindUserNameActivity or BindPhoneActivity
        // shows the newly bound value.
        username = HfsCommonPref.getUserIdentifier();
        phone = HfsCommonPref.getUserPhone();
        if (username.equals("") || username.isEmpty()) {
            // The row is enabled only while the username is empty, so it is clickable only while
            // binding is possible.
            usernameRow.setEnabled(true);
            usernameBindable = true;
        } else {
            usernameRow.setEnabled(false);
            usernameBindable = false;
        }
        if (usernameBindable) {
            usernameHint.setVisibility(View.VISIBLE);
            usernameArrow.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.GONE);
            usernameHint.setText(username);
        } else {
            usernameHint.setVisibility(View.GONE);
            usernameArrow.setVisibility(View.GONE);
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(username);
        }
        // An empty phone leaves the row enabled, but a stored phone does not disable it. Only the
        // check in onClick stops the phone from being rebound.
        if (TextUtils.isEmpty(phone)) {
            phoneHint.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);
        } else {
            phoneHint.setVisibility(View.GONE);
            phoneArrow.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phone);
        }
    }
}
