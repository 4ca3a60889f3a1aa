/*
 * ARouter service contract for teaching resources. It builds resource, folder and content
 * fragments, shows and dismisses resource dialogs on a FragmentManager the caller supplies,
 * previews items, and tracks selected items. Several calls hand back results through callbacks or
 * RxJava Flowables rather than return values, for example previewAsFlow and the initClassMode
 * listeners.
 */
package com.allalix.fudao.api.resource

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api.entities.ChatResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import io.reactivex.Flowable

interface ResourceApi : IProvider {

    fun resetResources()

    fun openResource(context: Context, type: String)

    /**
     * 创建资料内容目录
     */
    fun createContentFragment(content: Content): BaseFragment

    fun previewAsFlow(context: Context, previewModel: PreviewModel): Flowable<String>

    fun newFolderFragment(examId: String, paperId: String): Fragment

    fun onResourcePreview(fragment: Fragment, isList: Boolean, isBtn: Boolean? = null)

    /**
     * onSelectedListener is nullable and defaults to null, so a caller can create the dialog
     * without handling picks.
     */
    fun newResourceFragment(mode: ResourceMode, onSelectedListener: ((pkg: ChatResourcePkg) -> Unit)? = null): DialogFragment

    /**
     * resultListener receives a ResourcePkg together with a Flowable that emits UploadResult and
     * Bitmap pairs.
     */
    fun initClassMode(context: Context, isHfsMode: Boolean, version: String,
                      step: Int,
                      resultListener: (out: ResourcePkg, subject: Flowable<Pair<UploadResult, Bitmap>>) -> Unit)

    /**
     * Same as the overload above, plus an optional progressListener that defaults to null. Its
     * parameters match those of onResourcePreview.
     */
    fun initClassMode(context: Context, isHfsMode: Boolean, version: String,
                      step: Int,
                      resultListener: (out: ResourcePkg, subject: Flowable<Pair<UploadResult, Bitmap>>) -> Unit,
                      progressListener: ((fragment: Fragment, isList: Boolean, isBtn: Boolean?) -> Unit)? = null)

    /**
     * Returns Any?, so callers must null-check and cast the result.
     */
    fun loadItemData(it: ResourceItem): Any?

    fun showUrlDialog(url: String, fragmentManager: FragmentManager)

    fun showResourceDialog(fragmentManager: FragmentManager)

    fun showContentDialog(it: Content, fragmentManager: FragmentManager, isShare: (Boolean) -> Unit)

    fun showPkgDialog(pkg: ResourcePkg, fragmentManager: FragmentManager)

    fun setNameListener(listener: (String) -> Unit)

    fun dismissDialog(fragmentManager: FragmentManager)

    /**
     * Accepts null, unlike setNameListener.
     */
    fun setProgressListener(listener: ((String, Int) -> Unit)?)

    fun withPkgIndex(index: Int, pkg: ResourcePkg): ResourcePkg

    fun release()

    fun selectItem(item: String)

    fun removeItem(item: String)

    fun clearCache()


}
