/*
 * Runs an app update check. initConfig stores the app key, current version code and download
 * directory in static fields. Every checkUpdate variant ends in checkUpdateWithCallbacks, which
 * builds a request through CheckUpdate's builder. Its listener parses the JSON response into
 * AppVersionInfo and returns an UpdateInfo only when an update should go ahead; otherwise it
 * notifies the no-update or failure callbacks. initConfig must run before any check, because
 * getCachePath rejects the default values.
 */
package com.zalnenia.checkupdate;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnenia.checkupdate.appvm.AppVersionInfo;
import com.zalnenia.checkupdate.builder.UpdateInfo;
import com.zalnenia.checkupdate.callback.ForceUpdateListener;
import com.zalnenia.checkupdate.callback.OnCancelListener;
import com.zalnenia.checkupdate.callback.OnNeedUpdateListener;
import com.zalnenia.checkupdate.callback.RequestCheckUpdateFailListener;
import com.zalnenia.checkupdate.callback.RequestCheckUpdateListener;
import com.zalnenia.checkupdate.callback.RequestNoUpdateListener;
import com.zalnenia.checkupdate.net.http.HttpParams;
import com.zalnenia.checkupdate.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;

import unnamed.HintUtil;

public class UpdateHelper {
    /**
     * -1 marks an unconfigured version code; getCachePath treats it like a missing app key.
     */
    public static int appVersionCode = -1;
    public static String cachePath = null;
    public static String appKey = null;

    /**
     * No force listener is passed, so checkUpdateWithCallbacks installs the default one that exits
     * the process.
     */
    public static void checkUpdate(Context context, int pageType, boolean loginUserInfo, boolean nightStartUp) {
        checkUpdateWithCancel(context, pageType, loginUserInfo, nightStartUp, null, null, null);
    }

    public static void checkUpdateForced(Context context, int pageType, boolean loginUserInfo, boolean nightStartUp, ForceUpdateListener forceUpdateListener) {
        checkUpdateWithCallbacks(context, pageType, loginUserInfo, nightStartUp, forceUpdateListener, null, null, null, null);
    }

    public static void checkUpdateWithCancel(Context context, int pageType, boolean loginUserInfo, boolean nightStartUp,
                                             OnCancelListener onCancelListener,
                                             RequestCheckUpdateFailListener requestCheckUpdateFailListener,
                                             RequestNoUpdateListener requestNoUpdateListener) {
        checkUpdateWithCallbacks(context, pageType, loginUserInfo, nightStartUp, null, null,
                onCancelListener, requestCheckUpdateFailListener, requestNoUpdateListener);
    }

