/*
 * Holds constants: two integer codes and an array containing only the camera permission.
 */
package com.allalix.scan.util;

import android.Manifest;

public class ScanMethodUtil {

    public static final int PERMISSION_REQUEST_CODE = 0;

    public static final int PERMISSION_DENIED_CODE = 1;

    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};
}
