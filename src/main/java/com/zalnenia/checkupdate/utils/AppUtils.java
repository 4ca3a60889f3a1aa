/*
 * Computes a file's MD5 as lowercase hex by memory-mapping it in regions, and installs an APK
 * either through a caller's listener or by launching the system installer. installApk picks a
 * FileProvider Uri on API 24 and above and a file Uri below. On the installer path it reports
 * launch failures, shows a toast naming the APK's folder, and ends the update flow one second
 * later whether or not the launch worked.
 */
package com.zalnenia.checkupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalnenia.checkupdate.AppVmCrashReport;
import com.zalnenia.checkupdate.CheckUpdate;
import com.zalnenia.checkupdate.callback.CustomInstallListener;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

public class AppUtils {

    /**
     * Returns an empty string if opening, mapping or hashing throws. A zero-length file maps no
     * regions and digests no bytes.
     */
    public static String getFileMd5(File file) {
        StringBuffer stringBuffer = null;
        FileChannel ch = null;
        try {
            char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            ch = new FileInputStream(file).getChannel();
            long fileSize = ch.size();
            // Splits the file into regions of at most Integer.MAX_VALUE bytes, the largest size
            // FileChannel.map accepts. For example, 5,000,000,000 bytes gives ceil(2.33) = 3
            // regions.
            int threadNum = (int) Math.ceil(fileSize / (1.0 * (Integer.MAX_VALUE)));
            MappedByteBuffer[] byteBuffer = new MappedByteBuffer[threadNum];

            long mappedSize = Integer.MAX_VALUE;
            long offset = 0;
            for (int i = 0; i < threadNum; i++) {
                // Only the last region shrinks: those 3 regions are 2,147,483,647, 2,147,483,647
                // and 705,032,706 bytes.
                if (fileSize - offset < mappedSize) {
                    mappedSize = fileSize - offset;
                }
                byteBuffer[i] = ch.map(FileChannel.MapMode.READ_ONLY, offset, mappedSize);

                offset += mappedSize;

            }

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            for (int i = 0; i < threadNum; i++) {
                messageDigest.update(byteBuffer[i]);
            }

            byte[] digest = messageDigest.digest();

            stringBuffer = new StringBuffer(2 * digest.length);

            for (byte b : digest) {
                // Masking after the byte widens to int drops sign extension, so byte 0xA3 gives
                // indices 10 and 3 and appends a3.
                char highChar = hexChar[(b & 0xf0) >> 4];
                char lowChar = hexChar[b & 0x0f];
                stringBuffer.append(highChar);
                stringBuffer.append(lowChar);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ch);
        }
        if (stringBuffer != null) {
            return stringBuffer.toString();
        } else {
            return "";
        }
    }


    /**
     * With a listener, the listener receives the Uri and nothing more happens: the intent is not
     * started and stopUpdate is not scheduled.
     */
    public static void installApk(Context context, File path, CustomInstallListener listener) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= 24) {//High version using FileProvider to obtain Uri
            // The authority is the package name plus .ApkProvider, so a provider with that
            // authority must cover the file's directory.
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ApkProvider", path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//Give temporary permission to read URI
        } else {
            apkUri = Uri.fromFile(path);
        }
        if (listener != null)
            listener.install(context, apkUri);
        else {
            //执行的数据类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // A main-looper handler makes the toast and the stop run on the UI thread from any
            // calling thread; both runnables use the application context.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Context applicationContext = context.getApplicationContext();
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure here, for example no activity handling the install intent, is reported
                // as an InstallException. The user is then shown the folder to install the APK
                // from by hand.
                AppVmCrashReport.getInstance().notifyCrash(new InstallException(e));
                final String fileName = FileUtils.getRelativeDirPath(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(applicationContext, String.format("安装失败，请打开文件管理器至%s手动安装", fileName), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckUpdate.getInstance().stopUpdate(applicationContext);
                    }
                }, 1000);
            }
        }
    }
}
