/*
 * Lists articles handed in from outside, shows an empty placeholder when there are none, and opens
 * a tapped article as a web page while reporting the view to the server. setArticles only stores
 * the list, and the list is read once in onViewCreated, so it shows only if set before the view is
 * created. After a tap, countBrowse writes the returned count back into that same list by position
 * and redraws just that row.
 */
package com.allalix.career.school.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolTask
import com.allalix.career.school.adapter.KnowTheStreetAdapter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.network.YxHttpResult
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.yxrequest.career.school.entity.Article
import com.allalix.yxrequest.career.school.entity.CountBrowseEntity

class KnowTheStreetFragment : BaseFragment() {

    companion object {
        /**
         * powerId is set on the instance rather than through arguments and is appended to every
         * detail URL; if it is never set, the default 1 is used.
         */
        fun newInstance(powerId : Int): KnowTheStreetFragment {
            val knowTheStreetFragment = KnowTheStreetFragment()
            knowTheStreetFragment.powerId = powerId
            return knowTheStreetFragment
        }
    }

    private lateinit var streetAdapter: KnowTheStreetAdapter

    private lateinit var recyclerView: RecyclerView

    private var articles : List<Article> = emptyList()

    private var powerId : Int = 1

    private lateinit var pageEmpty : View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_know_the_stree, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        pageEmpty = view.findViewById(R.id.pageEmpty)
        streetAdapter = KnowTheStreetAdapter().apply {
            setOnItemClickListener{
                adapter ,view, position ->
                val article = adapter.getItem(position) as Article
                val intent = Intent(context,WebViewActivity::class.java)
                // For article id 42 and powerId 1 the URL is the syWebUrl result for the detail
                // route followed by 42&powerId=1.
                intent.putExtra("url",Constants.syWebUrl("#/zhimastreetDetail?id=") + article.id + "&powerId=$powerId")
                startActivity(intent)
                // The browse count is reported after the web page is started; a null article id
                // skips the request.
                countBrowse(article.id,position)
            }
            if (articles.isEmpty()) {
                pageEmpty.visibility = View.VISIBLE
            } else {
                setNewData(articles)
                pageEmpty.visibility = View.GONE
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(getContext2())
        recyclerView.adapter = streetAdapter
    }

    fun setArticles(datum: List<Article>) {
        articles = datum
    }

    private fun countBrowse(parentId : String?,position: Int) {
        parentId?.let {
            addDisposable(CareerSchoolTask().countBrowse(1,parentId).subscribeWith(object : YxSubscriber<YxHttpResult<CountBrowseEntity>>() {
                override fun onValue(t: YxHttpResult<CountBrowseEntity>) {
                    t.data?.let { data ->
                        articles[position].browseCount= data.browserCount
                        streetAdapter.notifyItemChanged(position)
                    }
                }

            }))
        }
    }
}
