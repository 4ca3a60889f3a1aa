/*
 * Implements every Application.ActivityLifecycleCallbacks method as an empty body, so subclasses
 * override only the callbacks they need.
 */
package com.allalix.fudao.common.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Stub for Application.ActivityLifecycleCallbacks
 */
open class AppLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {
    /**
     * Every parameter is nullable, so overrides must cope with a null activity, as
     * AppLifecycleCallbacksManager does on resume.
     */
    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivityDestroyed(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
}
