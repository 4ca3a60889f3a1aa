/*
 * Shows and clears two caches: the general cache (everything except the web view) and the web view
 * cache. Both sizes are reloaded on each onResume through async streams registered with
 * addDisposable. A clear button opens a confirmation dialog, and after confirming, a loading
 * message shows until the clear stream ends, followed by a toast and a refresh of that one size.
 */
package com.allalix.user.set.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.CacheUtil;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
    public TextView questionCacheSizeView;

    public TextView webviewCacheSizeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);

        if(HfsApp.getInstance().isStudentClient()){
            startPageTimer("wd_qchc_self_in");
        }
        findViewById(R.id.tv_clear_question_cache_btn).setOnClickListener(this);
        findViewById(R.id.tv_clear_webview_cache_btn).setOnClickListener(this);

        questionCacheSizeView = (TextView) findViewById(R.id.tv_clear_question_cache_size);
        webviewCacheSizeView = (TextView) findViewById(R.id.tv_clear_webview_cache_size);
    }

    /**
     * Sizes are refreshed on every resume, not only at creation, so they stay current after
     * returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshQuestionCacheSize();
        refreshWebviewCacheSize();
    }

    public void refreshQuestionCacheSize() {
        addDisposable(CacheUtil.getCacheSizeExceptWebView(this)
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String size) {
                        questionCacheSizeView.setText(size);
                    }
                }));
    }

    public void refreshWebviewCacheSize() {
        addDisposable(CacheUtil.getWebViewCacheSizeAsync(this)
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String size) {
                        webviewCacheSizeView.setText(size);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_question_cache_btn) {
            confirmClearCache(R.id.tv_clear_question_cache_btn);
        } else if (v.getId() == R.id.tv_clear_webview_cache_btn) {
            confirmClearCache(R.id.tv_clear_webview_cache_btn);
        }
    }

    /**
     * The button id doubles as the cache selector, and is passed through to clearCache when the
     * positive button is pressed.
     */
    public final void confirmClearCache(final int id) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(R.string.clearcache_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    clearCache(id);
                }
                );

        builder.create()
                .show();
    }

    public final void clearCache(int id) {
        // Runs before the branch, so it is set for either cache.
        CommonSPCache.setAllowIndividuation(true);
        if (id == R.id.tv_clear_question_cache_btn) {
            showLoadingMessage("正在清除缓存");
            // doAfterTerminate dismisses the loading message whether the stream completes or
            // errors; the toast and size refresh run only in onValue.
            addDisposable(CacheUtil.clearAllCache(ClearCacheActivity.this)
                    .doAfterTerminate(this::dismissLoading)
                    .subscribeWith(new YxSubscriber<Object>() {
                        @Override
                        public void onValue(Object o) {
                            Toast.makeText(ClearCacheActivity.this, "清除完成", Toast.LENGTH_SHORT).show();
                            refreshQuestionCacheSize();
                        }
                    }));
        } else if (id == R.id.tv_clear_webview_cache_btn) {
            showLoadingMessage("正在清除网页缓存");
            addDisposable(CacheUtil.clearWebViewCacheRx(ClearCacheActivity.this)
                    .doAfterTerminate(this::dismissLoading)
                    .subscribeWith(new YxSubscriber<Object>() {
                        @Override
                        public void onValue(Object o) {
                            Toast.makeText(ClearCacheActivity.this, "网页缓存清除完成", Toast.LENGTH_SHORT).show();
                            refreshWebviewCacheSize();
                        }
                    }));
        }
    }
}
