/*
 * Loads images with Glide, always caching both source and transformed data on disk, and chooses
 * per call between a plain model and a GlideUrlNoToken wrapper. Public methods build their
 * RequestOptions and then preload, load straight into an ImageView, or go through loadWithOptions
 * to attach a listener. GlideUrlNoToken makes its cache key with stripUrlQuery, so signed urls for
 * the matching storage hosts share one cache entry even when their query differs. The object keeps
 * no state, so calls need no particular order.
 */
package com.dravotec.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.api.R

object AdImageUtil {

    /**
     * Returns Glide's preload target, which callers can keep to clear the request; only http or
     * https urls go through GlideUrlNoToken.
     */
    fun preloadImage(context: Context, url: String, requestListener: RequestListener<Drawable>): Target<Drawable> {

        val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        // Non-HTTP strings go to Glide as plain strings, without GlideUrlNoToken.
        if (!url.isHttpUrl()){
            // An empty url is reported to the listener here, and the listener is then left off the
            // Glide request, so this direct call is the listener's only notice of it.
            if (TextUtils.isEmpty(url)){
                requestListener.onLoadFailed(GlideException("url is empty"),null,null,false)
            }
            return Glide.with(context)
                    .load(url).apply(options).listener(if (TextUtils.isEmpty(url)) null else requestListener).preload()
        }

        // HTTP URLs are wrapped in GlideUrlNoToken before the listener is attached.
        return Glide.with(context).load(GlideUrlNoToken(url)).apply(options).listener(requestListener).preload()
    }

    fun loadImageIntoView(context: Context,url: String,view: ImageView): Target<Drawable> {
        val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        // Only http or https urls get a cross-fade; local paths and other strings are set without
        // a transition.
        return if (!url.isHttpUrl()){
            Glide.with(context)
                    .load(url).apply(options).into(view)
        }else{
            Glide.with(context)
                    .load(GlideUrlNoToken(url))
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(view)
        }

    }

    /**
     * 设置banner图片
     */
    fun displayRemoteImage(context: Context, url: String, view: ImageView, placeHolder: Int) {
        // The banner default drawable shows while loading, and the caller's placeHolder resource
        // shows only if the load fails.
        val options = RequestOptions().placeholder(R.drawable.bg_banner_default).error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        // A non-empty url is wrapped without an isHttpUrl check.
        loadWithOptions(context, if (TextUtils.isEmpty(url)) url else GlideUrlNoToken(url), view, options, object : RequestListener<Drawable> {
            // Returning false from both callbacks lets Glide put the drawable or the error image
            // on the view itself.
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }
        })
    }

    /**
     * 设置本地图片
     */
    fun displayLocalImage(context: Context, res: Int, view: ImageView, onOk: (resource: Drawable?) -> Unit = {}) {
        val options = RequestOptions().placeholder(R.drawable.bg_banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        loadWithOptions(context, res, view, options, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // onOk receives the loaded drawable before Glide sets it on the view.
                onOk.invoke(resource)
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }
        })
    }

    /**
     * 设置 MianPop图片
     */
    fun displayMianPopImage(context: Context, url: String, view: ImageView, onOk: () -> Unit = {}) {
        // dontAnimate turns off any transition, so the image appears at once when ready.
        val options = RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        loadWithOptions(context, if (TextUtils.isEmpty(url)) url else GlideUrlNoToken(url), view, options, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onOk.invoke()
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }
        })
    }

    /**
     * load is the model handed to Glide: a string, a drawable resource id, or a GlideUrlNoToken,
     * depending on the caller.
     */
    private fun loadWithOptions(context: Context, load: Any, view: ImageView,
                                requestOptions: RequestOptions, requestListener: RequestListener<Drawable>): Target<Drawable> {
        return Glide.with(context).load(load).apply(requestOptions).listener(requestListener).into(view)
    }

    private fun String.isHttpUrl() = !TextUtils.isEmpty(this) && (startsWith("http://") || startsWith("https://"))

    /**
     * Whatever super.getCacheKey() returns is routed through stripUrlQuery, so for matching hosts the signed
     * query is dropped from it.
     */
    class GlideUrlNoToken(url: String) : GlideUrl(url) {
        // Only the cache key changes; the request itself still uses the full url with its query.
        override fun getCacheKey(): String {
            return stripUrlQuery(super.getCacheKey())
        }
    }

    /**
     * Pure string function, also usable outside GlideUrlNoToken; a url on neither host, or lacking
     * "?" or "KSSAccessKeyId", comes back unchanged.
     */
    fun stripUrlQuery(ksUrl: String): String {
        var strippedUrl = ksUrl
        // 去掉带签名参数的查询串，只保留问号前的地址
        if ((strippedUrl.startsWith("http://kssws.ks-cdn.com/") || strippedUrl.contains("kss.storage-host.example")) && (strippedUrl.contains("?")
                        && strippedUrl.contains("KSSAccessKeyId"))) {
            // Cuts at the first "?", so a matching url ending in
            // "a.png?KSSAccessKeyId=x&Signature=y" keeps only the part ending in "a.png".
            strippedUrl = strippedUrl.substring(0, strippedUrl.indexOf("?"))
        }
        return strippedUrl
    }

}
