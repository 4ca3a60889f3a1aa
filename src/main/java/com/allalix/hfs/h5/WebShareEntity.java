/*
 * Serializable share data whose getters turn missing text into an empty string, so callers can use
 * the values without null checks. taskId and base64Image are the only fields with setters.
 */
package com.allalix.hfs.h5;

import android.text.TextUtils;

import java.io.Serializable;

public class WebShareEntity implements Serializable {

    private String base64Image;
    private String content;
    private String picture;
    private int taskId;
    private String sreenShot;
    private String title;
    private String url;


    public String getBase64Image() {
        return TextUtils.isEmpty(base64Image) ? "" :base64Image;
    }

    /**
     * Stores the empty string back into the field, unlike getPicture and getUrl, which only return
     * it.
     */
    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     *判断是否分享截屏
     */
    public String isSreenShot() {
        // Returns a string, not a boolean: any non-null sreenShot value, whatever its content,
        // gives "true".
        return sreenShot == null ? "false" : "true";
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
