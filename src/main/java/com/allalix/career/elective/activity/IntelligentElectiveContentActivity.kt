/*
 * Hosts the elective-selection content screen: three tabs, each backed by a fragment inside one
 * content frame, plus a title bar that fades from transparent to solid as the page scrolls.
 * onCreate reads the test index, wires the title bar and tab clicks, and asks the presenter for
 * the merged result. showMergeResult stores that result, derives a level from the report count,
 * restyles the tabs and opens the first tab. Each tab switch hides all known fragments, then adds
 * or shows one. An EventBus event sets hasFreshData and reloads, so already created fragments
 * receive the new papers.
 */
package com.allalix.career.elective.activity

import android.animation.ArgbEvaluator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction
import com.allalix.career.R
import com.allalix.career.elective.contract.IntelligentElectiveContentView
import com.allalix.career.elective.fragment.DisciplineOrientationFragment
import com.allalix.career.elective.fragment.SelfDecryptionFragment
import com.allalix.career.elective.fragment.SelfExplorationFragment
import com.allalix.career.elective.presenter.IntelligentElectiveContentPresenter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseActivity
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar6a
import com.allalix.yxrequest.career.elective.entity.ElectiveMergeResult
import com.allalix.yxrequest.career.school.entity.QuestionEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc: 智能选科的内容页
 */
class IntelligentElectiveContentActivity : BaseActivity(), IntelligentElectiveContentView {

    companion object {
        const val KEY_TEST_INDEX = "key_test_index"
        const val LEVEL_4 = 4
        const val LEVEL_5 = 5
        const val LEVEL_6 = 6

        const val TAB_SELF_EXPLORATION = 0
        const val TAB_SELF_DECRYPTION = 1
        const val TAB_DISCIPLINE_ORIENTATION = 2

        /**
         * Puts testIndex in the intent under KEY_TEST_INDEX, which onCreate reads back, defaulting
         * to 0 when absent.
         */
        fun launch(activity: BaseActivity, testIndex: Int) {
            Intent(activity, IntelligentElectiveContentActivity::class.java).let {
                it.putExtra(KEY_TEST_INDEX, testIndex)
                activity.startActivity(it)
            }
        }
    }

    /**
     * Built during construction with this activity as its view; onCreate and freshData both call
     * loadMergedResults through it.
     */
    private val presenter = IntelligentElectiveContentPresenter(this)

    /**
     * Null until the matching tab is first opened, or until onCreate picks up an instance the
     * fragment manager restored; switchTab adds a fragment when its field is null and otherwise
     * only shows it.
     */
    private var selfExplorationFragment: SelfExplorationFragment? = null
    private var selfDecryptionFragment: SelfDecryptionFragment? = null
    private var disciplineOrientationFragment: DisciplineOrientationFragment? = null
    /**
     * 本页面需要的总数据
     */
    var electiveMergeResult: ElectiveMergeResult? = null
    /**
     * 其他页面启动这个页面时传入的参数
     */
    var testIndex: Int = 0
    /**
     * 本页面启动的时间(秒)
     */
    var startTimeSeconds: Long = 0L
        /**
         * Set once in onCreate, in whole seconds since the epoch (milliseconds divided by 1000),
         * after the first load request.
         */
        private set
    private val argbEvaluator = ArgbEvaluator()

    /**
     * Derived in showMergeResult from evaluationReportCount; it starts at LEVEL_4, so the tabs
     * count as locked until a result arrives.
     */
    private var currentLevel: Int = LEVEL_4

