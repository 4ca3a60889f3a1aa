/*
 * Binds selected-volunteer rows, each with a button to choose majors, a link to edit them and
 * yes/no checkboxes for accepting adjustment. The choose button passes the row's position to the
 * registered OnChoiceMajorClickListener. The edit link opens AdmissionsMajorActivity, and the
 * checkboxes write straight into item.is_adjust.
 */
package com.allalix.career.simulationfill.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.simulationfill.activity.AdmissionsMajorActivity
import com.allalix.utils.extensions.setOnSafeClickListener
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo

/**
 * This position is the list's own slot; it is passed as the fourth argument when editing majors.
 */
class SimulatedVolunteerAdapter(private val position: Int = 0) : BaseQuickAdapter<RecommendInfo, BaseViewHolder>(R.layout.item_simulated_volunteer) {

    var listener: OnChoiceMajorClickListener? = null

    interface OnChoiceMajorClickListener {
        fun onMajorChoice(position: Int)
    }

    fun setListenerNonNull(listener: OnChoiceMajorClickListener) {
        this.listener = listener
    }

    var collegeName = ""
    var batchName = ""
    var tipText = ""

    fun setTexts(collegeName: String, batchName: String, tipText: String) {
        this.collegeName = collegeName
        this.batchName = batchName
        this.tipText = tipText
    }

    override fun convert(helper: BaseViewHolder, item: RecommendInfo) {
        // This row index shadows the constructor's position, and the click closures below capture
        // it at bind time.
        val position = helper.adapterPosition
        val selectedMajorsLl = helper.getView<LinearLayout>(R.id.selectedMajorsLl)
        val choiceMajorBt = helper.getView<YxButton>(R.id.choiceMajorBt)
        val collegeNameTv = helper.getView<TextView>(R.id.collegeNameTv)
        val editMajorTv = helper.getView<TextView>(R.id.editMajorTv)
        val agreeAdjustLl = helper.getView<LinearLayout>(R.id.agreeAdjustLl)
        val yesCb = helper.getView<CheckBox>(R.id.yesCb)
        val noCb = helper.getView<CheckBox>(R.id.noCb)
        val majors = item.majors

        // Listeners are cleared before checked state is restored, so setting isChecked on a
        // recycled row cannot run a previous item's listener and overwrite its is_adjust.
        yesCb.setOnCheckedChangeListener(null)
        noCb.setOnCheckedChangeListener(null)
        // A null is_adjust leaves both boxes unchecked.
        yesCb.isChecked = item.is_adjust == true
        noCb.isChecked = item.is_adjust == false

        choiceMajorBt.setOnSafeClickListener {
            listener?.onMajorChoice(position)
        }
        editMajorTv.setOnSafeClickListener {
            AdmissionsMajorActivity.start(mContext, item.major, majors, this.position, position)
        }

        // Checking one box unchecks the other, so the pair acts as a single choice; unchecking a
        // box by itself leaves is_adjust unchanged.
        yesCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                item.is_adjust = true
                noCb.isChecked = false
                item.is_adjust = true
            }
        }
        noCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                item.is_adjust = false
                yesCb.isChecked = false
                item.is_adjust = false
            }
        }
    }


}
