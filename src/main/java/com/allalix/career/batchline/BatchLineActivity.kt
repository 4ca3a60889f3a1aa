/*
 * Shows batch-line data for a selected province, year and category as a line chart, a four-column
 * legend grid and a table of rows. onCreate asks BatchPresenter for the option set;
 * showBatchOptions groups the batches by province, applies the default selection and requests the
 * details, which return through showBatchInfo to fill the chart, legend and table. The province is
 * picked in BatchAddressActivity and comes back through onActivityResult. Year and category are
 * picked from a PopOptions dropdown: closing it either filters the loaded rows by year or reloads
 * data for the new category. pickerType, year, categoryId and curProvinceId hold the selection
 * state that all these paths read and write.
 */
package com.allalix.career.batchline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.allalix.career.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.batch.Batch
import com.allalix.yxrequest.career.batch.BatchDetail
import com.allalix.yxrequest.career.batch.BatchInfo
import com.allalix.yxrequest.career.batch.BatchOptions
import com.allalix.yxrequest.career.batch.Default

/**
 * @description：批次线类
 */
class BatchLineActivity : BaseActivity(), BatchView {

    companion object {
        /**
         * Starts the screen with no extras; the options it needs are fetched from the presenter in
         * onCreate.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BatchLineActivity::class.java))
        }
    }
    private val rootLayout:FrameLayout by lazy { findViewById<FrameLayout>(R.id.flRoot) }
    //地区选择
    private val addressLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.llAdress) }
    //年份选择
    private val yearLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.llYear) }
    //科目选择
    private val categoryLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.llCategory) }
    //地区名
    private val addressText: TextView by lazy { findViewById<TextView>(R.id.tvAdress) }
    //年份名
    private val yearText: TextView by lazy { findViewById<TextView>(R.id.tvYear) }
    //科目名
    private val categoryText: TextView by lazy { findViewById<TextView>(R.id.tvCategory) }
    //PopOption
    private lateinit var optionsPop: PopOptions
    //图表
    private val chart: LineChart by lazy { findViewById<LineChart>(R.id.linechart) }
    //图表标识
    private val legendList:RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvLegend) }
    //批次线列表
    private val formList:RecyclerView by lazy { findViewById<RecyclerView>(R.id.formDetail) }
    //下方view
    private val lineView: View by lazy { findViewById<View>(R.id.line) }
    //表头批次线
    private val formNameText:TextView by lazy { findViewById<TextView>(R.id.tvFormName) }

    /**
     * Tells which selector is active: 0 is province, 1 is year, 2 is category. onOptionsDismissed
     * and showBatchInfo branch on it, so it must be set before the dropdown closes or the data
     * reloads.
     */
    var pickerType = 0
    private lateinit var formAdapter:FormDetailAdapter
    private lateinit var legendAdapter:LegendAdapter



    //线图工具类
    private lateinit var batchLineHelper: BatchLineChartHelper

    private lateinit var present: BatchPresenter

    /**
     * Holds every detail row from the last showBatchInfo. A year change filters this list locally
     * and does not refetch.
     */
    private var details = ArrayList<BatchDetail>()

    //地区ID-批次分组
    private val batchesByProvinceId = LinkedHashMap<String, ArrayList<Batch>>()

    //所有年份
    private val years = ArrayList<String>()

    //所有科目
    private val categoryNames = ArrayList<String>()

    //所有科目id
    private val categoryIds = ArrayList<String>()

    //默认显示批次信息
    private var defaultBatch: Default? = null

    /**
     * Set only in showBatchOptions (when a default exists) or onActivityResult. A category reload
     * before either has run would read it uninitialised.
     */
    private lateinit var curProvinceId: String
    private var categoryId = ""
    private var year = ""

    private var provinces = ArrayList<ProvinceEntity>()

    /**
     * position indexes the parallel categoryIds and categoryNames lists, so both stay aligned. For
     * the year picker the option string itself becomes the year. The header is rebuilt as
     * "（province-year-category)".
     */
    private var onOptionSelected: (Int, String) -> Unit = { position: Int, option: String ->
        if (pickerType == 1) {
            year = option
            yearText.text = year
        } else {
            categoryId = categoryIds[position]
            categoryText.text = categoryNames[position]
        }
        formNameText.text = "（"+addressText.text+"-"+yearText.text+"-"+categoryText.text+")"
    }

    //地区选择
    private fun openAddressPicker(view: View) {
        if (optionsPop.isShowing) {
            optionsPop.dismiss()
        }
        pickerType = 0
        // With pickerType 0, refreshSelection only clears addressText's selected state before the
        // province screen opens.
        refreshSelection()

        BatchAddressActivity.start(this, provinces)
    }

    //年份选择
    private fun openYearPicker(view: View) {
        showOptions(1, years, year)
    }

    //类别选择
    private fun openCategoryPicker(view: View) {
        // indexOf returns -1 when categoryId is not among the current categoryIds, for example
        // when the list is empty. In that case no dropdown opens.
        val selectionStr = categoryIds.indexOf(categoryId)
        if (selectionStr in 0..categoryNames.size - 1) {
            showOptions(2, categoryNames, categoryNames[selectionStr])
        }
    }



    private fun onOptionsDismissed() {
        addressText.isSelected = false
        yearText.isSelected = false
        categoryText.isSelected = false
        // Category changes need new data from the presenter. Year changes reuse the details
        // already loaded. Province (0) does nothing here because onActivityResult triggers its own
        // reload.
        when(pickerType){
            2 ->{
                present.loadBatchInfo("2",curProvinceId, categoryId)
            }
            1 ->{
                // Keeps only rows whose year, as a string, equals the picked year. If year is
                // 2021, rows from 2020 are dropped from the table but the chart is untouched.
                var results = ArrayList<BatchDetail>()
                for(item in details){
                    if(item.year.toString() == year){
                        results.add(item)
                    }
                }
                formAdapter.setNewData(results)
            }
            else ->{
            }
        }

    }


    private fun initView() {
        //设置线图背景色
        rootLayout.background = ContextCompat.getDrawable(this, R.drawable.shap_c29_corner_2dp)

        //线图工具类
        batchLineHelper = BatchLineChartHelper(this)

        // optionsPop must exist before any click handler runs, since every picker checks isShowing
        // or calls into it.
        optionsPop = PopOptions(this)

        legendAdapter = LegendAdapter()
        // The span count of 4 matches the column arithmetic in LegendAdapter.convert.
        legendList.layoutManager = GridLayoutManager(this,4)
        legendList.adapter = legendAdapter

        formList.layoutManager = LinearLayoutManager(this)
        // Starts empty; rows arrive through setNewData after data loads.
        formAdapter = FormDetailAdapter(null)
        formList.adapter = formAdapter

        //地区选项
        addressLayout.onClick {
            openAddressPicker(it)
        }

        //年份选项
        yearLayout.onClick {
            openYearPicker(it)
        }

        //类别选项
        categoryLayout.onClick {
            openCategoryPicker(it)
        }

        //初始化线图
        batchLineHelper.initChart(chart)
    }


    /**
     * 获取选型条件
     */
    override fun showBatchOptions(options: BatchOptions) {

        //根据地区进行分组
        groupBatches(options.batch)

        //默认数据
        val default = options.default
        // Without a default nothing is loaded and curProvinceId stays uninitialised, so the screen
        // shows no data.
        if(default != null){

            //批次线默认信息
            curProvinceId = default.provinceId.toString()
            categoryId = default.category.toString()
            // The request is issued before setOptions fills years and categoryIds, and
            // showBatchInfo reads both lists when the result arrives.
            present.loadBatchInfo("2",curProvinceId, categoryId)

            //设置地区
            addressText.text = default.province
            //设置年份
            yearText.text = default.year.toString()
            //科目
            categoryText.text = default.categoryName
            //设置表头批次线
            formNameText.text = "（"+addressText.text+"-"+yearText.text+"-"+categoryText.text+")"

            // The province id is passed as the first argument, so setOptions collects the years
            // and categories of the default province.
            setOptions(default.provinceId.toString(),default.province.toString())

        }
    }

    /**
     * 获取选型条件失败
     */
    override fun showOptionsError(msg: String) {
        showToast(msg)
    }

    /**
     * 获取批次线信息
     */
    override fun showBatchInfo(info: BatchInfo) {

        //批次线明细
        details = info.batch

        //设置年份
        year = when {
            // No years gives the placeholder label. Otherwise every reload except a category
            // change (pickerType 2) jumps to years[0], the newest year, since setOptions sorts
            // years descending. For example, with years [2021, 2020], year 2020 and pickerType 0,
            // the year becomes 2021.
            ListUtils.isEmpty(years) -> "年份"
            pickerType != 2 -> years[0]
            else -> year
        }
        yearText.text = year

        //设置科目
        categoryId.let{
            // If the id is missing from categoryIds, the previous category label stays as it was.
            val index = categoryIds.indexOf(categoryId)
            if(index != -1){
                categoryText.text = categoryNames[index]
            }

        }

        //批次线目录
        var results = ArrayList<BatchDetail>()
        for(item in details){
            if(item.year.toString() == year){
                results.add(item)
            }
        }
        formAdapter.setNewData(results)

        //设置header
        formNameText.text = "（"+addressText.text+"-"+yearText.text+"-"+categoryText.text+")"

        // The chart receives all details across years, while the table below shows only the
        // selected year.
        batchLineHelper.setData(chart,details,years,year)

        // The legend labels are read from the helper after setData has been given the new details.
        legendAdapter.setNewData(batchLineHelper.names)

    }

    /**
     * Records one ProvinceEntity per distinct provinceId in first-seen order. Later batches of the
     * same province are appended to that province's list in the LinkedHashMap, so list order
     * follows input order.
     */
    private fun groupBatches(list: ArrayList<Batch>) {
        provinces.clear()
        list.forEach {
            if (it.provinceId.toString() in batchesByProvinceId.keys) {
                batchesByProvinceId[it.provinceId.toString()]?.add(it)
            } else {
                provinces.add(ProvinceEntity(it.province,it.provinceId.toString()))
                batchesByProvinceId[it.provinceId.toString()] = arrayListOf(it)
            }
        }
    }

    //加载该地区的年份|科目选项
    private fun setOptions(categoryIdTmp:String,categoryStr:String) {

        val categoryTmp = ArrayList<String>()
        years.clear()
        categoryNames.clear()
        categoryIds.clear()

        for(entity in batchesByProvinceId.entries){
            if(entity.key ==  categoryIdTmp){
                batchesByProvinceId[categoryIdTmp]?.forEach {

                    if (it.year.toString() !in categoryTmp)
                        it.year.toString().let { categoryTmp.add(it) }
                    if (it.categoryName.toString() !in categoryNames) {
                        categoryNames.add(it.categoryName.toString())
                        categoryIds.add(it.category.toString())
                    }
                }
            }
        }

        // Each year string must parse as an Int for this sort. Newest first is what makes years[0]
        // the default year in showBatchInfo.
        years.addAll(categoryTmp.sortedByDescending { it.toInt() })

    }

    private fun showOptions(type: Int, options: List<String>, selection: String) {

        addressText.isSelected = false
        yearText.isSelected = false
        categoryText.isSelected = false

        // Tapping the selector of the dropdown that is already open closes it and does not reopen
        // it.
        if (pickerType == type) {
            if (optionsPop.isShowing) {
                optionsPop.dismiss()
                return
            }
        }

        pickerType = type
        optionsPop.showOptions(options, onOptionSelected, selection)

        optionsPop.showAsDropDown(lineView)

        refreshSelection()

        // The listener is set again on every open, so the dismissal logic always sees the
        // pickerType of the dropdown just shown.
        optionsPop.setOnDismissListener {
            onOptionsDismissed()
        }
    }

    private fun refreshSelection() {
        when (pickerType) {
            0 -> {
                addressText.isSelected = false
            }
            1 -> {
                yearText.isSelected = true
            }
            else -> {
                categoryText.isSelected = true
            }
        }

    }

    override fun showInfoError(msg: String) {
        showToast(msg)
    }


    /**
     * 获取地区选项
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing provinceId extra becomes an empty string. The requestCode is not checked,
            // so any OK result carrying data is treated as a province pick.
            curProvinceId = data.getStringExtra("provinceId") ?: ""
            data.getStringExtra("name")?.let {
                addressText.text = it
                setOptions(curProvinceId,it)
                // Switching province resets the category to the first one of the new province, or
                // to an empty string when it has none.
                categoryId = if(ListUtils.isEmpty(categoryIds)) "" else categoryIds[0]

            }

            // pickerType 0 is not 2, so showBatchInfo will reset the year to the newest year of
            // the new province.
            pickerType = 0
            refreshSelection()

            present.loadBatchInfo("2",curProvinceId, categoryId)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_line)

        // Views, adapters and the popup are created before the presenter, so its callbacks find
        // them ready.
        initView()

        present = BatchPresenter(this)
        present.loadBatchOptions("2")
    }

    /**
     * 线图下方说明
     */
    class LegendAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_batch_line_legend) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tvBatchName, item)

            val position = holder.adapterPosition
            // Places labels by column in the four-column grid: position 0 or 4 goes left, 3 or 7
            // goes right, and 1, 2, 5 and 6 are centred.
            holder.getView<RelativeLayout>(R.id.rlRoot).gravity = if(position%4 == 0) Gravity.LEFT else if((position+1)%4 == 0) Gravity.RIGHT else Gravity.CENTER

            holder.getView<TextView>(R.id.tvBatchName).apply {
                // The BatchEnum entries are tried in order with `in` against their batchName, and
                // the first match sets the left icon. A label that matches none gets
                // bg_batch_other.
                when {
                    item in BatchEnum.BKEP.batchName -> setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_batch_bkep
                            ), null, null, null
                    )
                    item in BatchEnum.BKYP.batchName -> setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_batch_bkyp
                            ), null, null, null
                    )
                    item in BatchEnum.BKPTP.batchName -> setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_batch_bkptp
                            ), null, null, null
                    )
                    item in BatchEnum.ZKPTP.batchName -> setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_batch_zkptp
                            ), null, null, null
                    )
                    else -> setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_batch_other
                            ), null, null, null
                    )
                }
            }
        }
    }

    /**
     * 线图下方Form表单
     */
    class FormDetailAdapter(var details:List<BatchDetail>?) : BaseQuickAdapter<BatchDetail, BaseViewHolder>(R.layout.item_batch_form_detail,details){
         override fun convert(holder: BaseViewHolder, item: BatchDetail) {
            // Only the last row takes the setGone branch for its line view; every other row sets
            // it visible. itemCount is read at bind time.
            if (holder.adapterPosition == itemCount - 1) {
                holder.setGone(R.id.line, false)
            } else {
                holder.setVisible(R.id.line, true)
            }
            holder.setText(R.id.tvBatch,item.name)
            holder.setText(R.id.tvLowScore,item.score)


            // Reset on every bind, so recycled rows do not keep a background from earlier use.
            holder.setBackgroundColor(R.id.flRoot, ContextCompat.getColor(mContext, R.color.transparent))
        }
    }
}
