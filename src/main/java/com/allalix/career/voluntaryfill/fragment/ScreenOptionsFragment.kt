/*
 * Shows a filter panel inside the host activity's drawer, with five groups of check boxes
 * (provinces, levels, types, attaches, specials) built from screen options that
 * ScreenOptionsPresenter loads. When the activity is created, the views are set up and loading
 * starts; showScreenOptions then stores the options, wires the buttons and renders the groups.
 * Each check box adds its item's id to that group's list when checked and removes it when
 * unchecked. Confirming joins four of the lists into comma-separated strings, passes them to the
 * host activity through OnClickSureListener and closes the drawer. Reset clears all five lists and
 * rebuilds the check boxes.
 */
package com.allalix.career.voluntaryfill.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.drawerlayout.widget.DrawerLayout
import com.allalix.career.R
import com.allalix.career.voluntaryfill.contract.ScreenOptionsView
import com.allalix.career.voluntaryfill.presenter.ScreenOptionsPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseFragment
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.voluntaryfilling.entity.Attach
import com.allalix.yxrequest.career.voluntaryfilling.entity.Level
import com.allalix.yxrequest.career.voluntaryfilling.entity.Options
import com.allalix.yxrequest.career.voluntaryfilling.entity.Province
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption
import com.allalix.yxrequest.career.voluntaryfilling.entity.Special
import com.allalix.yxrequest.career.voluntaryfilling.entity.Type

class ScreenOptionsFragment : BaseFragment(), ScreenOptionsView {

