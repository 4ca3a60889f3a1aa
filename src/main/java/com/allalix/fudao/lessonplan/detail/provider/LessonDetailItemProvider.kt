/*
 * Binds one image row of the package detail list: items whose type is LESSON_DETAIL are routed
 * here, their payload is taken as an image URL, and Glide loads it as a bitmap into the row's
 * detailIv view through AdaptiveTarget.
 */
package com.allalix.fudao.lessonplan.detail.provider

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.fudao.temp.AdaptiveTarget
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.utils.GlideApp

class LessonDetailItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_package_lesson_detail
    }

    override fun viewType(): Int {
        return PackageDetailItemType.LESSON_DETAIL.type
    }

    /**
     * Only a String payload is loaded; any other payload skips the load entirely. The decoded
     * resource is what gets disk-cached, and the placeholder banner shows until the bitmap
     * arrives.
     */
    override fun convert(helper: BaseViewHolder, data: PackageDetailMultipleEntity, position: Int) {
        (data.typeEntity as? String)?.let {
            GlideApp.with(mContext).asBitmap().load(it)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.img_lesson_plan_detail_banner_placeholder)
                    .into(AdaptiveTarget(helper.getView<ImageView>(R.id.detailIv)))
        }
    }
}
