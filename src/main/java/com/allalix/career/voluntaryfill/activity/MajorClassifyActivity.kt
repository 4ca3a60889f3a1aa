/*
 * Shows two fixed grids of major categories, one built from `undergraduateCategories` and one from
 * `specialtyCategories`, plus a search box, and opens `MajorListActivity` either with a typed
 * keyword or with a tapped category's id. `onCreate` inflates the layout, creates the presenter,
 * wires the search listeners, fills both local lists, attaches them to two adapters and then asks
 * the presenter for `MajorFirstClass` data. When that data arrives through `showMajorFirstClass`,
 * it replaces the adapters' contents, so the hard-coded lists are what the user sees until then,
 * or for good if the result has no data. Every navigation goes through `startMajorList`.
 */
package com.allalix.career.voluntaryfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.R
import com.allalix.career.voluntaryfill.adapter.MajorClassifyAdapter
import com.allalix.career.voluntaryfill.contract.MajorClassifyView
import com.allalix.career.voluntaryfill.presenter.MajorClassifyPresenter
import com.allalix.career.voluntaryfill.view.DividerGridItemDecoration
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.voluntaryfilling.entity.Category
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorFirstClass

/**
 * Acts as the `MajorClassifyView` the presenter is built with; the presenter reports its result
 * back through `showMajorFirstClass`.
 */
class MajorClassifyActivity : BaseActivity(), MajorClassifyView {

    /**
     * 搜索按钮
     */
    private val searchButton by lazy {
        // The lookup runs on first access and its result is cached, so no lazy view may be read
        // before `setContentView` in `onCreate`.
        findViewById<View>(R.id.searchBt)
    }
    /**
     * 搜索框
     */
    private val searchContentEditText by lazy {
        findViewById<EditText>(R.id.searchContentEt)
    }
    /**
     * 本科科目rv
     */
    val undergraduateRecycler by lazy {
        findViewById<RecyclerView>(R.id.undergraduateRv)
    }
    /**
     * 专科科目rv
     */
    val specialtyRecycler by lazy {
        findViewById<RecyclerView>(R.id.specialtyRv)
    }

    /**
     * Assigned in `onCreate` before any call that uses it.
     */
    private lateinit var presenter: MajorClassifyPresenter

    /**
     * Both adapters are assigned only in `setupRecyclerViews`; `showMajorFirstClass` reads them,
     * so reaching it before that setup would throw for an uninitialized lateinit property.
     */
    private lateinit var undergraduateAdapter: MajorClassifyAdapter
    private lateinit var specialtyAdapter: MajorClassifyAdapter

    /**
     * Filled once by `loadCategories` and handed to the adapters as their first data.
     */
    private val undergraduateCategories: ArrayList<Category> = arrayListOf()
    private val specialtyCategories: ArrayList<Category> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because every lazy view lookup below depends on this layout.
        setContentView(R.layout.activity_query_major)

        presenter = MajorClassifyPresenter(this)

        bindListeners()

