/*
 * Shows evaluation tools in a RecyclerView. Tapping a tool's open button starts
 * StartEvaluateActivity when the tool has no results, and otherwise opens its page in
 * WebViewActivity. The list comes in through setToolList and is read once in onViewCreated, so it
 * must be set before the view is created. buildToolUrl turns the tool's paper type and paper id
 * into the page address used by both paths.
 */
package com.allalix.career.school.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.career.R
import com.allalix.career.school.activity.StartEvaluateActivity
import com.allalix.career.school.adapter.SmallToolsAdapter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.utils.ListUtils
import com.allalix.yxrequest.career.school.entity.Tool

class SmallToolFragment : BaseFragment() {

    /**
     * Both ids are overwritten on every tap of a tool's open button, and curPaperId is reset to
     * empty when the tool has no data.
     */
    private lateinit var curToolsId: String
    private lateinit var curPaperId: String

    private lateinit var toolList: List<Tool>
    lateinit var recyclerView: RecyclerView

    private fun openWebView(url: String) {
        val intent = Intent(getViewContext(), WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun setToolList(toolList: List<Tool>) {
        this.toolList = toolList
    }

    companion object {

        fun newInstance(): SmallToolFragment {
            return SmallToolFragment()
        }
    }

    /**
     * Paper types 1 to 5 each pick their own route with paper_id, index=0, toolsId and paper_type.
     * Type 6 leaves out paper_id, and any other type gives an empty string. For example, toolId
     * "t1", paperType 2 and paperId 7 give
     * syWebUrl("#/character?paper_id=7&index=0&toolsId=t1&paper_type=2").
     */
    fun buildToolUrl(toolId: String, paperType: Int, paperId: Long): String {
        return when (paperType) {
            1 -> Constants.syWebUrl("#/interest?paper_id=${paperId}&index=0&toolsId=${toolId}&paper_type=${paperType}")
            2 -> Constants.syWebUrl("#/character?paper_id=${paperId}&index=0&toolsId=${toolId}&paper_type=${paperType}")
            3 -> Constants.syWebUrl("#/potential?paper_id=${paperId}&index=0&toolsId=${toolId}&paper_type=${paperType}")
            4 -> Constants.syWebUrl("#/career?paper_id=${paperId}&index=0&toolsId=${toolId}&paper_type=${paperType}")
            5 -> Constants.syWebUrl("#/reveal?paper_id=${paperId}&index=0&toolsId=${toolId}&paper_type=${paperType}")
            6 -> Constants.syWebUrl("#/ChooseReport?index=0&toolsId=${toolId}&paper_type=${paperType}")
            else -> ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_samll_tool, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)


        val smallToolsAdapter = SmallToolsAdapter()
        // Only the tvNowOpen child is handled, so taps on other child ids have no effect.
        smallToolsAdapter.setOnItemChildClickListener { adapter, view, i ->

            when (view.id) {

                R.id.tvNowOpen -> {
                    val tool: Tool = adapter.getItem(i) as Tool

                    curToolsId = tool.id

                    val data = tool.data
                    curPaperId = ""
                    var toolUrl = ""

                    // Without data, curPaperId and toolUrl stay empty and are passed on that way.
                    if (data != null) {
                        curPaperId = data.paperId.toString()
                        toolUrl = buildToolUrl(tool.id, data.paperType, data.paperId)
                    }


                    if (ListUtils.isEmpty(tool.result)) {

                        // The name is cut at its first hyphen, so "Alpha-Beta" becomes "Alpha". A
                        // null name leaves toolName empty.
                        var toolName = ""
                        tool.name?.apply {
                            toolName = if (this.contains("-")) {
                                this.substring(0, this.indexOf("-"))
                            } else {
                                this
                            }
                        }
                        StartEvaluateActivity.start(activity, curPaperId, curToolsId, toolUrl, 0, toolName)
                    } else {
                        openWebView(toolUrl)
                    }
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        // toolList is lateinit, so setToolList must have run before this point.
        smallToolsAdapter.setNewData(toolList)

        recyclerView.adapter = smallToolsAdapter
    }
}
