package com.allalix.fudao.resource

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.allalix.fudao.api.resource.OnResourceSelectListener
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.resource.courseware.CoursewareDialogFragment
import com.allalix.fudao.resource.crop.CropImagesFragment
import com.allalix.fudao.resource.crop.showCourseware
import com.allalix.fudao.resource.crop.showCropImages
import com.allalix.fudao.resource.model.PdfUrlModel
import com.allalix.fudao.resource.model.PreviewModelFactory
import com.allalix.fudao.resource.questiondetail.QuestionDetailFragment
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.widget.preview.previewpager1.PreviewModel
import io.reactivex.Flowable
import java.io.File

/**
 * Routed under this path so the module is reached through the router rather than referenced
 * directly.
 */
@Route(path = "/fd_resource/default")
class ResourceApiImpl : ResourceApi {


    override fun init(context: Context?) {

    }

    /**
     * Each listener slot holds one callback; calling a setter again replaces the previous one.
     */
    private var pageSelectListener: ((Int, Int) -> Unit)? = null
    private var imageSelectListener: ((String, Int) -> Unit)? = null
    private var pkgSelectListener: ((ResourcePkg, Int) -> Unit)? = null
    private var coursewareListener: ((ClassCoursewareInfo) -> Unit)? = null
    /**
     * Only storeSelection writes these two, and it always leaves at least one of them null.
     */
    private var selectedBean: ResourceBean? = null
    private var selectedCourseware: ClassCoursewareInfo? = null
    private var pendingIndex: Int = 0

    override fun setPageSelectListener(listener: (Int, Int) -> Unit) {
        pageSelectListener = listener
    }


    override fun setPkgSelectListener(listener: (ResourcePkg, Int) -> Unit) {
        pkgSelectListener = listener
    }

    override fun setImageSelectListener(listener: ((String, Int) -> Unit)?) {
        imageSelectListener = listener
    }

    override fun setCoursewareListener(listener: (ClassCoursewareInfo) -> Unit) {
        coursewareListener = listener
    }

    /**
     * Reopens the resource picker, then reopens whatever was last chosen on top of it. At most one
     * of the two branches runs.
     */
    override fun showResourceDialog(fm: FragmentManager) {
        val resourceFragment = openResourceFragment(fm)
        selectedBean?.apply {
            showCropImages(fm, this, FudaoResourceSelectListener(resourceFragment), pendingIndex)
        }
        selectedCourseware?.apply {
            // The picker is dismissed only once the courseware view reports back; the crop view
            // leaves it open.
            showCourseware(fm, this, FudaoResourceSelectListener(resourceFragment)) {
                resourceFragment.dismiss()
            }
        }
    }

    private fun openResourceFragment(manager: FragmentManager): ResourceFragment {
        val f = ResourceFragment.newInstance(ResourceMode.FUDAO_MODE)
        f.onResourceSelectListener = FudaoResourceSelectListener(f)
        f.show(manager, "ResourceFragment")
        return f
    }

    override fun newResourceFragment(fudaoMode: Boolean, chatMode: Boolean, listener: OnResourceSelectListener?): DialogFragment {
        // fudaoMode wins over chatMode when both are true.
        val mode = when {
            fudaoMode -> ResourceMode.FUDAO_MODE
            chatMode -> ResourceMode.CHAT_MODE
            else -> ResourceMode.TAB_MODE
        }
        val f = ResourceFragment.newInstance(mode)
        // With a null listener the fragment gets no select listener here. Each callback dismisses
        // the fragment before forwarding.
        if (listener != null) {
            f.onResourceSelectListener = object : OnResourceSelectListener{
                override fun onImageSelected(imagePath: String) {
                    f.dismiss()
                    listener.onImageSelected(imagePath)
                }

                override fun onCachedSelected(resourceBean: ResourceBean, cachePath: String, index: Int) {
                    f.dismiss()
                    listener.onCachedSelected(resourceBean, cachePath, index)
                }

                override fun onPkgSelected(resourceBean: ResourceBean, index: Int, index1: Int) {
                    f.dismiss()
                    listener.onPkgSelected(resourceBean, index, index1)
                }
            }
        }
        return f
    }

