/*
 * Finds views in a given hierarchy by fixed integer IDs so it can check for a share entry, hide a
 * set of target views and attach a click handler to a back button. hideShareEntries takes the back
 * button as a sign that the expected layout is present. If the back button is found but none of
 * the targets are, that is logged as a failure. readPrivateIntField reads an int field named e
 * from any object by reflection.
 */
package com.allalix.fudaoutil.util

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.lang.reflect.Field

import timber.log.Timber

object WebViewHelper {
    private val SHARE_ENTRY_ID = 52
    private val HIDE_TARGET_ID_1 = 30
    private val HIDE_TARGET_ID_2 = 33
    private val HIDE_TARGET_ID_3 = 35
    private val HIDE_TARGET_ID_4 = 59
    private val BACK_BUTTON_ID = 32
    private val SHARE_TITLE_ID = 34
    fun prepare() {

    }

    fun release() {

    }

    /**
     * Finds the view with SHARE_TITLE_ID, then takes the second child of its parent. It returns
     * null if either view is missing or that child is not a TextView.
     */
    private fun findShareTitleView(view: View): TextView? {
        val titleView = view.findViewById(SHARE_TITLE_ID)
        return (titleView?.parent as ViewGroup?)?.getChildAt(1) as? TextView
    }

    fun hasShareEntry(view: View): Boolean {
        return view.findViewById(SHARE_ENTRY_ID) != null
    }

    /**
     * Hide the share entry; returns false when no entry was found although the back button exists
     */
    @SuppressLint("ResourceType")
    fun hideShareEntries(view: View): Boolean {
        val hideTargetIds = intArrayOf(HIDE_TARGET_ID_1, HIDE_TARGET_ID_2, HIDE_TARGET_ID_3, HIDE_TARGET_ID_4)
        // fold goes through every ID without stopping early, so all present targets get hidden,
        // and the result is true if at least one was found.
        val found = hideTargetIds.fold(false) { acc, id ->
            val target = view.findViewById(id)
            target?.visibility = View.GONE

            acc || target != null
        }

        val backBtn = view.findViewById(BACK_BUTTON_ID)
        // With no target found but a back button present, failed is true and an error is logged.
        // If neither is present, the layout is taken as unrelated and the method still returns
        // true.
        val failed = !found && backBtn != null
        if (failed) {
            Timber.e(RuntimeException("回放隐藏分享功能失败"))
        }

        return !failed
    }

    @SuppressLint("ResourceType")
    fun setBackClickListener(view: View, onClick: () -> Unit) {
        val backBtn = view.findViewById(BACK_BUTTON_ID)
        backBtn?.setOnClickListener { onClick() }
    }

    fun readPrivateIntField(view: Any): Int {
        try {
            // getDeclaredField looks only at the object's own class. Any failure, such as no field
            // e there or a field that is not an int, is printed and gives -1, and a real value of
            // -1 looks the same.
            val field: Field = view.javaClass.getDeclaredField("e") ?: return -1
            field.isAccessible = true
            return field.getInt(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }
}