    /**
     * @param needUpdateListener 当请求到新版本信息后, 下载是否继续
     */
    public static void checkUpdateWithCallbacks(final Context context, int pageType, boolean loginUserInfo, boolean nightStartUp,
                                      @Nullable ForceUpdateListener forceUpdateListener,
                                      @Nullable final OnNeedUpdateListener needUpdateListener,
                                      @Nullable final OnCancelListener onCancelListener,
                                      @Nullable final RequestCheckUpdateFailListener requestCheckUpdateFailListener,
                                      @Nullable final RequestNoUpdateListener requestNoUpdateListener) {

        // Computed before the request is built; when initConfig has not run this is null and a
        // hint is shown.
        String saveCachePath = getCachePath(context);
        // Only the application context is captured by the listener for the Toast; the original
        // context still goes to executeRequest.
        final Context appContext = context.getApplicationContext();

        // All three parameters are sent as strings; systemVersion is the device API level.
        HttpParams httpParams = new HttpParams();
        httpParams.put("appVersion", String.valueOf(appVersionCode));
        httpParams.put("pageType", String.valueOf(pageType));
        httpParams.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));

        CheckUpdate.getInstance()
                .newRequest()
                .setAppKey(appKey)
                .setRequestParams(httpParams)  // 你的请求参数
                .setRequestListener(new RequestCheckUpdateListener() {
                    @Override
                    @Nullable
                    public UpdateInfo onRequestSuccess(String jsonStr) {
                        System.out.println(jsonStr);
                        try {
                            JSONObject data = new JSONObject(jsonStr).optJSONObject("data");
                            // A response without a data object returns null without calling any of
                            // the three callbacks.
                            if (data == null) {
                                return null;
                            }
                            AppVersionInfo versionInfo = new AppVersionInfo(data);
                            UpdateInfo updateInfo = UpdateInfo.create();
                            if (versionInfo.isNeedUpdate()) {

                                updateInfo
                                        .setUpdateContent(versionInfo.getCopy())   // 更新内容
                                        .setDownloadUrl(versionInfo.getUrl())    // 更新包下载地址
                                        .setForceUpdate(versionInfo.isForceUpgrade())  // 是否是强制更新
                                        .setVersionCode(Integer.parseInt(versionInfo.getVersion()))         // 最新版本号
                                        .setMd5(versionInfo.getMd5()); // md5检验

                                boolean needUpdate = true;
                                if (needUpdateListener != null){
                                    // The need-update listener is consulted even when the update
                                    // is forced.
                                    needUpdate = needUpdateListener.onNeedUpdate(updateInfo);
                                }

                                // Forced updates are returned whatever the listener said;
                                // otherwise its answer decides, so force false with onNeedUpdate
                                // false returns null.
                                return updateInfo.isForceUpdate() ? updateInfo : (needUpdate ? updateInfo : null);

                            } else {
                                // The already-latest toast appears only when loginUserInfo is
                                // true; the no-update callback fires either way.
                                if(loginUserInfo){
                                    Toast.makeText(appContext,"已经是最新版本了",Toast.LENGTH_SHORT).show();
                                }

                                if (requestNoUpdateListener !=null){
                                    requestNoUpdateListener.onNoUpdate();
                                }

                            }


                            return null;
                        } catch (Exception e) {
                            // Any parse error, such as a JSONException from malformed text,
                            // reports a check failure and returns null.
                            e.printStackTrace();
                            if (requestCheckUpdateFailListener != null){
                                requestCheckUpdateFailListener.onCheckUpdateFail();
                            }
                            return null;
                        }
                    }

                    @Override
                    public void onRequestFail(String error) {
                        if (requestCheckUpdateFailListener != null){
                            requestCheckUpdateFailListener.onCheckUpdateFail();
                        }
                    }
                })
                .setOnCancelListener(onCancelListener)
                .setForceUpdateListener(forceUpdateListener != null ? forceUpdateListener: new ForceUpdateListener() {
                    @Override
                    public void onForceUpdate() {
                        // The default force-update action terminates the process with exit code 0.
                        System.exit(0);
                    }
                })
                .setDownloadPath(saveCachePath + "/")      // 下载文件路径
                .setNightStartUp(nightStartUp)
                .executeRequest(context);     // 开始请求
    }

    public static void initConfig(@NonNull String appKey, int appVersionCode, @Nullable String cachePath){
        UpdateHelper.appKey = appKey;
        UpdateHelper.cachePath = cachePath;
        UpdateHelper.appVersionCode = appVersionCode;
    }

    /**
     * Checks configuration first, then falls back to FileUtils.getDownloadDir when the configured
     * path is null, empty or absent on disk.
     */
    public static String getCachePath(Context context){
        if(appKey == null || appKey.isEmpty() || appVersionCode == -1){
            HintUtil.show("请先调用 UpdateHelper.initConfig");
            return null;
        }

        if(cachePath == null || cachePath.isEmpty() || !new File(cachePath).exists()){
            // The fallback is written back into the static field, so later calls reuse it while it
            // still exists.
            cachePath = FileUtils.getDownloadDir(context);
        }

        return cachePath;
    }

    public interface OnUpgradeCallBack{
        void onUpgrade();
    }
}
