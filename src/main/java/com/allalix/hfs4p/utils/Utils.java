/*
 * Collects stateless static helpers that the rest of the app calls directly. They cover device and
 * package info, MD5 hex digests, date and number formatting, network state, bitmap conversion and
 * scaling, alert dialogs built on YxAlertDialog, input validation, zip extraction and file
 * deletion, reflection, and mapping notification types to intents. Several helpers chain into each
 * other: the md5 overloads funnel into the byte-array version, the network checks share
 * getNetworkInfo, unzipFile and clearAppData reuse deleteRecursively, scaleBitmapToRect combines
 * the two rect calculators, and openPrizeLink falls back to checkVersionUpdate. No mutable state
 * is shared. Many methods catch their own exceptions and return a default such as "", 0, null or
 * false instead of throwing.
 */
package com.allalix.hfs4p.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.error.activity.ErrorActivity;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.homepage.WebViewActivity;
import com.allalix.hfs4p.membercenter.activity.MemberCenterActivity;
import com.allalix.hfs4p.membercenter.activity.RedPacketShareActivity;
import com.allalix.hfs4p.mine.activity.AboutActivity;
import com.allalix.hfs4p.mine.activity.MemberUpgradeActivity;
import com.allalix.hfs4p.mine.activity.NoticeCenterActivity;
import com.allalix.hfs4p.mine.api.AccountApi;
import com.allalix.hfs4p.mine.entity.VersionInfo;
import com.allalix.hfs4p.mine.entity_v2.ExamNoticeInfo;
import com.allalix.hfs4p.mine.entity_v2.Prize;
import com.allalix.hfs4p.psychology.PsychologyTestActivity;
import com.allalix.hfs4p.raise.activity.IntelligentExerciseActivity;
import com.allalix.hfs4p.raise.activity.TeacherCoachPracticeActivity;
import com.allalix.hfs4p.score.activity.ScoreAnalysisActivity;
import com.allalix.hfs4p.score.activity.SubjectAnalysisActivity;
import com.allalix.hfs4p.start.login.LoginManager;
import com.allalix.networkmodule.json.JsonUtils;
import com.allalix.ui.dialog.YxAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

import rx.android.schedulers.AndroidSchedulers;

public final class Utils {
    /**
     * Log tag passed to Logger by most logging calls in this class.
     */
    private static final String TAG = "Utils";

    /**
     * The private constructor keeps this helper holder from being instantiated; every member is
     * static.
     */
    private Utils() {

    }

    /**
     * Returns "" instead of null, both when the telephony service is absent and when it reports no
     * id, so callers can concatenate the result without a null check.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * Normalizes a null or empty secure-settings value to "", matching getDeviceId's contract.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * MD5加密，32位，小写
     */
    public static String md5(String str) {
        // Delegates with upperCase false, so the result is 32 lowercase hex characters for any
        // non-null input.
        return md5(str, false);
    }

    /**
     * Encodes the string as UTF-8 before hashing, so the digest does not depend on the platform
     * charset. Null is returned only if the encoding lookup fails, and a null str throws from
     * getBytes.
     */
    public static String md5(String str, boolean upperCase) {
        String hexString = null;
        try {
            hexString = md5(str.getBytes("utf-8"), upperCase);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Calls reset before update so the digest covers exactly these bytes. A missing MD5 provider
     * is rethrown unchecked rather than returned as null, unlike the String overload's encoding
     * failure.
     */
    public static String md5(byte[] bytes, boolean upperCase) {
        String hexString = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            // The empty separator turns the 16 digest bytes into 32 contiguous hex characters.
            hexString = toHexString(messageDigest.digest(), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return hexString;
    }

    /**
     * Renders each byte as two hex digits followed by separator. The separator is also appended
     * after the last byte, so a non-empty separator leaves a trailing one.
     */
    private static String toHexString(byte[] bytes, String separator, boolean upperCase) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF treats the signed byte as unsigned: byte -1 becomes 255 and prints
            // "ff" rather than a sign-extended value.
            String intString = Integer.toHexString(0xFF & b);
            if (upperCase) {
                intString = intString.toUpperCase();
            }
            // Integer.toHexString drops leading zeros, so byte 10 yields "a" and needs this
            // padding to become "0a" and keep every byte two characters wide.
            if (intString.length() == 1) {
                hexString.append("0");
            }
            hexString.append(intString).append(separator);
        }
        return hexString.toString();
    }

    /**
     * 获取应用内部缓存路径
     */
    public static String getCacheDirPath(Context ctx) {
        // Returns the app-private internal cache directory as a path string.
        return ctx.getCacheDir().toString();
    }

    /**
     * SD卡是否存在
     */
    public static boolean isSdCardMounted() {
        // Null-safe mounted check that yields false when the storage state is unavailable.
        boolean sdCardExist = false;

        String storageState = Environment.getExternalStorageState();
        if (storageState != null) {
            sdCardExist = storageState.equals(Environment.MEDIA_MOUNTED);
        }
        return sdCardExist;
    }

    /**
     * 获取SD卡缓存路径
     */
    public static String getSdCardCachePath() {
        // Returns null when external storage is not mounted. Otherwise it returns a fixed app
        // subdirectory under the external storage root and creates that subdirectory on first use.
        String sdCardPath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        Logger.d(TAG, " sdCardExist = " + sdCardExist);
        if (sdCardExist) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/haofenshuParent";
            File dirs = new File(sdCardPath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
        }
        Logger.d(TAG, "cache sd path " + sdCardPath);
        return sdCardPath;
    }

    /**
     * 获取应用 versionCode
     */
    public static int getVersionCode(Context context) {
        // Falls back to 0 when the package manager cannot find this app's own package.
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用 versionName
     */
    public static String getVersionName(Context context) {
        // Falls back to "" under the same failure, so the result is never null from the catch
        // path.
        String versionName = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * zip 文件解压
     * 
     * @param zipFile 要解压的zip文件
     * @param targetDirectory 解压到的文件路径
     * @return 解压成功返回 true，失败时删除目标目录并返回 false
     */
    public static boolean unzipFile(File zipFile, String targetDirectory) {
        // Creates the target directory up front so its canonical path can be resolved and the
        // extracted files have a home.
        File fileTarget = new File(targetDirectory);
        if (!fileTarget.exists()) {
            fileTarget.mkdirs();
        }
        boolean ret = true;
        ZipFile zipF = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            zipF = new ZipFile(zipFile);
            // The canonical target, with symlinks and ".." resolved, is the reference every entry
            // path is checked against.
            String canonicalTarget = fileTarget.getCanonicalPath();
            // Appending a separator makes the prefix test match whole path components. With target
            // "/a/out", a resolved entry "/a/out2/x" does not start with "/a/out/" and is
            // rejected.
            String targetPrefix = canonicalTarget.endsWith(File.separator)
                    ? canonicalTarget : canonicalTarget + File.separator;
            Enumeration<?> entries = zipF.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                input = zipF.getInputStream(ze);
                // Builds the entry path from the caller's raw directory string; it is
                // canonicalized on the next lines only for the containment check.
                String outFileName = targetDirectory + File.separator + ze.getName();
                Logger.d("upZipFile", "ze.getName() = " + ze.getName());
                File file = new File(outFileName);
                String canonicalOut = file.getCanonicalPath();
                // An entry resolving to the target itself, such as "./", is allowed. With target
                // "/a/out", the entry "../x" resolves to "/a/x", fails both tests and aborts the
                // whole extraction.
                if (!canonicalOut.equals(canonicalTarget) && !canonicalOut.startsWith(targetPrefix)) {
                    // Closes the current entry stream and the zip before throwing. The catch block
                    // below then closes them again quietly and deletes the target.
                    input.close();
                    zipF.close();
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                }
                // Directory entries only create folders; no stream is copied for them.
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    // The parent directories are created here because a file entry may appear
                    // before its directory entry, or with none at all.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // Opening a FileOutputStream truncates any existing file, so re-extracting
                    // over an old tree overwrites files with the same names.
                    output = new FileOutputStream(file);
                    // A fresh 1 MiB buffer is allocated for each file entry.
                    byte[] buf = new byte[1024 * 1024];
                    int len;
                    while ((len = input.read(buf)) > 0) {
                        output.write(buf, 0, len);
                    }
                    // Both streams are closed per entry because the next iteration reassigns input
                    // and output.
                    input.close();
                    output.close();
                }
            }
            zipF.close();
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(zipF);
            deleteRecursively(fileTarget);
            ret = false;
        }
        return ret;
    }

