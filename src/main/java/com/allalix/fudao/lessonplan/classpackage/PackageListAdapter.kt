/*
 * RecyclerView adapter that shows lesson packages of several kinds. Each entity's type picks a
 * view type, and a registered provider draws it. All three providers get the same "from" value.
 */
package com.allalix.fudao.lessonplan.classpackage

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.allalix.fudao.lessonplan.classpackage.provider.CombinationPackageProvider
import com.allalix.fudao.lessonplan.classpackage.provider.PlanPackageProvider
import com.allalix.fudao.lessonplan.classpackage.provider.StandardPackageProvider
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageType

class PackageListAdapter(
        data: List<LessonPackageMultipleEntity>,
        from: String
) : MultipleItemRvAdapter<LessonPackageMultipleEntity, BaseViewHolder>(data) {

    /**
     * The default is overwritten in init with the constructor's value before any provider is
     * created.
     */
    var from = "home_page"

    init {
        this.from = from
        // Must follow the "from" assignment, since this call triggers registerItemProvider, which
        // passes "from" to each provider.
        finishInitialize()
    }

    /**
     * The when is exhaustive over LessonPackageType, so a new enum value must be handled here
     * before this compiles.
     */
    override fun getViewType(entity: LessonPackageMultipleEntity): Int {
        return when (entity.type) {
            LessonPackageType.LESSON_COMBINATION_PACKAGE -> LessonPackageType.LESSON_COMBINATION_PACKAGE.type
            LessonPackageType.STANDARD_PACKAGE -> LessonPackageType.STANDARD_PACKAGE.type
            LessonPackageType.PLAN_PACKAGE -> LessonPackageType.PLAN_PACKAGE.type
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CombinationPackageProvider(from))
        mProviderDelegate.registerProvider(PlanPackageProvider(from))
        mProviderDelegate.registerProvider(StandardPackageProvider(from))
    }

}
