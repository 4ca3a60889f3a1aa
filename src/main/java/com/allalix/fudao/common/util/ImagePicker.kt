/*
 * Image and video picker contract: create takes its instance from ImagePickerImpl.getInstance,
 * with cropping on by default, and callers supply onImagePicked, which receives a File, and
 * onPickFailed.
 */
package com.allalix.fudao.common.util

import androidx.fragment.app.FragmentActivity
import java.io.File

interface ImagePicker {

    fun fetchActivity(): FragmentActivity?

    fun pickFromCamera()

    fun pickFromGallery()

    /**
     * 视频选择
     */
    fun pickFromVideo()

    var onImagePicked: (File) -> Unit

    var onPickFailed: () -> Unit

    companion object {
        fun create(activity: FragmentActivity, crop: Boolean = true): ImagePicker = ImagePickerImpl.getInstance(activity, crop)
    }

}
