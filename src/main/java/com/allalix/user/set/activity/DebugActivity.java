/*
 * Builds a diagnostic text about the app, device, memory, screen and network, and shows it in a
 * scrollable view. On opening, it also wraps that same text in a deliberately thrown exception and
 * posts it to the Bugly crash reporter as a caught exception, then shows a toast saying the log
 * was uploaded.
 */
package com.allalix.user.set.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;

import java.lang.reflect.Method;

public class DebugActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initView();
    }

    private void initView() {
        TextView contentView = (TextView) findViewById(R.id.tv_info);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(getDeviceInfo());

        try {
            // Always throws, so the catch branch runs on every open and posts the device info as a
            // handled report.
            throwTestException();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            ToastUtils.showShortText(DebugActivity.this, "诊断日志上传成功!");
        }
    }

    public final void throwTestException() throws Exception {
        // The exception message is the full device info, computed again here apart from the text
        // shown on screen.
        throw new IllegalStateException(getDeviceInfo());
    }

    public final String getMemoryInfoText() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and shifting right by 10 gives kilobytes; for example, 2097152
        // bytes shows as 2048K.
        return "mem available: " + (memoryInfo.availMem >> 10) + "K " + "\r\n"
                + "mem is low: " + memoryInfo.lowMemory;
    }

    public final String getDeviceInfo() {
        String sb = "package name: " + getPackageName() + "\r\n"
                + "version name: " + HfsApp.getInstance().getVersionName() + "\r\n"
                + "version code: " + HfsApp.getInstance().getVersionCode() + "\r\n"
                + "is sim card available: " + CommonUtils.isSimCardAvailable(this) + "\r\n"
                + "ip: " + CommonUtils.getIpAddress() + "\r\n"
                + "os version: " + Build.VERSION.RELEASE + "\r\n"
                + "manufacturer: " + Build.MANUFACTURER + "\r\n"
                + "brand: " + Build.BRAND + "\r\n"
                + "model: " + Build.MODEL + "\r\n"
                + getMemoryInfoText() + "\r\n"
                + "screen width: " + CommonUtils.getScreenWidth(this) + ", height:" + CommonUtils.getScreenHeight(this) + "\r\n"
                + "density: " + CommonUtils.getDensity(this) + "\r\n"
                + "android api level: " + Build.VERSION.SDK_INT + "\r\n"
                + "is proguard: " + isProguard() + "\r\n";

        // The mobile and wifi checks are independent, so both sections are appended when both
        // report connected.
        if (NetWorkStateUtils.isNetworkAvailable(this)) {
            if (NetWorkStateUtils.isMobileConnected(this)) {
                sb = sb + "network type: "
                        + NetWorkStateUtils.getNetworkType(this) + "\r\n"
                        + "network provider: " + NetWorkStateUtils.getNetworkProvider(this) + "\r\n";
            }
            if (NetWorkStateUtils.isWifiConnected(this)) {
                sb = sb + "network type: wifi\r\n"
                        + "wifi ssid: " + NetWorkStateUtils.getWifiSsid(this) + "\r\n"
                        + "wifi rssi: " + NetWorkStateUtils.getWifiRssi(this) + "\r\n";
            }
        } else {
            sb += "network is not available\r\n";
        }
        return sb;
    }

    // this method's own name is only found when the class was not obfuscated
    public final boolean isProguard() {
        // getDeclaredMethods lists only this class's own methods, not inherited ones.
        Method[] methods = getClass().getDeclaredMethods();
        for(Method method : methods) {
            if(TextUtils.equals(method.getName(), "isProguard")) {
                return false;
            }
        }
        return true;
    }

}
