/*
 * Wraps Glide requests in static helpers. The view loaders build a request from
 * Glide.with(context), add a placeholder, error image, transform, listener or options, and end in
 * into(imageView) or preload(). The blocking helpers end in submit(...).get() and wait for a
 * Bitmap or a disk-cache File. Many methods only forward to one of a few core overloads, so a
 * change to a core overload reaches every method that forwards to it. The class keeps no fields of
 * its own.
 */
package com.allalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.allalix.utils.glide.GlideCropTransform;
import com.allalix.utils.glide.GlideCustomCircleTransform;
import com.allalix.utils.glide.GlideScaleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Image loading through Glide. The load methods are asynchronous and bind to the view; the
 * get/download/decode methods block and must run off the main thread.
 */
public final class GlideUtil {

    /**
     * The private constructor leaves the class as a holder of static methods that is never
     * instantiated.
     */
    private GlideUtil() {
    }

    // ---- url checks ----

    /** An http(s) address (only those are downloaded; anything else is a local path or resource). */
    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && isNetworkUrl(url.trim());
    }

    public static boolean isUrlValid(String url) {
        // Gives the same answer as isValidUrl for every input.
        return isValidUrl(url);
    }

    // ---- into views ----

    public static void loadImage(Context context, Object model, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle. The model can be
        // anything Glide has a loader for, such as a String url, Uri, File, resource id or byte
        // array.
        Glide.with(context).load(model).into(imageView);
    }

    public static void loadImage(Context context, Object model, @DrawableRes int placeholder, ImageView imageView) {
        // One drawable serves both as the placeholder while loading and as the error image after a
        // failed load.
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** A colour shown while loading and a drawable shown when the load fails (a colour of 0: none). */
    public static void loadImage(Context context, Object model, int placeholderColor, @DrawableRes int error, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context).load(model).error(error);
        // A colour such as 0xFFEEEEEE becomes a ColorDrawable placeholder. Only the exact value 0
        // is skipped, which also means fully transparent black cannot be asked for as a
        // placeholder.
        if (placeholderColor != 0) {
            // RequestBuilder calls return the builder to keep using, so the result is reassigned.
            request = request.placeholder(new ColorDrawable(placeholderColor));
        }
        request.into(imageView);
    }

    /** Rounded corners of {@code radiusDp}; {@code cornerMode} picks the corners (see GlideCustomCircleTransform). */
    public static void loadImage(Context context, Object model, float radiusDp, int cornerMode, @DrawableRes int placeholder, ImageView imageView) {
        // The transform given through apply() works on the decoded image, not on the placeholder
        // or error drawable.
        Glide.with(context).load(model)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new GlideCustomCircleTransform(context, radiusDp, cornerMode)))
                .into(imageView);
    }

    public static Target<Drawable> loadImage(Context context, Object model, ImageView imageView, RequestOptions options) {
        // The caller's options decide the placeholder, size, transforms and caching. The returned
        // target can be handed to Glide's clear to cancel the load.
        return Glide.with(context).load(model).apply(options).into(imageView);
    }

    /** Loads {@code model} into Glide's caches without a view; {@code listener} hears whether it worked. */
    public static Target<Drawable> loadImage(Context context, Object model, RequestListener<Drawable> listener) {
        // preload() sets no view and asks for the source size, so the image only ends up in
        // Glide's caches. The listener is the only way to learn whether the load worked.
        return Glide.with(context).load(model).listener(listener).preload();
    }

    public static Target<Drawable> loadImage(Context context, Object model, ImageView imageView, RequestListener<Drawable> listener) {
        return Glide.with(context).load(model).listener(listener).into(imageView);
    }

    public static Target<Drawable> loadImage(Context context, Object model, ImageView imageView, @DrawableRes int placeholder,
                                             RequestListener<Drawable> listener) {
        // A listener that returns true from its callback keeps Glide from setting the image or
        // error drawable on the view.
        return Glide.with(context).load(model).placeholder(placeholder).error(placeholder).listener(listener).into(imageView);
    }

    /** Scales to width x height and crops at {@code cropType}. */
    public static void loadImage(Context context, Object model, Drawable placeholder, ImageView imageView, int width, int height,
                                 GlideCropTransform.CropType cropType) {
        // Passes null as the listener, so this overload is loadCropImage with no callbacks.
        loadCropImage(context, model, placeholder, imageView, width, height, cropType, null);
    }

    public static void loadCropImage(Context context, Object model, Drawable placeholder, ImageView imageView, int width, int height,
                                     GlideCropTransform.CropType cropType, RequestListener<Drawable> listener) {
        // The same width and height go both to override(), which sets the size Glide decodes for,
        // and to the crop transform.
        Glide.with(context).load(model)
                .apply(new RequestOptions().placeholder(placeholder).override(width, height)
                        .transform(new GlideCropTransform(width, height, cropType)))
                .listener(listener)
                .into(imageView);
    }

    public static void displayImage(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadUri(Context context, android.net.Uri uri, ImageView imageView) {
        loadImage(context, uri, imageView);
    }

    public static void loadResource(Context context, @DrawableRes int resId, ImageView imageView) {
        loadImage(context, resId, imageView);
    }

    public static void loadWithPlaceholder(Context context, Object model, @DrawableRes int placeholder, ImageView imageView) {
        loadImage(context, model, placeholder, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, Object model, @DrawableRes int placeholder, ImageView imageView) {
        loadImage(context, model, placeholder, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, Object model, int placeholderColor, @DrawableRes int error, ImageView imageView) {
        loadImage(context, model, placeholderColor, error, imageView);
    }

    public static void loadRoundedImage(Context context, Object model, float radiusDp, int cornerMode, @DrawableRes int placeholder, ImageView imageView) {
        loadImage(context, model, radiusDp, cornerMode, placeholder, imageView);
    }

    public static void loadRoundImage(Context context, Object model, float radiusDp, int cornerMode, @DrawableRes int placeholder, ImageView imageView) {
        loadImage(context, model, radiusDp, cornerMode, placeholder, imageView);
    }

    public static void displayRoundCornerImage(Context context, Object model, float radiusDp, int cornerMode, @DrawableRes int placeholder, ImageView imageView) {
        loadImage(context, model, radiusDp, cornerMode, placeholder, imageView);
    }

    public static void loadImageWithTransform(Context context, Object model, @DrawableRes int placeholder, ImageView imageView,
                                              Transformation<Bitmap> transformation) {
        // Any Bitmap transformation fits here, and the placeholder doubles as the error image.
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).transform(transformation).into(imageView);
    }

    public static Target<Drawable> loadImageWithListener(Context context, Object model, ImageView imageView, RequestListener<Drawable> listener) {
        return loadImage(context, model, imageView, listener);
    }

    public static Target<Drawable> loadWithListener(Context context, Object model, ImageView imageView, RequestListener<Drawable> listener) {
        return loadImage(context, model, imageView, listener);
    }

    /** Loads an image given as base64 text without the "data:...;base64," prefix. */
    public static Target<Drawable> loadBase64Image(Context context, String base64, ImageView imageView, RequestListener<Drawable> listener) {
        // Base64.DEFAULT decoding runs before any request starts. Text that is not valid base64
        // makes decode throw IllegalArgumentException on the calling thread. Otherwise the decoded
        // byte array becomes the model.
        return loadImage(context, android.util.Base64.decode(base64, android.util.Base64.DEFAULT), imageView, listener);
    }

    public static Target<Drawable> loadWithOptions(Context context, Object model, ImageView imageView, RequestOptions options) {
        return loadImage(context, model, imageView, options);
    }

    public static Target<Drawable> loadUrlImage(Context context, GlideUrl url, ImageView imageView, RequestOptions options) {
        // A GlideUrl can carry request headers and supplies the cache key Glide stores the result
        // under.
        return Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static Target<Drawable> loadUrlImageWithListener(Context context, GlideUrl url, ImageView imageView, RequestOptions options,
                                                            RequestListener<Drawable> listener) {
        return Glide.with(context).load(url).apply(options).listener(listener).into(imageView);
    }

    // ---- blocking ----

    public static Bitmap getBitmapSync(Context context, Object model, int width, int height) throws ExecutionException, InterruptedException {
        // get() waits on the calling thread until decoding ends. A failed load arrives as
        // ExecutionException, and an interrupt while waiting arrives as InterruptedException.
        return Glide.with(context).asBitmap().load(model).submit(width, height).get();
    }

    /** The bitmap at {@code size} x {@code size} ({@link Target#SIZE_ORIGINAL} keeps the source size). */
    public static Bitmap getBitmap(Context context, Object model, int size) throws ExecutionException, InterruptedException {
        // One size bounds both sides; for example, 200 asks for a 200x200 target.
        return getBitmapSync(context, model, size, size);
    }

    public static Bitmap loadBitmap(Context context, Object model, int size) throws ExecutionException, InterruptedException {
        return getBitmapSync(context, model, size, size);
    }

    /** The bitmap of {@code url} at its source size. */
    public static Bitmap loadBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        // SIZE_ORIGINAL on both sides asks for the image at its source size, without downsampling
        // to a target.
        return getBitmapSync(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static Bitmap loadBitmapWithSize(Context context, Object model, int size) throws ExecutionException, InterruptedException {
        return getBitmapSync(context, model, size, size);
    }

    /** The source bitmap scaled by {@code ratio}. */
    public static Bitmap loadBitmapWithRatio(Context context, Object model, float ratio) throws ExecutionException, InterruptedException {
        // The full source size is requested, so the scale transform, rather than Glide's
        // downsampling to a target, decides the final size.
        return Glide.with(context).asBitmap().load(model).transform(new GlideScaleTransform(ratio))
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }

    public static Bitmap decodeFileBitmap(Context context, File file, int width, int height) throws ExecutionException, InterruptedException {
        // A File model goes through getBitmapSync, with the same blocking behaviour and
        // exceptions.
        return getBitmapSync(context, file, width, height);
    }

    public static Bitmap decodeResourceBitmap(Context context, @DrawableRes int resId, int width, int height) throws ExecutionException, InterruptedException {
        // A resource id is also a valid model and blocks the same way.
        return getBitmapSync(context, resId, width, height);
    }

    /** Downloads into Glide's disk cache and returns the cached file. */
    public static File downloadFile(Context context, Object model, int width, int height) throws ExecutionException, InterruptedException {
        // downloadOnly() skips decoding and yields the File that Glide keeps in its disk cache;
        // width and height go to submit() as the target size.
        return Glide.with(context).downloadOnly().load(model).submit(width, height).get();
    }

    public static File downloadUrlFile(Context context, GlideUrl url, int width, int height) throws ExecutionException, InterruptedException {
        return downloadFile(context, url, width, height);
    }

    public static File getImageFile(Context context, Object model, int width, int height) throws ExecutionException, InterruptedException {
        return downloadFile(context, model, width, height);
    }
}
