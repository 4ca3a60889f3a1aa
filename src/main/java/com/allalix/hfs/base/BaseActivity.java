/*
 * Base activity that pages extend for shared behaviour: an RxManager collecting subscriptions that
 * are cleared on destroy, one reusable loading dialog, an event id carried between screens in
 * intent extras, a title bar whose left button finishes the activity, and UmengEvent analytics on
 * resume, pause and page entry. Page duration is measured from the last startPageTimer call, or
 * from construction, and reported once in onDestroy, but only when a page name was set. showToast
 * posts itself to the main thread when called from another thread.
 */
package com.allalix.hfs.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.PrivacyDialog;
import com.allalix.networkmodule.rx.RxManager;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxToastDialog;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 未封包的BaseActivity。
 *
 */
public class BaseActivity extends BaseManagerActivity implements BaseView {

    public final static String EVENT_ID_KEY = "event_id";
    public String eventId;
    public YxTitleBar titleBar;
    /**
     * Holds the disposables added through addDisposable; onDestroy clears them so pending
     * subscriptions stop with the page.
     */
    public RxManager rxManager = new RxManager();
    public String pageName;
    /**
     * Starts at construction and is reset by startPageTimer; reportPageDuration later overwrites
     * it with the elapsed time.
     */
    public long startTimeMillis = System.currentTimeMillis();


    // 继承点
    public void onInitComplete() {

    }

    @Override
    public void showLoading() {
        showLoadingMessage("加载中...");
    }

    @Override
    public void showLoadingMessage(String message) {
        // Activity loading dialogs default to cancelable, whereas BaseFragment passes false.
        showLoadingDialog(message, true);
    }

    @Override
    public RxManager getRxManager() {
        return rxManager;
    }

    public YxToastDialog loadingDialog;
    public TaskPresenter taskPresenter;

    /**
     * Tags the target with this screen's event id, which a BaseActivity target reads in onResume;
     * a null intent skips tagging and is passed on unchanged.
     */
    public void startActivityForResultWithEventId(Intent intent, int requestCode, String event_id) {
        if (intent != null) {
            intent.putExtra(EVENT_ID_KEY, event_id);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports that the page was entered, under the page's event id.
     */
    public void logPageEvent(String pageEvent) {
        UmengEvent.onEvent(this, pageEvent);
    }

    public void startActivityWithEventId(Intent intent, String event_id) {
        if (intent != null) {
            intent.putExtra(EVENT_ID_KEY, event_id);
        }
        super.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Duration is reported only for pages that called startPageTimer with a non-empty name.
        if(!TextUtils.isEmpty(pageName)){
            reportPageDuration();
        }
        // Disposing stops outstanding subscriptions from delivering to the destroyed page, and
        // dismissing keeps the loading dialog from outliving it.
        rxManager.clearDisposables();
        dismissLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEvent.onPageEnd(getLocalClassName());
        UmengEvent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEvent.onPageStart(getLocalClassName());
        UmengEvent.onResume(this);
        // The intent's non-empty event id wins; otherwise any value already set stays. E.g. after
        // setEventId("a"), an extra "b" gives "b", while no extra keeps "a".
        if (getIntent() != null) {
            if (TextUtils.isEmpty(eventId)) {
                eventId = getIntent().getStringExtra(EVENT_ID_KEY);
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra(EVENT_ID_KEY))) {
                eventId = getIntent().getStringExtra(EVENT_ID_KEY);
            }
        }
    }


    public CompositeDisposable getCompositeDisposable() {
        return rxManager.getDisposables();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        rxManager.addDisposable(disposable);
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A Toast is made on the main looper, so calls from other threads are posted to it.
     */
    public void showToast(final String msg) {
        if (isMainThread()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void initTitleBarBack() {
        if (titleBar != null) {
            titleBar.setOnLeftButtonClickListener(new YxTitleBar.OnLeftButtonClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Takes a view id, not a string resource: the view found there becomes the title bar and gets
     * the back behaviour.
     */
    @Override
    public void setTitle(@IdRes int resId) {
        titleBar = (YxTitleBar) findViewById(resId);
        initTitleBarBack();
    }

    public void setContentViewWithTitleBar(@LayoutRes int layoutResID, @IdRes int titleBarResId) {
        super.setContentView(layoutResID);
        View v = findViewById(titleBarResId);
        // The type check leaves titleBar unchanged when the id is missing or names another kind of
        // view.
        if (v != null && v instanceof YxTitleBar) {
            titleBar = (YxTitleBar) v;
            initTitleBarBack();
        }
    }


    public void setEventId(String eventId){
        this.eventId = eventId;
    }

    public void setTitleBar(YxTitleBar yxTitleBar){
        this.titleBar = yxTitleBar;
        initTitleBarBack();
    }

    public void onExamOverviewLoaded(RecentlyExamOverview recentlyExamOverview) {

    }

    public final String fragmentsStateKey = "android:support:fragments";

    @Override
    public void showMessageRes(@StringRes int resId){
        showLoadingDialogRes(resId, true);
    }

    @Override
    public void showLoadingDialog(String message, boolean isCancelable) {
        // The dialog is created once and reused; when it already exists the new message is not
        // applied, the old dialog is only shown again.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showToast(this, message);
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(isCancelable);
    }

    @Override
    public void dismissLoading() {
        // Clearing the field makes the next show build a new dialog with its own message.
        if (loadingDialog != null) {
            loadingDialog.dismissIfAlive();
            loadingDialog = null;
        }
    }

    public void startPageTimer(String pageName){
        startTimeMillis = System.currentTimeMillis();
        this.pageName = pageName;
    }

    private void reportPageDuration(){
        // Elapsed time replaces the start time; e.g. 12,500 ms sends user_time_millis 12500 and
        // user_time 12 (integer division) under the event named pageName plus "_duration".
        startTimeMillis = System.currentTimeMillis() - startTimeMillis;
        HashMap params = new HashMap();
        params.put("user_time_millis",startTimeMillis);
        params.put("user_time", startTimeMillis / 1000);
        UmengEvent.onEventObject(getViewContext(),pageName + "_duration",params);
    }

    //展示个人信息保护政策弹框
    public void showPrivacyDialog(PrivacyDialog.onClickAgreeListener listener) {
        // The caller's listener is wrapped and must not be null, since both choices forward to it.
        PrivacyDialog privacyDialog = new PrivacyDialog(this, new PrivacyDialog.onClickAgreeListener() {
            @Override
            public void onAgree() {
                listener.onAgree();
            }

            @Override
            public void onDisagree() {
                listener.onDisagree();
            }
        });
        // With outside touches ignored and the back key consumed below, the user cannot dismiss
        // the dialog either way.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    //返回键
                    return true;
                } else {
                    return false;
                }
            }
        });
        privacyDialog.show();
    }

    public void showLoadingDialogRes(@StringRes int resId, boolean isCancelable) {
        if (loadingDialog == null) {
            // Same reuse rule as showLoadingDialog: an existing dialog keeps its earlier text.
            loadingDialog = DialogUtil.showResourceToast(this, resId);
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(isCancelable);
    }
}
