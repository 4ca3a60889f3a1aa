/*
 * Lists the user's resources in a dialog and passes a picked one on to the crop and preview
 * dialog. onViewCreated loads one page from ResourceDataSource on the io scheduler and shows it on
 * the main thread; the empty label shows both when there are no results and when the load fails. A
 * tapped row's resourceBean is converted with toOldBean and opened through showCropImages, and
 * that dialog's callbacks are forwarded to onResourceSelectListener, several of them mapped onto
 * the listener's older methods. The subscription is kept in disposable and ended in onDestroyView.
 */
package com.allalix.fudao.resource

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.resource.OnResourceSelectListener
import com.allalix.fudao.api.resource.ResourceMode
import com.allalix.fudao.resource.crop.showCropImages
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toOldBean
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceWrapperEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The resource picker ResourceApiImpl opens: the user's resources (ResourceDataSource.searchResources); a
 * resource opens in the crop/preview dialog, whose choice goes to [onResourceSelectListener] as the picker's
 * callbacks (a document page as a package, a picture as a cached image, a cropped part as an image).
 */
class ResourceFragment : BaseDialogFragment() {

    /**
     * Must be set before a row is tapped: while it is null, openResource returns and nothing
     * opens.
     */
    var onResourceSelectListener: OnResourceSelectListener? = null

    /**
     * Resolved from appKodein on first use, which is the load in onViewCreated.
     */
    private val resourceDataSource: ResourceDataSource by lazy { appKodein.direct.instance<ResourceDataSource>() }
    private var disposable: Disposable? = null

    override fun getContentViewId(): Int = R.layout.fragment_resource

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.closeBtn).onClick { dismiss() }
        val emptyTv = view.findViewById<TextView>(R.id.emptyTv)
        val adapter = object : BaseQuickAdapter<ResourceWrapperEntity, BaseViewHolder>(R.layout.item_resource) {
            override fun convert(helper: BaseViewHolder, item: ResourceWrapperEntity) {
                helper.setText(R.id.titleTv, item.title)
                helper.setText(R.id.infoTv, item.timeInfo)
            }
        }
        // Rows whose entity has no resourceBean do nothing when tapped.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.resourceBean?.let { openResource(it.toOldBean()) }
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Passes null for all three search arguments and requests a single page through
        // loadNextPage; nothing here asks for more.
        disposable = resourceDataSource.searchResources(null, null, null).loadNextPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter.setNewData(it)
                    emptyTv.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    // On failure the list stays as it was and the empty label shows alongside a
                    // toast.
                    emptyTv.visibility = View.VISIBLE
                    toast("资料加载失败")
                })
    }

    private fun openResource(bean: ResourceBean) {
        // The listener is captured here, so a later change to onResourceSelectListener does not
        // reach this crop dialog's callbacks.
        val listener = onResourceSelectListener ?: return
        showCropImages(requireFragmentManager(), bean, object : OnResourceSelectListener {
            override fun onImageSelected(imagePath: String) = listener.onImageSelected(imagePath)

            override fun onCachedSelected(resourceBean: ResourceBean, cachePath: String, index: Int) =
                    listener.onCachedSelected(resourceBean, cachePath, index)

            override fun onPkgSelected(resourceBean: ResourceBean, index: Int, index1: Int) =
                    listener.onPkgSelected(resourceBean, index, index1)

            // A page pick goes to onPkgSelected, with rotation passed in the place of the second
            // index.
            override fun onResourcePageSelected(resourceBean: ResourceBean, index: Int, rotation: Int) =
                    listener.onPkgSelected(resourceBean, index, rotation)

            // An image pick from a resource goes to onCachedSelected, with imagePath as the cache
            // path and rotation as the index.
            override fun onResourceImageSelected(resourceBean: ResourceBean, imagePath: String, rotation: Int) =
                    listener.onCachedSelected(resourceBean, imagePath, rotation)

            // A local file is reported the same way as a plain image path.
            override fun onLocalFileSelected(filePath: String) = listener.onImageSelected(filePath)

            override fun onResourceSelected(resourceBean: ResourceBean, index: Int) =
                    listener.onResourceSelected(resourceBean, index)

            override fun onCoursewareSelected(coursewareInfo: ClassCoursewareInfo) =
                    listener.onCoursewareSelected(coursewareInfo)
        })
    }

    /**
     * Disposing before super ends the load, so its callbacks never touch the adapter or label of
     * the destroyed view.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val ARGUMENT_MODE = "ARGUMENT_MODE"

        /**
         * The mode travels in the arguments under ARGUMENT_MODE, so it is kept when the fragment
         * is re-created.
         */
        fun newInstance(mode: ResourceMode): ResourceFragment {
            val fragment = ResourceFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARGUMENT_MODE, mode) }
            return fragment
        }
    }
}
