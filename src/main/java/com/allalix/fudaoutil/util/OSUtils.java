/*
 * Small device helpers: checking for a camera, converting between pixels and density-independent
 * pixels, and copying one file to another. The conversions round to the nearest integer by adding
 * 0.5 before truncating, and copyFile returns quietly, printing stack traces, on empty paths or
 * I/O errors.
 */
package com.allalix.fudaoutil.util;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OSUtils {
	public static boolean isCameraAvailable() {
		int n = Camera.getNumberOfCameras();
		return n > 0;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// E.g. 15 px at density 2.0 gives 7.5 + 0.5 = 8.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// E.g. 10 dip at density 1.5 gives 15 + 0.5, truncated to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void copyFile(String src, String target) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(target))
			return;

		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(target));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Only the input may be open here, since the output stream failed to open or was never
			// reached.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		byte[] buffer = new byte[8192];
		int len;

		try {
			// The source is copied in 8 KB chunks until read returns -1 at the end of the file.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
