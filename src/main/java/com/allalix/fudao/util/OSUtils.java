/*
 * Static helpers for device-level tasks: copying a file by path through buffered streams, asking
 * whether the device reports any camera, and converting between dp and pixel sizes with the
 * display density from a Context's resources. The methods share no state.
 */
package com.allalix.fudao.util;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OSUtils {
    /**
     * Empty or null paths make this a no-op. Errors are only printed, never thrown, so a caller
     * can't tell from the return whether the copy happened. FileOutputStream creates dst or
     * overwrites it.
     */
    public static void copyFile(String src, String dst) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dst)) {
            BufferedInputStream in = null;
            BufferedOutputStream out;
            try {
                in = new BufferedInputStream(new FileInputStream(src));
                out = new BufferedOutputStream(new FileOutputStream(dst));
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                // If the source opened but the destination did not, the input stream is already
                // open and must be closed before returning.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                        ThrowableExtension.printStackTrace(closeException);
                    }
                }
                return;
            }

            byte[] buffer = new byte[8192];

            try {
                int len;
                try {
                    // Copies in chunks of up to 8192 bytes until read returns -1 at end of file.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }

                    out.flush();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            } finally {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }

        }
    }

    public static boolean hasCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        return numberOfCameras > 0;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5F);
    }

    // 说明：将px值转为dp值保证尺寸大小不变
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }
}
