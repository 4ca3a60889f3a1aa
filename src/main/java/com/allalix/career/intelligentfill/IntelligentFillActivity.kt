/*
 * Builds a filter form for a query, fills it from options the presenter loads, and then opens
 * MyVolunteerFormActivity with the resulting ZntbFormReq. The presenter answers loadOptions
 * through showOptions and loadUseCounts through showUseCounts. showOptions fills the area, type
 * and major lists and the kinds list that back the two pickers. Picker callbacks and click
 * handlers write their choices into the shared formRequest. The query button checks the typed
 * score or rank, then either opens the result directly or first asks for confirmation and spends
 * one of the remaining uses.
 */
package com.allalix.career.intelligentfill

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.career.R
import com.allalix.career.ScoreLimitEnum
import com.allalix.career.SyNGkSecondBatch
import com.allalix.career.SyNGkSecondBatch.Companion.Subjects
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.utils.extensions.onClick
import com.allalix.utils.extensions.setDrawableRight
import com.allalix.yxdnaui.createDialogView1a
import com.allalix.yxrequest.career.Intelligence.InteligenceOptions
import com.allalix.yxrequest.career.Intelligence.IntelligenceFillOption
import com.allalix.yxrequest.career.Intelligence.ZntbFormReq
import com.allalix.yxrequest.career.UseCounts
import java.io.Serializable

class IntelligentFillActivity : BaseActivity(), IntelligentFillContract.IntelligentFillView {

    /**
     * Set by each row's click handler just before areaDialog.show, and read by the shared dialog
     * callback to decide which form field gets the selection: 0 is the school area, 1 the school
     * type, and any other value the major class.
     */
    private var pickerMode: Int = 0
    private lateinit var presenter: IntelligentFillPresenter
    private lateinit var areaDialog: AreaBottomDialog
    private lateinit var optionsDialog: OptionsPickerView<Kind>

    /**
     * Filled from showUseCounts and only lowered locally when a use is confirmed, so it can drift
     * from the server count until the next load.
     */
    private var remainingUses = 0

    /**
     * Tracks whether the score/rank popup is open so the arrow icon beside gradeTv matches it.
     */
    private var queryPopShown: Boolean = false

    /**
     * Gathers every choice made on the screen and is passed whole to MyVolunteerFormActivity.
     */
    private var formRequest: ZntbFormReq = ZntbFormReq()

    /**
     * The area, type and major lists are passed to areaDialog and then replaced by the list it
     * returns, so reopening a picker shows the earlier selection.
     */
    private var schoolProvinces: MutableList<AreaBottomDialog.ItemData> = ArrayList()
    private var collegeTypes: MutableList<AreaBottomDialog.ItemData> = ArrayList()
    private var majorClasses: MutableList<AreaBottomDialog.ItemData> = ArrayList()
    private var subjectList: ArrayList<Subjects> = arrayListOf()
    /**
     * The options picker's selected index points into this list, so it must be changed together
     * with setPicker.
     */
    var kinds: ArrayList<Kind> = ArrayList()

    private val schoolAreaLayout: View by lazy { findViewById<View>(R.id.llSchoolArea) }
    private val schoolTypeLayout: View by lazy { findViewById<View>(R.id.llSchoolType) }
    private val majorLayout: View by lazy { findViewById<View>(R.id.llMajor) }
    private val kindLayout: View by lazy { findViewById<View>(R.id.llKind) }

    private val collegeAreaTv: TextView by lazy { findViewById<TextView>(R.id.tvCollegeArea) }
    private val collegeKindTv: TextView by lazy { findViewById<TextView>(R.id.tvTvCollegeKind) }
    private val majorNameTv: TextView by lazy { findViewById<TextView>(R.id.majorName) }
    private val categoryTypeTv: TextView by lazy { findViewById<TextView>(R.id.categoryTypeTv) }
    private val categoryNameTv: TextView by lazy { findViewById<TextView>(R.id.tvCategoryName) }
    private val gradeTv: TextView by lazy { findViewById<TextView>(R.id.tvGrade) }
    private val inputEt: EditText by lazy { findViewById<EditText>(R.id.etInput) }

