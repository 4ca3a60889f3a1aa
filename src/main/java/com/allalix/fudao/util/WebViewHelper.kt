/*
 * Finds views by fixed numeric ids inside a page's view tree to hide share controls, detect the
 * replay banner, hook the back button and locate a title TextView. Each lookup allows for a
 * missing view through null checks. reset and release do nothing.
 */
package com.allalix.fudao.util

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import timber.log.Timber

object WebViewHelper {
    /**
     * These are plain numeric ids rather than R resources, which is why the ResourceType lint is
     * suppressed.
     */
    private val backViewId = 32

    private val shareButtonId = 30
    private val replayButtonId = 33
    private val shareIconId = 35
    private val moreButtonId = 59
    private val replayBannerId = 52
    private val titleContainerId = 34

    fun reset() {
    }

    fun release() {
    }

    /**
     * 回放界面分享相关View的隐藏
     * @return 找到返回按钮却一个分享相关 View 都没找到时返回 false
     */
    @SuppressLint("ResourceType")
    fun hideReplayShareViews(view: View): Boolean {
        var hasHidden = false
        val hidenIds = intArrayOf(shareButtonId, replayButtonId, shareIconId, moreButtonId)
        hidenIds.forEach { id ->
            val hiddenView = view.findViewById<View>(id)
            hiddenView?.visibility = View.GONE
            // Becomes true as soon as any one of the four ids is found.
            hasHidden = hasHidden or (hiddenView != null)
        }

        val goBackView = view.findViewById<View>(backViewId)
        // The back view marks the expected page, so only "back present, no share view" counts as a
        // failure. If the back view is also absent, the method returns true.
        val hasError = !hasHidden && goBackView != null

        if (hasError) {
            Timber.e(RuntimeException("回放隐藏分享功能失败"))
        }
        return !hasError
    }

    /**
     * 是否存在回放分享菜单
     */
    fun hasReplayShareView(view: View): Boolean {
        return view.findViewById<View>(replayBannerId) != null
    }

    /**
     * 拦截返回按钮的点击事件
     */
    @SuppressLint("ResourceType")
    fun tryListenBackClick(view: View, onClick: () -> Unit) {
        val goBackView = view.findViewById<View>(backViewId)
        if (goBackView != null) {
            // Replaces any click listener already set on the back view.
            goBackView.setOnClickListener { onClick() }
        }

    }

    /**
     * 反射读取字段 e 的 int 值，失败返回 -1
     */
    fun readIntField(view: Any): Int {
        return try {
            // getDeclaredField looks only at the runtime class, not its superclasses, and the
            // field is read without setAccessible; any resulting exception yields -1.
            val eField = view.javaClass.getDeclaredField("e")
            eField?.getInt(view) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    private fun findTitleView(rootView: View): TextView? {
        // The title is taken as child index 1 of the container's parent. It is null when the
        // container is absent, the parent is null, or that child is not a TextView.
        val titleViewParent = rootView.findViewById<View>(titleContainerId)?.parent as ViewGroup?
        return titleViewParent?.getChildAt(1) as? TextView
    }
}