    /**
     * inputStream read to string
     */
    private static String readStreamToString(InputStream inputStream) {

        // Reads until end of stream and closes both streams. On an IOException the bytes read so
        // far are still returned. toString decodes with the platform default charset.
        ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(b)) != -1) {
                boutputStream.write(b, 0, len);
            }
            boutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            Logger.e(TAG, "e " + e);
        }
        return boutputStream.toString();
    }

    /**
     * 根据传入的日期得到星期几
     * 
     * @param dateString yyyy-MM-dd
     * @return 中文星期，如 "日"、"一"；解析失败返回 ""
     */
    public static String getWeekdayChinese(String dateString) {
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        String[] zhou = {
                "日", "一", "二", "三", "四", "五", "六"
        };
        String switchData = "1";
        SimpleDateFormat formattor = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        Calendar calendar = Calendar.getInstance();
        // An unparseable string yields "" instead of a weekday.
        try {
            date = formattor.parse(dateString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Subtracting 1 maps DAY_OF_WEEK onto the array: a Monday gives 2, index 1, which is the
        // character for one.
        switchData = (calendar.get(Calendar.DAY_OF_WEEK) - 1) + "";
        return zhou[Integer.parseInt(switchData)];
    }

    /**
     * Treats 0 and negative timestamps as absent and returns ""; other values are formatted in the
     * default time zone.
     */
    public static String formatDateTime(long date) {
        if (date <= 0) {
            return "";
        }

        SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formateDate.format(new Date(date));
    }

    /**
     * Same non-positive guard as formatDateTime. An invalid pattern makes the SimpleDateFormat
     * constructor throw, and that is not caught here.
     */
    public static String formatDateWithPattern(long date, String pattern) {

        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formateDate = new SimpleDateFormat(pattern);
        return formateDate.format(new Date(date));
    }

    /**
     * Returns "" for empty input. On a parse failure it returns the input string unchanged rather
     * than "".
     */
    public static String formatIsoDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // parse(String) reads only as much of the text as the pattern needs, so extra trailing
            // text after the seconds still parses.
            Date parseDate = formateDate.parse(date);
            // Reuses the same formatter with a date-only pattern, so "2000-01-02T08:30:00" becomes
            // "2000-01-02".
            formateDate.applyPattern("yyyy-MM-dd");
            date = formateDate.format(parseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(long date) {
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd");
        return formateDate.format(new Date(date));
    }

    /**
     * Unlike the other formatters, 0 passes the guard; only negative values return "".
     */
    public static String formatMonthDay(long date) {
        if (date < 0) {
            return "";
        }
        SimpleDateFormat formateDate = new SimpleDateFormat("MM/dd");
        // Splitting "MM/dd" always yields two parts, month then day.
        String[] dateStr = formateDate.format(new Date(date)).split("/");
        StringBuffer sb = new StringBuffer();

        for (int x = 0; x < dateStr.length; x++) {
            String t = dateStr[x];
            // The last part is the day and gets no trailing slash. Leading zeros are stripped from
            // both parts, so "03/07" becomes "3/7" and "12/05" becomes "12/5".
            if (x == dateStr.length - 1) {
                if (t.startsWith("0")) {
                    sb.append(t.substring(1));
                } else {
                    sb.append(t);
                }
            } else if (t.startsWith("0")) {
                t = t.substring(1);
                t += "/";
                sb.append(t);
            } else {
                t += "/";
                sb.append(t);
            }
        }
        return sb.toString();
    }

    /**
     * 指定类名的服务是否正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        // Matches the exact fully qualified class name against at most 30 running services
        // returned by the activity manager.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        // An empty list short-circuits to false.
        if (serviceList.size() <= 0) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Returns 0 when the text does not parse, so 0 cannot be told apart from the epoch itself.
     */
    public static long parseDateTime(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0l;
        try {
            millis = sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * 时间戳转换为时间
     */
    public static String formatDateTimeSeconds(long time) {
        // Formats milliseconds as date and time to the second. Any exception leaves the result as
        // "".
        String CurrentTime = "";
        Date date = new Date(time);
        SimpleDateFormat formatter;
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            CurrentTime = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CurrentTime;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest. At density 2.75, 10 dp gives 27.5 + 0.5 =
     * 28.0, which is 28 px.
     */
    public static int dpToPx(Context cxt, float dp) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        int pxValue = (int) (dp * scale + 0.5f);
        return pxValue;
    }

    /**
     * The inverse conversion, also rounded to nearest. At density 3, 100 px gives 33.33 + 0.5,
     * which truncates to 33 dp.
     */
    public static int pxToDp(Context cxt, float px) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        int dpValue = (int) (px / scale + 0.5f);
        return dpValue;
    }

    /**
     * Each band includes its upper bound: 20 maps to E, 20.5 to D, 80 to B and 80.1 to A. Negative
     * scores map to E, and NaN fails every comparison and maps to A.
     */
    public static String scoreToGrade(float score) {
        if (score <= 20f) {
            return "E档";
        } else if (score <= 40f) {
            return "D档";
        } else if (score <= 60f) {
            return "C档";
        } else if (score <= 80f) {
            return "B档";
        } else {
            return "A档";
        }
    }

    /**
     * Adds "%" only when Float.parseFloat accepts the text, so "85.5" becomes "85.5%" and "--" is
     * returned untouched. Forms such as "1e2" also get the sign.
     */
    public static String appendPercent(String percent) {
        try {
            Float.parseFloat(percent);
            percent += "%";
        } catch (NumberFormatException e) {
        }
        return percent;
    }

    /**
     * 对Float按保留一位小数点处理
     * 
     * @param floatValue float
     * @return string
     */
    public static String formatFloat(float floatValue) {
        // Fixes the scale at one decimal place.
        return formatFloatWithScale(floatValue, 1);
    }

    /**
     * 对Float按照传递参数保留位数小数点处理
     * 
     * @param floatValue float
     * @return string
     */
    public static String formatFloatWithScale(float floatValue, int scale) {
        // Drops the fraction when the rounded value is whole. With scale 1, 3.96 rounds to 4.0 and
        // prints "4", while 3.25 rounds half up to 3.3 and prints "3.3".
        String resultFloatString;
        float resultFloat;
        resultFloat = roundFloat(floatValue, scale);
        // Comparing against the int cast detects a whole number; String.valueOf on a float would
        // otherwise print "4.0".
        if (resultFloat == (int) resultFloat) {
            resultFloatString = String.valueOf((int) resultFloat);
        } else {
            resultFloatString = String.valueOf(resultFloat);
        }
        return resultFloatString;
    }

    /**
     * The float is converted to BigDecimal from its exact binary value, then rounded HALF_UP at
     * the requested scale and narrowed back to float.
     */
    private static float roundFloat(float floatValue, int scale) {
        float floatResult;
        BigDecimal bigDecimal = new BigDecimal(floatValue);
        BigDecimal result = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        floatResult = result.floatValue();

        return floatResult;
    }

    /**
     * Yields null for a null context, a missing connectivity service or no active network. The
     * boolean checks below all rely on that null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        if (context == null) {
            return info;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return info;
        }
        info = manager.getActiveNetworkInfo();
        return info;
    }

    /**
     * Uses isAvailable on the active network rather than a connected state.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    public static boolean isWifiConnected(Context context) {
        // Reports only the type of the active network, so Wi-Fi that is in range but not active
        // returns false.
        NetworkInfo info = getNetworkInfo(context);

        if (info != null && info.isAvailable()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Check if there is any connectivity to a mobile network
     */
    public static boolean isMobileConnected(Context context) {
        // Same logic as isWifiConnected, but tests for the mobile network type.
        NetworkInfo info = getNetworkInfo(context);

        if (info != null && info.isAvailable()) {
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * CROP takes a centered region of the source with the destination's aspect ratio. FIT shrinks
     * the destination rectangle to keep the source's aspect ratio.
     */
    public enum ScalingLogic {
        CROP, FIT
    }

    /**
     * Utility function for converting a Drawable to a Bitmap. We create a matching (in size)
     * bitmap and use a canvas to draw the input drawable into the output bitmap.
     * 
     * 根据Color类返回的颜色值设置RGB_565位会导致drawableToBitmap，默认颜色值设定范围
     * 不够产生的透明背景，因此在颜色的opacity不为-1时，选用ARGB_8888的方式进行图像处理
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size, so a drawable needs a positive
        // intrinsic width and height; Bitmap.createBitmap rejects non-positive sizes.
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        // Anything not fully opaque needs an alpha channel and gets ARGB_8888. Opaque drawables
        // use RGB_565, which takes half the memory but has no alpha.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // setBounds makes the drawing fill the whole bitmap. It also changes the bounds of the
        // drawable passed in, which the caller keeps afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将 bitmap 以 PNG 格式保存到文件
     */
    public static void saveBitmapAsPng(Bitmap bitmap, File file) {
        // Compresses to memory first and then writes in one call. The quality of 100 has no effect
        // on lossless PNG output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapbytes = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapbytes);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * maxLength is passed as the compression quality, which PNG ignores, so the stream always
     * holds the full lossless image. A null bitmap yields null.
     */
    public static InputStream bitmapToInputStream(Bitmap b, int maxLength) {
        ByteArrayInputStream byteArrayInputStream = null;
        if (b == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        b.compress(Bitmap.CompressFormat.PNG, maxLength, output);
        byteArrayInputStream = new ByteArrayInputStream(output.toByteArray());
        return byteArrayInputStream;

    }

    /**
     * @param dstWidth 手动修改bitmap 尺寸
     * @param dstHeight 手动修改bitmap 尺寸
     */
    public static Bitmap scaleBitmapToRect(final Bitmap b, final int dstWidth, final int dstHeight,
            final ScalingLogic logic) {

        // The source rectangle decides which part of b is drawn and the destination rectangle sets
        // the output size. For 400x200 into 100x100, CROP draws the center 200x200 region at
        // 100x100, while FIT produces a 100x50 bitmap holding the whole image.
        final Rect srcRect = calculateCropRect(b.getWidth(), b.getHeight(), dstWidth, dstHeight,
                logic);
        final Rect dstRect = calculateFitRect(b.getWidth(), b.getHeight(), dstWidth, dstHeight,
                logic);
        final Bitmap output = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // FILTER_BITMAP_FLAG enables bilinear filtering, so scaled pixels are smoothed rather than
        // nearest-sampled.
        canvas.drawBitmap(b, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * For any logic other than CROP the entire source is used.
     */
    public static Rect calculateCropRect(final int srcWidth, final int srcHeight,
            final int dstWidth, final int dstHeight, final ScalingLogic scalingLogic) {
        final Rect cropRect;
        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                // The source is wider than the target shape, so the height is kept and a centered
                // strip is cut. For 400x200 into a square, the width is 200 * 1.0 = 200 and left
                // is (400 - 200) / 2 = 100, giving Rect(100, 0, 300, 200).
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                cropRect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                // The source is taller or equal in shape, so the width is kept. For 200x400 into a
                // square, the height is 200 and top is 100, giving Rect(0, 100, 200, 300).
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                cropRect = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        } else {
            cropRect = new Rect(0, 0, srcWidth, srcHeight);
        }
        return cropRect;
    }

    /**
     * For any logic other than FIT the full destination is returned, so CROP output is exactly
     * dstWidth by dstHeight.
     */
    public static Rect calculateFitRect(final int srcWidth, final int srcHeight, final int dstWidth,
            final int dstHeight, final ScalingLogic scalingLogic) {
        final Rect fitRect;
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                // A wider source fills the destination width and shrinks the height: 400x200 into
                // 100x100 gives 100 by (int)(100 / 2.0) = 50.
                fitRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                // A taller source fills the height instead: 200x400 into 100x100 gives (int)(100 *
                // 0.5) = 50 by 100.
                fitRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            fitRect = new Rect(0, 0, dstWidth, dstHeight);
        }
        return fitRect;
    }

    /**
     * 按目标宽度计算采样率并解码图片文件
     */
    public static Bitmap decodeSampledBitmap(String path, int dstWidth) {
        // Returns null for an empty path without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        final float srcWidth = options.outWidth;
        // Rounds the width ratio: 3000 px into 1000 gives 3, 1400 gives round(1.4) = 1, and 400
        // gives 0. The decoder uses power-of-two sample sizes, so a value of 3 acts as 2.
        int inSampleSize = Math.round(srcWidth / dstWidth);
        // A ratio below 1, meaning the image is already narrower than requested, is clamped to
        // full resolution. The flag is cleared so the second pass actually decodes pixels.
        if (inSampleSize < 1) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            return BitmapFactory.decodeFile(path, options);
        } else {
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Scale the bitmap keeping the aspect ratio, to ensure fit the size
     * requirements
     * 
     * @param bitmap source bitmap
     * @param maxHeight maximum allowed height
     * @param maxWidth maximum allowed width
     * @return the scaled bitmap
     */
    public static synchronized Bitmap scaleBitmapToFit(Bitmap bitmap, int maxHeight, int maxWidth) {
        // Declared synchronized, so all calls are serialized on the Utils class. When any scaling
        // happens the input bitmap is recycled, so callers must use only the returned bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap modifiedBitmap = null;
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // Work is skipped only when both sides are strictly under the limits. A side exactly equal
        // to its limit enters the block, and the input is returned unchanged because neither pass
        // triggers.
        if (!(bitmapHeight < maxHeight && bitmapWidth < maxWidth)) {

            // A non-positive maxWidth disables the width pass.
            if (maxWidth > 0 && (bitmapWidth > maxWidth && (!bitmap.isRecycled()))) {
                // Scales to maxWidth and keeps the aspect ratio: 1200x900 with maxWidth 600
                // becomes 600 by floor(900 / 2.0) = 450.
                modifiedBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (int) Math
                        .floor((double) bitmapHeight / ((double) bitmapWidth / (double) maxWidth)),
                        true);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // From here on, bitmap refers to the width-scaled copy, so the height pass works
                // from it and not from the recycled original.
                bitmap = modifiedBitmap;
                bitmapHeight = bitmap.getHeight();
                bitmapWidth = bitmap.getWidth();
            }

            // After a width pass this scales the width-scaled copy, so the result fits both
            // limits. Worked number: 300x900 with maxHeight 600 gives
            // floor(300 / 1.5) x 600, which is 200x600.
            if (maxHeight > 0 && bitmapHeight > maxHeight) {
                if (!bitmap.isRecycled()) {
                    modifiedBitmap = Bitmap
                            .createScaledBitmap(
                                    bitmap,
                                    (int) Math.floor((double) bitmapWidth
                                            / ((double) bitmapHeight / (double) maxHeight)),
                                    maxHeight, true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        // After a height pass, bitmap still points to the width-scaled copy, which that pass has
        // already recycled. The isRecycled and identity checks prevent recycling it twice before
        // the newest copy is returned.
        if (modifiedBitmap != null) {
            if (bitmap != null && bitmap != modifiedBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = modifiedBitmap;
        }
        return bitmap;
    }

    /**
     * 缩放图片
     */
    public static Drawable scaleDrawable(Drawable mDrawable, int newWidth, int newHeight) {
        // Returns null for a null drawable or a non-positive target size. Otherwise it rasterizes
        // through drawableToBitmap and rescales with a matrix.
        BitmapDrawable bd = null;
        if (mDrawable == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        int wid = mDrawable.getIntrinsicWidth();
        int hig = mDrawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(mDrawable); // drawable转换成bitmap
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        // The scale factors are independent, so the aspect ratio is not kept: 48x48 to 96x72
        // scales by 2.0 horizontally and 1.5 vertically.
        float scaleWidth = ((float) newWidth) / wid; // 计算缩放比例
        float scaleHeight = ((float) newHeight) / hig; // 计算缩放比例
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, wid, hig, matrix, true);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
        bd = new BitmapDrawable(newbmp);
        return bd;
    }

    /**
     * 展示版本更新提示对话框
     */
    public static void showUpgradeDialog(final Context context, VersionInfo versionInfo) {
        // Builds an update prompt from versionInfo, which must be non-null.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text, null);
        int cancelButtonRes;
        // For a forced upgrade, the negative button carries the logout label instead of cancel.
        if (versionInfo.getIsForceUpgrade()) {
            cancelButtonRes = R.string.logout;
        } else {
            cancelButtonRes = R.string.cancel;
        }
        builder.setTitle(R.string.check_update)
                .setView(view)
                .setNegativeButton(cancelButtonRes, new CancelClickListener(versionInfo))
                .setPositiveButton(R.string.download, new DownloadClickListener(context, versionInfo));

        // A forced upgrade also makes the dialog non-cancelable, so back or an outside tap cannot
        // dismiss it and one of the two buttons must be chosen.
        if (versionInfo.getIsForceUpgrade()) {
            builder.setCancelable(false);
        }

        // The title view in the shared layout is set to visible explicitly before it is shown.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_message_title);
        tvTitle.setText(R.string.update_dialog_msg_title);
        tvTitle.setVisibility(View.VISIBLE);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(versionInfo.getCopy());
        tvMessage.setGravity(Gravity.LEFT);
        // The scrolling movement method lets long release notes scroll inside the message view.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * 判断手机是否安装某个程序
     * 
     * @param uri 应用程序包名
     */
    public final static boolean isPackageInstalled(Context context, String uri) {
        // With GET_UNINSTALLED_PACKAGES, a package removed but with its data kept still counts as
        // installed. Only NameNotFoundException means not installed.
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(uri,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns "" for a null or empty list and also when serialization throws. The Type from
     * StringListTypeToken is passed to JsonUtils so the list is handled as strings.
     */
    public static String listToJson(List<String> list) {
        String jsonStr = "";
        if (list != null && list.size() > 0) {
            Type type = new StringListTypeToken().getType();
            try {
                jsonStr = JsonUtils.toJson(list, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonStr;
    }

    /**
     * Returns null, not an empty list, for empty input or a parse failure, so callers must
     * null-check.
     */
    public static List<String> jsonToStringList(String jsonList) {
        List<String> list = null;
        if (!TextUtils.isEmpty(jsonList)) {
            Type type = new StringListTypeTokenParser().getType();
            try {
                list = JsonUtils.fromJson(jsonList, type);
            } catch (Exception e) {
                list = null;
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 手机号码验证
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            String phoneRegex;
            // Debug builds accept any 11 digits. Release builds require a 1, then one of 3, 4, 5,
            // 7 or 8, then nine more digits, so an 11-digit number starting with 16 passes only in
            // debug.
            if (App.isDebug) {
                phoneRegex = "^\\d{11}$";
            } else {
                phoneRegex = "^1(3|4|5|7|8)\\d{9}$";
            }
            return Pattern.matches(phoneRegex, phoneNumber);
        }
    }

    /**
     * 字母开头，共6-30个字符，允许输入字母或数字或减号
     */
    public static boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            // One leading letter plus 5 to 29 letters, digits or hyphens gives a total length of 6
            // to 30: "a12345" passes, "a1234" is too short and "1abcde" starts with a digit.
            String phoneRegex = "^[a-zA-Z][\\da-zA-Z\\-]{5,29}$";
            return Pattern.matches(phoneRegex, account);
        }
    }

    /**
     * 删除字母、数字、全角括号、点和减号以外的字符
     * 
     * @return 处理后的字符串；处理后为空时返回原字符串
     */
    public static String removeInvalidChars(String str) {
        // Returns "" for null or empty input.
        String rString = "";
        if (TextUtils.isEmpty(str)) {
            return rString;
        }
        // The class keeps ASCII letters, full-width parentheses, digits, dots and hyphens.
        // Everything else matches and is removed.
        String regEx = "[^a-zA-Z（）\\d.-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        rString = str;
        // Each found match is removed everywhere with replace, so a repeated character found again
        // later removes nothing more.
        while (m.find())
            rString = rString.replace(m.group(), "");
        // If stripping leaves nothing, for example when the input is all CJK characters, the
        // original string is returned instead of "".
        if (TextUtils.isEmpty(rString)) {
            rString = str;
        }
        return rString;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns null
     * if none exists or the interfaces cannot be listed.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.d("WifiPreference IpAddress---error-" + ex.toString());
        }
        return null;
    }

    /**
     * 根据科目名获取科目图标
     */
    public static int getSubjectIconRes(String subject) {
        // The first substring match wins in this fixed order. A name containing both chemistry and
        // physics gets the chemistry icon because that test comes first, and a null subject
        // throws.
        return subject.contains("地理") ? R.drawable.raise_score_geography_icon :
                subject.contains("化学") ? R.drawable.raise_score_chemistry_icon :
                        subject.contains("理科") ? R.drawable.raise_score_li_icon :
                                subject.contains("历史") ? R.drawable.raise_score_history_icon :
                                        subject.contains("生物") ? R.drawable.raise_score_biology_icon :
                                                subject.contains("数学") ? R.drawable.raise_score_match_icon :
                                                        subject.contains("文科") ? R.drawable.raise_score_wen_icon :
                                                                subject.contains("物理") ? R.drawable.raise_score_physics_icon :
                                                                        subject.contains("英语") ? R.drawable.raise_score_english_icon :
                                                                                subject.contains("语文") ? R.drawable.raise_score_chinese_icon :
                                                                                        subject.contains("政治") ? R.drawable.raise_score_politics_icon :
                                                                                                R.drawable.raise_score_others_icon;
    }

    /**
     * 根据科目名获取科目图标
     */
    public static int getSubjectIcon(String subject) {
        // Same matching order as getSubjectIconRes, but maps to a second icon set.
        return subject.contains("地理") ? R.drawable.dili_icon :
                subject.contains("化学") ? R.drawable.huaxue_icon :
                        subject.contains("理科") ? R.drawable.like_icon :
                                subject.contains("历史") ? R.drawable.lishi_icon :
                                        subject.contains("生物") ? R.drawable.shengwu_icon :
                                                subject.contains("数学") ? R.drawable.shuxue_icon :
                                                        subject.contains("文科") ? R.drawable.wenke_icon :
                                                                subject.contains("物理") ? R.drawable.wuli_icon :
                                                                        subject.contains("英语") ? R.drawable.yingyu_icon :
                                                                                subject.contains("语文") ? R.drawable.yuwen_icon :
                                                                                        subject.contains("政治") ? R.drawable.zhengzhi_icon :
                                                                                                R.drawable.weizhi_icon;
    }

    /**
     * 科目图标，normal 版本
     */
    public static int getSubjectNormalIcon(String subject) {
        // This set has no arts or science combined entries, so those names get the fallback icon
        // unless they also contain a listed subject.
        return subject.contains("地理") ? R.drawable.icon_dili_normal :
                subject.contains("化学") ? R.drawable.icon_huaxue_normal :
                        subject.contains("历史") ? R.drawable.icon_lishi_normal :
                                subject.contains("生物") ? R.drawable.icon_shengwu_normal :
                                        subject.contains("数学") ? R.drawable.icon_shuxue_normal :
                                                subject.contains("物理") ? R.drawable.icon_wuli_normal :
                                                        subject.contains("英语") ? R.drawable.icon_yingyu_normal :
                                                                subject.contains("语文") ? R.drawable.icon_yuwen_normal :
                                                                        subject.contains("政治") ? R.drawable.icon_zhengzhi_normal :
                                                                                R.drawable.icon_weizhi;
    }

    /**
     * 获取题目难度系数
     * 
     * @param classSum 班级参与考试人数
     * @param fullScore 卷面分数（单题或总）
     * @param averageScore 班级平均分
     * @return 避免除0错误， 0 表示计算出错或被除数为 0
     */
    public static float computeRatio(int classSum, float fullScore, float averageScore) {
        float ratio;
        // 被除数有误
        if (classSum * fullScore == 0) {
            ratio = 0;
        } else {
            // Example: 40 students, full score 100 and average 60 give 60 / 4000 = 0.015.
            ratio = averageScore / (classSum * fullScore);
        }

        return ratio;
    }

    /**
     * 根据难易度系数设置星级并返回难度文字
     * 
     * @param averageRatio 难易度系数
     * @param ratingBar 难易度bar控件
     */
    public static String setRatingLevel(RatingBar ratingBar, float averageRatio) {
        // Below 0.45 gives three stars and the hard label, above 0.75 gives one star and the easy
        // label, and everything from 0.45 to 0.75 inclusive, such as 0.6, gives two stars and
        // medium.
        String level;
        if (averageRatio < 0.45) {
            int number = 3;
            ratingBar.setRating(number);
            level = "难";
        } else if (averageRatio > 0.75) {
            int number = 1;
            ratingBar.setRating(number);
            level = "简单";
        } else {
            int number = 2;
            ratingBar.setRating(number);
            level = "中等";
        }
        return level;
    }

    /**
     * 生成词语升序首字母
     * 
     * @param inStr 只保留 a-z、A-Z 字母
     */
    public static String sortLettersUpper(String inStr) {
        // Null or empty input is returned as is. Input with no ASCII letters, such as "123",
        // becomes "".
        if (!TextUtils.isEmpty(inStr)) {
            StringBuffer sbString = new StringBuffer();
            char[] chrStr = inStr.toCharArray();
            String tmpString;
            char tmpChar;
            for (int i = 0; i < chrStr.length; i++) {
                tmpChar = chrStr[i];
                if ((tmpChar >= 'a' && tmpChar <= 'z') || (tmpChar >= 'A' && tmpChar <= 'Z')) {
                    sbString.append(tmpChar);
                }
            }
            tmpString = sbString.toString();
            chrStr = tmpString.toCharArray();
            // Sorting happens before uppercasing, by char code, so capitals sort ahead of
            // lowercase and duplicates are kept: "baB" sorts to "Bab" and returns "BAB".
            Arrays.sort(chrStr);
            tmpString = String.valueOf(chrStr);
            tmpString = tmpString.toUpperCase();

            return tmpString;
        } else {
            return inStr;
        }
    }

    /**
     * The separator goes only between items, so ["a","b","c"] with ',' gives "a,b,c". A null or
     * empty list gives "", and a null element appends "null".
     */
    public static String joinWithSeparator(List<String> list, char CHAR_SPLIT) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i < list.size() - 1) {
                    sb.append(CHAR_SPLIT);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 勋章进度弹窗
     *
     */
    public static void showMedalProgressDialog(final Activity activity) {
        // All three medal dialogs use the same shared text layout and the same steps, and differ
        // only in title and message.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.progress_medal).setView(view).setPositiveButton(R.string.i_know, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(R.string.medal_progress_tip);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * 排名勋章弹窗
     *
     */
    public static void showMedalRankDialog(final Activity activity) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.score_medal).setView(view).setPositiveButton(R.string.i_know, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(R.string.medal_rank_tip);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * 勋章说明弹窗
     *
     */
    public static void showMedalExplanationDialog(final Activity activity) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_text, null);
        // The title here is a literal string, while the other medal dialogs use string resources.
        builder.setTitle("勋章是什么").setView(view).setPositiveButton(R.string.i_know, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(R.string.medal_explanation_tip);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * 文本弹窗
     * @param activity
     * @param title
     * @param message
     */

    public static void showTextDialog(final Activity activity, String title, String message) {
        // Unlike the medal dialogs, no scrolling movement method is set on the message view.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(title).setView(view).setPositiveButton(R.string.i_know, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvMessage.setText(message);
        tvMessage.setGravity(Gravity.LEFT);
        builder.create().show();
    }

    /**
     * 清空 App 数据
     */
    public static void clearAppData(Context context) {

        // A null context makes this a no-op.
        if (context != null) {
            // Any device at API level 10 or above takes the command branch; the reflective branch
            // runs only below that level.
            if(Build.VERSION.SDK_INT >= 10) {
                // 通过 pm clear 命令清除本应用数据
                Runtime runtime = Runtime.getRuntime();
                try {
                    // exec starts a separate process running pm clear for this package and returns
                    // without waiting for it to finish. An IOException is only printed.
                    runtime.exec("pm clear " + context.getPackageName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // 删除数据目录后通过反射调用系统方法 clearApplicationUserData
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                try {
                    String dataDir = context.getApplicationInfo().dataDir;
                    // Deletes the whole app data directory first. Any failure is logged and the
                    // reflective clear still runs.
                    deleteRecursively(new File(dataDir));
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
                ClearDataObserver mClearDataObserver = new ClearDataObserver();
                // Failures in the reflective call are logged and swallowed by invokeMethod, so
                // this branch reports no error to the caller.
                invokeMethod(am, "clearApplicationUserData", new Class[]{String.class, IPackageDataObserver.class},
                        new Object[]{context.getPackageName(), mClearDataObserver});
            }
        }
    }

    /**
     * 递归删除文件
     * @param file            要删除的文件对象
     * @return     如果文件删除成功返回true，否则返回false.
     */
    public static boolean deleteRecursively(File file) {
        // Returns the logical AND of every delete and keeps going after a failure. If one child
        // cannot be deleted the result is false, but its siblings are still removed and the parent
        // delete is still attempted.
        boolean result = true;

        if (file.exists()) {
            if (file.isFile()) {
                result &= file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    result &= deleteRecursively(files[i]);
                }
                result &= file.delete();
            } else {
                Logger.d(TAG, "a special file:" + file);
            }
        } else {
            // A path that does not exist counts as success: result stays true.
            Logger.d(TAG, "not found the file to delete:" + file);
        }
        return result;
    }

    /**
     * 删除指定目录下的所有文件
     * @param contentsDir 指定目录
     */
    public static void deleteDirectoryContents(File contentsDir){
        // Deletes only the direct children and ignores each result. File.delete fails on a
        // non-empty subdirectory, so nested trees with content are left in place.
        if(contentsDir.exists() && contentsDir.isDirectory()){
            File[] files = contentsDir.listFiles();
            for(File file : files){
                file.delete();
            }
        }
    }

    /**
     * 反射调用对象方法
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types,
                Object[] args) {
        // If target is a Class, the method is looked up on that class and invoked with the Class
        // as receiver, which Method.invoke ignores for static methods. Otherwise the runtime class
        // of target is used.
        Object result = null;
        try {
            Class<?> targetClass;
            if (target instanceof Class) {
                targetClass = (Class<?>) target;
            } else {
                targetClass = target.getClass();
            }
            // getMethod finds only public methods, including inherited ones.
            Method method = targetClass.getMethod(methodName, types);
            result = method.invoke(target, args);
            Logger.d(TAG, "Method \"" + methodName + "\" invoked success!");
        } catch (Exception e) {
            Logger.d(TAG, "Method \"" + methodName + "\" invoked failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取默认手机屏幕高度
     */
    public static int getScreenHeight(Activity act) {
        // Reads the default display's metrics through the activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取默认手机屏幕宽度
     */
    public static int getScreenWidth(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 根据科目ID获取科目名
     */
    public static String getSubjectNameById(int subjectType) {
        // IDs 1 through 9 map to individual subjects and 0 maps to the "all" label. ID 10 and any
        // unknown ID share the "other" label.
        String paperName = "";
        switch (subjectType) {
            case 0:
                paperName = "全部";
                break;
            case 1:
                paperName = "语文";
                break;
            case 2:
                paperName = "数学";
                break;
            case 3:
                paperName = "英语";
                break;
            case 4:
                paperName = "物理";
                break;
            case 5:
                paperName = "化学";
                break;
            case 6:
                paperName = "生物";
                break;
            case 7:
                paperName = "政治";
                break;
            case 8:
                paperName = "历史";
                break;
            case 9:
                paperName = "地理";
                break;
            case 10:
                paperName = "其他";
                break;
            default:
                paperName = "其他";
                break;
        }
        return paperName;
    }

    /**
     * 返回题目难度
     * 1-5 【容易，较易，中等，较难，困难】
     */
    public static String getDifficultyLabel(float difficulty) {
        // Uses exact float equality, so only 1 through 5 get a label; 2.5 or 0 return "".
        return difficulty == 1 ? ("容易") : difficulty == 2 ? ("较易") : difficulty == 3 ? ("中等")
                : difficulty == 4 ? ("较难") : difficulty == 5 ? ("困难") : "";
    }

    /**
     * 获取倒计时颜色
     * 已过期或3天以内为 r01，其余为 r07
     */
    public static int getDeadlineColor(long deadline) {
        // Uses the application instance's resources, so App must already be initialized. Deadlines
        // in the past get color r01.
        if (deadline < System.currentTimeMillis()) {
            return App.getInstance().getResources().getColor(R.color.r01);
        } else if (deadline - System.currentTimeMillis() <= 3 * 24 * 3600 * 1000) {
            return App.getInstance().getResources().getColor(R.color.r01);
        } else {
            return App.getInstance().getResources().getColor(R.color.r07);
        }
    }

    /**
     * 数组合并成字符串
     */
    public static String joinStrings(String stringArray[]) {
        // A null array returns null and an empty array returns "". Items are joined with commas
        // and no trailing comma, and a null element appends "null".
        if (stringArray == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < stringArray.length; x++) {
            if (x == stringArray.length - 1) {
                sb.append(stringArray[x]);
            } else {
                sb.append(stringArray[x] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 根据 type 获取相应的 intent，未知类型返回主页 intent
     */
    public static Intent buildIntentForType(Context context, int type, String data) {
        // The main-page intent opens the first tab and is the fallback for type 0 without data and
        // for every unlisted type.
        Intent mainIntent = new Intent();
        mainIntent.setClass(context, MainActivity.class);
        mainIntent.putExtra("launch_tab_key", 0);
        Intent intent = new Intent();
        switch (type) {
            case 0:
                intent.setClass(context, WebViewActivity.class);
                // A web view needs a URL; an empty data value routes to the main page instead.
                if (!TextUtils.isEmpty(data)) {
                    intent.putExtra("url", data);
                } else {
                    intent = mainIntent;
                }
                break;
            case 1:
                intent.setClass(context, ErrorActivity.class);
                break;
            case 6:
                intent.setClass(context, IntelligentExerciseActivity.class);
                break;
            case 5:
                intent.setClass(context, TeacherCoachPracticeActivity.class);
                break;
            case 9:
                intent.setClass(context, NoticeCenterActivity.class);
                break;
            case 10:
                intent.setClass(context, AboutActivity.class);
                break;
            case 8:
                intent.setClass(context, MemberCenterActivity.class);
                break;
            case 12: {
                intent.setClass(context, ScoreAnalysisActivity.class);
                // For type 12, data must be JSON for ExamNoticeInfo.DataBean, which supplies the
                // exam id.
                ExamNoticeInfo.DataBean dataBean = JsonUtils.fromJson(data, ExamNoticeInfo.DataBean.class);
                // Extra keys are case-sensitive. This one is spelled extra_examid while type 13
                // uses extra_examId, so each must match what its receiving activity reads.
                intent.putExtra("extra_examid", dataBean.getExamId());
            }
            break;
            case 13: {
                intent.setClass(context, SubjectAnalysisActivity.class);
                ExamNoticeInfo.DataBean dataBean = JsonUtils.fromJson(data, ExamNoticeInfo.DataBean.class);
                intent.putExtra("extra_examId", dataBean.getExamId());
                intent.putExtra("extra_paperid", dataBean.getPaperId());
            }
            break;
            case 15: {
                intent.setClass(context, PsychologyTestActivity.class);
                // Passes data through unparsed as the scale number extra.
                intent.putExtra("scaleNo", data);
            }
            break;
            default:
                intent = mainIntent;
                break;
        }
        return intent;
    }

    /**
     * 重新登录，刷新session
     *
     * @return true for success
     */
    public static boolean reLogin() {
        // Re-authenticates with credentials stored in UserSession.
        Logger.d(TAG, "session expire, relogin!");
        String ytId = UserSession.getYtId();
        String password = UserSession.getPassword();
        // The && chain short-circuits, so login is attempted only when both the stored id and the
        // password are non-empty; otherwise the result is false without a call.
        boolean result = !TextUtils.isEmpty(ytId) && !TextUtils.isEmpty(password) && new LoginManager().login(ytId, password);
        return result;
    }

    /**
     * 按给定格式格式化时间戳，如 "yyyy-MM-dd"
     */

    public static String formatDateWithGivenPattern(long l, String givenPattern) {
        // Unlike formatDateWithPattern, this formats any timestamp, including 0 and negative
        // values. An invalid pattern is caught and yields "".
        Date date = new Date(l);
        String dataString = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(givenPattern);
            dataString = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataString;
    }

    /**
     * Shows a plain message dialog whose only button is the platform OK string.
     */
    public static void showMessageDialog(Context context, String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * 判断科目内是否属于理科类科目
     */
    public static boolean containsScienceSubject(String subject) {

        // Plain substring tests for four subjects; a null subject throws.
        return subject.contains("数学")
                || subject.contains("物理")
                || subject.contains("化学")
                || subject.contains("生物");
    }

    /**
     * 每项文字前加一个 src 为 resourceId 的图片标签，拼成 html
     */
    public static CharSequence buildImageHtml(List<String> picUrls, int resourceId) {
        // A null or empty list returns "".
        if (picUrls == null || picUrls.size() == 0) {
            return "";
        } else {
            // The resource id is written as the img src text, so Html.fromHtml hands that number
            // as a string to ImageGetter.
            String imgTag = "<img src=\"" + resourceId + "\" >";
            String html = "";
            // Each item follows its image tag, and items are separated by two spaces. Two items a
            // and b give the tag, a space and a, then two spaces, the tag, a space and b. Items
            // are not escaped, so any markup in them is parsed as HTML.
            for (String url : picUrls) {
                if (TextUtils.isEmpty(html)) {
                    html += imgTag + " " + url;
                } else {
                    html += "  " + imgTag + " " + url;
                }
            }
            CharSequence result = Html.fromHtml(html, new ImageGetter(), null);
            return result;
        }
    }

    /**
     * Case-insensitive: "S01-2" passes, while "s012" fails because it has no hyphen. A null string
     * throws.
     */
    public static boolean isSchoolCode(String string) {
        return string.toLowerCase().startsWith("s") && string.toLowerCase().contains("-");
    }

    /**
     * Starts at most one activity. Types without a branch show a toast and trigger a version check
     * instead of navigating.
     */
    public static void openPrizeLink(Context context, Prize prize) {
        Intent intent = null;
        switch (prize.getType()) {
            case TasteUpgrade:
                intent = new Intent(context, MemberUpgradeActivity.class);
                // The upgrade page URL ends with the current user id from UserSession.
                String url = "http://m2.app.example/#/tasteUpgrade/" + UserSession.getUserId();//体验升级页面
                intent.putExtra("url", url);
                intent.putExtra("title", prize.getName());
                break;
            case Coupon:
                intent = new Intent(context, RedPacketShareActivity.class);
                // The url variable declared in the first case is reused here, because all cases of
                // a switch share one scope.
                url = "http://m2.app.example/#/shareRed";//抽红包页面
                intent.putExtra("url", url);
                intent.putExtra("title", prize.getName());
                break;
            case CommonHtml:
                intent = new Intent(context, WebViewActivity.class);
                String promotionActivityUrl = prize.getActivityUrl();//通用H5
                // Joins the prize's activity URL and its activity id with a slash.
                url = promotionActivityUrl + "/" + prize.getActivityId();
                intent.putExtra("url", url);
                break;
            default:
                Toast.makeText(context, "请升级最新版查看活动！", Toast.LENGTH_SHORT).show();
                checkVersionUpdate(context);
        }
        // intent stays null only on the default path, so that path starts nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Sends the current version code as a string. Results are observed on the main thread so
     * VersionCheckSubscriber can touch the UI. The subscription is not stored.
     */
    private static void checkVersionUpdate(Context context) {
        AccountApi accountApi = new AccountApi();
        int versionCode = Utils.getVersionCode(context);
        accountApi.checkVersion("" + versionCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new VersionCheckSubscriber(context));
    }

    /**
     * 根据给出的width和height，缩小bitmap的大小
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        float multipleX = dstWidth / (float) bitmap.getWidth();
        float multipleY = dstHeight / (float) bitmap.getHeight();
        // Any scale factor above 1 would enlarge the bitmap, so it is rejected with null.
        if (multipleX > 1 || multipleY > 1) {
            System.err.println("this is shrink image funcation, please set k1<=1 and k2<=1！");
            return null;
        }

        // sizePercentInt is the number of source pixels averaged into one output pixel. Worked
        // number: 100x100 shrunk to 50x50 has factors 0.5 and 0.5, so each output pixel averages a
        // 2x2 block and the channel sums are divided by 4.
        int sizePercentInt = ((int) (1 / multipleX)) * ((int) (1 / multipleY));

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Output size is the source size times each factor, truncated: 100 wide with dstWidth 40
        // gives 40.
        int newWidth = (int) (multipleX * bitmapWidth);
        int newHeight = (int) (multipleY * bitmapHeight);

        // Copies every source pixel into memory at once, which takes width times height ints.
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        int[] resizePixels = new int[newWidth * newHeight];

        for (int i = 0; i < newHeight; i++) {
            for (int j = 0; j < newWidth; j++) {
                int r = 0, g = 0, b = 0, a = 0;
                // x steps through source rows (the vertical factor) and y through columns. With
                // non-integer ratios, the block is truncated: 100 to 40 wide gives 1/0.4 = 2.5, so
                // a 2-column block starts at each multiple of 2.5, and some source columns are
                // never sampled.
                for (int x = 0; x < (int) (1 / multipleY); x++) {
                    for (int y = 0; y < (int) (1 / multipleX); y++) {
                        r += Color.red(pixels[((int) (i * (1 / multipleY) + x)) * bitmapWidth
                                + (int) (j * (1 / multipleX) + y)]);
                        g += Color.green(pixels[((int) (i * (1 / multipleY) + x)) * bitmapWidth
                                + (int) (j * (1 / multipleX) + y)]);
                        b += Color.blue(pixels[((int) (i * (1 / multipleY) + x)) * bitmapWidth
                                + (int) (j * (1 / multipleX) + y)]);
                        a += Color.alpha(pixels[((int) (i * (1 / multipleY) + x)) * bitmapWidth
                                + (int) (j * (1 / multipleX) + y)]);
                    }
                }
                // Integer division floors each channel average. Because sizePercentInt matches the
                // block area, the averages stay within 0 to 255.
                r = r / sizePercentInt;
                g = g / sizePercentInt;
                b = b / sizePercentInt;
                a = a / sizePercentInt;

                // Packs the averaged channels back as ARGB with alpha in the top byte, matching
                // ARGB_8888 below.
                resizePixels[i * newWidth + j] = (a << 24 | (r << 16) | (g << 8) | b);
            }
        }
        // Builds the result from the packed array, with stride equal to newWidth.
        return Bitmap.createBitmap(resizePixels, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }
}
