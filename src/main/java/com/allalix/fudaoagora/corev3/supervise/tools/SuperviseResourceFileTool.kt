/*
 * Provides the resource tool for the supervise classroom: the user picks resource packages through
 * a ResourceApi obtained from ARouter, and the chosen content is drawn onto the whiteboard by
 * SuperviseCoursewareDrawUtils. Construction subscribes to image events on RxBus and puts the
 * resource API into class mode with the first whiteboard page's width, waiting for layout when
 * there is no page yet. A chosen PDF or KNOWLEDGE package is stored, added once to the courseware
 * list and reported as used, and the title bar then swaps its add button for courseware controls.
 * The title bar, popup list and page controls are built lazily and share selectedPkg and pkgList.
 */
package com.allalix.fudaoagora.corev3.supervise.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.appcompat.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.ToolsManager
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev3.supervise.courseware.utils.SuperviseCoursewareDrawUtils
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class SuperviseResourceFileTool(
        private val mActivity: SuperviseActivity,
        private val classSession: ClassSession,
        private val classAdapter: ClassAdapter
) : BaseResourceTool(mActivity) {
    /**
     * Backing field for iconView, so the base class can replace or clear the icon.
     */
    private var entryView: View? = createIconView(
            mActivity,
            R.drawable.connectclass_icon_resources
    )
    /**
     * The activity's disposables, passed on to drawUtils so draw subscriptions share the
     * activity's container.
     */
    private val disposables = mActivity.disposables
    private val dataSource: FudaoDataSource = kodeinConfig.direct.instance<FudaoDataSource>()
    /**
     * Packages shown in the popup, in the order they were added; list positions are the adapter's
     * selectedPosition values.
     */
    private val pkgList = ArrayList<ResourcePkg>()
    private val sessionId: String? = classAdapter.token
    /**
     * The callback reads resourceApi when it is clicked, not when it is built, so the value
     * assigned later in init is the one used.
     */
    private val courseWareAdapter = CoursewareListAdapter(pkgList) {
        resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager)
    }
    /**
     * Assigned in init from ARouter; every call on it is null-safe, so a missing service turns
     * those calls into no-ops.
     */
    private var resourceApi: ResourceApi? = null

    /**
     * Handed to initClassMode and called with the package and a stream of upload result and bitmap
     * pairs. IMAGE packages are drawn directly and never listed; PDF and KNOWLEDGE packages are
     * logged, stored and listed, but only PDF is drawn here; other types are ignored.
     */
    private val onCourseWareSelect = { pkg: ResourcePkg, source: Flowable<Pair<UploadResult, Bitmap>> ->
        when (pkg.type) {
            CoursewareType.IMAGE -> {
                drawUtils.drawLocalImage(source)
            }
            CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                BossLogCollector.logWithModule(
                        "ywzs_jkkt_zyfs_click",
                        "course",
                        classAdapter.sessionId
                )
                FudaoParamStore.classSource.addResourcePkg(pkg)
                addCourseware(pkg)
                when (pkg.type) {
                    CoursewareType.PDF -> drawUtils.drawPdf(source, pkg)
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    init {
        // Image events from the bus are drawn while the activity lives; bindToLifecycle ties the
        // subscription to it.
        RxBus.add(ImageEvent::class.java)
                .subscribe {
                    drawUtils.drawImageEvent(it)
                }
                .bindToLifecycle(mActivity)
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        // iconView returns entryView, so initialisation is skipped entirely when there is no icon
        // view.
        iconView?.apply {
            // Page 0 exists only when pageCount is non-zero; otherwise reading its width is put
            // off until the icon view has a size.
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.initClassMode(
                        mActivity,
                        classAdapter.isFinished,
                        sessionId.orEmpty(),
                        classSession.whiteboard.getPage(0).width,
                        onCourseWareSelect
                )
            } else {
                // the page width is only known once the layout has run
                onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(
                            mActivity,
                            classAdapter.isFinished,
                            sessionId.orEmpty(),
                            classSession.whiteboard.getPage(0).width,
                            onCourseWareSelect
                    )
                }
            }
        }
    }

    /**
     * Clears the resource API's cache before the base class removes the icon.
     */
    override fun clearIcon() {
        resourceApi?.clearCache()
        super.clearIcon()
    }

    /**
     * Last package passed to showCourseware; while it is null, the preview does nothing and next
     * page shows a toast.
     */
    private var selectedPkg: ResourcePkg? = null

    /**
     * Built on first use, which may be a draw callback or a getCurrentPage call.
     */
    private val drawUtils by lazy {
        SuperviseCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }

    override fun onClick(view: View) {
        BossLogCollector.logWithModule("ywzs_jkkt_wdzy_click", "course", classAdapter.sessionId)
        // The add button ends up here. It logs the click and opens the resource dialog.
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    override fun getCurrentPage(): Int {
        return drawUtils.pageIndex
    }

    override var iconView: View?
        get() = entryView
        set(icon) {
            entryView = icon
        }

    private val titleView: View by lazy {
        // Inflated once without a parent; toolsManager attaches it in onRegister.
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bkjyl")
                selectedPkg?.apply {
                    resourceApi?.showPkgDialog(this, mActivity.supportFragmentManager)
                }
            }
            findViewById<View>(R.id.addResourceBtn).setOnClickListener {
                onClick(it)
            }
        }
    }
    /**
     * Toggles the popup; its dismiss listener unchecks this box, so the check state follows
     * whether the popup is open.
     */
    private val courseWareNameTv: CheckBox by lazy {
        return@lazy titleView.findViewById<CheckBox>(R.id.coursewareNameTv).apply {
            setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlsj")
                if (courseWareListPop.isShowing) {
                    courseWareListPop.dismiss()
                } else {
                    courseWareListPop.show()
                }
            }
        }
    }

    private val currPageTv: TextView by lazy {
        titleView.findViewById<TextView>(R.id.currPageTv)
    }

    /**
     * Disabled until showCourseware enables it, because it needs a selected package.
     */
    private val nextPageView: View by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            isEnabled = false
            setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxyz")
                // The handler runs through checkAll with SingleClick; without a selected package
                // it shows a toast asking the user to pick a courseware first.
                checkAll(listOf(SingleClick)) {
                    selectedPkg ?: run {
                        ToastUtil.showShortToast(mActivity, "请先选择课件")
                        return@checkAll
                    }
                    selectedPkg?.apply {
                        // sPkg.index is zero-based: with total 5, index 4 gives 5 >= 5 and
                        // dismiss2 is called, while index 2 asks the resource API to open the
                        // package.
                        if ((sPkg.index + 1) >= total) {
                            dismiss2()
                        } else {
                            // The qualifier reaches the tool's resourceApi from inside the package
                            // receiver; id is the package's id, since the package is the innermost
                            // receiver.
                            this@SuperviseResourceFileTool.resourceApi?.openResource(
                                    context,
                                    id
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * pkgList.add returns a Boolean, so the apply block runs only when no listed package has the
     * same id. The new item becomes selected as the last index, and it is reported only when
     * sessionId is non-null.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        // only packages not yet in the list are added and reported
        pkgList.firstOrNull { pkg.id == it.id }
                ?: pkgList.add(pkg).apply {
                    courseWareAdapter.selectedPosition = pkgList.size - 1
                    sessionId?.let { sid ->
                        dataSource.reportUsedCoursewares(
                                sid,
                                UsedCoursewaresInfos(
                                        listOf(
                                                UsedCoursewaresInfo(
                                                        pkg.id,
                                                        pkg.fromType,
                                                        pkg.title,
                                                        (if (pkg.fromType == 1) {
                                                            // The URL is sent only for fromType 1; any other
                                                            // type, or a null URL, sends an empty string.
                                                            pkg.resourceUrl
                                                        } else {
                                                            null
                                                        }) ?: ""
                                                )
                                        )
                                )
                        )
                                .subscribe(Consumer {
                                    // A code of -1 and any error are only logged; the listing is
                                    // kept either way.
                                    if (it.code == -1) {
                                        Timber.e(it.msg)
                                    }
                                }, Consumer {
                                    Timber.e(it)
                                })
                    }
                }

        // This runs for duplicates too, so choosing a package always switches the title bar to the
        // courseware controls and triggers displayGuide.
        titleView.findViewById<View>(R.id.addResourceBtn)
                .visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool)
                .visibility = View.VISIBLE
        displayGuide.invoke(titleView)
    }

    /**
     * Modal and sized to its content, anchored under the name checkbox.
     */
    private val courseWareListPop: ListPopupWindow by lazy {
        return@lazy ListPopupWindow(mActivity).apply {
            width = ListPopupWindow.WRAP_CONTENT
            height = ListPopupWindow.WRAP_CONTENT
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareAdapter)
            // The chosen row becomes the adapter's selection, and that package is then shown in
            // the title bar.
            setOnItemClickListener { _, _, position, _ ->
                courseWareAdapter.selectedPosition = position
                dismiss()
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlkjm")
                showCourseware(pkgList[position])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun showCourseware(pkg: ResourcePkg) {
        // Stores id, title and current index in the shared class source before the controls are
        // updated.
        FudaoParamStore.classSource.boundInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        // The label is one-based: index 0 of 10 pages shows "1/10页".
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override fun onRegister(toolsManager: ToolsManager) {
        super.onRegister(toolsManager)
        // Adding titleView here is usually what first inflates it and wires its buttons.
        toolsManager.addTitleView(titleView)
    }

    /**
     * Logs with the activity adapter's sessionId before handing the path and colour to drawUtils.
     */
    override fun drawLocalImage(path: String, currColor: Int) {
        BossLogCollector.logWithModule(
                "ywzs_jkkt_zyfs_click",
                "course",
                mActivity.classAdapter.sessionId
        )
        drawUtils.drawLocalImage(path, currColor, true)
    }

    override fun dismiss2() {
        // Called when next page is already at the last page; it shows a toast saying there is no
        // more content.
        ToastUtil.showShortToast(mActivity, "没有更多内容")
    }
}
