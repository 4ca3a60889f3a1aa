package com.zalnenia.checkupdate.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnenia.checkupdate.builder.DownloadBuilder;
import com.zalnenia.checkupdate.callback.ForceUpdateListener;
import com.zalnenia.checkupdate.callback.OnCancelListener;
import com.zalnenia.checkupdate.eventBus.CommonEvent;
import com.zalnenia.checkupdate.net.CheckUpdateOkHttpClient;
import com.zalnenia.checkupdate.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the update screens: the update being shown ({@link #getDownloadBuilder()}), the
 * update-flow events while the screen lives, and the cancel/retry steps they share. A cancel (104)
 * or close (105) event finishes the screen.
 */
public abstract class BaseUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    public DownloadBuilder getDownloadBuilder() {
        return DownloadBuilder.current();
    }

    @Nullable
    public DownloadBuilder getBuilder() {
        return getDownloadBuilder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveEvent(CommonEvent<?> commonEvent) {
        if (commonEvent.getCode() == DownloadBuilder.EVENT_CANCEL || commonEvent.getCode() == DownloadBuilder.EVENT_CLOSE) {
            finish();
        }
    }

    /** Tells the request's cancel listener that the user gave up the update. */
    protected void handleCancel() {
        DownloadBuilder builder = getDownloadBuilder();
        OnCancelListener listener = builder == null ? null : builder.getDialogCancelListener();
        if (listener != null) {
            listener.onCancel();
        }
    }

    protected void notifyCancel() {
        handleCancel();
    }

    /** A forced update was refused: the request's force listener decides (by default the app exits). */
    protected void handleForceCancel() {
        DownloadBuilder builder = getDownloadBuilder();
        ForceUpdateListener listener = builder == null ? null : builder.getRequestUpdateBuilder().getForceUpdateListener();
        if (listener != null) {
            listener.onForceUpdate();
        }
    }

    /** Starts the download (again). */
    protected void retryDownload() {
        EventBusUtil.postEvent(DownloadBuilder.EVENT_START_DOWNLOAD);
    }

    /** Stops a running download. */
    protected void cancelDownload() {
        CheckUpdateOkHttpClient.getHttpClient().dispatcher().cancelAll();
    }

    /** Forgets the update shown, so a new check starts from scratch. */
    protected void clearUpdateState() {
        DownloadBuilder builder = getDownloadBuilder();
        if (builder != null) {
            builder.release();
        }
    }

    /* Hooks a screen overrides to show the app's own dialog or the default one. */

    protected void onCustomDialogRequest() {
    }

    protected void onDefaultDialogRequest() {
    }

    protected void onCustomUpdateNotice() {
    }

    protected void onDefaultUpdateNotice() {
    }

    protected void onShowCustomDialog() {
    }

    protected void onShowDefaultDialog() {
    }
}
