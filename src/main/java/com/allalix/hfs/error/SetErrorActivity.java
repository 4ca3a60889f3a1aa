/*
 * Full-screen error page that can only be left through refresh, which reports RESULT_OK to the
 * caller and finishes.
 */
package com.allalix.hfs.error;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.router.annotation.Route;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;

/**
 * 错误提示页面
 */

@Route(group = "common", path = "error/activity")
public class SetErrorActivity extends BaseActivity {
    public static final int NOT_FOUND_CODE = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_error);
    }

    //返回成功结果并关闭页面
    public void refresh(View view) {
        setResult(RESULT_OK);
        finish();
    }

    //拦截所有按键的按下事件（包括返回键）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes key-down events, including Back, so the page stays open until refresh is
        // called.
        return event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
