/*
 * Static logging that depends on the package-visible debugEnabled flag, which is off by default.
 * debug prints only to standard output, while error and logException also write to the Android log
 * under one tag.
 */
package com.allalix.fudao.palette.v3;

import android.util.Log;

public class Logger {
  private static final String TAG = "Palette";

  static boolean debugEnabled = false;

  public static void debug(String message) {
    if (debugEnabled) {
      System.out.println(TAG+":"+message);
    }
  }

  public static void error(String message) {
    if (debugEnabled) {
      Log.e(TAG, message);
      System.out.println(TAG+":"+message);
    }
  }

  public static void logException(Throwable e) {
    if (debugEnabled) {
      Log.e(TAG, "", e);
      System.out.println(TAG+":"+e.toString());
    }
  }


}
