package com.allalix.app_tools.error.entity;

import android.net.Uri;

/**
 * One picture of a wrong question waiting for upload: where it is on the device, which picture list it
 * belongs to (the fragment's PICS_KEY, ANSWER_STEP_KEY or ANSWER_PICS_KEY) and the cloud key it is stored
 * under. The returned address contains the key, which is how a result is matched back to its picture.
 */
public class ImageParameter {

    private final Uri uri;
    private final String flag;
    private final String key;
    private long size;

    public ImageParameter(Uri uri, String flag, String key) {
        this.uri = uri;
        this.flag = flag;
        this.key = key;
    }

    /** A key for the index-th picture of a question being saved. */
    public static String createKey(int index) {
        return "wrongques/" + System.currentTimeMillis() + "_" + index + ".jpg";
    }

    /** A key for a picture uploaded only to be recognised. */
    public static String createKeyTemp() {
        return "wrongques/temp/" + System.currentTimeMillis() + ".jpg";
    }

    public Uri getUri() {
        return uri;
    }

    public String getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
