/*
 * Supplies the title row of the package detail list: a multi-type adapter routes items whose type
 * is LESSON_DETAIL_TITLE to this provider, which pairs them with the title layout.
 */
package com.allalix.fudao.lessonplan.detail.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity

class LessonDetailTitleItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_package_lesson_detail_title
    }

    /**
     * This value decides which provider binds each item, so it must differ from the other
     * providers registered on the same adapter.
     */
    override fun viewType(): Int {
        return PackageDetailItemType.LESSON_DETAIL_TITLE.type
    }

    override fun convert(helper: BaseViewHolder, data: PackageDetailMultipleEntity, position: Int) {

    }
}
