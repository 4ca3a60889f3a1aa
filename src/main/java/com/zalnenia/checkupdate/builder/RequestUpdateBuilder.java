/*
 * Collects the settings of one version check through chained setters and hands them, inside a new
 * DownloadBuilder, to the update manager. That DownloadBuilder reads the download path, the cancel
 * listener and the force listener back from here when it needs them. Settings changed after
 * executeRequest can therefore still affect that flow.
 */
package com.zalnenia.checkupdate.builder;

import android.content.Context;

import com.zalnenia.checkupdate.callback.ForceUpdateListener;
import com.zalnenia.checkupdate.callback.OnCancelListener;
import com.zalnenia.checkupdate.callback.RequestCheckUpdateListener;
import com.zalnenia.checkupdate.net.RequestUpdateManager;
import com.zalnenia.checkupdate.net.http.HttpParams;

/** One version check: where to ask, what to send and whom to tell. */
public class RequestUpdateBuilder {

    /**
     * A URL, not a key: the request builder parses it with HttpUrl.get, which rejects anything
     * that is not a valid http or https address.
     */
    private String appKey;
    /**
     * Optional; when null the request is sent with no query parameters.
     */
    private HttpParams requestParams;
    private RequestCheckUpdateListener requestCheckUpdateListener;
    private OnCancelListener onCancelListener;
    private ForceUpdateListener forceUpdateListener;
    /**
     * Null or empty sends the package to the app cache directory instead.
     */
    private String downloadPath;
    private boolean nightStartUp;

    /** The address of the version service for this app. */
    public RequestUpdateBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public RequestUpdateBuilder setRequestParams(HttpParams requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public HttpParams getRequestParams() {
        return requestParams;
    }

    public RequestUpdateBuilder setRequestListener(RequestCheckUpdateListener listener) {
        this.requestCheckUpdateListener = listener;
        return this;
    }

    public RequestCheckUpdateListener getRequestCheckUpdateListener() {
        return requestCheckUpdateListener;
    }

    public RequestUpdateBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public RequestUpdateBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public ForceUpdateListener getForceUpdateListener() {
        return forceUpdateListener;
    }

    /** The folder the package is saved in (ends with "/"). */
    public RequestUpdateBuilder setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public RequestUpdateBuilder setNightStartUp(boolean nightStartUp) {
        this.nightStartUp = nightStartUp;
        return this;
    }

    public boolean isNightStartUp() {
        return nightStartUp;
    }

    /** Asks the version service in the background; an update then goes on to the notice screen. */
    public DownloadBuilder executeRequest(Context context) {
        // Each call creates a new DownloadBuilder holding a reference to this builder, which is
        // how its screens reach the listeners set here.
        DownloadBuilder downloadBuilder = new DownloadBuilder(this);
        RequestUpdateManager.Companion.getInstance().requestUpdate(downloadBuilder, context);
        return downloadBuilder;
    }
}