    override fun cropLocalImage(filePath: String, fm: FragmentManager) {
        val from = PreviewModelFactory.createImageFilesModel("本地图片", filePath)
        val f = CropImagesFragment.newInstance(from)
        f.onSelectListener = object : CropImagesFragment.OnSelectListener {
            // The cropped file is a new image, so it is reported with index 0.
            override fun onFileSelected(file: File) {
                f.dismiss()
                imageSelectListener?.invoke(file.absolutePath, 0)
            }

            // Rotation leaves the file untouched, so the original path is sent with the chosen
            // rotation index.
            override fun onRotationSelected(index: Int) {
                f.dismiss()
                imageSelectListener?.invoke(filePath, index)
            }

        }
        f.show(fm, "CropImagesFragment")
    }

    override fun preview(positiveText: String, resourceBean: ResourceBean, index: Int, fm: FragmentManager) {
        val from = PreviewModelFactory.createPreviewModel(resourceBean)
        // Nothing is shown when the factory returns no model for this bean.
        from?.let {
            val f = CropImagesFragment.newInstance(it, index)
            f.sendBtnText = positiveText
            f.onSelectListener = object : CropImagesFragment.OnSelectListener {
                override fun onFileSelected(file: File) {
                    f.dismiss()
                    imageSelectListener?.invoke(file.absolutePath, 0)
                }

                override fun onRotationSelected(index: Int) {
                    f.dismiss()
                    // Reports the page that was showing together with the rotation index; the
                    // parameter shadows the outer index.
                    pageSelectListener?.invoke(f.currentIndex, index)
                }

            }
            f.show(fm, "CropImagesFragment")
        }
    }

    override fun showCoursewareDialog(classCoursewareInfo: ClassCoursewareInfo, fm: FragmentManager) {
        val f = CoursewareDialogFragment.newInstance(classCoursewareInfo)
        f.onSendCoursewareInfo = {
            it.let {
                coursewareListener?.invoke(it)
            }

        }
        f.show(fm)
    }

    override fun showQuestionDetail(questionDetail: QuestionDetail, fm: FragmentManager, onClose: (isCancel: Boolean) -> Unit) {
        val f = QuestionDetailFragment.newInstance(questionDetail, false).apply {
            onQuestionDetailClose = onClose
        }
        f.show(fm)
    }

    /**
     * Picking a resource or courseware only records the choice and keeps the dialog open; the
     * other callbacks close it first.
     */
    private inner class FudaoResourceSelectListener(val dialog: DialogFragment) : OnResourceSelectListener {

        override fun onResourceSelected(resourceBean: ResourceBean, index: Int) {
            super.onResourceSelected(resourceBean, index)
            storeSelection(resourceBean, null, index)
        }

        override fun onCoursewareSelected(coursewareInfo: ClassCoursewareInfo) {
            // Keeps pendingIndex unchanged while a courseware becomes the selection.
            storeSelection(null, coursewareInfo, pendingIndex)
            coursewareListener?.invoke(coursewareInfo)
        }

        override fun onImageSelected(imagePath: String) {
            dialog.dismiss()
            imageSelectListener?.invoke(imagePath, 0)
        }

        override fun onCachedSelected(resourceBean: ResourceBean, cachePath: String, index: Int) {
            dialog.dismiss()
            imageSelectListener?.invoke(cachePath, index)
        }

        override fun onPkgSelected(resourceBean: ResourceBean, index: Int, index1: Int) {
            dialog.dismiss()
            pkgSelectListener?.also {
                // The package carries the page index; index1 is passed alongside it, not inside
                // it.
                it.invoke(ResourcePkg().also { pkg ->
                    pkg.id = resourceBean.id
                    pkg.url = resourceBean.url
                    pkg.title = resourceBean.title
                    pkg.index = index
                }, index1)
            }
        }

    }

    // The page index is only updated when no courseware is selected
    private fun storeSelection(bean: ResourceBean?, info: ClassCoursewareInfo?, index: Int) {
        // Passing one argument as null clears the other kind of selection.
        selectedBean = bean
        selectedCourseware = info
        if (selectedCourseware == null) {
            pendingIndex = index
        }
    }


    override fun createPreviewModel(resourceBean: ResourceItem): Any? {
        return PreviewModelFactory.createPreviewModel(resourceBean)
    }

    override fun downloadPDF(context: Context, pdfModel: PreviewModel): Flowable<String> {
        // The cast throws ClassCastException for any model other than PdfUrlModel.
        val model = pdfModel as PdfUrlModel
        return model.loadImageCount(context)
                .o {
                    model.getFilePath()
                }
    }

    override fun clearCache() {
        // The data source is looked up from the app-wide Kodein container on every call.
        val resourceDataSource : ResourceDataSource = (appKodein() as KodeinAwareBase).a().c(object : TypeReference<ResourceDataSource>(){},null)
        resourceDataSource.clearCache()
    }

}
