/*
 * Wires a courseware resource tool into the class screen and shows a floating quick panel for the
 * courseware being previewed. At construction it sets up resourceApi's class mode with the
 * whiteboard page width, logs RxBus collector events, and registers a folder fragment in the right
 * container under the "ClassResourceFragment" tag. The first openCourseware call inflates the
 * quick panel. Each showPreview call then records the package as the current one, moves it to the
 * front of pages and refreshes the page counter and title. From the panel the user can reopen the
 * resource fragment, step to the next page or pick a recently previewed courseware from a popup.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.resource

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.base.rxSubscribe
import com.allalix.fudao.api.ResourceBossCollectorEvent
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIGuideHelper
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoagora.corev4.newui.view.RightContainerView
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

import org.jetbrains.anko.dip

class ResourceFileTool(private val fudaoActivity: NewUIFudaoActivity,
                       private val classSession: NewUIClassSession,
                       private val classAdapter: ClassAdapter,
                       private val previewFrameLayout: FrameLayout,
                       private val resourceContainer: ViewGroup,
                       private val mRootView: FudaoRootView)
    : BaseResourceTool(fudaoActivity, classSession, classAdapter, resourceContainer) {


    /**
     * Stays null until the first openCourseware call, which builds it together with the other
     * panel view fields below.
     */
    var quickView: View? = null

    var currentPageTv: TextView? = null

    var totalPageTv: TextView? = null

    var currentCoursewareTitle: TextView? = null

    var courseWareLayout: View? = null

    /**
     * Holds the last package given to showPreview; while it is null the send-next button only
     * shows a toast.
     */
    private var currentPkg: ResourcePkg? = null

    var sendNextView: TextView? = null

    var coursewareIcon: ImageView? = null

    var popupWindow: NewAnchorPopupWindow? = null

    /**
     * Recently previewed packages, newest first; showPreview keeps each package in it only once,
     * matched by ResourcePkg equality.
     */
    var pages: MutableList<ResourcePkg> = mutableListOf()

    private var guideHelper: NewUIGuideHelper? = null

    /**
     * This class only ever sets this to true, in openCourseware.
     */
    var resourceShown = false

    /**
     * Called once with the quick panel, right after it is added to the root view.
     */
    private var onViewCreated: (View) -> Unit = {}

    fun setOnViewCreatedListener(listener: (View) -> Unit) {
        onViewCreated = listener
    }

    /**
     * Declared before the init block, so the createView call in init returns this icon; bindView
     * can replace it later.
     */
    private var iconView: View? = imageView(activity, R.drawable.home_icon_default_wendang)

    private val lessonToken = classAdapter.getLessonToken()

    private val rootFolderId = classSession.roomInfo.lessonId

    private var folderFragment: Fragment? = null

    /**
     * Inflates against mRootView without attaching, then adds the panel with its own
     * RelativeLayout params. The panel starts GONE until setQuickVisibility shows it.
     */
    private fun initResourceQuickView() {
        quickView = LayoutInflater.from(activity).inflate(R.layout.layout_resource_quick_newui, mRootView, false)
        currentPageTv = quickView?.findViewById(R.id.currentPageTv)
        coursewareIcon = quickView?.findViewById(R.id.coursewareIcon)
        totalPageTv = quickView?.findViewById(R.id.totalPageTv)
        currentCoursewareTitle = quickView?.findViewById(R.id.currentCoursewareTitle)
        courseWareLayout = quickView?.findViewById(R.id.courseWareLayout)
        courseWareLayout?.setOnClick {
            // The popup opens only after at least one courseware has been previewed.
            if (pages.size > 0) {
                showUsedCourseware()
            }
        }
        quickView?.findViewById<View>(R.id.pageLayout)?.setOnClick {
            (resourceContainer as? RightContainerView)?.showFragmentByTag("ClassResourceFragment")
            resourceApi?.resetResources()
            BossLogCollector.logWithModule("xyy_skjm_ym_click", "xyy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
        sendNextView = quickView?.findViewById<TextView>(R.id.sendNext)?.apply {
            setOnClick {
                if (currentPkg == null) {
                    ToastUtil.showShortToast(activity, "请先选择课件")
                    return@setOnClick
                }
                BossLogCollector.logWithModule("xyy_skjm_xyy_click", "xyy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                currentPkg?.let {
                    // The index is zero-based, so with total 10 an index of 9 gives 9 + 1 >= 10:
                    // the last page calls hidePreview instead of opening another page.
                    if (it.sPkg.index + 1 >= it.total) {
                        hidePreview()
                    } else {
                        resourceApi?.openResource(activity, it.id)

                    }
                }

            }
        }
        // 216dp wide, aligned to the parent's right edge, with a 75dp top margin and a 31dp right
        // margin.
        val lp = RelativeLayout.LayoutParams(activity.dip(216), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            setMargins(0, activity.dip(75), activity.dip(31), 0)
        }
        quickView?.visibility = View.GONE
        mRootView.addView(quickView, lp)
        // The non-null assertion holds because quickView was assigned at the top of this method.
        onViewCreated(quickView!!)

    }


    /**
     * 显示已经用过课件的列表
     */
    private fun showUsedCourseware() {

        // The popup is built once and reused. Picking an item shows its title, removes it through
        // resourceApi, switches to the resource fragment, resets resources and dismisses the
        // popup.
        if (popupWindow == null) {
            val view = View.inflate(activity, R.layout.popwin_used_courseware, null)
            popupWindow = NewAnchorPopupWindow(0, true)
            popupWindow!!.contentView = view
            popupWindow!!.width = view.context.dip(151)
            popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow!!.isOutsideTouchable = true

            val courseRv = view.findViewById<RecyclerView>(R.id.coursewareRv)
            courseRv.layoutManager = LinearLayoutManager(activity)
            courseRv.adapter = CoursewareItemAdapter(activity) {
                updateTitle(it.title)
                resourceApi?.removeItem(it.id)
                (resourceContainer as? RightContainerView)?.showFragmentByTag("ClassResourceFragment")
                resourceApi?.resetResources()
                popupWindow!!.dismiss()
            }
        }

        // At most 15 entries are listed, taken from the front of pages (newest first); with 20
        // entries, indices 0 to 14 are shown.
        (popupWindow!!.contentView.findViewById<RecyclerView>(R.id.coursewareRv)
                .adapter as CoursewareItemAdapter).setNewData(pages.subList(0, minOf(pages.size, 15)))

        // The icon shows the open state while the popup is up; the dismiss listener, set again on
        // each call, puts back the closed icon.
        coursewareIcon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.popup_icon_open))

        popupWindow!!.setOnDismissListener {
            coursewareIcon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.popup_icon_close))
        }
        // Clicking again while the popup is showing closes it, so the same click toggles it.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        } else {
            val coordinate = IntArray(2)
            coursewareIcon!!.getLocationInWindow(coordinate)
            // The -122.5dp x offset shifts the 151dp popup left of the icon's left edge.
            popupWindow!!.showAsDropDown(coursewareIcon!!, activity.dip(-122.5f), 0)
        }
    }

    private fun setQuickVisibility(visible: Boolean) {
        quickView?.visibility = if (visible) View.VISIBLE else View.GONE
        // The guide is posted 300 ms later whether the panel was shown or hidden.
        quickView?.postDelayed({
            showGuide()
        }, 300)
    }

    @SuppressLint("SetTextI18n")
    private fun updatePageText(currentPage: Int, totalPage: Int) {
        // The page number is shown 1-based; for example index 0 with total 12 shows "1" and "/12".
        currentPageTv?.text = currentPage.toString()
        totalPageTv?.text = "/$totalPage"
    }

    /**
     * 设置当前页面选中课件标题
     */
    private fun updateTitle(title: String) {
        currentCoursewareTitle?.text = title
    }

    override fun hidePreview() {
        ToastUtil.showShortToast(activity, "151")
    }

    /**
     * Uses the stored guideHelper if there is one, otherwise a new helper over the root view.
     * quickView must already exist, which holds when this runs from setQuickVisibility.
     */
    fun showGuide() {
        val helper = guideHelper ?: NewUIGuideHelper(mRootView)
        helper.inflateCoursewareSteps(quickView!!)
        helper.showNextGuide()
    }

    /**
     * If the whiteboard already has pages, class mode starts at once using page 0's width.
     * Otherwise the same call waits until the icon view has been laid out with a size.
     */
    init {
        createView()?.also { view ->
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.initClassMode(activity, classAdapter.isClosed(), lessonToken
                        ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener, onPreviewOperate)
            } else {
                view.onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(activity, classAdapter.isClosed(), lessonToken
                            ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener, onPreviewOperate)
                }
            }
        }
        // The subscription is tied to the activity's lifecycle. Each event is logged with its own
        // id and module plus the current session id.
        RxBus.add(ResourceBossCollectorEvent::class.java).rxSubscribe {
            BossLogCollector.logWithModule(it.id, it.module, NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }.bindToLifecycle(fudaoActivity)
        // A null lesson token is passed as an empty string. The fragment's tag is the one the
        // click handlers pass to showFragmentByTag.
        folderFragment = resourceApi?.newFolderFragment(lessonToken ?: "", rootFolderId)
        folderFragment?.let {
            (resourceContainer as? RightContainerView)?.addFragment(it, "ClassResourceFragment")
        }
    }

    override fun createView(): View? {
        return iconView
    }

    override fun bindView(view: View?) {
        iconView = view
    }

    /**
     * Preview content is placed in the frame layout given to the constructor.
     */
    override val fudaoContainer: FrameLayout
        get() = previewFrameLayout

    override fun dismiss() {
        // The resource cache is cleared before the base class dismisses.
        resourceApi?.clearCache()
        super.dismiss()
    }

    override fun onClick(view: View) {
        (resourceContainer as? RightContainerView)?.showFragmentByTag("ClassResourceFragment")
    }

    override fun openCourseware(pkg: ResourcePkg) {
        // Called on the UI thread, showPreview's runOnUiThread block runs immediately, so the
        // panel exists and is visible before the preview fields are updated.
        activity.runOnUiThread {
            if (quickView == null) {
                initResourceQuickView()
            }
            setQuickVisibility(true)
            resourceShown = true
            showPreview(pkg)
        }
    }

    override fun showPreview(pkg: ResourcePkg) {
        activity.runOnUiThread {
            // Stores the id, title and page index in the shared FudaoParamStore.
            FudaoParamStore.classSource.boundInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)

            currentPkg = pkg
            // Moves the package to the front: with pages [A, B, C], previewing B gives [B, A, C],
            // and a new D gives [D, A, B, C].
            if (!pages.contains(pkg)) {
                pages.add(0, pkg)
            } else {
                pages.remove(pkg)
                pages.add(0, pkg)
            }
            sendNextView?.isEnabled = true
            updatePageText(pkg.sPkg.index + 1, pkg.total)
            updateTitle(pkg.title)
        }
    }
}
