/*
 * Builds and binds a course directory for a RecyclerView, with chapters as expandable rows that
 * each hold a nested list of sections, or a flat list of sections when the detail has no chapters.
 * setDetail calls buildDirectoryItems, which looks up the cached last-watched detail for the
 * subject, expands its chapter and moves the matching section to the front through
 * prepareSections. convert picks a binder by view type, and each chapter row creates a
 * SectionAdapter that routes back into bindSection with the chapter's sort as a prefix. The
 * selected section also gets a separately inflated "continue play" view, which is passed to
 * onSectionViewReady. updateDetail refreshes that cached marker and rebinds without rebuilding the
 * list.
 */
package com.allalix.career.famous.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.career.R
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.TimeUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.famous.entity.Chapter
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.Section

class LectureDirectoryExpandableItemAdapter(
    private val onSectionClick: (Section) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(listOf()) {

    /**
     * Called from bindSection every time the selected section is bound, each time with a newly
     * inflated view, so it can fire more than once. The default does nothing.
     */
    var onSectionViewReady: (View, Section) -> Unit = { _, _ -> }

    /**
     * View types that convert switches on, which addItemType maps to layouts. An entity's item
     * type must match one of them for the row to be bound.
     */
    companion object {
        const val TYPE_CHAPTER = 0
        const val TYPE_SECTION = 1
    }

    /**
     * Cached progress for the current subject. Its chapter_id and section_id decide which chapter
     * starts expanded, which section goes first and which row shows "continue play". When it is
     * null, nothing is selected.
     */
    private var selectedDetail: CoursePackDetail? = null
    private var items: List<MultiItemEntity> = listOf()

    init {
        addItemType(TYPE_CHAPTER, R.layout.item_directory_chapter)
        addItemType(TYPE_SECTION, R.layout.item_directory_section)
        items = data
    }

    /**
     * Rows of any other view type are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_CHAPTER -> bindChapter(helper, item)
            TYPE_SECTION -> bindSection(this, helper, item)
            else -> Unit
        }
    }

    fun buildDirectoryItems(detail: CoursePackDetail): ArrayList<MultiItemEntity> {
        val list = ArrayList<MultiItemEntity>()
        // Must be read before prepareSections runs, because that method reorders sections using
        // this value.
        selectedDetail = UserInfoSPCache.getCourseVideos()?.get(detail.subject ?: "")
        detail.chapters.let { chapters ->
            if (chapters.isNullOrEmpty()) {
                val sections = detail.sections
                list.addAll(prepareSections(sections))
            } else {
                // Only chapters go into the top-level list. Their sections stay inside
                // chapter.sections and are shown by the nested adapter in bindChapter.
                chapters.forEach { chapter ->
                    val selectChapter = selectedDetail
                    // The chapter holding the last watched section starts expanded
                    if (selectChapter != null
                        && chapter.chapter_id == selectChapter.chapter_id
                    ) {
                        list.add(chapter)
                        chapter.isExpanded = true
                    } else {
                        list.add(chapter)
                    }
                    val sections = chapter.sections
                    // Replaces the chapter's list in place with the renamed and reordered one, so
                    // this call changes the detail object it is given.
                    chapter.sections = prepareSections(sections)
                }
            }
        }
        return list
    }

    fun setDetail(detail: CoursePackDetail?) {
        val list = detail?.let { buildDirectoryItems(it) }
        super.setNewData(list)
    }

    fun updateDetail(detail: CoursePackDetail?) {
        if (detail != null) {
            selectedDetail = UserInfoSPCache.getCourseVideos()?.get(detail.subject ?: "")
        }
        notifyDataSetChanged()
    }

    /**
     * Numbers sections by their original position, then moves the selected one to the front.
     * Example: sections A, B, C with B selected give the names 1.A, 2.B, 3.C and the order [2.B,
     * 1.A, 3.C]. The names are changed on the Section objects themselves.
     */
    fun prepareSections(sections: List<Section>?): ArrayList<Section> {
        val list = ArrayList<Section>()
        sections?.forEachIndexed { index, section ->
            section.section_name = "${index + 1}.${section.section_name}"
            // The last watched section is moved to the front
            selectedDetail?.let { selectedDetail ->
                if (selectedDetail.section_id == section.section_id) {
                    list.add(0, section)
                } else list.add(section)
            } ?: list.add(section)
        }
        return list
    }

    private fun bindSection(
        adapter: BaseQuickAdapter<*, BaseViewHolder>,
        helper: BaseViewHolder,
        item: MultiItemEntity,
        chapterIndex: Int? = null
    ) {
        val section = item as Section
        val selectedSectionId = selectedDetail?.section_id ?: ""
        val isSelected = selectedSectionId == section.section_id
        if (isSelected) {
            // A new view is inflated for every bind of the selected row. It is separate from the
            // row's own view.
            onSectionViewReady(
                createSectionView(chapterIndex, section, mContext),
                section
            )
        }
        helper.itemView.bindSectionView(chapterIndex, section, isSelected)
        // Hides the divider on the last row of whichever adapter bound this row, either the outer
        // list or a chapter's nested SectionAdapter.
        helper.setVisible(R.id.viewLine, helper.adapterPosition != adapter.itemCount - 1)
    }

    private fun bindChapter(helper: BaseViewHolder, item: MultiItemEntity) {
        val chapter = item as Chapter
        val iconIv = helper.getView<ImageView>(R.id.iconIv)
        val recyclerView = helper.getView<RecyclerView>(R.id.rvSection)
        // A new nested adapter is created on every bind. Passing chapter.sort gives each section
        // row its chapter prefix.
        val adapter = SectionAdapter({ adapter, holder, section ->
            bindSection(adapter, holder, section, chapter.sort)
        }, chapter.sections)
        recyclerView.adapter = adapter
        helper.setText(R.id.chapterIndexTv, "第${chapter.sort}章")
        helper.setText(R.id.chapterNameTv, chapter.chapter_name)
        // Whether the section group shows follows chapter.isExpanded. The flag lives on the
        // Chapter, so recycled rows restore it.
        helper.setGone(R.id.groupSection, chapter.isExpanded)
        setArrowExpanded(iconIv, chapter.isExpanded)
        // Toggles only this row's views without notifying the adapter. The NO_POSITION check
        // ignores clicks on rows that are no longer in the adapter.
        helper.itemView.onClick {
            if (helper.adapterPosition != RecyclerView.NO_POSITION) {
                chapter.isExpanded = !chapter.isExpanded
                helper.setGone(R.id.groupSection, chapter.isExpanded)
                setArrowExpanded(iconIv, chapter.isExpanded)
            }
        }
    }

    /**
     * Inflated with no parent. layout_looking_section must contain the same view ids that
     * bindSectionView looks up.
     */
    private fun createSectionView(chapterIndex: Int? = null, section: Section, context: Context): View {
        val sectionView =
            LayoutInflater.from(context).inflate(R.layout.layout_looking_section, null, false)
        sectionView.bindSectionView(chapterIndex, section, true)
        return sectionView
    }

    private fun View.bindSectionView(
        chapterIndex: Int? = null,
        section: Section,
        showContinuePlay: Boolean = false
    ) {
        val tvContinuePlay = findViewById<TextView>(R.id.tvContinuePlay)
        val sectionNameTv = findViewById<TextView>(R.id.sectionNameTv)
        val durationTv = findViewById<TextView>(R.id.durationTv)
        // Reset first because row views are recycled. Otherwise a row that was once selected would
        // keep its "continue play" label.
        tvContinuePlay.visibility = View.GONE
        if (showContinuePlay) tvContinuePlay.visibility = View.VISIBLE
        // chapterIndex is null for the flat list, so there is no prefix. With 2 and the name
        // "1.Intro", the text becomes "第2章 1.Intro".
        val prefix = chapterIndex?.let { "第${it}章 " } ?: ""
        sectionNameTv.text = "$prefix${section.section_name}"
        durationTv.text = TimeUtils.INSTANCE.formatDuration(section.section_time)
        // Replaces any earlier listener. The row and the "continue play" view both report the same
        // section.
        onClick {
            onSectionClick(section)
        }
    }

    /**
     * 0 degrees marks an expanded chapter and 180 degrees a collapsed one.
     */
    private fun setArrowExpanded(iconIv: View, isExpanded: Boolean) {
        if (isExpanded) iconIv.rotationX = 0f
        else iconIv.rotationX = 180f
    }

    /**
     * Inner so the lambda can reach the outer bindSection. It passes itself as the adapter so the
     * divider check counts only the chapter's sections.
     */
    private inner class SectionAdapter(
        private var convertAction: (
            BaseQuickAdapter<*, BaseViewHolder>,
            BaseViewHolder,
            Section
        ) -> Unit,
        sections: List<Section>?
    ) : BaseQuickAdapter<Section, BaseViewHolder>(
        R.layout.item_directory_section,
        sections
    ) {

        /**
         * Null items are skipped.
         */
        override fun convert(helper: BaseViewHolder, item: Section?) {
            item?.let {
                convertAction(this, helper, item)
            }
        }
    }
}
