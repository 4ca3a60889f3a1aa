/*
 * Shows the CollegeInfo entries passed in the arguments as a RecyclerView list. Each entry can be
 * moved to a numbered slot with a picker or deleted after a confirmation dialog. Each entry's idx
 * is its 1-based slot number, and the list is re-sorted by idx after every move. Changes are
 * announced over EventBus with RefreshVolunteerEvent and RefreshTabTitleEvent, while an incoming
 * RefreshMajorEvent updates or removes one entry. The list view is also handed to ScrollableHelper
 * as the scrollable container.
 */
package com.allalix.career.simulationfill.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.R
import com.allalix.career.simulationfill.VolunteerItem
import com.allalix.career.simulationfill.adapter.BatchMajorAdapter
import com.allalix.hfs.base.BaseFragment
import com.allalix.ui.pickerview.builder.YxOptionsPickerBuilder
import com.allalix.ui.pickerview.view.YxOptionsPickerView
import com.allalix.ui.scrolllayout.ScrollableHelper
import com.allalix.yxdnaui.DialogView2a
import com.allalix.yxdnaui.showInputDialog
import com.allalix.yxdnaui.showInputDialogFromFragment
import com.allalix.yxrequest.career.simulationfill.entity.CollegeInfo
import com.allalix.yxrequest.career.simulationfill.entity.RefreshMajorEvent
import com.allalix.yxrequest.career.simulationfill.entity.RefreshTabTitleEvent
import com.allalix.yxrequest.career.simulationfill.entity.RefreshVolunteerEvent
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatchMajorFragment : BaseFragment(), ScrollableHelper.ScrollableContainer {

    companion object {

        private const val KEY_COLLEGE_INFO_LIST = "collegeInfoList"
        private const val KEY_TB_TYPE = "tb_type"
        private const val KEY_ZY_NUM = "zy_num"

        /**
         * The list is stored as a Serializable argument and read back as an ArrayList in
         * onViewCreated, so the caller should pass an ArrayList.
         */
        fun createInstance(data: List<CollegeInfo>?, tbType: Int, zyNum: Int): BatchMajorFragment {
            return BatchMajorFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(KEY_COLLEGE_INFO_LIST, data as Serializable)
                bundle.putInt(KEY_TB_TYPE, tbType)
                bundle.putInt(KEY_ZY_NUM, zyNum)
                arguments = bundle
            }
        }
    }


    var majorAdapter: BatchMajorAdapter? = null
    private lateinit var majorRv: RecyclerView
    var collegeInfoList: ArrayList<CollegeInfo>? = null

    /**
     * A value of 1 selects the "院校专业组" slot labels in refreshVolunteerItems and is passed to the
     * adapter. Any other value selects the "志愿" labels.
     */
    var tbType = 1
    /**
     * The number of slots offered in the picker, numbered 1..zyNum.
     */
    var zyNum = 0

    private var pickerView: YxOptionsPickerView<VolunteerItem>? = null

    val tabTitles: MutableList<String> = ArrayList()
    private val volunteerItems: ArrayList<VolunteerItem> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_batch_major, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps events arriving for the
        // fragment's whole lifetime, even while its view is recreated.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            collegeInfoList = it.getSerializable(KEY_COLLEGE_INFO_LIST) as ArrayList<CollegeInfo>?
            tbType = it.getInt(KEY_TB_TYPE, 1)
            zyNum = it.getInt(KEY_ZY_NUM, 0)
        }
        majorRv = view.findViewById(R.id.majorRv)
        initRecyclerView()

    }

    private fun initRecyclerView() {
        majorAdapter = BatchMajorAdapter(collegeInfoList, tbType).apply {
            setListenerNonNull(object : BatchMajorAdapter.OnMajorManageButtonClickListener {
                override fun onSort(position: Int) {
                    showPicker(position)
                }

                override fun onDeleteWish(position: Int) {
                    showDeleteDialog(this@apply, position)
                }
            })
        }
        majorRv.layoutManager = LinearLayoutManager(majorRv.context)
        majorRv.adapter = majorAdapter
    }

    private fun showPicker(position: Int) {
        refreshVolunteerItems()
        val majorList = getCollegeInfos()
        // The picker rows are 0-based and idx is 1-based, so an entry with idx 3 is preselected at
        // row 2. A missing entry gives 0.
        val selectedIndex = majorList?.get(position)?.idx ?: 0
        val item1: CollegeInfo? = majorList?.get(position)
        val item1Pos = selectedIndex
        pickerView = YxOptionsPickerBuilder(activity) { options1, options2, options3, v ->
            if (volunteerItems[options1].hasChoice && options1 != item1Pos - 1) {
                activity?.apply {
                    showInputDialog(this) {
                        it.content = "是否确定将两个志愿互换位置？"
                        it.setCancelable(false)

                        it.setOkButton("确定", true) {
                            // swap positions with the item currently holding the target slot
                            val item2: CollegeInfo? = majorList?.find { info -> info.idx - 1 == options1 }
                            item1?.idx = item2?.idx ?: -1
                            item2?.idx = item1Pos
                            sortAndRefresh()
                            EventBus.getDefault().post(RefreshVolunteerEvent(true))
                        }
                        it.setCancelButton("取消")
                    }?.applyTop()
                }
            } else if (options1 != item1Pos - 1) {
                // With the slot empty, the 0-based row becomes the new idx; row 4 gives idx 5.
                item1?.idx = (options1 + 1)
                sortAndRefresh()
                EventBus.getDefault().post(RefreshVolunteerEvent(true))
            }
            // The picker reference is dropped once a choice is handled.
            pickerView = null
        }
                .setTitleText("")
                .setTitleColor(ContextCompat.getColor(getContext2(), R.color.c25))
                .setSubmitColor(ContextCompat.getColor(getContext2(), R.color.r25))
                .setCancelColor(ContextCompat.getColor(getContext2(), R.color.c04))
                .setDividerColor(Color.BLACK)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build()
        pickerView?.setPicker(volunteerItems)
        pickerView?.setSelectOptions(selectedIndex - 1)
        pickerView?.show()
    }

    /**
     * Returns the adapter's live list, so sorting or editing it changes what the adapter shows. It
     * is null before initRecyclerView has run.
     */
    fun getCollegeInfos() = majorAdapter?.data as ArrayList<CollegeInfo>?

    private fun refreshVolunteerItems() {
        // The slot list is rebuilt on every picker open, so each hasChoice flag reflects the idx
        // values at that moment.
        volunteerItems.clear()
        val majorList = getCollegeInfos()
        for (i in 1..zyNum) {
            val volunteerItem = VolunteerItem()
            volunteerItem.name = if (tbType == 1)
                "院校专业组$i"
            else "志愿$i"

            // A slot counts as taken when any entry's idx equals its number, even if that entry is
            // the one being moved.
            if (null != majorList && majorList.any { it.idx == i }) {
                volunteerItem.hasChoice = true
            }
            volunteerItems.add(volunteerItem)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMajor(event: RefreshMajorEvent) {
        val infos = majorAdapter?.data
        // An empty majors list means the entry at event.position is removed, which also changes
        // the tab titles. Otherwise only that entry's majors are replaced.
        if (event.majors.isEmpty()) {
            infos?.removeAt(event.position)
            /*刷新tab fragment列表*/
            EventBus.getDefault().post(RefreshTabTitleEvent(true))
        } else {
            infos?.run {
                get(event.position)?.majors = event.majors
            }
        }
        majorAdapter?.notifyDataSetChanged()
        /*刷新volunteerFragment*/
        EventBus.getDefault().post(RefreshVolunteerEvent(true))
    }

    override fun getScrollableView(): View {
        return majorRv
    }

    fun showDeleteDialog(adapter: BatchMajorAdapter, position: Int) {
        showInputDialogFromFragment {
            buildDeleteDialog(adapter, position, it)
        }.applyTop()
    }

    private fun buildDeleteDialog(
            adapter: BatchMajorAdapter,
            position: Int,
            it: DialogView2a
    ) {
        it.content = if (adapter.getMode() == 1) "是否确认删除该院校专业组" else "是否确认删除该志愿。"
        it.setOkButton("确定") {
            val infos = adapter.data
            // The entry is looked up by position and then removed by value, so the remaining
            // entries keep their idx values and no renumbering happens.
            infos.remove(infos[position])
            adapter.notifyDataSetChanged()
            EventBus.getDefault().post(RefreshVolunteerEvent(true))
            EventBus.getDefault().post(RefreshTabTitleEvent(true))
        }
        it.setCancelButton {

        }
    }

    fun sortAndRefresh() {
        val collegeInfos = getCollegeInfos()
        // The sort is by ascending idx; lists with zero or one entry are left as they are. The
        // adapter is notified either way.
        if (null != collegeInfos && collegeInfos.size > 1) {
            collegeInfos.sortBy { it.idx }
        }
        majorAdapter?.notifyDataSetChanged()
    }

}
