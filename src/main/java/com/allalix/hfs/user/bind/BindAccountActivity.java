/*
 * Shows the account's username, phone and email bindings, and opens the binding screens for the
 * ones still missing. Email is read once when the views are built. Username and phone are re-read
 * from UserInfo in every onResume, so returning from BindUserNameActivity or BindPhoneActivity
 * shows the newly stored value. onClick relies on the usernameEditable flag and the phone field,
 * both of which onResume sets.
 */
package com.allalix.hfs.user.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.R;
import com.allalix.hfs.UserInfo;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.EventTracker;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener{
    private String username;
    private String phone;
    private String email;
    /**
     * True when no username is stored. It is set in onResume and checked in onClick to ignore taps
     * on an already bound username.
     */
    private boolean usernameEditable;
    private RelativeLayout usernameLayout;
    private TextView usernameView,phoneView,emailView;
    private TextView usernameHintView,phoneHintView,emailHintView;
    private View usernameArrow,phoneArrow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        logPageEvent("wd_zhbd_self_in");
        initViews();
    }

    private void initViews() {
        usernameView = (TextView) findViewById(R.id.tv_username);
        phoneView = (TextView) findViewById(R.id.tv_phone_number);
        emailView = (TextView) findViewById(R.id.tv_email);

        emailHintView=(TextView) findViewById(R.id.tv_email_hint);
        usernameHintView=(TextView) findViewById(R.id.tv_username_hint);
        usernameArrow = findViewById(R.id.iv_username_arrow);
        phoneHintView = (TextView) findViewById(R.id.tv_phone_number_hint);
        phoneArrow = findViewById(R.id.iv_phone_arrow);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);

        usernameLayout.setOnClickListener(this);
        View phoneLayout = findViewById(R.id.rl_phone);
        phoneLayout.setOnClickListener(this);

        //邮箱绑定未开放
        email = UserInfo.getEmail();
        // An unbound email row gets a click handler that only logs an event and shows a toast
        // sending the user to the website. A bound email row gets no listener here and just shows
        // the address.
        if (TextUtils.isEmpty(email)) {
            View emailLayout = findViewById(R.id.rl_email);
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(BindAccountActivity.this, "uc_zhbd_Byx");
                    Toast.makeText(BindAccountActivity.this, "请到好分数官网www.portal.example绑定邮箱", Toast.LENGTH_SHORT).show();
                }
            });
            emailHintView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.GONE);
        } else {
            emailHintView.setVisibility(View.GONE);
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(email);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        //用户名绑定业务
        username =  UserInfo.getUsername();
        phone =  UserInfo.getPhone();

        // A non-empty username locks the row: it is disabled, and the value is shown plainly
        // without hint or arrow.
        if (!username.equals("")&&!username.isEmpty()) {
            usernameLayout.setEnabled(false);
            usernameEditable=false;
        } else {
            usernameLayout.setEnabled(true);
            usernameEditable=true;
        }

        // The flag decides which is visible: either the hint view with its arrow, or the plain
        // value view, never both.
        if (usernameEditable) {
            usernameHintView.setVisibility(View.VISIBLE);
            usernameArrow.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            usernameHintView.setText(username);
        }else {
            usernameHintView.setVisibility(View.GONE);
            usernameArrow.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
            usernameView.setText(username);
        }

        //手机号绑定业务
        if (TextUtils.isEmpty(phone)) {
            phoneHintView.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.GONE);
        } else {
            phoneHintView.setVisibility(View.GONE);
            phoneArrow.setVisibility(View.GONE);
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_username) {
            // This repeats the disabled state as a guard, so a click that still arrives does
            // nothing once a username exists.
            if(!usernameEditable){
                return;
            }
            EventTracker.onEvent(this, "uc_zhbd_Byhm");
            startActivity(new Intent(this, BindUserNameActivity.class));
        } else if(id==R.id.rl_phone){
            // A bound phone makes the row inert. Only an empty phone logs the event and opens
            // BindPhoneActivity.
            if(!TextUtils.isEmpty(phone)){
                return;
            }
            EventTracker.onEvent(this, "uc_zhbd_Bsj");
            startActivity(new Intent(this, BindPhoneActivity.class));
        }
    }
}
