/*
 * Drives one runtime-permission request for an activity through a headless
 * RequestPermissionFragment. A start method stores the listeners and calls checkAndRequest, which
 * either reports success at once or attaches the fragment and asks the system. The fragment then
 * passes each result to handleResult and each resume to resumeCheck. The requesting flag blocks
 * overlapping system requests and granted stops repeated success callbacks; onGranted, onDenied or
 * a trip to the app settings page ends the flow. When showSettingDialog is on, a denial first
 * shows a reused dialog whose buttons lead to onDenied or openAppSettings.
 */
package com.allalix.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.allalix.permission.callback.OnDeniedListener;
import com.allalix.permission.callback.OnDeniedListener2;
import com.allalix.permission.callback.OnGrantedListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {

    public String[] permissions;
    public AlertDialog settingDialog;
    private List<String> settingDenied;
    public RequestPermissionFragment fragment;
    public OnGrantedListener grantedListener;
    public OnDeniedListener deniedListener;
    public OnDeniedListener2 deniedListener2;
    public Activity activity;
    public boolean showSettingDialog;
    /**
     * True from the moment a system request is sent until onGranted, onDenied or openAppSettings
     * runs; requestFromFragment does nothing while it is set.
     */
    public boolean requesting = false;
    /**
     * Set only by onGranted and cleared by each checkAndRequest; resumeCheck reads it so that a
     * handler which already reported success does not request again.
     */
    public boolean granted = false;
    public static final String FRAGMENT_TAG = "com.allalix.permission.fragment";
    public static final int REQUEST_CODE = 200;
    public static final String PACKAGE_URI_PREFIX = "package:";

    public PermissionHandler(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        showSettingDialog = true;
    }

    public final void checkAndRequest() {
        granted = false;
        if (isGranted()) {
            onGranted();
        } else {
            // removeFragment nulls the field, so a later call re-attaches the fragment.
            if (fragment == null) {
                fragment = getOrAddFragment();
            }
            requestFromFragment(permissions);
        }
    }

    public void start(OnGrantedListener grantedListener) {
        this.grantedListener = grantedListener;
        checkAndRequest();
    }

    public void startWithDeniedListener(OnGrantedListener grantedListener, OnDeniedListener deniedListener) {
        this.grantedListener = grantedListener;
        this.deniedListener = deniedListener;
        checkAndRequest();
    }

    public void startWithDeniedListener2(OnGrantedListener grantedListener, OnDeniedListener2 deniedListener) {
        this.grantedListener = grantedListener;
        this.deniedListener2 = deniedListener;
        checkAndRequest();
    }


    /**
     * Returns true below Android 6.0, where permissions are granted at install time. Otherwise it
     * is true only when every listed permission is granted, and an empty array yields true.
     */
    public boolean isGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }



    /**
     * One fragment per activity is kept under FRAGMENT_TAG and rebound to this handler, so results
     * go to whichever handler fetched it last.
     */
    public final RequestPermissionFragment getOrAddFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestPermissionFragment fragment = (RequestPermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestPermissionFragment();
            manager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before requestPermissions is called on
            // it.
            manager.executePendingTransactions();
        }
        fragment.setHandler(this);
        return fragment;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * 处理权限请求结果
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 请求结果
     */
    public void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Success is judged by re-checking all permissions, not by grantResults. A result with any
        // other request code also falls into the denial branch.
        if (requestCode == REQUEST_CODE && isGranted()) {
            onGranted();
        } else {
            int size = grantResults.length;
            List<String> denied = new ArrayList<>();
            // Pairs each result with the name at the same index. For example, names [CAMERA,
            // RECORD_AUDIO] with results [granted, denied] give denied [RECORD_AUDIO].
            for (int i = 0; i < size; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // The dialog path leaves requesting set, so resumeCheck sends no new request while the
            // dialog waits for a button.
            if(showSettingDialog){
                showSettingDialog(denied);
            }else{
                onDenied(denied);
            }
        }
    }

    /**
     * Called on each fragment resume, such as the return from the settings page. A grant that is
     * now complete is reported; otherwise a new request is sent unless one is still pending.
     */
    public void resumeCheck(){
        if (!granted && isGranted()) {
            onGranted();
        } else if (!granted) {
            requestFromFragment(permissions);
        }
    }

    public void onDenied(List<String> denied) {
        requesting = false;
        removeFragment();
        // When both listeners are set both fire, the one that takes the list first.
        if (deniedListener2 != null) {
            deniedListener2.onDenied(denied);
        }
        if (deniedListener != null) {
            deniedListener.onDenied();
        }
    }

    public void onGranted() {
        requesting = false;
        granted = true;
        // A setting dialog that is still visible is closed so that it cannot outlive the grant.
        if ( settingDialog!= null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        removeFragment();
        if (grantedListener != null) {
            grantedListener.onGranted();
        }
    }

    public final void removeFragment() {
        FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state; the field is cleared in either case.
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        fragment = null;
    }

    /**
     * The API-level warning does not apply here: this is reached only after isGranted returned
     * false, which cannot happen below Android 6.0.
     */
    @SuppressLint("NewApi")
    public final void requestFromFragment(String[] permissions) {
        if (requesting) {
            return;
        }
        requesting = true;
        // The answer comes back through RequestPermissionFragment.onRequestPermissionsResult to
        // handleResult.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * 无权限时是否每次都弹窗提示去设置，默认true
     *
     */
    public PermissionHandler setShowSettingDialog(boolean show) {
        this.showSettingDialog = show;
        return this;
    }

    public final void showSettingDialog(final List<String> denied){
        // Built once and then reused. The close button reports the denied list of the latest call.
        settingDenied = denied;
        if(settingDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("授权失败");
            builder.setMessage("当前应用缺少必要权限。\n\n请到应用详情-权限-打开相关的权限。\n\n授权成功后返回即可。");
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onDenied(settingDenied);
                }
            });
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    goToSettings(PermissionHandler.this);
                }
            });
            // Not cancelable, so the dialog closes only through its two buttons or through
            // onGranted.
            builder.setCancelable(false);
            settingDialog = builder.create();
        }
        settingDialog.show();
    }

    public static void goToSettings(PermissionHandler handler) {
        handler.openAppSettings();
    }

    public final void openAppSettings() {
        // Cleared so that resumeCheck, on return from the settings page, can request again if
        // permissions are still missing.
        requesting = false;
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds package: followed by this app's package name, which points the details screen at
        // this app.
        Uri uri = Uri.parse(PACKAGE_URI_PREFIX + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
