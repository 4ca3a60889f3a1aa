/*
 * Extension functions on Context that read device and app facts (the Android ID, media volume,
 * screen size, status bar height, connectivity, orientation, version and manifest meta-data),
 * parse a JSON asset with the shared Gson instance, and open the dialer. Each call queries system
 * services or package info anew, so no state is kept between calls. makeDial checks
 * isIntentAvailable before it starts the activity.
 */
package com.allalix.fudaoutil.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.network.GsonHolder

@SuppressLint("HardwareIds")
fun Context.androidId(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)


@SuppressLint("HardwareIds")
fun Context.check(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

/**
 * Ratio of current to maximum music-stream volume: 6 of 15 gives 0.4. The 1f forces float
 * division, so the result is not cut down to 0.
 */
fun Context.mediaVolumePercent(): Float =
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            it.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }


fun Context.getScreenDensity(): Float = resources.displayMetrics.density

fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * From API 17, getRealSize gives the full physical height, system bars included. Older versions
 * fall back to displayMetrics, which may leave the bars out.
 */
fun Context.screenHeight2(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val point = Point()
    if (Build.VERSION.SDK_INT >= 17) {
        display.getRealSize(point)
    } else {
        point.y = screenHeight()
    }
    return point.y
}

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels


/**
 * Same approach as screenHeight2, applied to width.
 */
fun Context.screenWidth2(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val point = Point()
    if (Build.VERSION.SDK_INT >= 17) {
        display.getRealSize(point)
    } else {
        point.x = screenWidth()
    }
    return point.x
}

fun Context.statusBarHeight(): Int {
    // Looks up the framework dimen by name at runtime. getIdentifier returns 0 when no such dimen
    // exists, and getDimensionPixelSize then throws Resources.NotFoundException.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimensionPixelSize(resourceId)
}

/**
 * activeNetworkInfo is null when no network is active, which gives false.
 */
fun Context.isConnected(): Boolean =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo.let {
            (it!=null) && it.isConnectedOrConnecting
        }

fun Context.isPortrait(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.versionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode

fun Context.versionName(): String = packageManager.getPackageInfo(packageName, 0).versionName

/**
 * Returns null when the application has no meta-data bundle or the key is absent.
 */
fun Context.metaData(key: String): String? {
    val metaData = packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA).metaData
    metaData?.let { return metaData.getString(key) }
    return null
}

/**
 * The return inside let leaves the function, so defaultValue is used both when the key is absent
 * and when the bundle is missing.
 */
fun Context.metaData(key: String, defaultValue: String = ""): String =
        packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA).metaData?.let {
            return it.getString(key, defaultValue)
        } ?: defaultValue

fun <T> Context.parseJsonFromAssets(fileName: String, clazz: Class<T>): T {
    val stringBuilder = StringBuilder()
    // use closes the reader even if reading throws. forEachLine drops line breaks, which JSON
    // allows between tokens.
    resources.assets.open(fileName).bufferedReader().use {
        it.forEachLine { stringBuilder.append(it) }
    }
    return GsonHolder.gson.fromJson(stringBuilder.toString(), clazz)
}

/**
 * MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which startActivity
 * needs to resolve an implicit intent.
 */
fun Context.isIntentAvailable(intent: Intent): Boolean {
    val packageManager = packageManager
    val list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    return list.size > 0
}

/**
 * Shows a toast when no dialer is found or startActivity throws. A thrown exception is also
 * reported through CrashReport.
 */
fun Context.makeDial(phoneNumber: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
    if (isIntentAvailable(intent)) {
        try {
            startActivity(intent)
            return
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }
    Toast.makeText(this, "设备不支持拨号", Toast.LENGTH_SHORT).show()
}