    private val queryButton: View by lazy { findViewById<View>(R.id.btnQuery) }
    private val queryPopLayout: View by lazy { findViewById<View>(R.id.llQueryPop) }
    private val choiceGradeTv: TextView by lazy { findViewById<TextView>(R.id.tvChoiceGrade) }
    private val choiceSeatTv: TextView by lazy { findViewById<TextView>(R.id.tvChoiceSeat) }
    private val choiceCountTv: TextView by lazy { findViewById<TextView>(R.id.tvChoiceCount) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intelligent_fill)
        // Fills kinds and subjectList from local subject data; showOptions may replace kinds
        // later, and a non-empty subjectList selects the category-mapping branch in the picker
        // callback.
        if (SyNGkSecondBatch.isNewGaokaoProvince()) {
            val kList = SyNGkSecondBatch.getGkChooseSubjectsList(this)
            for (subjects in kList) {
                kinds.add(Kind(subjects.name, subjects.zh))
            }
            subjectList = kList
        }
        presenter = IntelligentFillPresenter(this)
        // Joins the selected items in list order with commas. For example, items A (id 3) and B
        // (id 7) give name "A,B" and id "3,7". Items whose selectedStatus is 0 are skipped.
        areaDialog = AreaBottomDialog(this) {
            var name: String = ""
            var id: String = ""
            for (item in it) {
                if (item.selectedStatus == 0) {
                    continue
                }
                if (TextUtils.isEmpty(name)) {
                    name = item.name
                    id = item.id
                } else {
                    name += "," + item.name
                    id += "," + item.id
                }
            }
            // With nothing selected the row shows "不限" while the request gets an empty id and an
            // empty name.
            if (name.isEmpty()) name = "不限"

            when (pickerMode) {
                0 -> {//学校地区
                    schoolProvinces = it
                    formRequest.collegeProvince = id
                    formRequest.collegeProvinceName = if ("不限" == name) "" else name
                    collegeAreaTv.text = name
                }
                1 -> {//学校类型
                    collegeTypes = it
                    formRequest.collegeType = id
                    formRequest.collegeTypeName = if ("不限" == name) "" else name
                    collegeKindTv.text = name
                }
                else -> {//专业类别
                    majorClasses = it
                    formRequest.majorFirstClass = id
                    formRequest.majorFirstName = if ("不限" == name) "" else name
                    majorNameTv.text = name
                }
            }
        }
        // Click handlers only run later, so they can refer to optionsDialog, which is assigned
        // below.
        initView()
        presenter.loadOptions()
        // Only the first column index is used. In new-subject mode the subject fields are set.
        // With local subjects, an id equal to "理科" maps the category to "2" and any other id to
        // "1". Otherwise the id is stored as given.
        optionsDialog = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            if(formRequest.isNewGk) {
                formRequest.subjects = kinds[options1].id
                formRequest.subjectsName = kinds[options1].name
            } else if(subjectList.isNotEmpty()){
                formRequest.category = if("理科" == kinds[options1].id) "2" else "1"
                formRequest.categoryName = kinds[options1].name
            } else {
                formRequest.category = kinds[options1].id
                formRequest.categoryName = kinds[options1].name
            }
            categoryNameTv.text = kinds[options1].name
        }
                .setLayoutRes(R.layout.dialog_query_cwb_options) {
                    // The finish button calls returnData, which fires the callback above, and then
                    // closes the picker.
                    val okBtn = it.findViewById<View>(R.id.tv_finish)
                    okBtn.onClick {
                        optionsDialog.returnData()
                        dismissOptionsPicker()
                    }

                    val cancel = it.findViewById<View>(R.id.iv_cancel)
                    cancel.onClick {
                        dismissOptionsPicker()
                    }
                }.build<Kind>()
                .apply { optionsDialog = this }
    }

    /**
     * Closes the picker if it is still showing, so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissOptionsPicker()
    }

    private fun initView() {
        // Each row hides the score/rank popup before opening its picker, so only one overlay is
        // open at a time.
        schoolAreaLayout.onClick {//选择学校地区
            toggleQueryPop(false)
            pickerMode = 0
            areaDialog.show(schoolProvinces, "选择学校地区")
        }
        schoolTypeLayout.onClick {//选择学校类别
            toggleQueryPop(false)
            pickerMode = 1
            areaDialog.show(collegeTypes, "选择学校类型")
        }
        majorLayout.onClick {//专业
            toggleQueryPop(false)
            pickerMode = 2
            areaDialog.show(majorClasses, "选择专业类别")
        }
        kindLayout.onClick {//科类
            toggleQueryPop(false)
            optionsDialog.show()
        }
        val role = HfsCommonPref.getUserRole()
        // For these roles the score/rank switch gets no click handler and loses its icon, so
        // formType keeps its default from ZntbFormReq.
        if (role.contains("海南") || role.contains("江苏")) {
            gradeTv.setCompoundDrawables(null,null,null,null)
            inputEt.hint = "输入分数"
        } else {
            gradeTv.onClick {
                toggleQueryPop(true)
            }
            choiceGradeTv.onClick {
                // formType 0 means score and 1 means rank. The input is cleared because the old
                // number means something else under the new mode.
                formRequest.formType = 0
                gradeTv.text = "成绩"
                inputEt.setText("")
                toggleQueryPop(false)
            }
            choiceSeatTv.onClick {
                formRequest.formType = 1
                gradeTv.text = "位次"
                inputEt.setText("")
                toggleQueryPop(false)
            }
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            // Only shows a toast and leaves the text in place; the same checks run again on query.
            // For example, "1000" fails the length check, and "800" warns only if it exceeds
            // ScoreLimitEnum.PROVINCE.syScore. The length check runs first, so toLong only sees at
            // most three characters.
            override fun afterTextChanged(s: Editable?) {//成绩限制在0-999分，且位次无上限
                if (s == null) return
                val input = s.toString()
                if (formRequest.formType == 0 && !TextUtils.isEmpty(input)) {
                    if (input.length > 3) {
                        showToast("请输入0到999之前的数字")
                        return
                    }
                    if (input.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                        showToast("请输入正常数值的分数")
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Its answer arrives in showUseCounts, which sets the button's enabled state.
        presenter.loadUseCounts()
        queryButton.onClick {
            // refreshQuota disables the button once remainingUses reaches 0, unless the user age
            // branch hides the counter.
            if (queryButton.isEnabled) {
                toggleQueryPop(false)
                val inputStr = inputEt.text.toString()
                if (TextUtils.isEmpty(inputStr)) {
                    if (formRequest.formType == 0) {
                        showToast("分数不能为空")
                    } else {
                        showToast("位次不能为空")
                    }
                } else {
                    if (formRequest.formType == 0) {
                        if (inputStr.length > 3) {//如果是成绩，则更大只能999
                            showToast("请输入0到999之前的数字")
                            return@onClick
                        }
                        if (inputStr.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                            showToast("请输入正常数值的分数")
                            return@onClick
                        }
                        // Score and rank exclude each other: the one typed is stored and the other
                        // is cleared.
                        formRequest.score = inputStr
                        formRequest.rank = ""
                    } else {
                        formRequest.rank = inputStr
                        formRequest.score = ""
                    }
                    // When getUserAge returns 99 the confirmation dialog and the use count are
                    // skipped.
                    if(HfsCommonPref.getUserAge() == 99) {
                        openVolunteerForm()
                    } else {
                        showUsageDialog()
                    }
                }
            }
        }
    }

    /**
     * A true argument toggles the popup and a false one always hides it. From hidden, a first
     * toggle(true) shows it and sets queryPopShown; a second toggle(true) hides it and clears the
     * flag.
     */
    private fun toggleQueryPop(show: Boolean) {
        queryPopLayout.visibility = if (show && queryPopLayout.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        queryPopShown = if (show) !queryPopShown else false
        gradeTv.setDrawableRight(if (queryPopShown) R.drawable.zytb_icon_xs else R.drawable.zytb_icon_xz)
    }

    /**
     * For user age 99 it hides the counter and returns without touching the button. Otherwise it
     * can lower the local count, shows it through the string resource, and enables the button only
     * while the count is above 0.
     */
    private fun refreshQuota(decrement: Boolean) {
        if(HfsCommonPref.getUserAge() == 99){
            choiceCountTv.visibility = View.GONE
            return
        }
        if (decrement) remainingUses--
        choiceCountTv.text = String.format(resources.getString(R.string.career_cwb_bottom_text), remainingUses.toString())
        queryButton.isEnabled = remainingUses > 0
    }

    override fun showFailure() {

    }

    override fun showOptions(options: InteligenceOptions) {
        // Appends to the existing lists without clearing them, so every call adds its items again.
        options.firstClass?.get("1")?.forEachIndexed { index, category ->
            majorClasses.add(AreaBottomDialog.ItemData(category.name, category.id.toString(), index, 0))
        }
        options.ntelligenceFillOptions?.let {
            val data: LinkedHashMap<String, ArrayList<IntelligenceFillOption>> = it.options
            // xgkState 1 replaces kinds with the server's subjects (id en, name zh). Category
            // becomes the first option id for the latest year; Kotlin turns a missing entry into
            // the text "null".
            if (it.xgkState == 1) {
                kinds.clear()
                for (s in it.subjects) kinds.add(Kind(s.en, s.zh))
                formRequest.isNewGk = true
                categoryTypeTv.text = "选科"
                formRequest.category = data[it.latestYear.toString()]?.get(0)?.id.toString()
            } else {
                // A locally detected new-subject province keeps the kinds built in onCreate and
                // only changes the label.
                if(SyNGkSecondBatch.isNewGaokaoProvince()) {
                    categoryTypeTv.text = "选科"
                } else {
                    kinds.clear()
                    // Otherwise kinds come from the latest year's options and stay empty if that
                    // year is missing.
                    if (data.keys.contains(it.latestYear.toString())) {
                        data[it.latestYear.toString()]?.forEach { option ->
                            kinds.add(Kind(option.id.toString(), option.name))
                        }
                    }
                    formRequest.isNewGk = false
                    categoryTypeTv.text = "科类"
                }
            }
        }
        // Preselects the first kind in the same way as the picker callback, so the form has a
        // category or subject before the user opens the picker. The new-province branch uses a
        // substring test on "理科" rather than equality.
        if(kinds.isNotEmpty()) {
            if(formRequest.isNewGk) {
                formRequest.subjects = kinds[0].id
                formRequest.subjectsName = kinds[0].name
            } else if(SyNGkSecondBatch.isNewGaokaoProvince()) {
                formRequest.category = if("理科".contains(kinds[0].id)) "2" else "1"
                formRequest.categoryName = kinds[0].name
            } else {
                formRequest.category = kinds[0].id
                formRequest.categoryName = kinds[0].name
            }
            categoryNameTv.text = kinds[0].name
        }
        // Called even when kinds is empty, so the picker always reflects the current list.
        optionsDialog.setPicker(kinds)

        options.ptions?.let {
            // Names are cut to their first three characters for the two listed provinces and to
            // two for all others. For example, "黑龙江省" becomes "黑龙江".
            it.province.forEachIndexed { index, option ->
                if (option.name == "内蒙古自治区") {
                    option.name = option.name.substring(0, 3)
                } else if (option.name == "黑龙江省") {
                    option.name = option.name.substring(0, 3)
                } else {
                    option.name = option.name.substring(0, 2)
                }
                schoolProvinces.add(AreaBottomDialog.ItemData(option.name, option.id.toString(), index, 0))
            }
            it.type.forEachIndexed { index, option ->
                collegeTypes.add(AreaBottomDialog.ItemData(option.name, option.id.toString(), index, 0))
            }
        }
    }

    override fun showUseCounts(counts: UseCounts) {
        // The count arrives as text and is converted before the button state is refreshed.
        remainingUses = counts.rest.toInt()
        refreshQuota(false)
    }

    companion object {
        fun start(activity: FragmentActivity) = run { activity.startActivity(Intent(activity, IntelligentFillActivity::class.java)) }
    }

    private fun dismissOptionsPicker() {
        if (optionsDialog.isShowing()) {
            optionsDialog.dismiss()
        }
    }

    /**
     * Logs the analytics event, then passes the accumulated request to the result screen.
     */
    private fun openVolunteerForm() {
        UmengEvent.onEvent(getContext(), "sygh_zytb_zntb_Bcx")
        MyVolunteerFormActivity.start(this, formRequest)
    }

    private fun showUsageDialog() {
        createDialogView1a(this) {
            setDialogTitle("正在使用智能填报功能")
            dialog.setCanceledOnTouchOutside(false)
            findViewById<TextView>(R.id.contentTv)?.apply {
                val source = SpannableString("当前剩余使用次数${remainingUses}次，您确定要使用该功能吗？")
                // The colored span covers the fixed 8-character prefix, the digits and the
                // following "次". With 12 uses the end is 9 + 2 = 11, which covers "当前剩余使用次数12次".
                source.setSpan(ForegroundColorSpan(this@IntelligentFillActivity.resources.getColor(R.color.r25)), 0, 9 + remainingUses.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                text = source
            }
            // The local count drops before navigation, so on return the counter and button already
            // reflect the spent use.
            setOkButton("确认使用", dismissOnClick = true, onClick = {
                refreshQuota(decrement = true)
                openVolunteerForm()
            })
        }.show()
    }

    /**
     * toString returns only name, so turning a Kind into text gives its label rather than the
     * data-class form.
     */
    data class Kind(var id: String = "",
                    var name: String = "") : Serializable {
        override fun toString(): String {
            return name
        }
    }

}
