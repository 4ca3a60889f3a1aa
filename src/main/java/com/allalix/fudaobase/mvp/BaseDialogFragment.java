/*
 * Base dialog fragment: a subclass gives the layout, which onCreateView inflates without attaching
 * it to the container. onStart sizes the window from getDialogWidth and getDialogHeight, or fills
 * the screen when the full-screen flag is set. It also supplies a GIF loading image through Glide
 * and null-safe toast and progress wrappers.
 */
package com.allalix.fudaobase.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allalix.base.YxBaseDialogFragment;
import com.allalix.fudaobase.R;
import com.allalix.utils.GlideApp;

/**
 * 辅导中使用的父类 dialog fragment：内容取自 getContentViewId，窗口按 getDialogWidth/getDialogHeight
 * 设置大小，setNeedFullScreen(true) 时铺满屏幕。
 */
public abstract class BaseDialogFragment extends YxBaseDialogFragment {

    /**
     * This flag is read only in onStart, so set it before the dialog starts.
     */
    private boolean needFullScreen = false;

    public abstract int getContentViewId();

    /**
     * The window width set when the dialog starts; wrap content unless a subclass says otherwise.
     */
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setNeedFullScreen(boolean needFullScreen) {
        this.needFullScreen = needFullScreen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When there is no dialog or window, sizing is skipped and nothing fails.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            if (needFullScreen) {
                // The full-screen flag takes precedence over both size getters.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    @Override
    public void image(@NonNull ImageView img) {
        // The GIF is cached in decoded form on disk.
        GlideApp.with(requireContext())
                .asGif()
                .load(R.drawable.loading_yx)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(img);
    }

    public void toast(String message) {
        // A null message becomes an empty toast instead of being passed on.
        showToast(message == null ? "" : message);
    }

    public void dismissProgress() {
        hideProgress();
    }
}
