/*
 * Lets the user clear cached question data after a confirmation and shows the current question
 * cache size. Both clear buttons open the same confirm dialog, which carries the tapped button's
 * id. Confirming passes that id to clearCache, which acts on the question-cache id. The size is
 * read on every onResume and again after a clear finishes.
 */
package com.allalix.hfs4p.mine.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.CacheUtils;
import com.allalix.hfs4p.R;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;

/**
 * 清理缓存
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {

    private TextView systemCacheSize, questionCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        findViewById(R.id.tv_clear_system_cache_btn).setOnClickListener(this);
        findViewById(R.id.tv_clear_question_cache_btn).setOnClickListener(this);
        systemCacheSize = findViewById(R.id.tv_clear_system_cache_size);
        questionCacheSize = findViewById(R.id.tv_clear_question_cache_size);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume keeps the shown size current when the user comes back to this
        // screen.
        refreshCacheSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_system_cache_btn:
                showConfirmDialog(v.getId());
                break;
            case R.id.tv_clear_question_cache_btn:
                showConfirmDialog(v.getId());
            default:
        }
    }

    private void showConfirmDialog(final int id) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Cancel has no listener and only closes the dialog; only confirm leads to clearCache with
        // the id captured from the tapped button.
        builder.setMessage("确定清空所选数据?").setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache(id);
                    }
                });
        builder.create().show();
    }

    private void clearCache(int id) {
        switch (id) {
            case R.id.tv_clear_question_cache_btn:
                showProgress("正在清除缓存");
                // the progress dialog is closed once clearing terminates
                addDisposable(CacheUtils.clearQuestionCache(this).b(() -> dismissProgress()).e(new HttpResultCallback<Object>() {
                    @Override
                    public void onResult(Object o) {
                        // After the clear finishes, the toast confirms it and the size is read
                        // again so the label shows the new value.
                        Toast.makeText(ClearCacheActivity.this, "清除完成", Toast.LENGTH_SHORT).show();
                        refreshCacheSize();
                    }
                }));
                break;
            default:
                break;
        }

    }

    public void refreshCacheSize() {
        // The size arrives as a String and goes onto the label unchanged.
        addDisposable(CacheUtils.getQuestionCacheSize(this).e(new HttpResultCallback<String>() {
            @Override
            public void onResult(String o) {
                questionCacheSize.setText(o);
            }
        }));
    }

}
