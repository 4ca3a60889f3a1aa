/*
 * Reports the grant state of a fixed set of app permissions and opens the matching system settings
 * screen for each. getPermissionInfos calls the checks defined here, plus the overlay utility, to
 * build a snapshot list. openPermissionSettings and openPermissionSettingsFallback map a
 * permission name to one of the open methods. Each check defined here branches on
 * Build.VERSION.SDK_INT and reports true on versions where the platform does not gate that
 * permission at runtime. The open methods fall back to the app details page, and from there to the
 * general app list, when an intent cannot be started; the class keeps no fields.
 */
package com.allalix.user.set.utils;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.allalix.fudaoutil.util.OverlayPermissionUtil;
import com.allalix.user.set.model.PermissionInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

/**
 * 系统权限管理工具类
 * 提供系统权限检查和设置页跳转功能
 */
public final class SystemPermissionManager {

    /**
     * Shared instance callers go through; it holds no state, so it needs no setup before use.
     */
    @NotNull
    public static final SystemPermissionManager INSTANCE = new SystemPermissionManager();

    /**
     * 检查安装应用权限(8.0+)
     */
    public boolean canInstallPackages(final Context context) {
        // canRequestPackageInstalls exists only from API 26, so older versions are not checked
        // here and report true.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                return context.getPackageManager().canRequestPackageInstalls();
            } catch (final Exception e) {
                // Any failure from the package manager is treated as not allowed.
                return false;
            }
        }
        return true;
    }

    /**
     * 检查通知权限(13.0+ 检查 POST_NOTIFICATIONS)
     */
    public boolean areNotificationsEnabled(final Context context) {
        // From API 33 notifications are a runtime permission, so the permission check decides;
        // before that the user's notification setting for the app is read from
        // NotificationManager.
        if (Build.VERSION.SDK_INT >= 33) {
            return isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS);
        } else {
            try {
                final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // areNotificationsEnabled is public API from 24; below that it is looked up by
                // reflection, and a NoSuchMethodException lands in the catch.
                if (Build.VERSION.SDK_INT >= 24) {
                    return manager.areNotificationsEnabled();
                } else {
                    final Method method = manager.getClass().getMethod("areNotificationsEnabled");
                    final Object result = method.invoke(manager);
                    return (Boolean) result;
                }
            } catch (final Exception e) {
                // A null manager, a missing method, a failed invoke or a null result being unboxed
                // all end here and report enabled, so doubt defaults to true here, unlike in the
                // install check.
                return true;
            }
        }
    }

    /**
     * 检查普通权限是否已授予
     */
    public boolean isPermissionGranted(final Context context, final String permission) {
        // Runtime permissions start at API 23; earlier, manifest permissions are granted at
        // install, so true is returned without a check, e.g. CAMERA on API 22.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 检查获取应用安装列表权限(11.0+)
     */
    public boolean canQueryAllPackages(final Context context) {
        // Before API 30 there is no package visibility filtering, so true is returned. From 30 on,
        // the grant is inferred from how many packages getInstalledPackages can see, combined with
        // whether the manifest requests QUERY_ALL_PACKAGES.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                final List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
                final int count = packageList.size();
                String[] permissions = null;
                try {
                    permissions = packageManager.getPackageInfo(
                            context.getPackageName(), PackageManager.GET_PERMISSIONS
                    ).requestedPermissions;
                } catch (final Exception e) {
                    // 读取失败时按未声明权限处理
                }
                // requestedPermissions can be null when the manifest requests nothing, hence the
                // null guard before searching the array.
                final boolean hasManifestPermission = (permissions != null && ArraysKt.contains(permissions, Manifest.permission.QUERY_ALL_PACKAGES));
                // 可见应用数超过20个，或已声明权限且超过10个，视为已授予
                if (count > 20) {
                    return true;
                } else if (hasManifestPermission && count > 10) {
                    return true;
                } else {
                    return false;
                }
            } catch (final Exception e) {
                // A failure while listing packages reports not granted.
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限信息列表
     */
    public @NotNull
    List<PermissionInfo> getPermissionInfos(final @NotNull Context context) {
        // Seven entries are added in a fixed order, and callers receive them in that order. Each
        // status is evaluated during this call, so the list is a snapshot that must be rebuilt
        // after the user changes settings.
        final List<PermissionInfo> permissions = new ArrayList<>();
        // Arguments are the permission name, display title, usage description, 0, the current
        // grant state, and a flag that is true for storage, camera and notifications and false for
        // the other four.
        permissions.add(new PermissionInfo(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "存储权限",
                "保存下载内容，导出文件",
                0, isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE), true
        ));
        permissions.add(new PermissionInfo(
                Manifest.permission.CAMERA,
                "摄像头(相机)权限",
                "拍照上传答案，录入错题图片",
                0, isPermissionGranted(context, Manifest.permission.CAMERA), true
        ));
        permissions.add(new PermissionInfo(
                Manifest.permission.ACCESS_FINE_LOCATION,
                "精准定位权限",
                "根据地区推荐适合的试卷",
                0, isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION), false
        ));
        // SYSTEM_ALERT_WINDOW is a special permission rather than a runtime one, so its state
        // comes from OverlayPermissionUtil instead of isPermissionGranted.
        permissions.add(new PermissionInfo(
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                "悬浮窗权限",
                "开启护眼模式需要",
                0, OverlayPermissionUtil.INSTANCE.hasOverlayPermission(context), false
        ));
        // 添加系统权限项
        permissions.add(new PermissionInfo(
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                "安装应用权限",
                "应用市场有新版时提示用户更新应用并安装apk",
                0, canInstallPackages(context), false
        ));
        // Status comes from the visible-package-count inference in canQueryAllPackages, not from a
        // permission check.
        permissions.add(new PermissionInfo(
                Manifest.permission.QUERY_ALL_PACKAGES,
                "获取应用安装列表",
                "仅检测固定的应用是否安装，如微信、支付宝、小多伴学",
                0, canQueryAllPackages(context), false
        ));
        // On API 33+ this is the runtime permission; below that, it is whether notifications are
        // switched on for the app.
        permissions.add(new PermissionInfo(
                Manifest.permission.POST_NOTIFICATIONS,
                "通知",
                "接收极光推送通知、系统提醒",
                0, areNotificationsEnabled(context), true
        ));

        return permissions;
    }

    /**
     * 打开应用权限设置页
     */
    public void openAppDetailsSettings(final @NotNull Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start the screen, and the
        // package: URI selects this app's details page.
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (final Exception e) {
            // If the details intent cannot be started, the broader app list is opened instead.
            openManageAppsSettings(context);
        }
    }

    /**
     * 打开应用管理设置页
     */
    public void openManageAppsSettings(final Context context) {
        // Last step of the fallback chain: failures are only printed, so the chain ending here
        // does not rethrow.
        try {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开悬浮窗设置页
     */
    public void openOverlaySettings(final @NotNull Context context) {
        // Delegates entirely to OverlayPermissionUtil, with no fallback of its own.
        OverlayPermissionUtil.INSTANCE.requestOverlayPermission(context);
    }

    /**
     * 打开应用详情页(API 23+)
     */
    public void openAppDetailsSettingsApi23(final Context context) {
        // On API 23+ this builds the same details intent as openAppDetailsSettings. On older
        // versions or on failure it calls that method, which adds the app-list fallback.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } else {
                openAppDetailsSettings(context);
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * 打开存储权限相关设置
     */
    public void openStoragePermissionSettings(final Context context) {
        // Same flow as openAppDetailsSettingsApi23, so storage requests land on the app details
        // page.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } else {
                openAppDetailsSettings(context);
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * 打开定位权限相关设置
     */
    public void openLocationSettings(final Context context) {
        // Same flow as openAppDetailsSettingsApi23, so location requests land on the app details
        // page.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } else {
                openAppDetailsSettings(context);
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * 打开未知来源设置页
     */
    public void openUnknownSourcesSettings(final Context context) {
        try {
            // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists from API 26, matching the version split in
            // canInstallPackages; earlier versions and failures go to the app details page.
            if (Build.VERSION.SDK_INT >= 26) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } else {
                openAppDetailsSettings(context);
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * 打开通知设置页
     */
    public void openNotificationSettings(final Context context) {
        try {
            // API 26+ uses the public action with EXTRA_APP_PACKAGE to target this app.
            if (Build.VERSION.SDK_INT >= 26) {
                final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            } else {
                // Before 26, the same action string is sent with the package name and uid as plain
                // extras; if nothing handles it, the catch opens the app details page.
                final Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * 根据权限打开对应的设置页
     */
    public void openPermissionSettings(final @NotNull Context context, final @NotNull String permission) {
        // READ and WRITE_EXTERNAL_STORAGE share a case. QUERY_ALL_PACKAGES, like any name not
        // listed, goes to app details. The outer catch covers exceptions escaping a branch, such
        // as one from the overlay utility.
        try {
            switch (permission) {
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    openUnknownSourcesSettings(context);
                    break;
                case Manifest.permission.QUERY_ALL_PACKAGES:
                    openAppDetailsSettings(context);
                    break;
                case Manifest.permission.POST_NOTIFICATIONS:
                    openNotificationSettings(context);
                    break;
                case Manifest.permission.CAMERA:
                    openAppDetailsSettingsApi23(context);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    openStoragePermissionSettings(context);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    openLocationSettings(context);
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    openOverlaySettings(context);
                    break;
                default:
                    openAppDetailsSettings(context);
                    break;
            }
        } catch (final Exception e) {
            openAppDetailsSettings(context);
        }
    }

    /** 
     * 根据权限打开设置页，仅单独处理安装、悬浮窗和通知权限，其余打开应用详情页
     */
    public void openPermissionSettingsFallback(final @NotNull Context context, final @NotNull String permission) {
        // Unlike openPermissionSettings there is no try block, so an exception from the overlay
        // utility reaches the caller. Example: CAMERA falls to default and opens app details.
        switch (permission) {
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                openUnknownSourcesSettings(context);
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                openOverlaySettings(context);
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                openNotificationSettings(context);
                break;
            default:
                openAppDetailsSettings(context);
                break;
        }
    }
}
