package com.allalix.yxdnaui

import android.app.Activity
import android.app.ProgressDialog

/** A spinning wait dialog over the activity; the caller sets its message and shows it. */
@Suppress("DEPRECATION")
fun createLoadingDialog(activity: Activity): ProgressDialog = ProgressDialog(activity)