    /**
     * These lazy views are looked up on first access, so they must not be touched before
     * setContentView in onCreate.
     */
    val titleBar6: YxTitleBar6a by lazy {
        findViewById<YxTitleBar6a>(R.id.titleBar)
    }
    val scrollView: NestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.scrollView)
    }

    val selfExplorationLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.zwtxRl)
    }
    val selfDecryptionLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.zwjmRl)
    }
    val disciplineOrientationLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.xkdwRl)
    }

    val selfExplorationText: TextView by lazy {
        findViewById<TextView>(R.id.zwtxTv)
    }
    val selfDecryptionText: TextView by lazy {
        findViewById<TextView>(R.id.zwjmTv)
    }
    val disciplineOrientationText: TextView by lazy {
        findViewById<TextView>(R.id.xkdwTv)
    }
    val selfExplorationSelectionIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.zwtxSelectionIv)
    }
    val selfDecryptionSelectionIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.zwjmSelectionIv)
    }
    val disciplineOrientationSelectionIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.xkdwSelectionIv)
    }

    val contentFrame: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.contentFl)
    }

    /**
     * Set by freshData before a reload; switchTab pushes data into existing fragments only while
     * it is true, and showMergeResult clears it after the reload has been applied.
     */
    private var hasFreshData = false

    /**
     * Clamps the ratio: at or below 0 gives color1 and at or above 1 gives color2, so scrolling
     * past the threshold keeps the end color. In between, ArgbEvaluator blends the two, e.g. a
     * ratio of 0.5 gives the midpoint of each ARGB channel; it returns Any, hence the cast.
     */
    private fun blendColor(color1: Int, color2: Int, ratio: Float): Int {
        return when {
            ratio <= 0 -> color1
            ratio >= 1 -> color2
            else -> argbEvaluator.evaluate(ratio, color1, color2) as Int
        }
    }

    /**
     * Each tab layout routes to switchTab with its TAB_ index; updateTabIcons toggles whether
     * these layouts are enabled.
     */
    private fun bindClickListeners() {

        selfExplorationLayout.onClick {
            switchTab(TAB_SELF_EXPLORATION)
        }
        selfDecryptionLayout.onClick {
            switchTab(TAB_SELF_DECRYPTION)
        }
        disciplineOrientationLayout.onClick {
            switchTab(TAB_DISCIPLINE_ORIENTATION)
        }
    }

    private fun setupTitleBar() {

        titleBar6.apply {
            centerView.visibility = View.VISIBLE
            titleView.apply {
                setTextColor(ContextCompat.getColor(this@IntelligentElectiveContentActivity, R.color.c01))
                paint.isFakeBoldText = true
                this.setCompoundDrawables(null, null, null, null)
            }
            bottomView.visibility = View.GONE
        }

        val startBgColor = ContextCompat.getColor(this, R.color.transparent)
        val endBgColor = ContextCompat.getColor(this, R.color.c01)

        // Uses the deprecated resources.getColor while the other colors use ContextCompat; both
        // read the same kind of color resource.
        val startTextColor = resources.getColor(R.color.c01)
        val endTextColor = ContextCompat.getColor(this, R.color.c12)

        // The scroll distance in pixels over which the fade runs. At a density of 2 this is 176
        // px, so scrollY 88 gives a fraction of 0.5.
        val show = CommonUtils.dpToPx(88f)
        // A one-element array so the lambda can change it: 1 means the white back icon, 2 the dark
        // one. The icon resource is only set when the state changes, not on every scroll event.
        // Starting at 1, the white icon is not set again until the dark one has been shown.
        val useDarkIcon = intArrayOf(1)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->

            val fraction = scrollY / show.toFloat()
            titleBar6.setBackgroundColor(blendColor(startBgColor, endBgColor, fraction))
            titleBar6.titleView.setTextColor(blendColor(startTextColor, endTextColor, fraction))

            // The dark icon takes over at 80% of the fade, e.g. from scrollY 140.8 px when the
            // fade runs over 176 px.
            if (fraction >= 0.8) {
                if (useDarkIcon[0] != 2) {
                    useDarkIcon[0] = 2
                    titleBar6.leftIconView.setImageResource(R.drawable.selector_back)
                }
            } else {
                if (useDarkIcon[0] != 1) {
                    useDarkIcon[0] = 1
                    titleBar6.leftIconView.setImageResource(R.drawable.selector_back_white)
                }
            }
        })
    }

    /**
     * Disables all three tab texts; only switchTab re-enables the selected one, so a text's
     * enabled state marks the active tab. Only the active tab's selection icon is visible; the
     * others stay INVISIBLE, so they keep their layout space.
     */
    fun updateTabViews(activeTabIndex: Int) {
        selfDecryptionText.isEnabled = false
        selfExplorationText.isEnabled = false
        disciplineOrientationText.isEnabled = false

        selfExplorationSelectionIcon.visibility =
            if (activeTabIndex == TAB_SELF_EXPLORATION) View.VISIBLE else View.INVISIBLE
        selfDecryptionSelectionIcon.visibility =
            if (activeTabIndex == TAB_SELF_DECRYPTION) View.VISIBLE else View.INVISIBLE
        disciplineOrientationSelectionIcon.visibility =
            if (activeTabIndex == TAB_DISCIPLINE_ORIENTATION) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Tab views are updated before the transaction. If the index is unknown, the else branch
     * returns before the commit, so nothing in the fragment area changes.
     */
    private fun switchTab(tabIndex: Int) {

        updateTabViews(tabIndex)

        val beginTransaction = supportFragmentManager.beginTransaction()
        // Hiding every existing fragment first means the one added or shown below is the only one
        // visible in contentFrame.
        hideAllFragments(beginTransaction)

        val papers = electiveMergeResult?.electivePapers

        // Local copies of the mutable fields allow smart casts and the null check; assignments to
        // the fields use the qualified this to reach the properties, not these locals.
        val selfExplorationFragment = selfExplorationFragment
        val selfDecryptionFragment = selfDecryptionFragment
        val disciplineOrientationFragment = disciplineOrientationFragment

        when (tabIndex) {
            TAB_SELF_EXPLORATION -> {
                selfExplorationText.isEnabled = true
                if (selfExplorationFragment == null) {
                    this@IntelligentElectiveContentActivity.selfExplorationFragment =
                            SelfExplorationFragment.newInstance(papers ?: arrayListOf(), testIndex)
                    beginTransaction.add(contentFrame.id, this@IntelligentElectiveContentActivity.selfExplorationFragment!!)
                } else {
                    // After a reload the existing fragment is given the new papers; otherwise it
                    // is just shown with what it already holds.
                    if (hasFreshData) {
                        selfExplorationFragment.setPapers(papers ?: arrayListOf())
                    }
                    beginTransaction.show(this@IntelligentElectiveContentActivity.selfExplorationFragment!!)
                }
            }
            TAB_SELF_DECRYPTION -> {
                selfDecryptionText.isEnabled = true
                if (selfDecryptionFragment == null) {

                    // The web address is built once, when this fragment is first created, with the
                    // current testIndex placed in its query.
                    val url =
                            Constants.syWebUrl("#/reveal?paper_id=5&index=$testIndex&toolsId=5d0756f46891bb4e7ab92693" + "&paper_type=5")
                    this@IntelligentElectiveContentActivity.selfDecryptionFragment =
                            SelfDecryptionFragment.newInstance(url)
                    beginTransaction.add(contentFrame.id, this@IntelligentElectiveContentActivity.selfDecryptionFragment!!)

                } else {
                    beginTransaction.show(this@IntelligentElectiveContentActivity.selfDecryptionFragment!!)
                }
            }
            TAB_DISCIPLINE_ORIENTATION -> {
                // The rank comes from the fifth paper (index 4), so at least five papers are
                // needed. With four or fewer, every fragment stays hidden and no tab text is
                // enabled.
                val size = papers?.size ?: 0
                if (size > 4) {
                    disciplineOrientationText.isEnabled = true
                    if (disciplineOrientationFragment == null) {
                        this@IntelligentElectiveContentActivity.disciplineOrientationFragment =
                                DisciplineOrientationFragment.newInstance(currentLevel, testIndex,
                                        papers?.get(4)?.data?.rank)
                        beginTransaction.add(contentFrame.id, this@IntelligentElectiveContentActivity.disciplineOrientationFragment!!)
                    } else {
                        if (hasFreshData) {
                            disciplineOrientationFragment.setData(currentLevel,
                                    papers?.get(4)?.data?.rank ?: arrayListOf())
                        }
                        beginTransaction.show(this@IntelligentElectiveContentActivity.disciplineOrientationFragment!!)
                    }
                }
            }
            else -> return
        }
        // Allows the commit even after the activity state has been saved, for example when a
        // reload finishes while the activity is in the background; the cost is that such a change
        // may be lost on restore.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_intelligent_selection)
        // After recreation the fragment manager already holds the fragments, so they are put back
        // into the fields. This way switchTab shows them rather than adding duplicates on top.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is SelfExplorationFragment -> selfExplorationFragment = it
                is SelfDecryptionFragment -> selfDecryptionFragment = it
                is DisciplineOrientationFragment -> disciplineOrientationFragment = it
            }
        }
        // Registration is balanced by unregister in onDestroy; freshData receives events only
        // between the two.
        EventBus.getDefault().register(this)
        // Must be read before loadMergedResults, which uses it, and before any fragment or URL is
        // built from it.
        testIndex = intent.getIntExtra(KEY_TEST_INDEX, 0)
        setupTitleBar()
        bindClickListeners()
        presenter.loadMergedResults(testIndex)
        startTimeSeconds = System.currentTimeMillis() / 1000
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Maps the report count to a level: 0 to 3 (or a null result) gives LEVEL_4, 4 or 5 gives
     * LEVEL_5, and exactly 6 gives LEVEL_6. Any other count leaves currentLevel as it was.
     */
    override fun showMergeResult(mergeResult: ElectiveMergeResult?) {
        electiveMergeResult = mergeResult
        when (mergeResult?.evaluationReportCount ?: 0) {
            in 0..3 -> {
                currentLevel = LEVEL_4
            }
            4, 5 -> {
                currentLevel = LEVEL_5
            }
            LEVEL_6 -> {
                currentLevel = LEVEL_6
            }
        }

        updateTabIcons()
        // Always returns to the first tab. The flag is cleared only after this call, so switchTab
        // still sees it and passes new papers to an existing exploration fragment.
        switchTab(0)
        if (hasFreshData) {
            val papers = mergeResult?.electivePapers
            if ((papers?.size ?: 0) > 4) {
                // The discipline fragment may be hidden and not touched by switchTab(0), so it is
                // refreshed here directly, with the same five-paper guard.
                disciplineOrientationFragment?.setData(currentLevel,
                        papers?.get(4)?.data?.rank ?: arrayListOf())
            }
            hasFreshData = false
        }
    }

    /**
     * Adds a hide for every fragment created so far to the caller's transaction; the caller is
     * responsible for committing it.
     */
    fun hideAllFragments(beginTransaction: FragmentTransaction) {
        val selfExplorationFragment = selfExplorationFragment
        val selfDecryptionFragment = selfDecryptionFragment
        val disciplineOrientationFragment = disciplineOrientationFragment
        if (selfExplorationFragment != null) {
            beginTransaction.hide(selfExplorationFragment)
        }
        if (selfDecryptionFragment != null) {
            beginTransaction.hide(selfDecryptionFragment)
        }
        if (disciplineOrientationFragment != null) {
            beginTransaction.hide(disciplineOrientationFragment)
        }
    }

    fun updateTabIcons() {
        // At LEVEL_4 all three tab layouts are disabled, and both the decryption and orientation
        // texts get the same gray icon. Any higher level enables the layouts and restores each
        // tab's selector icon.
        if (currentLevel == LEVEL_4) {
            selfExplorationLayout.isEnabled = false
            selfDecryptionLayout.isEnabled = false
            disciplineOrientationLayout.isEnabled = false

            selfDecryptionText.setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.career_icon_xkdw_gray), null, null)
            disciplineOrientationText.setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.career_icon_xkdw_gray), null, null)
        } else {
            selfExplorationLayout.isEnabled = true
            selfDecryptionLayout.isEnabled = true
            disciplineOrientationLayout.isEnabled = true

            selfDecryptionText.setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.selector_self_decryption_icon), null,
                    null)
            disciplineOrientationText.setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.selector_discipline_orientation_icon), null,
                    null)
        }
    }

    /**
     * Delivered on the main thread, so it can safely set the flag and start the reload that later
     * updates the views; the QuestionEntity payload itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshData(entity: QuestionEntity) {
        hasFreshData = true
        presenter.loadMergedResults(testIndex)
    }

}
