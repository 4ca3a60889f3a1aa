/*
 * Binds the recommended colleges for one batch slot. Each row shows the name or enrolment
 * direction, batch, minimum score, major count and a row of tag labels. Tapping a row's major link
 * checks addedColleges to decide what happens. A college already added under a different slot is
 * refused with a toast. A college not yet added is announced with a RefreshCollege event on
 * EventBus. In both allowed cases AdmissionsMajorActivity then opens for that college's majors.
 */
package com.allalix.career.simulationfill.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.career.simulationfill.activity.AdmissionsMajorActivity
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.dpToPx
import com.allalix.utils.extensions.setOnSafeClickListener
import com.allalix.yxrequest.career.simulationfill.entity.AddCollege
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo
import com.allalix.yxrequest.career.simulationfill.entity.RefreshCollege

import org.greenrobot.eventbus.EventBus

/**
 * position is the slot this list fills; addedColleges holds the colleges already chosen, each
 * tagged with its slot.
 */
class RecommendCollegeByBatchAdapter(
        val position: Int,
        private val addedColleges: ArrayList<AddCollege>?,
        private val selectedCount: Int = 0,
        private val showCollegeName: Boolean
)
    : BaseQuickAdapter<RecommendInfo, BaseViewHolder>(R.layout.item_recommend_college_by_batch) {

    override fun convert(helper: BaseViewHolder, item: RecommendInfo) {
        helper.getView<TextView>(R.id.universityNameTv).text = if (showCollegeName) {
            item.college?.name
        } else {
            item.enrollForward
        }
        helper.getView<TextView>(R.id.batchNameTv)
                .text = "(${item.batch_name})"
        helper.getView<TextView>(R.id.minScoreTv).text = item.min_score
        helper.getView<TextView>(R.id.majorCountTv)
                .text = item.major?.count.toString()
        val universityLabelLl = helper.getView<LinearLayout>(R.id.universityLabelLl)
        // Rows are recycled, so the previous college's labels are removed before this college's
        // are added.
        universityLabelLl.removeAllViews()
        val college = item.college
        if (college?.is_985 == true) {
            universityLabelLl.addView(createLabel("985", false))
        }
        if (college?.is_211 == true) {
            universityLabelLl.addView(createLabel("211", false))
        }
        if (college?.is_double_top == true) {
            universityLabelLl.addView(createLabel("双一流", false))
        }
        if (college?.has_gc == true) {
            universityLabelLl.addView(createLabel("研究生院", false))
        }
        if (college?.is_independent == true) {
            universityLabelLl.addView(createLabel("独立院校", false))
        }
        if (college?.is_private == true) {
            universityLabelLl.addView(createLabel("民办高校", false))
        }
        // The province label is always appended and styled yellow, even when province is null and
        // its text is empty.
        universityLabelLl.addView(createLabel(college?.province ?: "", true))

        val toMajorTv = helper.getView<View>(R.id.toMajorTv)
        toMajorTv.setOnSafeClickListener {
            // isSamePosition starts true, so a college that is not found in addedColleges passes
            // the slot check below.
            var isExist = false
            var isSamePosition = true
            // Example: college 7 is added at slot 2. A tap in the slot-2 list restores its majors,
            // posts nothing and opens the major screen. A tap in the slot-3 list only shows the
            // toast. A college not in the list posts RefreshCollege(position, item) and then
            // opens.
            for (c in addedColleges ?: arrayListOf()) {
                if (c.collegeId == item._id) {
                    // A found college brings its earlier major choices back into item.majors
                    // before the major screen opens.
                    item.majors = c.majors
                    isSamePosition = position == c.position
                    isExist = true
                    break
                }
            }
            // A college already added at another position cannot be added again
            if (!isSamePosition) {
                ToastUtils.showShortText(mContext, "已经添加过了")
                return@setOnSafeClickListener
            }
            if (!isExist) {
                EventBus.getDefault().post(RefreshCollege(position, item))
            }
            AdmissionsMajorActivity.start(mContext, item.major, item.majors, selectedCount, position)
        }
    }

    /**
     * Builds one tag label: yellow style for the province, the other style for every rank tag,
     * with 7dp side padding and a 6dp gap to the next label.
     */
    private fun createLabel(text: String, isYellow: Boolean): TextView {
        val textView = TextView(mContext)
        textView.text = text
        if (isYellow) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.y14))
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.b24))
        }
        if (isYellow) {
            textView.setBackgroundResource(R.drawable.bg_y14_corners_3dp)
        } else {
            textView.setBackgroundResource(R.drawable.bg_b24_corners_3dp)
        }
        val padding = dpToPx(mContext, 7f)
        textView.setPadding(padding, 0, padding, 0)
        // The size is given in pixels because getDimensionPixelSize already converts the dimension
        // to px; the default unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.resources.getDimensionPixelSize(R.dimen.T03).toFloat())
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = dpToPx(mContext, 6f)
        textView.layoutParams = lp
        return textView
    }
}