    /**
     * Assigned in onActivityCreated; because it is lateinit, reading it before then throws.
     */
    lateinit var presenter: ScreenOptionsPresenter
    /**
     * Set only by showScreenOptions; while it is null, refreshOptions empties every group and adds
     * nothing.
     */
    var options: Options? = null
    /**
     * Each id list holds the ids of its group's checked boxes, in the order they were checked; an
     * ArrayList keeps duplicates if two items share an id.
     */
    private val provinceIds = arrayListOf<String>()
    private val levelIds = arrayListOf<String>()
    private val typeIds = arrayListOf<String>()
    private val attachIds = arrayListOf<String>()
    private val specialIds = arrayListOf<String>()
    /**
     * Set in onAttach to the host activity, which receives the confirmed filters.
     */
    var listener: OnClickSureListener? = null
    /**
     * This and screenContainer are looked up on the host activity in initViews; they are null if
     * its layout lacks those ids.
     */
    var drawerLayout: DrawerLayout? = null
    var screenContainer: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_screen_options, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnClickSureListener; otherwise the cast throws
        // ClassCastException when the fragment attaches.
        listener = activity as OnClickSureListener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before loading starts, so the drawer references exist by the time a result can be
        // shown.
        initViews()
        presenter = ScreenOptionsPresenter(this)
        // The result comes back through showScreenOptions.
        presenter.loadScreenOptions()
    }

    private fun initViews() {
        // Returns if onCreateView has not produced a view yet.
        val view = view ?: return
        val studentBt = view.findViewById<View>(R.id.studentSureBt)
        val parentSureBt = view.findViewById<View>(R.id.parentSureBt)
        // Only one of the two confirm buttons is shown; both end in submitFilters.
        if (HfsApp.getInstance().isStudentClient()) {
            studentBt.visibility = View.VISIBLE
            parentSureBt.visibility = View.GONE
        } else {
            studentBt.visibility = View.GONE
            parentSureBt.visibility = View.VISIBLE
        }

        drawerLayout = activity?.findViewById(R.id.drawerLayout)
        screenContainer = activity?.findViewById(R.id.screenFl)
    }

    private fun bindButtonClicks() {
        val view = view ?: return
        val resetBt = view.findViewById<View>(R.id.resetBt)
        val studentBt = view.findViewById<View>(R.id.studentSureBt)
        val parentSureBt = view.findViewById<View>(R.id.parentSureBt)
        // Clicks are bound only here, and this runs only after options arrive, so the buttons do
        // nothing before then.
        resetBt.onClick {
            resetAllFilters(it)
        }
        studentBt.onClick {
            onStudentSureClick(it)
        }
        parentSureBt.onClick {
            onParentSureClick(it)
        }
    }

    /**
     * 重置所有筛选条件
     */
    private fun resetAllFilters(view: View?) {
        // The lists must be cleared here, because refreshOptions discards the old check boxes
        // without firing their listeners.
        provinceIds.clear()
        levelIds.clear()
        typeIds.clear()
        attachIds.clear()
        specialIds.clear()
        refreshOptions()
    }

    private fun onStudentSureClick(view: View?) {
        // Without a container the drawer cannot be closed, so nothing is submitted.
        if (screenContainer == null) {
            return
        }
        submitFilters()

    }

    private fun onParentSureClick(view: View?) {
        if (screenContainer == null) {
            return
        }
        submitFilters()

    }

    fun refreshOptions() {
        // Short names are assigned before rendering because renderProvinces shows showName rather
        // than name.
        val provinces = options?.province
        assignProvinceShowNames(provinces)
        renderProvinces(provinces)
        renderLevels(options?.level)
        renderTypes(options?.type)
        renderAttaches(options?.attach)
        renderSpecials(options?.special)
    }

    /**
     * 渲染省
     */
    private fun renderProvinces(provinces: List<Province>?) {
        val view = view ?: return
        val flowLayout = view.findViewById<ViewGroup>(R.id.provinceFl) ?: return
        // Clearing first keeps repeated refreshes from stacking duplicate boxes.
        flowLayout.removeAllViews()
        provinces?.forEach {
            // Inflated without a parent, so the item has no layout params until addView gives it
            // default ones.
            val item = LayoutInflater.from(context).inflate(R.layout.item_screen_option, null)
            val checkBox = item.findViewById<CheckBox>(R.id.optionCb)
            checkBox.text = it.showName
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                onProvinceChecked(it, compoundButton, checked)
            }
            flowLayout.addView(item)
            // Must come after addView, since the item's layoutParams are null before that.
            calculateItemSizes(item)
        }
    }

    /**
     * 渲染批次
     */
    fun renderLevels(items: List<Level>?) {
        val view = view ?: return
        val flowLayout = view.findViewById<ViewGroup>(R.id.levelFl) ?: return
        flowLayout.removeAllViews()
        items?.forEach {
            val item = LayoutInflater.from(context).inflate(R.layout.item_screen_option, null)
            val checkBox = item.findViewById<CheckBox>(R.id.optionCb)
            checkBox.text = it.name
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                onLevelChecked(it, compoundButton, checked)
            }
            flowLayout.addView(item)
            calculateItemSizes(item)
        }
    }

    /**
     * 渲染栏目
     */
    fun renderAttaches(items: List<Attach>?) {
        val view = view ?: return
        val flowLayout = view.findViewById<ViewGroup>(R.id.attachFl) ?: return
        flowLayout.removeAllViews()
        items?.forEach {
            val item = LayoutInflater.from(context).inflate(R.layout.item_screen_option, null)
            val checkBox = item.findViewById<CheckBox>(R.id.optionCb)
            checkBox.text = it.name
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                onAttachChecked(it, compoundButton, checked)
            }
            flowLayout.addView(item)
            calculateItemSizes(item)
        }
    }

    /**
     * 渲染科目
     */
    fun renderTypes(items: List<Type>?) {
        val view = view ?: return
        val flowLayout = view.findViewById<ViewGroup>(R.id.typeFl) ?: return
        flowLayout.removeAllViews()
        items?.forEach {
            val item = LayoutInflater.from(context).inflate(R.layout.item_screen_option, null)
            val checkBox = item.findViewById<CheckBox>(R.id.optionCb)
            checkBox.text = it.name
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                onTypeChecked(it, compoundButton, checked)
            }
            flowLayout.addView(item)
            calculateItemSizes(item)
        }

    }

    /**
     * 渲染特殊类型
     */
    fun renderSpecials(items: List<Special>?) {
        val view = view ?: return
        val flowLayout = view.findViewById<ViewGroup>(R.id.specialFl) ?: return
        flowLayout.removeAllViews()
        items?.forEach {
            val item = LayoutInflater.from(context).inflate(R.layout.item_screen_option, null)
            val checkBox = item.findViewById<CheckBox>(R.id.optionCb)
            checkBox.text = it.name
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                onSpecialChecked(it, compoundButton, checked)
            }
            flowLayout.addView(item)
            calculateItemSizes(item)
        }
    }

    /**
     * Sets each province's label: "黑龙江省" becomes "黑龙江", and any name not matched keeps its first
     * two characters. A name shorter than the cut length would make substring throw.
     */
    fun assignProvinceShowNames(provinces: ArrayList<Province>?) {
        provinces?.forEach {
            if (it.name == "内蒙古自治区") {
                it.showName = it.name.substring(0, 3)
            } else if (it.name == "黑龙江省") {
                it.showName = it.name.substring(0, 3)
            } else {
                it.showName = it.name.substring(0, 2)
            }
        }
    }

    private fun calculateItemSizes(item: View) {
        // Sets the width to a third of the difference of the two converted sizes; if they
        // converted to 552 and 36 px, the width would be (552 - 36) / 3 = 172 px.
        item.layoutParams.width = (CommonUtils.dp2px(276F) - CommonUtils.dp2px(18F)) / 3
    }

    private fun onProvinceChecked(province: Province, compoundButton: CompoundButton?, checked: Boolean) {
        if (checked) {
            // The id is stored in string form, so every list holds Strings for joinIds.
            provinceIds.add(province.id.toString())
        } else {
            // Removes only the first matching entry.
            provinceIds.remove(province.id.toString())
        }
    }

    private fun onLevelChecked(level: Level, compoundButton: CompoundButton?, checked: Boolean) {
        if (checked) {
            levelIds.add(level.id)
        } else {
            levelIds.remove(level.id)
        }
    }

    private fun onAttachChecked(attach: Attach, compoundButton: CompoundButton?, checked: Boolean) {
        if (checked) {
            attachIds.add(attach.id)
        } else {
            attachIds.remove(attach.id)
        }
    }

    private fun onTypeChecked(type: Type, compoundButton: CompoundButton?, checked: Boolean) {
        if (checked) {
            typeIds.add(type.id)
        } else {
            typeIds.remove(type.id)
        }
    }

    private fun onSpecialChecked(special: Special, compoundButton: CompoundButton?, checked: Boolean) {
        if (checked) {
            specialIds.add(special.id)
        } else {
            specialIds.remove(special.id)
        }
    }

    override fun showScreenOptions(result: YxHttpResult<ScreenOption>) {
        // With no data, nothing changes and the buttons stay unbound.
        if (result.haveData()) {
            options = result.data?.options
            // Runs again on every successful result, not once per view.
            bindButtonClicks()
            refreshOptions()
        }
    }

    fun submitFilters() {
        // Province, level, type and attach ids are joined into strings; special ids go out as the
        // list itself.
        val provinceArgs = joinIds(provinceIds)
        val levelArgs = joinIds(levelIds)
        val typeArgs = joinIds(typeIds)
        val attachArgs = joinIds(attachIds)
        listener?.onFilterConfirmed(provinceArgs, levelArgs, typeArgs, attachArgs, specialIds)
        // Callers return early when screenContainer is null, so it is set here.
        drawerLayout?.closeDrawer(screenContainer!!)
    }

    fun joinIds(ids: ArrayList<String>): String {
        // Builds "a,b,c" by prefixing a comma to every id after the first: ["3","7"] gives "3,7",
        // and an empty list gives an empty string.
        var result = ""
        if (ids.isNotEmpty()) {
            ids.forEachIndexed { index, s ->
                result += if (index == 0) {
                    s
                } else {
                    ",$s"
                }
            }
        }
        return result
    }

    /**
     * Implemented by the host activity; receives the confirmed filter values when either confirm
     * button is used.
     */
    interface OnClickSureListener {
        fun onFilterConfirmed(provinceIds: String, levelIds: String, typeIds: String, attachIds: String, specialIds: ArrayList<String>)
    }

}
