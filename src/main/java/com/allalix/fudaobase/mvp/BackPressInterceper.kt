package com.allalix.fudaobase.mvp

/**
 * Set on a [BaseActivity] (currentBackpressInterceptor) by a screen part that wants to handle the
 * back key itself.
 */
interface BackPressInterceper
