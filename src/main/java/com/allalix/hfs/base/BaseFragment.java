/*
 * Base fragment that turns lifecycle, hidden-state and user-visibility-hint callbacks into two
 * hook pairs: onFirstVisible/onUserInvisible, driven by setUserVisibleHint once the view exists,
 * and dispatchVisible/dispatchInvisible, guarded by visibleDispatched so each visible state is
 * reported once. onResume, onPause and onHiddenChanged call the dispatch pair only when the
 * fragment, and its parent if any, is really shown; hidden changes are pushed down to non-hidden
 * child fragments. It also carries an event id in arguments, a reusable loading dialog that
 * ignores calls while detached, an RxManager cleared in onDestroy, and page-duration reporting
 * through UmengEvent.
 */
package com.allalix.hfs.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.allalix.base.YxBaseFragment;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.rx.RxManager;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxToastDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.TextLineClearUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * 未封包的BaseFragment。
 */
public class BaseFragment extends YxBaseFragment implements BaseView {

    public static final String EVENT_ID_KEY = "event_id";
    public boolean viewCreated; // 界面是否已经创建完成
    public boolean userVisibleLoaded; // 是否已对用户可见

    /**
     * Reports only when setPageName gave a non-empty name; elapsed time replaces the start time,
     * e.g. 3,200 ms gives user_time_millis 3200 and user_time 3.
     */
    public void reportPageDuration(){
        if(!TextUtils.isEmpty(pageName)){
            startTimeMillis = System.currentTimeMillis() - startTimeMillis;
            HashMap params = new HashMap();
            params.put("user_time_millis",startTimeMillis);
            params.put("user_time", startTimeMillis / 1000);
            UmengEvent.onEventObject(getViewContext(),pageName + "_duration",params);
        }
    }

    /**
     * Called from onCreate so a re-created instance starts with no view and no visible-load
     * recorded.
     */
    public final void resetFlags() {
        viewCreated = false;
        userVisibleLoaded = false;
    }

    public void setPageName(String pageName){
        startTimeMillis = System.currentTimeMillis();
        this.pageName = pageName;
    }


    /**
     * 子类可以进行初始化数据，比如发送网络请求等操作
     */
    public void onFirstVisible() {

    }

    public void onUserInvisible() {

    }

    /**
     * 防止发送多次网络请求
     */
    public boolean visibleDispatched = false;

    /**
     * Idempotent while visible: repeat calls from onResume, onHiddenChanged and setUserVisibleHint
     * return early. The event id is read from arguments only if none was set. Overrides must call
     * super so the flag is set.
     */
    @CallSuper
    public void dispatchVisible() {
        if (visibleDispatched) {
            return;
        }
        if (TextUtils.isEmpty(eventId) && getArguments() != null) {
            eventId = getArguments().getString(EVENT_ID_KEY);
        }
        visibleDispatched = true;
    }

    public void onPageInit() {
        // 继承点
    }

    /**
     * Only a visible state can be ended; clearing the flag lets the next dispatchVisible run
     * again.
     */
    public void dispatchInvisible() {
        if (!visibleDispatched) {
            return;
        }
        visibleDispatched = false;
    }

    public RxManager rxManager = new RxManager();

    @Override
    public void showLoading() {
        showLoadingMessage("加载中...");
    }

    public YxToastDialog loadingDialog;

    public TaskPresenter taskPresenter;

    public String eventId;

    /**
     * A given bundle gets the event id added and becomes the arguments; a null one is replaced by
     * a new bundle holding only the id.
     */
    public void setEventIdArguments(Bundle bundle, String eventId) {
        if(bundle != null){
            bundle.putString(EVENT_ID_KEY, eventId);
            super.setArguments(bundle);
        }else{
            setEventIdBundle(eventId);
        }
    }

    public void setEventIdBundle(String eventId){
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_ID_KEY, eventId);
        super.setArguments(bundle);
    }


    public void startActivityForResultWithEventId(Intent intent, int requestCode, String event_id) {
        if (intent != null) {
            intent.putExtra(EVENT_ID_KEY, event_id);
        }
        super.startActivityForResult(intent, requestCode);
    }

    public void logPageEvent(String pageEvent) {
        UmengEvent.onEvent(getContext(), pageEvent);
    }

    public void startActivityWithEventId(Intent intent, String event_id) {
        if (intent != null) {
            intent.putExtra(EVENT_ID_KEY, event_id);
        }
        super.startActivity(intent);
    }

    public String pageName;
    public long startTimeMillis = System.currentTimeMillis();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageDuration();
        TextLineClearUtil.clear();
        // Subscriptions added through addDisposable are disposed here, after the duration report.
        rxManager.clearDisposables();
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children that are not hidden themselves are told too, so nested fragments also dispatch
        // visible or invisible.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (!CommonUtils.isEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                if (!fragment.isHidden()) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
        if (hidden) {
            dispatchInvisible();
        } else {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment counts as leaving view on pause only if it is user-visible, not hidden, and
        // its parent, if any, is not hidden; onResume uses the same test.
        if (getUserVisibleHint() && !isHidden() && (getParentFragment() == null || getParentFragment() != null && !getParentFragment().isHidden())) {
            dispatchInvisible();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden() && (getParentFragment() == null || getParentFragment() != null && !getParentFragment().isHidden())) {
            dispatchVisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Re-applying the current hint now that viewCreated is true lets an earlier visible hint
        // fire the onFirstVisible that setUserVisibleHint skipped while there was no view.
        setUserVisibleHint(getUserVisibleHint());
    }


    @Override
    public RxManager getRxManager() {
        return rxManager;
    }

    @Override
    public void addDisposable(Disposable d) {
        rxManager.addDisposable(d);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: visible with a view gives onFirstVisible and userVisibleLoaded true; invisible
        // gives onUserInvisible and resets the flag, so becoming visible again calls
        // onFirstVisible again. dispatchVisible waits for onResume if the fragment is not yet
        // resumed.
        if (isVisibleToUser && !userVisibleLoaded && viewCreated) {
            onFirstVisible();
            if (isResumed()) {
                dispatchVisible();
            }
            userVisibleLoaded = true;
        } else if (!isVisibleToUser && userVisibleLoaded && viewCreated) {
            onUserInvisible();
            dispatchInvisible();
            userVisibleLoaded = false;
        }
    }


    @Override
    public void showLoadingMessage(String message) {
        // Fragment message dialogs are not cancelable by default, unlike BaseActivity.
        showLoadingDialog(message, false);
    }

    @Override
    public void showLoadingDialog(String message, boolean cancel) {
        // Without an attached activity there is no context for a dialog, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showToast(getActivity(), message);
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(cancel);
    }

    @Override
    public void showMessageRes(@StringRes int resId){
        showLoadingDialogRes(resId, false);
    }

    @Override
    public void dismissLoading() {
        // When detached, the reference is kept and the dialog is not dismissed here.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissIfAlive();
            loadingDialog = null;
        }
    }

    public void showLoadingDialogRes(@StringRes int resId, boolean isCancelable) {
        if (getActivity() == null) {
            return;
        }
        // An existing dialog is shown again with its earlier text; resId only matters on creation.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showResourceToast(getActivity(), resId);
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(isCancelable);
    }
}
