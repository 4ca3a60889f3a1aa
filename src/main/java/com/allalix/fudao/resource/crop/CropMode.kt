/*
 * These top-level helpers open resource dialogs and send the user's choice back through an
 * OnResourceSelectListener. showCropImages builds a preview model from the bean and shows
 * CropImagesFragment only when one is produced. Each selection callback dismisses the fragment,
 * reports a page, an image path or a local file, and then reports the bean with the fragment's
 * current index. showCourseware shows CoursewareDialogFragment and passes its send and close
 * events on to the caller.
 */
package com.allalix.fudao.resource.crop

import androidx.fragment.app.FragmentManager
import android.widget.Toast
import com.allalix.fudao.api.resource.OnResourceSelectListener
import com.allalix.fudao.api.resource.ResourceFormat
import com.allalix.fudao.resource.courseware.CoursewareDialogFragment
import com.allalix.fudao.resource.model.PreviewModelFactory
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import java.io.File

fun showCropImages(
    fm: FragmentManager,
    bean: ResourceBean,
    onResourceSelectListener: OnResourceSelectListener,
    index: Int = 0
) {
    val previewModel = PreviewModelFactory.createPreviewModel(bean)

    // If createPreviewModel returns null, no fragment is shown and no listener is ever called.
    previewModel?.let {
        CropImagesFragment.newInstance(it, index).apply {
            onSelectListener = object : CropImagesFragment.OnSelectListener {
                override fun onRotationSelected(rotation: Int) {
                    dismiss()
                    // Documents are sent by page index, anything else by the displayed file's path
                    if (ResourceFormat.isDocumentExt(bean.fileType)) {
                        onResourceSelectListener.onResourcePageSelected(bean, currentIndex, rotation)
                    } else {
                        val path = currentDisplayUri?.path
                        // A null or empty path shows a toast and returns early, so neither
                        // onResourceImageSelected nor onResourceSelected is called for this tap.
                        if (path.isNullOrEmpty()) {
                            Toast.makeText(
                                context,
                                "\u56fe\u7247\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u53d1\u9001\u5230\u8bfe\u5802",
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        onResourceSelectListener.onResourceImageSelected(bean, path, rotation)
                    }
                    // This runs only after the page or image callback has succeeded, so listeners
                    // see the specific callback first.
                    onResourceSelectListener.onResourceSelected(bean, currentIndex)
                }

                override fun onFileSelected(file: File) {
                    dismiss()
                    onResourceSelectListener.onLocalFileSelected(file.absolutePath)
                    onResourceSelectListener.onResourceSelected(bean, currentIndex)
                }
            }
        }.show(fm, "CropImagesFragment")
    }
}

fun showCourseware(
    fm: FragmentManager,
    info: ClassCoursewareInfo,
    onResourceSelectListener: OnResourceSelectListener,
    onCloseListener: () -> Unit
) {
    CoursewareDialogFragment.newInstance(info).apply {
        // The lambda's info shadows the parameter, so the listener gets the value the dialog
        // sends, not the one passed in.
        setOnSendCoursewareInfo { info ->
            onResourceSelectListener.onCoursewareSelected(info)
        }
        setOnCloseListener(onCloseListener)
    }.show(fm)
}
