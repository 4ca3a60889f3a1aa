package com.allalix.utils

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import okhttp3.Call

/**
 * Fetches a [YxGlideUrl] with OkHttp; the URL is requested as given (its signed query included),
 * while the cache key drops the signature.
 */
internal class YxOkHttpStreamFetcher(client: Call.Factory, url: YxGlideUrl) : OkHttpStreamFetcher(client, url)
