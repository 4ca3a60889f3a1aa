/*
 * Implements the ResourceApi that ARouter resolves by path. It opens resource-picking dialogs on a
 * given FragmentManager: the resource list, the crop and preview view, courseware, and question
 * detail. Each pick is relayed to a callback the host has registered. Callbacks sit in nullable
 * fields set by the setter methods, and each dialog's select listener dismisses its dialog and
 * invokes the matching field through a safe call, so a pick made before the setter runs reaches no
 * one. A picked bean or courseware, plus a page index, persists between dialogs through
 * storeSelection, so showResourceDialog can reopen that view over a fresh list. release clears the
 * selection and every callback field.
 */
package com.allalix.fudao.resource

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import org.kodein.di.direct
import org.kodein.di.generic.instance
import com.allalix.fudao.api.resource.OnResourceSelectListener
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.api.resource.ResourceMode
import com.allalix.fudao.resource.courseware.CoursewareDialogFragment
import com.allalix.fudao.resource.crop.CropImagesFragment
import com.allalix.fudao.resource.crop.showCourseware
import com.allalix.fudao.resource.crop.showCropImages
import com.allalix.fudao.resource.model.PdfUrlModel
import com.allalix.fudao.resource.model.PreviewModelFactory
import com.allalix.fudao.resource.questiondetail.QuestionDetailFragment
import com.allalix.hfs.fudao.datasource.channel.api.entities.ChatResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudao.common.weight.preview.PreviewModel
import io.reactivex.Flowable
import java.io.File

@Route(path = "/fd_resource/default")
class ResourceApiImpl : ResourceApi {


    /**
     * Needs no setup; all state comes from the later setter and init calls.
     */
    override fun init(context: Context?) {

    }

