/*
 * Shows credit totals above two tabs, each tab holding a CreditIncomesFragment for one record
 * type. onCreate attaches the pager adapter to the tab layout and wires the rule link. It then
 * asks the account data source for a payment brief and fills the three summary texts from it. The
 * subscription is added to the activity's composite disposable.
 */
package com.allalix.fudao.fudao.gcenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.content.ContextCompat
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.di.appKodein
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_credit_record.*
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.withArguments

class CreditRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_record)
        viewpager.adapter = Adapter()
        // The tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewpager)
        // The first colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.c25), ContextCompat.getColor(this, R.color.c12))
        tv_creditRule.setOnClickListener {
            BossLogCollector.log("wd_fdczzx_kgl_click")
            startActivity<CreditStrategyActivity>()
        }
        // Uses the lazily resolved property declared at the end of the class. It is available here
        // because lazy delegates resolve on first access.
        accountDataSource.getPaymentBrief().fdUiSubscribeBy {
            // Total credit is the sum of current, expired and used credit. For example, 10 + 2 + 5
            // shows 17.
            totalCredit.text = "共获取学分:  ${it.credit + it.expiredCredit + it.usedCredit}"
            costCredit.text = "已消耗学分:  ${it.usedCredit}"
            restCredit.text = "${it.credit}"
        }.addTo(compositeDisposable())
    }

    inner class Adapter : FragmentPagerAdapter(supportFragmentManager) {
        /**
         * Each entry holds a title and a factory. The first tab passes type 1 and the second
         * passes type 2.
         */
        private val tabs: Array<Pair<String, () -> CreditIncomesFragment>> = arrayOf("获取明细" to {
            CreditIncomesFragment().withArguments("type" to 1)
        }, "消耗明细" to {
            CreditIncomesFragment().withArguments("type" to 2)
        })

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            // Calls the factory, so each call builds a new fragment with its arguments already
            // set.
            return tabs[position].second()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].first
        }

    }

    private val accountDataSource: AccountDataSource by lazy { appKodein().direct.instance<AccountDataSource>() }
}
