package com.allalix.fudaobase.mvp

import com.allalix.base.CommonView
import io.reactivex.disposables.CompositeDisposable

/*
 * BaseView's calls for the tutoring screens that are no presenter's view (a BaseActivity or BaseFragment alone):
 * a view that is a BaseView takes its own members.
 */

fun CommonView.toast(message: String?) = showToast(message ?: "")

fun CommonView.dismissProgress() = hideProgress()

fun CommonView.compositeDisposable(): CompositeDisposable = disposables
