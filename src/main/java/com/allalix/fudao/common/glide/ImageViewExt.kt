/*
 * Extension helpers that load images into an ImageView through GlideApp. Network URLs pass through
 * toNoTokenUrl, so signed links are cached by their path. Asset paths, files and resource ids are
 * loaded directly. The two list helpers size the request to the screen width minus 56dp by 90dp
 * and crop to that size. showHfsImageForList also applies a colour mask, and both list helpers
 * keep their results in the disk cache.
 */
package com.allalix.fudao.common.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.allalix.fudao.common.glide.transform.GlideCropTransform
import com.allalix.fudao.common.glide.transform.GlideMaskTransform
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.utils.CommonUtils
import com.allalix.utils.GlideApp
import java.io.File

fun ImageView.show(url: String): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(url.toNoTokenUrl())
                .into(this)

fun ImageView.showCircle(url: String): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(url.toNoTokenUrl())
                .circleCrop()
                .into(this)

fun ImageView.showFromAssets(path: String): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(path)
                .into(this)

fun ImageView.showFromPath(path: String): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(File(path))
                .into(this)

fun ImageView.show(resId: Int): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(resId)
                .into(this)

fun ImageView.showCircle(resId: Int): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(resId)
                .circleCrop()
                .into(this)

fun ImageView.showNormalImageForList(url: String, placeholder: Int) {
    // The width is the full screen width less 56dp, and the height is a fixed 90dp. Both the crop
    // transform and override use these values, so the requested size and the crop size match.
    val targetWidth = context.screenWidth() - CommonUtils.dp2px(56f)
    val transform = GlideCropTransform(targetWidth, CommonUtils.dp2px(90f))
    val options = RequestOptions()
            .transform(transform)
            .override(targetWidth, CommonUtils.dp2px(90f))
            .placeholder(placeholder)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    GlideApp.with(context)
            .load(url.toNoTokenUrl())
            .apply(options)
            .into(this)
}

fun ImageView.show(url: String, placeholder: Int): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(url.toNoTokenUrl())
                .placeholder(placeholder)
                .into(this)

fun ImageView.showCircle(url: String, placeholder: Int): ViewTarget<ImageView, Drawable> =
        GlideApp.with(context)
                .load(url.toNoTokenUrl())
                .circleCrop()
                .placeholder(placeholder)
                .into(this)

fun ImageView.show(url: String, placeholder: Int, transform: BitmapTransformation?): ViewTarget<ImageView, Drawable> =
        if (transform == null)
            this.show(url, placeholder)
        else
            GlideApp.with(context)
                    .load(url.toNoTokenUrl())
                    .placeholder(placeholder)
                    .transform(transform)
                    .into(this)

fun ImageView.showCircle(url: String, block: RequestOptions.() -> Unit) {
    // The block configures a fresh RequestOptions. circleCrop is added after these options are
    // applied.
    val options = RequestOptions().apply(block)
    GlideApp.with(context)
            .load(url.toNoTokenUrl())
            .apply(options)
            .circleCrop()
            .into(this)
}

fun ImageView.showHfsImageForList(maskColor: Int, url: String, placeholder: Int) {
    val targetWidth = context.screenWidth() - CommonUtils.dp2px(56f)
    val transform = GlideCropTransform(targetWidth, CommonUtils.dp2px(90f))
    val options = RequestOptions()
            .transform(transform, GlideMaskTransform(maskColor))
            .override(targetWidth, CommonUtils.dp2px(90f))
            .placeholder(placeholder)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    GlideApp.with(context)
            .load(url.toNoTokenUrl())
            .apply(options)
            .into(this)
}

/**
 * Returns Any because the model is either a GlideUrlNoToken or, if building it throws, an empty
 * string that is handed to Glide instead.
 */
fun String.toNoTokenUrl(): Any = try {
    GlideUrlNoToken(this)
} catch (e: Exception) {
    ""
}
