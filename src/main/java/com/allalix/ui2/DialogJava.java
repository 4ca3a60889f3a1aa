/*
 * Holds the settings shared by the dialog builders and manages the single NewDialog they produce.
 * Subclasses supply createDialog, and buildDialog calls it and attaches the stored dismiss
 * listener. The show methods build lazily on first use, then reuse the same instance. A dismiss
 * listener set after that first build is not attached unless buildDialog is called again.
 */
package com.allalix.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * use java to implements dialog, and combine the AfdDialogs object
 */
public abstract class DialogJava {
    public String title;

    public String content;

    public Activity activity;
    public boolean cancelable;

    /**
     * 视图类型
     */
    public boolean fullscreen;

    /**
     * 统一管理由此对象打开的dialog，以及控制是统一打开全屏的还是窗口的
     */
    public NewDialog dialog;

    public DialogInterface.OnDismissListener onDismissListener;

    public DialogJava(@NonNull Activity context) {
        this.activity = context;
    }

    /**
     * 并没有展示，只是build了一个对象而已
     */
    public NewDialog buildDialog() {
        // Each call creates a new dialog and replaces the cached one; the earlier instance is not
        // dismissed here.
        this.dialog = createDialog();
        this.dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    public abstract NewDialog createDialog();

    public DialogJava setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogJava setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogJava setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    public DialogJava setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }


    /**
     * 设置全屏模式，还是设置为窗口模式
     *
     * @param fullscreen true 全屏，false 不全
     */
    public DialogJava setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    //如果设置了dialog开启全屏，则按照全屏展示dialog，否则按照窗口模式显示
    public void showByMode() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (fullscreen) {
            this.dialog.showFullscreen();
        } else {
            this.dialog.show();
        }
    }

    public void showWithSize(int width, int height) {
        if (dialog == null) {
            dialog = buildDialog();
        }
        // With fullscreen set, sizing is left to showWithWindowSize; otherwise the size is applied
        // first and the dialog is then shown in window mode.
        if (fullscreen) {
            this.dialog.showWithWindowSize(width, height);
        } else {
            dialog.setWindowSize(width, height);
            dialog.show();
        }
    }
}
