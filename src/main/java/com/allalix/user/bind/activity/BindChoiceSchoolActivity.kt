/*
 * Lets the user pick a school from those found for the province, city and country passed in the
 * starting intent, and hands the chosen School back to the caller as an activity result. In
 * onCreate the screen wires its views, then asks the presenter to search; the presenter answers
 * through showSchools, which stores the full list and shows it. Each text change filters that
 * stored list through the presenter, and the adapter shows the filtered copy. Tapping a row
 * finishes with RESULT_OK and the School under SCHOOL_KEY, while cancel finishes with
 * RESULT_CANCELED.
 */
package com.allalix.user.bind.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.base.BaseActivity
import com.allalix.ui.YxEditText
import com.allalix.user.R
import com.allalix.user.UserTask
import com.allalix.user.bind.adapter.SearchSchoolAdapter
import com.allalix.user.bind.presenter.SearchSchoolContract
import com.allalix.user.bind.presenter.SearchSchoolPresenter
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.regions.entity.School

class BindChoiceSchoolActivity: BaseActivity(), SearchSchoolContract.View {
    companion object {
        /**
         * The three region keys are read from the starting intent in onCreate; SCHOOL_KEY is the
         * key of the extra in the result intent.
         */
        const val PROVINCE_KEY = "province"
        const val CITY_KEY = "city"
        const val COUNTRY_KEY = "country"

        const val SCHOOL_KEY = "school"
    }


    /**
     * The lazy views below call findViewById on first use, so they must not be touched before
     * setContentView in onCreate.
     */
    private val adapter: SearchSchoolAdapter by lazy { createAdapter() }
    private val presenter: SearchSchoolPresenter by lazy { createPresenter() }

    private fun createAdapter(): SearchSchoolAdapter {
        return SearchSchoolAdapter(this)
    }

    private fun createPresenter(): SearchSchoolPresenter {
        return SearchSchoolPresenter(this, UserTask())
    }

    private val cancelTv: TextView by lazy { findCancelTv() }

    private val searchSchoolEt: YxEditText by lazy { findSearchSchoolEt() }

    private val schoolRv: RecyclerView by lazy { findSchoolRv() }

    private val emptyTv: TextView by lazy { findEmptyTv() }

    private fun findEmptyTv(): TextView {
        return findViewById(R.id.emptyTv)
    }

    private fun findCancelTv(): TextView {
        return findViewById(R.id.cancelTv)
    }

    private fun findSearchSchoolEt(): YxEditText {
        return findViewById(R.id.searchSchoolEt)
    }

    private fun findSchoolRv(): RecyclerView {
        return findViewById(R.id.schoolRv)
    }

    /**
     * Holds the full, unfiltered result from the last showSchools call; every filter starts from
     * this, so clearing the search box restores it. It stays empty until the presenter answers, so
     * typing earlier filters nothing.
     */
    private var schools: List<School> = ArrayList()

    private fun onCancelClick(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onItemClick(view: View, position: Int) {
        // The row is looked up in the adapter rather than in schools, because the shown list may
        // be a filtered subset whose positions differ.
        val school = adapter.getItem(position)
        val data = Intent()
        data.putExtra(BindChoiceSchoolActivity.SCHOOL_KEY, school)
        setResult(Activity.RESULT_OK, data)
        finish()

    }

    /**
     * Only the keyboard's search key is handled: it hides the keyboard and returns true to consume
     * the action. No new request is made, because the text watcher has already filtered. Other
     * actions return false and keep their default handling.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (manager.isActive) {
                manager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
            }
            return true
        }
        return false
    }

    override fun showSchools(schools: List<School>) {
        this.schools = schools
        adapter.setData(schools)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_choice_school)
        val province = intent.getStringExtra(BindChoiceSchoolActivity.PROVINCE_KEY)
        val city = intent.getStringExtra(BindChoiceSchoolActivity.CITY_KEY)
        val country = intent.getStringExtra(BindChoiceSchoolActivity.COUNTRY_KEY)

        cancelTv.onClick { onCancelClick(it) }
        searchSchoolEt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty box shows the stored list directly instead of calling the presenter's
                // filter.
                if (s.isNullOrEmpty()) {
                    adapter.setData(schools)
                } else {
                    val filterSchools = presenter.filterSchools(schools, s.toString())
                    adapter.setData(filterSchools)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        searchSchoolEt.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        // The empty view is set before the adapter gets any data, so it is already in place when
        // the first result arrives.
        adapter.setEmptyView(emptyTv)
        schoolRv.layoutManager = LinearLayoutManager(this)
        schoolRv.adapter = adapter
        adapter.setOnItemClickListener { view, position ->
            onItemClick(view, position)
        }

        // Missing extras are passed as empty strings rather than null.
        presenter.searchSchools(province?:"", city?:"", country?:"")

    }
}
