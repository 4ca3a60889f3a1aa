package com.allalix.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

/** Image loading for the score screens; see {@link GlideUtil}. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, Object model, @DrawableRes int placeholder, ImageView imageView) {
        GlideUtil.loadImage(context, model, placeholder, imageView);
    }

    /** A colour while loading and {@code error} when the load fails. */
    public static void loadImage(Context context, Object model, int placeholderColor, @DrawableRes int error, ImageView imageView) {
        GlideUtil.loadImage(context, model, placeholderColor, error, imageView);
    }

    /** The image file in Glide's disk cache, downloaded first if needed; blocks. */
    public static File getCachedFile(Context context, Object model) throws ExecutionException, InterruptedException {
        return GlideUtil.downloadFile(context, model, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
