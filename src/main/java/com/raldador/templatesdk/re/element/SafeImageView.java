/*
 * An ImageView that keeps image-loading, drawing and measuring failures from propagating: each
 * image setter, onDraw and onMeasure wraps the superclass call, logs the throwable under TAG, and
 * falls back. Setter and draw failures go through resetToPlaceholder, which clears the drawable
 * and shows errorPlaceholderResId when one is set; measure failures report a 0x0 size instead.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 防崩溃 ImageView
 * <p>
 * 功能特性：
 * 1. 捕获图片加载导致的运行时异常（如 Bitmap recycled 或内存溢出）。
 * 2. 捕获无效 ResId 或 URI 导致的资源查找失败。
 * 3. 捕获绘制与测量时的异常。
 * 4. 发生错误时自动降级（显示 Placeholder 或保持空白），不导致应用崩溃。
 */
public class SafeImageView extends AppCompatImageView {

    public static final String TAG = "SafeImageView";

    // 可选：配置默认的加载失败占位图资源 ID
    @Nullable
    public Integer errorPlaceholderResId = null;

    public SafeImageView(@NonNull Context context) {
        super(context);
    }

    public SafeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置发生错误时显示的占位图资源 ID
     * @param resId 资源 ID，为 null 则不显示任何内容
     */
    public void setErrorPlaceholderResId(@Nullable Integer resId) {
        // Takes effect only on the next failure; it does not replace an image already shown.
        this.errorPlaceholderResId = resId;
    }

    // ================== 核心方法重写 (统一 try-catch) ==================

    /**
     * 设置 Bitmap 源
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        try {
            // 额外防御：检查 Bitmap 是否已回收
            if (bm != null && bm.isRecycled()) {
                Log.e(TAG, "setImageBitmap skipped: Bitmap is already recycled.");
                // A recycled bitmap is rejected before it reaches the superclass and handled like
                // any other failure; a null bitmap still passes through.
                resetToPlaceholder();
                return;
            }
            super.setImageBitmap(bm);
        } catch (@NonNull Throwable e) {
            // 使用 Throwable 捕获所有异常和错误 (如 OutOfMemoryError)
            Log.e(TAG, "setImageBitmap failed: " + e.getMessage());
            resetToPlaceholder();
        }
    }

    /**
     * 设置 Drawable 源
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        try {
            super.setImageDrawable(drawable);
        } catch (@NonNull Throwable e) {
            Log.e(TAG, "setImageDrawable failed: " + e.getMessage());
            resetToPlaceholder();
        }
    }

    /**
     * 设置资源 ID
     */
    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (@NonNull Throwable e) {
            Log.e(TAG, "setImageResource failed for resId " + resId + ": " + e.getMessage());
            resetToPlaceholder();
        }
    }

    /**
     * 设置 URI
     */
    @Override
    public void setImageURI(@Nullable Uri uri) {
        try {
            super.setImageURI(uri);
        } catch (@NonNull Throwable e) {
            Log.e(TAG, "setImageURI failed: " + e.getMessage());
            resetToPlaceholder();
        }
    }

    // ================== 绘制安全 (Rendering Safety) ==================

    /**
     * 防止 Canvas 绘制崩溃
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Because the fallback changes the drawable, a failed draw is followed by a redraw with
        // the placeholder or an empty view.
        try {
            super.onDraw(canvas);
        } catch (@NonNull Exception e) {
            Log.e(TAG, "onDraw Exception: " + e.getMessage());
            // 重置 Drawable 尝试恢复
            resetToPlaceholder();
        } catch (@NonNull Error e) {
            // 捕获 Error 类型的崩溃，如 OutOfMemoryError (OOM)
            Log.e(TAG, "onDraw Error (e.g. Recycled Bitmap/OOM): " + e.getMessage());
            resetToPlaceholder();
        }
    }

    /**
     * 防止测量异常
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (@NonNull Throwable e) {
            // onMeasure must end with setMeasuredDimension or View.measure throws, so the fallback
            // still sets one, collapsing the view to 0x0.
            Log.e(TAG, "onMeasure failed: " + e.getMessage());
            // 降级处理：当测量失败时，给一个最小的安全尺寸
            setMeasuredDimension(0, 0);
        }
    }

    // ================== 辅助逻辑 ==================

    /**
     * 当加载出错时，安全地重置内部状态或显示占位图。
     * 操作本身也需包裹 try-catch，防止在处理异常过程中再次崩溃。
     */
    public final void resetToPlaceholder() {
        try {
            // 清除可能损坏的 Drawable 引用
            super.setImageDrawable(null);

            // 如果配置了占位图，绕过 this.setImage... 直接调用 super 方法防止递归死循环
            Integer errorPlaceholderResId = this.errorPlaceholderResId;
            // With no placeholder the view stays empty; any throwable here, including one from
            // loading the placeholder, is dropped.
            if (errorPlaceholderResId != null) {
                super.setImageResource(errorPlaceholderResId);
            }
        } catch (@NonNull Throwable ignored) {
            // 最后的防线，如果连清理都失败，则静默忽略
        }
    }
}
