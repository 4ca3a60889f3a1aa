/*
 * Shows a routed resource as a dialog that holds a preview pager. In onCreate, ARouter fills
 * resourceBean from the navigation arguments. onViewCreated then asks the ResourceApi service to
 * turn that item into preview data. If the result is a PreviewModel, it hosts a
 * PreviewPagerFragment in the container view. A missing resource or unsupported data ends in a
 * toast instead.
 */
package com.allalix.fudao.resource.preview

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.resource.R
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.fudaoutil.extensions.addChildFragment
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.previewpager1.PreviewPagerFragment
import kotlin.jvm.JvmField

@Route(path = "/fd_resource/previewFragment")
class PreviewFragment : BaseDialogFragment() {
    /**
     * Looked up through ARouter on first use, so the service is only resolved once onViewCreated
     * needs it.
     */
    val resourceApi: ResourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }
    @Autowired
    @JvmField
    var resourceBean: ResourceItem? = null

    var isFullScreen = false

    override fun onCreate(bundle: Bundle?) {
        // Fills resourceBean from the routing arguments; this has to happen before onViewCreated
        // reads the field.
        ARouter.getInstance().inject(this)
        super.onCreate(bundle)
    }

    override fun getContentViewId(): Int = R.layout.fragment_preview

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (isFullScreen) {
            dialog?.window?.attributes?.gravity = Gravity.FILL_HORIZONTAL
        }
        when {
            resourceBean == null -> toast("此资源格式错误")
            else -> {
                // The null branch above means resourceBean is non-null here.
                val previewModel = resourceApi.loadItemData(resourceBean!!)
                // loadItemData may return a non-PreviewModel, which is reported as unsupported.
                when (previewModel) {
                    is PreviewModel -> {
                        val previewFragmentId = R.id.container
                        // A restored instance may already hold the pager fragment
                        val previewFragment = if (bundle != null) {
                            childFragmentManager.findFragmentById(previewFragmentId) as PreviewPagerFragment?
                        } else {
                            null
                        }
                        // A new pager is added only when none was found. On a fresh start (bundle
                        // null) one is always added. On restore, the existing child is kept, so
                        // the container never gets a second pager.
                        when (previewFragment) {
                            null -> addChildFragment(PreviewPagerFragment.newInstance(previewModel), previewFragmentId)
                        }
                    }
                    else -> toast("此资源格式不支持预览")
                }
            }
        }
    }
}
