/*
 * Lets the user choose majors from a list for one numbered preference and sends the choice back
 * through EventBus. onCreate reads the options, the earlier selection, the limit and the
 * preference position from intent extras. It then builds the adapter in setupViews and fills it in
 * initData, in that order, because initData uses the adapter. Submitting posts a RefreshMajor
 * event and closes the screen.
 */
package com.allalix.career.simulationfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.simulationfill.adapter.AdmissionsMajorAdapter
import com.allalix.hfs.base.BaseActivity
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.simulationfill.entity.Major
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean
import com.allalix.yxrequest.career.simulationfill.entity.RefreshMajor
import org.greenrobot.eventbus.EventBus

class AdmissionsMajorActivity : BaseActivity() {

    private lateinit var admissionsMajorAdapter: AdmissionsMajorAdapter

    private lateinit var recycleView: RecyclerView

    private lateinit var submitBt: YxButton

    /**
     * Source of the selectable majors; only its list is shown in the adapter.
     */
    private var major: Major? = null

    /**
     * The earlier selection, handed to the adapter together with majorLimit to seed its state.
     */
    private var selectedMajors: ArrayList<MajorsBean>? = null

    private var majorLimit = 0 // 录取专业限制

    private var position = 0 // 第几志愿的专业选择

    companion object {

        const val MAJOR_KEY = "key_major"

        const val SELECTED_MAJORS_KEY = "key_selected_majors"

        const val MAJOR_LIMIT_KEY = "KEY_major_limit"

        const val POSITION_KEY = "key_position"


        /**
         * Major and the MajorsBean list travel as extras and are read back with
         * getSerializableExtra.
         */
        fun start(context: Context, major: Major?, selectedMajors: ArrayList<MajorsBean>?, majorLimit: Int, position: Int) {
            val intent = Intent(context, AdmissionsMajorActivity::class.java)
            intent.putExtra(MAJOR_KEY, major)
            intent.putExtra(SELECTED_MAJORS_KEY, selectedMajors)
            intent.putExtra(MAJOR_LIMIT_KEY, majorLimit)
            intent.putExtra(POSITION_KEY, position)
            context.startActivity(intent)
        }
    }

    fun setupViews() {
        admissionsMajorAdapter = AdmissionsMajorAdapter(selectedMajors, majorLimit)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = admissionsMajorAdapter
        submitBt.onClick {
            val list = ArrayList<MajorsBean>()
            // Walks the adapter data rather than selectedInfos, so the result keeps the on-screen
            // order. A null code becomes an empty string.
            admissionsMajorAdapter.data.forEach {
                if (it in admissionsMajorAdapter.selectedInfos) list.add(MajorsBean(it.name, it.code ?: ""))
            }
            if (list.isNotEmpty()) {
                // The position tells the receiver which preference the majors belong to. The
                // screen closes only when at least one major was chosen; an empty choice shows a
                // toast and stays open.
                EventBus.getDefault().post(RefreshMajor(position, list))
                finish()
            } else {
                showToast("专业不能为空")
            }
        }
    }

    private fun initData() {
        // A null major, or a null or empty list, leaves the adapter without data.
        major?.let {
            if (it.list.isNullOrEmpty()) {
                return
            }
            (major?.list ?: ArrayList()).forEach {
            }
            admissionsMajorAdapter.setNewData(major?.list ?: ArrayList())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admissions_major)

        recycleView = findViewById(R.id.recycleView)
        submitBt = findViewById(R.id.submitBt)
        intent.run {
            // Missing extras leave major and selectedMajors null, while the limit and position
            // fall back to 0.
            major = getSerializableExtra(MAJOR_KEY) as Major?
            selectedMajors = getSerializableExtra(SELECTED_MAJORS_KEY) as ArrayList<MajorsBean>?
            majorLimit = getIntExtra(MAJOR_LIMIT_KEY, 0)
            position = getIntExtra(POSITION_KEY, 0)
        }

        // Must come before initData, which calls setNewData on the lateinit adapter.
        setupViews()
        initData()
    }
}
