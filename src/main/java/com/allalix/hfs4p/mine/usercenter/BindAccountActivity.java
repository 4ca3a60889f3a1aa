/*
 * Shows which account identifiers the signed-in user has bound (username, phone and email) and
 * opens the matching bind screen when one is missing. Email is read once while the views are set
 * up. Username and phone are reread from BindStudentPresenter on every resume, so values that
 * BindUserNameActivity or BindPhoneActivity store there before finishing appear when the user
 * returns. onClick uses the usernameEmpty flag and the phoneNumber field cached in onResume to
 * decide whether a tapped row opens another screen.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView usernameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView usernameHint;
    private TextView phoneHint;
    private TextView emailHint;
    RelativeLayout usernameLayout;
    private View usernameArrow;
    private View phoneArrow;
    private String username;
    private String phoneNumber;
    /**
     * Set in onResume; true means no username is bound yet, which lets a tap on the username row
     * start BindUserNameActivity.
     */
    private boolean usernameEmpty;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        initViews();
    }

    private void initViews() {
        usernameText= (TextView) findViewById(R.id.tv_username);
        phoneText= (TextView) findViewById(R.id.tv_phone_number);
        emailText= (TextView) findViewById(R.id.tv_email);
        emailHint= (TextView) findViewById(R.id.tv_email_hint);
        usernameHint= (TextView) findViewById(R.id.tv_username_hint);
        usernameArrow=findViewById(R.id.iv_username_arrow);
        phoneHint= (TextView) findViewById(R.id.tv_phone_number_hint);
        phoneArrow=findViewById(R.id.iv_phone_arrow);
        usernameLayout= (RelativeLayout) findViewById(R.id.rl_username);
        usernameLayout.setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        // Email is read only here, during onCreate, so a change made elsewhere is not shown until
        // the activity is created again.
        email=BindStudentPresenter.getEmail();
        // With no email, the row gets its own listener that logs an analytics event and shows a
        // toast, because this screen opens no email bind step. The hint also replaces the value
        // text.
        if(TextUtils.isEmpty(email)){
            findViewById(R.id.rl_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(view.getContext(),"uc_zhbd_Byx");
                    Toast.makeText(BindAccountActivity.this, "请到成绩通官网www.score-portal.example绑定邮箱", Toast.LENGTH_SHORT).show();
                }
            });
            emailHint.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
        }else {
            emailHint.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(email);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        username =BindStudentPresenter.getUsername();
        phoneNumber= BindStudentPresenter.getPhoneNumber();

        // Once a username exists, the row is disabled so it no longer reacts to taps; onClick also
        // checks usernameEmpty before starting anything.
        if(username.equals("") || username.isEmpty()){
            usernameLayout.setEnabled(true);
            usernameEmpty=true;
        }else {
            usernameLayout.setEnabled(false);
            usernameEmpty=false;
        }
        if(usernameEmpty){
            usernameHint.setVisibility(View.VISIBLE);
            usernameArrow.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.GONE);
            usernameText.setText(username);
        }else {
            usernameHint.setVisibility(View.GONE);
            usernameArrow.setVisibility(View.GONE);
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(username);
        }
        // The phone row stays enabled either way; only the empty check in onClick keeps it from
        // opening BindPhoneActivity when a number already exists.
        if(TextUtils.isEmpty(phoneNumber)){
            phoneHint.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);
        }else {
            phoneHint.setVisibility(View.GONE);
            phoneArrow.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phoneNumber);
        }

    }

    @Override
    public void onClick(View view) {
        // Each bind screen starts only when its value is missing, and its analytics event is
        // logged just before the start.
        switch (view.getId()) {
            case R.id.rl_username:
                if(usernameEmpty){
                    MobclickAgent.onEvent(this,"uc_zhbd_Byhm");
                    startActivity(new Intent(this, BindUserNameActivity.class));
                }
                break;
            case R.id.rl_phone:
                if(TextUtils.isEmpty(phoneNumber)){
                    MobclickAgent.onEvent(this,"uc_zhbd_Bsj");
                    startActivity(new Intent(this, BindPhoneActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
