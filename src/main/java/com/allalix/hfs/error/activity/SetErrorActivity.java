/*
 * Shows an error layout; refresh returns RESULT_OK to the caller and closes the screen, and
 * onKeyDown consumes each key-down event, so keys such as Back do not leave it.
 */
package com.allalix.hfs.error.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.a.a.f;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;

@f(a = "common", b = "error/activity")
public class SetErrorActivity extends BaseActivity {

    public static final int ERROR_NOT_FOUND_CODE = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_error);
    }

    public void refresh(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (event.getAction() == KeyEvent.ACTION_DOWN);
    }
}
