/*
 * Shared access point for picker customisation: getInstance creates one PhotoPick on first use,
 * and each getter forwards to the ViewBindInterface set through setBindInterface. With no
 * interface bound, the view and drawable getters return null and getMaxCount returns 0, so callers
 * must handle these defaults.
 */
package com.allalix.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

public class PhotoPick {

    public static PhotoPick instance;

    public ViewBindInterface bindInterface;

    public static PhotoPick getInstance(){
        if(null == instance){
            instance = new PhotoPick();
        }
        return instance;
    }

    public ViewBindInterface getBindInterface() {
        return bindInterface;
    }

    public void setBindInterface(ViewBindInterface bindInterface) {
        this.bindInterface = bindInterface;
    }
    public View createPickView(Context context){
        if(null != bindInterface){
            return bindInterface.createPickView(context);
        }
        return null;
    }

    public Drawable getCheckedBackground(Context context){
        if(null != bindInterface){
            return bindInterface.getCheckedBackground(context);
        }
        return null;
    }
    public Drawable getUncheckedBackground(Context context){
        if(null != bindInterface){
            return bindInterface.getUncheckedBackground(context);
        }
        return null;
    }
    public View createPreviewView(Context context){
        if(null != bindInterface){
            return bindInterface.createPreviewView(context);
        }
        return null;
    }
    public int getMaxCount(){
        if(null != bindInterface){
            return bindInterface.getMaxCount();
        }
        return 0;
    }

    public static void showMaxToast(Context context,int maxCount){
        // Shows a short toast that names the limit; for example, 9 gives 最多选择9张图片.
        Toast.makeText(context,"最多选择"+maxCount+"张图片",Toast.LENGTH_SHORT).show();
    }
}
