/*
 * Shows a screen with three test buttons and a completion count. The buttons' labels and enabled
 * states are driven by a number the presenter returns. onCreate sets the layout, registers on
 * EventBus, wires the click handlers and asks the presenter for both the count and that number.
 * The presenter answers through showFinishCount and showChance or showNoChance. A Refresh event
 * repeats the same two requests. A click may clear the stored wish-major record, then opens
 * IntelligentElectiveContentActivity with the button's index.
 */
package com.allalix.career.elective.activity

import android.os.Bundle
import android.widget.TextView
import com.allalix.button.YxButton
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.elective.contract.IntelligentElectiveMainView
import com.allalix.career.elective.presenter.IntelligentElectiveMainPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.UmengEvent
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.Chance
import com.allalix.yxrequest.career.elective.entity.FinishCount
import com.allalix.yxrequest.career.elective.entity.Refresh
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntelligentElectiveMainActivity : BaseActivity(), IntelligentElectiveMainView {

    /**
     * Built with this activity as its view, so results come back through showFinishCount,
     * showChance and showNoChance.
     */
    val presenter: IntelligentElectiveMainPresenter = IntelligentElectiveMainPresenter(this)

    /**
     * Each lazy lookup runs on first access, which happens in initView or a presenter callback
     * after setContentView; reading one before setContentView would find no view.
     */
    val finishTestCountTv: TextView by lazy {
        findViewById<TextView>(R.id.finishTestCountTv)
    }
    val firstBt: YxButton by lazy {
        findViewById<YxButton>(R.id.firstBt)
    }
    val secondBt: YxButton by lazy {
        findViewById<YxButton>(R.id.secondBt)
    }
    val thirdBt: YxButton by lazy {
        findViewById<YxButton>(R.id.thirdBt)
    }

    /**
     * Delivered on the main thread because loadData leads to callbacks that change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshData(refresh: Refresh) {
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_intelligent_selection)
        // Registered here and unregistered in onDestroy, so the bus stops delivering Refresh to
        // this instance once it is destroyed.
        EventBus.getDefault().register(this)
        initView()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showChance(chance: Chance) {
        updateButtons(chance.chance)
    }

    /**
     * Every button shows "使用" and is disabled, so no test can be started.
     */
    override fun showNoChance() {
        firstBt.text = "使用"
        secondBt.text = "使用"
        thirdBt.text = "使用"
        firstBt.setEnabled(false)
        secondBt.setEnabled(false)
        thirdBt.setEnabled(false)
    }

    private fun loadData() {
        presenter.loadFinishCount()
        presenter.loadChance()
    }

    private fun initView() {
        // All three handlers follow the same steps and differ only in the analytics event and the
        // index passed to launch (0, 1 or 2); a failed access check stops before anything is
        // recorded.
        firstBt.onClick {
            if (!CareerClickUtil.checkCareerAccess(this@IntelligentElectiveMainActivity, false)) {
                return@onClick
            }
            UmengEvent.onEvent(this@IntelligentElectiveMainActivity, "sygh_xkzd_znxk_Btest1st")
            // The label is read at click time, so the stored wish-major list is only cleared when
            // this button still shows "使用", not "继续" or "查看".
            clearSelectionRecord(firstBt.text.toString())
            // updateButtons reads this flag to label the current button "继续" instead of "使用".
            UserInfoSPCache.setSyElectiveTest(true)
            IntelligentElectiveContentActivity.launch(this@IntelligentElectiveMainActivity, 0)
        }
        secondBt.onClick {
            if (!CareerClickUtil.checkCareerAccess(this@IntelligentElectiveMainActivity, false)) {
                return@onClick
            }
            UmengEvent.onEvent(this@IntelligentElectiveMainActivity, "sygh_xkzd_znxk_Btest2nd")
            clearSelectionRecord(secondBt.text.toString())
            UserInfoSPCache.setSyElectiveTest(true)
            IntelligentElectiveContentActivity.launch(this@IntelligentElectiveMainActivity, 1)

        }
        thirdBt.onClick {
            if (!CareerClickUtil.checkCareerAccess(this@IntelligentElectiveMainActivity, false)) {
                return@onClick
            }
            UmengEvent.onEvent(this@IntelligentElectiveMainActivity, "sygh_xkzd_znxk_Btest3rd")
            clearSelectionRecord(thirdBt.text.toString())
            UserInfoSPCache.setSyElectiveTest(true)
            IntelligentElectiveContentActivity.launch(this@IntelligentElectiveMainActivity, 2)
        }
    }

    override fun showFinishCount(count: FinishCount) {
        finishTestCountTv.text = "已有${count.count}人完成测试"
    }

    /**
     * Resets the stored wish-major ids only for the "使用" label; null or any other text leaves them
     * unchanged.
     */
    fun clearSelectionRecord(text: String?) {
        if (text == "使用") {
            UserInfoSPCache.setCareerWishMajorIds("")
        }
    }

    /**
     * With value n from 1 to 3, the first 3−n buttons show "查看" and are enabled; button 3−n shows
     * "继续" if the test flag is set, otherwise "使用", and is enabled. The buttons after it are
     * disabled. For example, n = 2 makes the first button "查看", the second "继续" or "使用", and
     * disables the third. A value of 0 enables all three as "查看". Any other value leaves the
     * buttons as they were.
     */
    fun updateButtons(index: Int) {
        when (index) {
            0 -> {
                firstBt.text = "查看"
                secondBt.text = "查看"
                thirdBt.text = "查看"
                firstBt.setEnabled(true)
                secondBt.setEnabled(true)
                thirdBt.setEnabled(true)
            }
            1 -> {
                firstBt.text = "查看"
                secondBt.text = "查看"
                if (UserInfoSPCache.isSyElectiveTest()) {
                    thirdBt.text = "继续"
                } else {
                    thirdBt.text = "使用"
                }
                firstBt.setEnabled(true)
                secondBt.setEnabled(true)
                thirdBt.setEnabled(true)
            }
            2 -> {
                firstBt.text = "查看"
                if (UserInfoSPCache.isSyElectiveTest()) {
                    secondBt.text = "继续"
                } else {
                    secondBt.text = "使用"
                }
                thirdBt.text = "使用"
                firstBt.setEnabled(true)
                secondBt.setEnabled(true)
                thirdBt.setEnabled(false)
            }
            3 -> {
                if (UserInfoSPCache.isSyElectiveTest()) {
                    firstBt.text = "继续"
                } else {
                    firstBt.text = "使用"
                }
                secondBt.text = "使用"
                thirdBt.text = "使用"
                firstBt.setEnabled(true)
                secondBt.setEnabled(false)
                thirdBt.setEnabled(false)
            }
            else -> {

            }
        }
    }
}
