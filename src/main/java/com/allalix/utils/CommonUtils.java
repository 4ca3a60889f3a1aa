/*
 * Static helpers grouped by topic: pixel conversions from dp and sp, decimal and money formatting
 * built on BigDecimal, difficulty names, answer normalisation, regex input checks, a click
 * debounce and device queries. Many public methods are aliases that forward to one implementation,
 * such as dip2px, formatDecimal, formatPrice, isPhoneNumber, isValidPassword, isFastClick or
 * isPad, so a behaviour change belongs in that target. The static lastClickTime, read and written
 * by isFastClick, is shared state. So is the UUID saved in the yx_device preferences, which backs
 * getDeviceId.
 */
package com.allalix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shared helpers: unit conversion, number formatting, input checks and device facts.
 */
public final class CommonUtils {

    /**
     * A 1 followed by exactly ten more digits; numbers of 10 or 12 digits, or with another first
     * digit, fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 8 to 20 characters mixing digits, letters and symbols (all three kinds). */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])(?=.*[^A-Za-z\\d]).{8,20}$");
    /** 6 to 30 characters starting with a letter, then letters, digits or underscores. */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,29}$");
    /**
     * A click less than this many milliseconds after the previous one is reported as fast by
     * isFastClick.
     */
    private static final long FAST_CLICK_MS = 500;
    /**
     * Preferences file and key that hold getDeviceUuid's id; renaming either makes existing
     * installs create and keep a new id.
     */
    private static final String DEVICE_PREFS = "yx_device";
    private static final String KEY_UUID = "uuid";

    /**
     * Elapsed-realtime of the last click seen; 0 means none yet, so the first click of the process
     * is never fast.
     */
    private static long lastClickTime;

    private CommonUtils() {
    }

    // ---- units ----

    private static DisplayMetrics metrics() {
        // System-wide display metrics that need no Context, so the context-free overloads can be
        // called from anywhere.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, giving 28. For negative input the cast truncates toward zero, so -10 dp gives
        // -27.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        // Uses the given context's density rather than the system metrics used by dp2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dp(float px) {
        // 100 px at density 3 is 33.33, plus 0.5, cast to 33.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // applyDimension with SP uses the scaled density, so the result follows the user's
        // font-size setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    /** A size given in dp, as whole pixels of this screen. */
    public static int convertSize(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    // ---- numbers ----

    /** Rounds half up to {@code digits} places and drops trailing zeros: 85.50 → "85.5", 90.0 → "90". */
    public static String formatDecimal(double value, int digits) {
        // NaN and infinities cannot be turned into a BigDecimal, so they come back as their plain
        // text form.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Going through Double.toString rounds the decimal text rather than the binary value:
        // 2.675 becomes "2.675", which rounds to 2.68. The exact double, 2.67499…, would round to
        // 2.67.
        BigDecimal d = new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros();
        // Anything that rounds to zero, such as -0.0 or -0.001 at two places, yields "0" rather
        // than "0.00" or a signed form.
        if (d.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form, because stripping zeros turns 100 into 1E+2; plain
        // text gives "100".
        return d.toPlainString();
    }

    /** Up to two decimals, trailing zeros dropped. */
    public static String formatNumber(double value) {
        return formatDecimal(value, 2);
    }

    public static String formatNumber(float value) {
        // Float.toString gives the float's shortest text, so 0.1f becomes "0.1" and not the
        // widened double 0.10000000149…; that text is then parsed back to a double.
        return formatDecimal(Float.toString(value), 2);
    }

    public static String formatFloat(float value) {
        return formatNumber(value);
    }

    public static String formatFloat(double value) {
        return formatNumber(value);
    }

    public static String formatFloat(float value, int digits) {
        return formatDecimal(Float.toString(value), digits);
    }

    /** A score with at most one decimal: 92.0 → "92", 92.55 → "92.6". */
    public static String formatScore(double value) {
        return formatDecimal(value, 1);
    }

    public static String formatScore(float value) {
        return formatDecimal(Float.toString(value), 1);
    }

    /** An amount of money with exactly two decimals: 5 → "5.00". */
    public static String formatPrice(double value) {
        // Unlike formatDecimal, trailing zeros are kept: 5 gives "5.00" and 2.675 gives "2.68".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatPrice(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double value) {
        return formatPrice(value);
    }

    public static String formatMoney(float value) {
        return formatPrice(value);
    }

    public static String formatAmount(float value) {
        return formatPrice(value);
    }

    /** Counts of ten thousand and more in 万 with one decimal: 12345 → "1.2万". */
    public static String formatCount(long count) {
        // Counts below ten thousand, negatives included, are printed unchanged.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 / 10000.0 = 1.2345, giving "1.2万"; 10000 gives "1万" since zeros are stripped;
        // 99999 rounds up to "10万".
        return formatDecimal(count / 10000.0, 1) + "万";
    }

    private static String formatDecimal(String floatText, int digits) {
        return formatDecimal(Double.parseDouble(floatText), digits);
    }

    /**
     * Null, empty or non-numeric text gives defaultValue; surrounding spaces are allowed.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---- difficulty (a level from 1 to 5, higher is harder) ----

    /** The difficulty as a key string: one decimal, e.g. 3 → "3.0". */
    public static String difficultyToString(float difficulty) {
        // Truncates to one decimal instead of rounding: 3.46 becomes floor(34.6) = 34, then 3.4,
        // printed "3.4". A whole level such as 3 gives 3.0, which formatDecimal prints as "3".
        return formatDecimal(Math.floor(difficulty * 10) / 10.0, 1);
    }

    public static String formatDifficulty(float difficulty) {
        return formatDecimal(Float.toString(difficulty), 2);
    }

    /** Levels 1 to 5 are 容易, 较易, 中等, 较难, 困难; any other value has no name. */
    public static String getDifficultyName(float difficulty) {
        // Float equality means only the exact values 1 to 5 get a name; 2.5 or 3.0001 map to "".
        return difficulty == 1 ? "容易" : difficulty == 2 ? "较易" : difficulty == 3 ? "中等"
                : difficulty == 4 ? "较难" : difficulty == 5 ? "困难" : "";
    }

    public static String getDifficultyLabel(float difficulty) {
        return getDifficultyName(difficulty);
    }

    /** Choice answers are compared as upper-case letters without separators: "a, c" → "AC". */
    public static String formatAnswer(String answer) {
        if (answer == null) {
            return "";
        }
        // Strips whitespace, ASCII commas, full-width commas and enumeration commas before
        // upper-casing, so "b，d" gives "BD".
        return answer.replaceAll("[\\s,，、]", "").toUpperCase();
    }

    // ---- collections and text ----

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static String join(Collection<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        // A null collection is joined as empty, giving ""; each item goes through
        // StringBuilder.append, so a null item appears as "null". Items 1, 2, 3 with ',' give
        // "1,2,3".
        Iterator<?> it = (items == null ? Collections.emptyList() : items).iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static boolean isPhoneNumber(String text) {
        // The text is trimmed first, so surrounding spaces still pass.
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isValidPhone(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isValidPassword(String text) {
        // Not trimmed; a space counts as the symbol kind, so "abc 1234" passes.
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isPasswordValid(String text) {
        return isValidPassword(text);
    }

    public static boolean isValidUserName(String text) {
        return text != null && USER_NAME.matcher(text).matches();
    }

    public static boolean isChartsOrNumbers(String text) {
        // Applies the password rule, so a symbol is required along with letters and digits.
        return isValidPassword(text);
    }

    // ---- clicks ----

    /** True when this click follows the previous one within 500 ms (a repeat to ignore). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes cannot fake or hide a repeat. Every
        // call records its own time, so clicks every 400 ms stay fast after the first one. The
        // method is synchronized so concurrent callers update lastClickTime consistently.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    // ---- device ----

    public static boolean isPad(Context context) {
        // The masked screen-size bits count large and xlarge screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the NameNotFoundException below signals absence; flags 0 request no extra
            // package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // The package manager returns null when the package is not installed or has no launcher
        // activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, PIN-locked or unknown SIM, or no telephony
        // service, gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The first non-loopback IPv4 address of this device, or "" when there is none. */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces; the first
            // match in system order is returned.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The Inet4Address check skips IPv6 addresses, and loopback addresses are
                    // skipped too.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no network interfaces readable
        }
        return "";
    }

    /** The app's packer channel as the running Application gives it ("yx" where it has none). */
    public static String getChannelCode(Context context) {
        return com.allalix.hfs.HfsApp.getInstance().getChannel(context);
    }

    /** ANDROID_ID, or a random id kept in the app's preferences where the system has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored UUID.
        return TextUtils.isEmpty(id) ? getDeviceUuid(context) : id;
    }

    /** A random UUID made on first use and kept in the app's preferences. */
    public static synchronized String getDeviceUuid(Context context) {
        // synchronized keeps two threads in this process from each creating and saving a different
        // UUID.
        android.content.SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so later calls read the same id.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