        // The lists must be filled before `setupRecyclerViews` passes them to the adapters.
        loadCategories()
        setupRecyclerViews()
        // Runs last, so the adapters already exist when the presenter's result is delivered.
        presenter.loadMajorFirstClass()
    }

    /**
     * Only appends and never clears, so a second call would duplicate every entry. It builds 12
     * undergraduate and 19 specialty entries, and the third constructor value is 1 in the first
     * list and 2 in the second.
     */
    private fun loadCategories() {
        undergraduateCategories.add(
            Category(
                1,
                "01",
                1,
                "哲学",
                R.drawable.zytb_icon_zx
            )
        )
        undergraduateCategories.add(
            Category(
                2,
                "02",
                1,
                "经济学",
                R.drawable.zytb_icon_jjx
            )
        )
        undergraduateCategories.add(
            Category(
                3,
                "03",
                1,
                "法学",
                R.drawable.zytb_icon_fx
            )
        )
        undergraduateCategories.add(
            Category(
                4,
                "04",
                1,
                "教育",
                R.drawable.zytb_icon_jy
            )
        )
        undergraduateCategories.add(
            Category(
                5,
                "05",
                1,
                "文学",
                R.drawable.zytb_icon_wx
            )
        )
        undergraduateCategories.add(
            Category(
                6,
                "06",
                1,
                "历史学",
                R.drawable.zytb_icon_lsx
            )
        )
        undergraduateCategories.add(
            Category(
                7,
                "07",
                1,
                "理学",
                R.drawable.zytb_icon_lx
            )
        )
        undergraduateCategories.add(
            Category(
                8,
                "08",
                1,
                "工学",
                R.drawable.zytb_icon_gx
            )
        )
        undergraduateCategories.add(
            Category(
                9,
                "09",
                1,
                "农学",
                R.drawable.zytb_icon_nx
            )
        )
        undergraduateCategories.add(
            Category(
                10,
                "10",
                1,
                "医学",
                R.drawable.zytb_icon_yx
            )
        )
        undergraduateCategories.add(
            Category(
                11,
                "12",
                1,
                "管理学",
                R.drawable.zytb_icon_glx
            )
        )
        undergraduateCategories.add(
            Category(
                12,
                "13",
                1,
                "艺术学",
                R.drawable.zytb_icon_ysx
            )
        )

        // From here on, entries go into the second grid's list.
        specialtyCategories.add(
            Category(
                13,
                "51",
                2,
                "农林牧渔",
                R.drawable.zytb_icon_nl
            )
        )
        specialtyCategories.add(
            Category(
                14,
                "52",
                2,
                "资源环境与安全",
                R.drawable.zytb_icon_zyaq
            )
        )
        specialtyCategories.add(
            Category(
                15,
                "53",
                2,
                "能源动力与材料",
                R.drawable.zytb_icon_nycl
            )
        )
        specialtyCategories.add(
            Category(
                16,
                "54",
                2,
                "土木建筑",
                R.drawable.zytb_icon_tmjz
            )
        )
        specialtyCategories.add(
            Category(
                17,
                "55",
                2,
                "水利",
                R.drawable.zytb_icon_sl
            )
        )
        specialtyCategories.add(
            Category(
                18,
                "56",
                2,
                "装备制造",
                R.drawable.zytb_icon_zbzz
            )
        )
        specialtyCategories.add(
            Category(
                19,
                "57",
                2,
                "生物与化工",
                R.drawable.zytb_icon_swhg
            )
        )
        specialtyCategories.add(
            Category(
                20,
                "58",
                2,
                "轻工纺织",
                R.drawable.zytb_icon_qgfz
            )
        )
        specialtyCategories.add(
            Category(
                21,
                "59",
                2,
                "食品药品与粮食",
                R.drawable.zytb_icon_spypls
            )
        )
        specialtyCategories.add(
            Category(
                22,
                "60",
                2,
                "交通运输",
                R.drawable.zytb_icon_jtys
            )
        )
        specialtyCategories.add(
            Category(
                23,
                "61",
                2,
                "电子信息",
                R.drawable.zytb_icon_dzxx
            )
        )
        specialtyCategories.add(
            Category(
                24,
                "62",
                2,
                "医药卫生",
                R.drawable.zytb_icon_yyws
            )
        )
        specialtyCategories.add(
            Category(
                25,
                "63",
                2,
                "财经商贸",
                R.drawable.zytb_icon_cjsm
            )
        )
        specialtyCategories.add(
            Category(
                26,
                "64",
                2,
                "旅游",
                R.drawable.zytb_icon_lywh
            )
        )
        specialtyCategories.add(
            Category(
                27,
                "65",
                2,
                "文化艺术",
                R.drawable.zytb_icon_whys
            )
        )
        specialtyCategories.add(
            Category(
                28,
                "66",
                2,
                "新闻传播",
                R.drawable.zytb_icon_xwcb
            )
        )
        specialtyCategories.add(
            Category(
                29,
                "67",
                2,
                "教育与体育",
                R.drawable.zytb_icon_jyty
            )
        )
        specialtyCategories.add(
            Category(
                30,
                "68",
                2,
                "公安与司法",
                R.drawable.zytb_icon_gasf
            )
        )
        specialtyCategories.add(
            Category(
                31,
                "69",
                2,
                "公共管理与服务",
                R.drawable.zytb_icon_ggglfw
            )
        )
    }

    private fun bindListeners() {
        // A button search sends the trimmed text and an empty category id; an empty box still
        // navigates, with an empty keyword.
        searchButton.onClick {
            startMajorList(searchContentEditText.text.toString().trim(), "")
        }
        // Only the ENTER key-down event is handled. Returning true consumes it, so the search is
        // not started a second time by the matching key-up, which returns false.
        searchContentEditText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                // Runs the same search as the button after the soft keyboard has been hidden; if
                // no view has focus, the token passed is null.
                startMajorList(searchContentEditText.text.toString().trim(), "")
                true
            } else {
                // Every other key is left to the EditText's normal handling.
                false
            }
        }
    }

    private fun setupRecyclerViews() {
        // The adapter starts with the local list; `showMajorFirstClass` may later swap in server
        // data.
        undergraduateAdapter = MajorClassifyAdapter().apply {
            setNewData(undergraduateCategories)
            // A tap sends an empty keyword and the tapped item's `id` as a string (for example, id
            // 3 becomes "3"). This relies on every item in the adapter being a `Category`.
            setOnItemClickListener { adapter, _, position ->
                startMajorList("", (adapter.getItem(position) as Category).id.toString())
            }
        }
        undergraduateRecycler.apply {
            // Uses three columns, so the 12 undergraduate entries form 4 full rows. Vertical
            // scrolling is turned off, so the grid does not scroll by itself.
            layoutManager = object : GridLayoutManager(this@MajorClassifyActivity, 3) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = undergraduateAdapter
            // Adds grid divider lines between the cells.
            addItemDecoration(DividerGridItemDecoration(this@MajorClassifyActivity))
        }
        // Same setup as the first grid; its 19 entries fill 7 rows of three, with a single cell in
        // the last row.
        specialtyAdapter = MajorClassifyAdapter().apply {
            setNewData(specialtyCategories)
            setOnItemClickListener { adapter, _, position ->
                startMajorList("", (adapter.getItem(position) as Category).id.toString())
            }
        }
        specialtyRecycler.apply {
            layoutManager = object : GridLayoutManager(this@MajorClassifyActivity, 3) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = specialtyAdapter
            addItemDecoration(DividerGridItemDecoration(this@MajorClassifyActivity))
        }
    }

    override fun showMajorFirstClass(result: YxHttpResult<MajorFirstClass>) {
        // When `haveData()` is false, both grids keep their current contents.
        if (result.haveData()) {
            // Each list is replaced separately, and a null level along the safe-call chain passes
            // null to `setNewData`.
            undergraduateAdapter.setNewData(result.data?.firstClass?.undergraduate)
            specialtyAdapter.setNewData(result.data?.firstClass?.specialty)
        }
    }

    /**
     * @param keyword 关键词
     * @param firstClassId 专业大类id
     */
    fun startMajorList(keyword: String, firstClassId: String) {
        // Both extras are always put, with an empty string in the one that does not apply, so
        // `MajorListActivity` receives either a keyword or a category id.
        startActivity(Intent(this, MajorListActivity::class.java).apply {
            putExtra("key_txt", keyword)
            putExtra("key_first_class_id", firstClassId)
        })
    }
}