    /**
     * Receives the crop dialog's current page and the rotation index picked in preview.
     */
    private var pageSelectListener: ((Int, Int) -> Unit)? = null
    /**
     * Receives an image path and a rotation index, which is 0 when a cropped file is returned; it
     * is assigned by setProgressListener.
     */
    private var imageSelectListener: ((String, Int) -> Unit)? = null
    /**
     * Receives a ResourcePkg built from the picked bean, plus the second index from onPkgSelected.
     */
    private var pkgSelectListener: ((ResourcePkg, Int) -> Unit)? = null
    private var coursewareListener: ((ClassCoursewareInfo) -> Unit)? = null
    /**
     * Written only by storeSelection, together with selectedCourseware; the calls in this class
     * never leave both non-null.
     */
    private var selectedBean: ResourceBean? = null
    private var selectedCourseware: ClassCoursewareInfo? = null
    /**
     * Page that showResourceDialog reopens the crop view at; it keeps its value while a courseware
     * is selected.
     */
    private var pendingIndex: Int = 0
    private var nameListener: ((String) -> Unit)? = null
    /**
     * Stored by initClassMode and cleared by release.
     */
    private var classResultListener: ((ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit)? = null
    private var previewListener: ((Fragment, Boolean, Boolean?) -> Unit)? = null

    override fun setNameListener(listener: (String) -> Unit) {
        nameListener = listener
    }

    override fun initClassMode(context: Context, isHfsMode: Boolean, version: String, step: Int,
                               resultListener: (out: ResourcePkg, subject: Flowable<Pair<UploadResult, Bitmap>>) -> Unit) {
        // Passes a null progress listener, so onResourcePreview does nothing after this overload.
        initClassMode(context, isHfsMode, version, step, resultListener, null)
    }

    override fun initClassMode(context: Context, isHfsMode: Boolean, version: String, step: Int,
                               resultListener: (out: ResourcePkg, subject: Flowable<Pair<UploadResult, Bitmap>>) -> Unit,
                               progressListener: ((fragment: Fragment, isList: Boolean, isBtn: Boolean?) -> Unit)?) {
        // Only the two listeners are kept from these arguments.
        classResultListener = resultListener
        previewListener = progressListener
    }

    override fun onResourcePreview(fragment: Fragment, isList: Boolean, isBtn: Boolean?) {
        // Does nothing until initClassMode has stored a progress listener.
        previewListener?.invoke(fragment, isList, isBtn)
    }

    // The v4 classroom's resource panel (its folder, content and question pages) is not in the tree: these
    // members have nothing to open
    override fun openResource(context: Context, type: String) {
    }

    override fun createContentFragment(content: Content): BaseFragment {
        throw UnsupportedOperationException("the classroom's content pages are not in this version")
    }

    override fun showContentDialog(it: Content, fragmentManager: FragmentManager, isShare: (Boolean) -> Unit) {
    }

    override fun selectItem(item: String) {
    }

    override fun removeItem(item: String) {
    }

    /**
     * Builds the same FUDAO_MODE list as openResourceFragment but leaves showing it to the caller;
     * its picks still update this object's selection and callbacks.
     */
    override fun newFolderFragment(examId: String, paperId: String): Fragment {
        val f = ResourceFragment.newInstance(ResourceMode.FUDAO_MODE)
        f.onResourceSelectListener = FudaoResourceSelectListener(f)
        return f
    }

    /**
     * Relies on the data-class copy, so only index changes: withPkgIndex(3, pkg) returns a new pkg
     * with index 3 and leaves pkg itself untouched.
     */
    override fun withPkgIndex(index: Int, pkg: ResourcePkg): ResourcePkg = pkg.copy(index = index)

    override fun showPkgDialog(pkg: ResourcePkg, fm: FragmentManager) {
        // fileType is the lower-cased text after the last dot of the URL, so ".../notes.PDF" gives
        // "pdf", and a URL with no dot gives the empty default. The pkg index becomes the starting
        // page.
        preview("发送到课堂", ResourceBean(id = pkg.id, title = pkg.title, url = pkg.url,
                fileType = pkg.url.substringAfterLast('.', "").lowercase()), pkg.index, fm)
    }

    override fun dismissDialog(fm: FragmentManager) {
        // as? skips tags with no fragment or a fragment that is not a DialogFragment;
        // "ResourceFragment" and "CropImagesFragment" are the tags this class uses when showing.
        listOf("ResourceFragment", "CropImagesFragment", "CoursewareDialogFragment").forEach {
            (fm.findFragmentByTag(it) as? DialogFragment)?.dismiss()
        }
    }

    override fun resetResources() {
        // Clears both selections and stores page 0; nameListener is not called because there is no
        // title or name.
        storeSelection(null, null, 0)
    }

    override fun release() {
        resetResources()
        pageSelectListener = null
        imageSelectListener = null
        pkgSelectListener = null
        coursewareListener = null
        nameListener = null
        classResultListener = null
        previewListener = null
    }

    fun setPageSelectListener(listener: (Int, Int) -> Unit) {
        pageSelectListener = listener
    }


    fun setPkgSelectListener(listener: (ResourcePkg, Int) -> Unit) {
        pkgSelectListener = listener
    }

    /**
     * Assigns imageSelectListener, which receives the path and rotation from image picks.
     */
    override fun setProgressListener(listener: ((String, Int) -> Unit)?) {
        imageSelectListener = listener
    }

    fun setCoursewareListener(listener: (ClassCoursewareInfo) -> Unit) {
        coursewareListener = listener
    }

    override fun showResourceDialog(fm: FragmentManager) {
        // A new list is shown on every call. Because storeSelection keeps at most one of the two
        // selections, at most one of the views below opens on top of it, with listeners bound to
        // this list so that final picks dismiss it.
        val resourceFragment = openResourceFragment(fm)
        selectedBean?.apply {
            showCropImages(fm, this, FudaoResourceSelectListener(resourceFragment), pendingIndex)
        }
        selectedCourseware?.apply {
            // The trailing lambda dismisses the list underneath once the courseware view finishes.
            showCourseware(fm, this, FudaoResourceSelectListener(resourceFragment)) {
                resourceFragment.dismiss()
            }
        }
    }

    private fun openResourceFragment(manager: FragmentManager): ResourceFragment {
        val f = ResourceFragment.newInstance(ResourceMode.FUDAO_MODE)
        f.onResourceSelectListener = FudaoResourceSelectListener(f)
        // This tag is the one dismissDialog looks up.
        f.show(manager, "ResourceFragment")
        return f
    }

    override fun newResourceFragment(mode: ResourceMode, onSelectedListener: ((pkg: ChatResourcePkg) -> Unit)?): DialogFragment {
        val f = ResourceFragment.newInstance(mode)
        // With a null listener the fragment gets no select listener here. Each callback dismisses
        // the fragment before forwarding the pick as a chat resource.
        if (onSelectedListener != null) {
            f.onResourceSelectListener = object : OnResourceSelectListener{
                override fun onImageSelected(imagePath: String) {
                    f.dismiss()
                    // A plain image has no separate cache, so the path fills both URLs.
                    onSelectedListener(ChatResourcePkg(originUrl = imagePath, cacheUrl = imagePath))
                }

                override fun onCachedSelected(resourceBean: ResourceBean, cachePath: String, index: Int) {
                    f.dismiss()
                    // The index argument is carried in rotateDegree.
                    onSelectedListener(ChatResourcePkg(resourceBean.id, resourceBean.title, resourceBean.url,
                            rotateDegree = index, fileType = resourceBean.fileType, cacheUrl = cachePath))
                }

                override fun onPkgSelected(resourceBean: ResourceBean, index: Int, index1: Int) {
                    f.dismiss()
                    // Here index1, not index, becomes rotateDegree; index is not carried into the
                    // package.
                    onSelectedListener(ChatResourcePkg(resourceBean.id, resourceBean.title, resourceBean.url,
                            rotateDegree = index1, fileType = resourceBean.fileType))
                }
            }
        }
        return f
    }

    override fun showUrlDialog(filePath: String, fm: FragmentManager) {
        val from = PreviewModelFactory.createImageFilesModel("本地图片", filePath)
        // Opens the local file directly; unlike preview, no send-button text or start page is set.
        val f = CropImagesFragment.newInstance(from)
        f.onSelectListener = object : CropImagesFragment.OnSelectListener {
            override fun onFileSelected(file: File) {
                f.dismiss()
                // A cropped result is a new file, reported with rotation 0.
                imageSelectListener?.invoke(file.absolutePath, 0)
            }

            override fun onRotationSelected(index: Int) {
                f.dismiss()
                // Without cropping, the original path is reported with the chosen rotation.
                imageSelectListener?.invoke(filePath, index)
            }

        }
        f.show(fm, "CropImagesFragment")
    }

    fun preview(positiveText: String, resourceBean: ResourceBean, index: Int, fm: FragmentManager) {
        val from = PreviewModelFactory.createPreviewModel(resourceBean)
        // createPreviewModel may give null, and then no dialog is shown.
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
                    // currentIndex is read after dismiss and gives the page the user stopped on,
                    // paired with the chosen rotation.
                    pageSelectListener?.invoke(f.currentIndex, index)
                }

            }
            f.show(fm, "CropImagesFragment")
        }
    }

    fun showCoursewareDialog(classCoursewareInfo: ClassCoursewareInfo, fm: FragmentManager) {
        val f = CoursewareDialogFragment.newInstance(classCoursewareInfo)
        // Each send is forwarded to coursewareListener; unlike onCoursewareSelected, nothing is
        // stored.
        f.setOnSendCoursewareInfo {
            it.let {
                coursewareListener?.invoke(it)
            }

        }
        f.show(fm)
    }

    fun showQuestionDetail(questionDetail: QuestionDetail, fm: FragmentManager, onClose: (isCancel: Boolean) -> Unit) {
        // The false flag and the close callback go to the fragment; onClose receives whether the
        // user cancelled.
        val f = QuestionDetailFragment.newInstance(questionDetail, false).apply {
            onQuestionDetailClose = onClose
        }
        f.show(fm)
    }

    /**
     * Inner, so it writes the outer selection and callbacks; dialog is the fragment that final
     * picks dismiss.
     */
    private inner class FudaoResourceSelectListener(val dialog: DialogFragment) : OnResourceSelectListener {

        override fun onResourceSelected(resourceBean: ResourceBean, index: Int) {
            super.onResourceSelected(resourceBean, index)
            // Only stores the pick and reports its title, leaving the dialog open for further
            // steps.
            storeSelection(resourceBean, null, index)
        }

        override fun onCoursewareSelected(coursewareInfo: ClassCoursewareInfo) {
            // Passing pendingIndex has no effect on the index, since a non-null courseware stops
            // storeSelection from updating it.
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
            // The package carries the bean's id, url and title with index as its page; index1 is
            // passed alongside.
            pkgSelectListener?.also {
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
        selectedBean = bean
        selectedCourseware = info
        (bean?.title ?: info?.name)?.let { nameListener?.invoke(it) }
        // Example: after storeSelection(bean, null, 2), a call to storeSelection(null, info, 5)
        // keeps pendingIndex at 2.
        if (selectedCourseware == null) {
            pendingIndex = index
        }
    }


    override fun loadItemData(resourceBean: ResourceItem): Any? {
        // Delegates to the factory, which builds a preview model for the item.
        return PreviewModelFactory.createPreviewModel(resourceBean)
    }

    override fun previewAsFlow(context: Context, pdfModel: PreviewModel): Flowable<String> {
        // Any model other than PdfUrlModel makes this cast throw ClassCastException.
        val model = pdfModel as PdfUrlModel
        return model.loadImageCount(context)
                .map {
                    model.filePath
                }
    }

    override fun clearCache() {
        // Resolved from the application Kodein container on every call.
        val resourceDataSource : ResourceDataSource = appKodein.direct.instance()
        resourceDataSource.clearResourceCache()
    }

}
