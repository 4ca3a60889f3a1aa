/*
 * Builds and wires the in-class tool UI for a whiteboard session. On construction it finds the
 * layout containers in the activity and hands them to a ToolsManager. It then creates the top,
 * left, right and question tools in that order and connects their callbacks to the session's
 * whiteboard, the guide overlays and each other. Teacher-only tools are added to the manager only
 * when activity.isTeacher, and the dock view arrives later through a listener. The resource
 * container's visibility is shared by the page-miniature dialog, the shape tool and
 * setResourceViewVisible.
 */
package com.allalix.fudaoagora.corev4.newui.tool

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.view.DockView
import com.allalix.fudao.palette.v4_newui.view.ImageSelectView
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudao.v4.newui.NewUIDock
import com.allalix.fudao.v4.newui.NewUIRotate
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.GuideHelper
import com.allalix.fudaoagora.corev4.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev4.newui.UserMediaStateHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.float_.AnswerQuestionTool
import com.allalix.fudaoagora.corev4.newui.tool.float_.QuestionDetailsTool
import com.allalix.fudaoagora.corev4.newui.tool.float_.RateTool
import com.allalix.fudaoagora.corev4.newui.tool.left.EraserTool
import com.allalix.fudaoagora.corev4.newui.tool.left.ImageSelectTool
import com.allalix.fudaoagora.corev4.newui.tool.left.PenTool
import com.allalix.fudaoagora.corev4.newui.tool.left.PraiseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev4.newui.tool.left.SelectedToolHelper
import com.allalix.fudaoagora.corev4.newui.tool.left.ShapeTool
import com.allalix.fudaoagora.corev4.newui.tool.right.HideToolsTool
import com.allalix.fudaoagora.corev4.newui.tool.right.PageMiniatureTool
import com.allalix.fudaoagora.corev4.newui.tool.right.ScrollDrawerTool
import com.allalix.fudaoagora.corev4.newui.tool.top.ClassInfoTool
import com.allalix.fudaoagora.corev4.newui.tool.top.ExitTool
import com.allalix.fudaoagora.corev4.newui.tool.top.NetStatusTool
import com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser.ChatAndOnlineUserTool
import com.allalix.fudaoagora.corev4.newui.tool.top.more.MoreTool
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.BaseResourceTool
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.ResourceFileTool
import com.allalix.fudaoagora.corev4.newui.video.LiveVideoHelper
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import io.reactivex.disposables.CompositeDisposable

class FudaoView(val activity: NewUIFudaoActivity,
                val classSession: NewUIClassSession,
                val videoHelper: LiveVideoHelper,
                val compositeDisposable: CompositeDisposable,
                val classAdapter: ClassAdapter,
                private val resourceContainer: ViewGroup,
                private val topContainer: FrameLayout,
                private val onToolVisibilityChanged: (Boolean) -> Unit) {
    /**
     * Container views must be set on this manager before tools are added, because each add call
     * places the tool into the container set for that area.
     */
    var toolsManager = ToolsManager(activity)
    private var initialized = false
    protected val rootView: FudaoRootView
    /**
     * Stays null until the dock listener reports a created view, so moreTool is constructed with
     * null here and only receives the real view later through setCurrentDockView.
     */
    var dockView: DockView? = null

    val guideHelper: GuideHelper

    /**
     * These lateinit fields are assigned inside the init helpers; reading one before init finishes
     * throws UninitializedPropertyAccessException.
     */
    lateinit var answerQuestionTool: AnswerQuestionTool
    lateinit var rateTool: RateTool
    lateinit var questionDetailsView: QuestionDetailsView
    lateinit var classInfoTool: ClassInfoTool
    lateinit var moreTool: MoreTool
    lateinit var netStatusTool: NetStatusTool
    lateinit var praiseTool: PraiseTool

    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    lateinit var imageSelectTool: ImageSelectTool
    lateinit var penTool: PenTool
    /**
     * Nullable because it is only created for teachers; students keep null here and in
     * SelectedToolHelper.
     */
    var shapeTool: ShapeTool? = null
    lateinit var chatAndOnlineUserTool: ChatAndOnlineUserTool
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var hideToolsTool: HideToolsTool
    var timestamp = 0L

    init {
        // rootView has to be resolved first, because GuideHelper and several tools take it in
        // their constructors.
        rootView = activity.findViewById(R.id.rootView)
        guideHelper = GuideHelper(rootView)
        initialized = true

        toolsManager.setLeftView(activity.findViewById<RelativeLayout>(R.id.leftToolRl))
        toolsManager.setTopView(activity.findViewById<RelativeLayout>(R.id.topToolLl))
        toolsManager.setRightView(activity.findViewById<RelativeLayout>(R.id.rightToolRl))
        toolsManager.setRightCenterView(activity.findViewById<LinearLayout>(R.id.rightCenter))
        toolsManager.setLeftBottomView(activity.findViewById<LinearLayout>(R.id.rightBottomTop))
        toolsManager.setRightTopView(activity.findViewById<LinearLayout>(R.id.rightBottom))

        // Top tools come first because left-side callbacks reach resourceFileTool, and the dock
        // listener is registered last so that moreTool already exists when onDockViewCreated
        // dereferences it.
        initTopToolsContainerView()
        initLeftToolsContainerView(classSession, videoHelper, classAdapter)
        initRightToolsContainerView(classSession, classAdapter, compositeDisposable)
        initQuestionTools(classSession, classAdapter, compositeDisposable)

        registerDockListener()
    }

    private fun registerDockListener() {
        // Only a NewUIDock gets the listener; any other shapeSelect type leaves dockView null for
        // the lifetime of this object.
        val dock = classSession.whiteboard.shapeSelect
        if (dock is NewUIDock) {
            dock.setOnDockViewCreatedListener(object : NewUIDock.OnDockViewCreatedListener {
                override fun onDockStateChanged(isAdd: Boolean) {
                    if (isAdd) {
                        // isAdd true and false log two different events, both keyed by the session
                        // id; the !! throws if the holder's classSession is null when the dock
                        // changes.
                        BossLogCollector.logWithModule("gj_skjm_sq_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    } else {
                        BossLogCollector.logWithModule("gj_skjm_zk_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    }
                }

                override fun onDockViewCreated(dockView: DockView?) {
                    this@FudaoView.dockView = dockView
                    // The mask background takes moreTool's current colour; a null dockView skips
                    // both the mask update and the hand-off to moreTool.
                    this@FudaoView.dockView?.maskView?.setBackgroundCompat(ColorDrawable(moreTool.getColor()))
                    dockView?.let { moreTool.setCurrentDockView(it) }
                }
            })
        }
    }

    private fun initTopToolsContainerView() {
        toolsManager.setTopLeftToolContainer(activity.findViewById<LinearLayout>(R.id.topLeftLl))
        toolsManager.setTopRightToolContainer(activity.findViewById<LinearLayout>(R.id.topRightLl))
        netStatusTool = NetStatusTool(activity, classAdapter)
        toolsManager.addTopRightTool(netStatusTool)
        // The title is picked once from the user's role at construction and is not refreshed
        // here.
        val name = if (activity.isTeacher) classSession.roomInfo.studentUserName else classSession.roomInfo.teacherUserName
        chatAndOnlineUserTool = ChatAndOnlineUserTool(activity, rootView, name, resourceContainer)
        toolsManager.addTopRightTool(chatAndOnlineUserTool)
        // Built for every role so that setResourceViewVisible and the image-select callback can
        // always reach it, even though only teachers get it in the toolbar.
        resourceFileTool = ResourceFileTool(activity, classSession, classAdapter,
                activity.findViewById<FrameLayout>(R.id.topContainerFl), resourceContainer, rootView).apply {
            // When its view is created, the courseware guide is anchored to that view and then the
            // guide sequence advances.
            setOnViewCreatedListener {
                guideHelper.showCoursewareTool(it)
                guideHelper.showNextGuide()
            }
        }
        if (activity.isTeacher) {
            toolsManager.addTopRightTool(resourceFileTool)
        }
        // dockView is still null at this point because registerDockListener runs after this
        // method.
        moreTool = MoreTool(activity, dockView, activity.isTeacher, resourceContainer)
        // The local audio toggle is pushed both to the online-user list and to the shared
        // UserMediaStateHolder, under the local user's role value.
        moreTool.onLocalAudioChange = { isVoiceOn ->
            chatAndOnlineUserTool.updateAudioStatus(
                    if (moreTool.isTeacher) OnlineRole.TEACHER.value
                    else OnlineRole.STUDENT.value, isVoiceOn)
            UserMediaStateHolder.setAudioState(
                    if (moreTool.isTeacher) OnlineRole.TEACHER.value
                    else OnlineRole.STUDENT.value, isVoiceOn)
        }
        toolsManager.addTopRightTool(moreTool)
        // Exit and class info are added to the top-left container in that order.
        val exitTool = ExitTool(activity)
        toolsManager.addTopLeftTool(exitTool)
        classInfoTool = ClassInfoTool(activity, classAdapter)
        toolsManager.addTopLeftTool(classInfoTool)

    }

    private fun initRightToolsContainerView(classSession: NewUIClassSession, classAdapter: ClassAdapter, disposables: CompositeDisposable) {
        toolsManager.setRightCenterToolContainer(activity.findViewById<LinearLayout>(R.id.rightCenter))
        toolsManager.setRightBottomTopToolContainer(activity.findViewById<LinearLayout>(R.id.rightBottomTop))
        toolsManager.setRightBottomToolContainer(activity.findViewById<LinearLayout>(R.id.rightBottom))
        // One ScrollThread is shared by both scroll buttons; each button supplies its own
        // direction value as the multiplier.
        val scrollThread = ScrollThread()
        // scrolls the whiteboard by half a page in the given direction
        scrollThread.action = {
            activity.runOnUiThread {
                // For example, with a page height of 1000 and direction -1, movePage receives 1000
                // / 2 * -1 = -500.
                classSession.whiteboard.movePage(classSession.whiteboard.getPageHeight() / 2 * it)
            }
        }
        // The thread is started before the buttons that drive it are created.
        scrollThread.start()
        toolsManager.addRightCenterTool(ScrollDrawerTool(activity, rootView, scrollThread, -1, R.drawable.home_icon_default_shang))
        toolsManager.addRightCenterTool(ScrollDrawerTool(activity, rootView, scrollThread, 1, R.drawable.home_icon_default_xia))
        val pageMiniatureTool = PageMiniatureTool(activity, classSession)
        // The resource view is hidden while the miniature dialog is shown and restored when it
        // closes, subject to the resourceShown check in setResourceViewVisible.
        pageMiniatureTool.onDialogShow = { isShow -> setResourceViewVisible(!isShow) }
        toolsManager.addRightBottomTopTool(pageMiniatureTool)
        // The visibility callback from the constructor is passed through unchanged.
        hideToolsTool = HideToolsTool(activity, onToolVisibilityChanged)
        toolsManager.addRightBottomTool(hideToolsTool)
    }


    private fun initLeftToolsContainerView(classSession: NewUIClassSession,
                                           videoHelper: LiveVideoHelper,
                                           classAdapter: ClassAdapter) {
        toolsManager.setLeftCenterToolContainer(activity.findViewById<LinearLayout>(R.id.leftCenter))
        val enableEraserCallback = { enable: Boolean ->
            classSession.whiteboard.setEraserState(enable)
        }
        val setEraserStrongCallback = { eraserStrong: Int ->
            classSession.whiteboard.setEraserWidthScale(eraserStrong.toFloat())
        }
        val clearCallback = {
            classSession.whiteboard.clear()
        }
        // The eraser starts from the whiteboard's current eraser width scale.
        val tool = EraserTool(activity, classSession.whiteboard.getEraserWidthScale(),
                enableEraserCallback, setEraserStrongCallback, clearCallback)


        // Choosing a pen colour or width applies both to the whiteboard, then enables the eraser
        // tool's view and turns the eraser off, so the user returns to drawing mode.
        penTool = PenTool(activity, classSession.whiteboard.getPaintColor(), classSession.whiteboard.getPaintWidthScale()) { color: Int, strong: Float ->
            classSession.whiteboard.setPaintColor(color)
            classSession.whiteboard.setPaintWidthScale(strong)
            tool.createView()?.isEnabled = true
            tool.enableEraser.invoke(false)
        }
        // SelectedToolHelper is a shared holder; later code can reach these tools through it
        // without going through this view.
        SelectedToolHelper.penTool = penTool
        SelectedToolHelper.eraserTool = tool
        toolsManager.addLeftCenterTool(penTool)
        toolsManager.addLeftCenterTool(tool)
        if (activity.isTeacher) {
            shapeTool = ShapeTool(activity).apply {
                onRectSelected = { rect ->
                    val image = classSession.whiteboard.captureBitmap(rect, Bitmap.Config.RGB_565)
                    if (image != null) {
                        // This moves the rect from visible coordinates to page coordinates before
                        // drawing. For example, a rect with top 100 at scroll Y 2000 is drawn with
                        // top 2100.
                        rect.offset(0, classSession.whiteboard.getPageScrollY())
                        val drawImage = DrawImage(image, rect)
                        classSession.whiteboard.drawImage(drawImage)
                    }
                }
                // A null attach view commits the pending whiteboard state; a non-null one becomes
                // the whiteboard's attach view.
                onAttachViewUpt = {
                    if (it == null) {
                        classSession.whiteboard.commit()
                    } else {
                        classSession.whiteboard.setAttachView(it)
                    }
                }
                // The send guide is shown only when GuideHelper allows it and the tool has a
                // highlight view to anchor it to.
                displayGuide = {
                    if (guideHelper.shouldShowShapeSend()) {
                        getHighlightView()?.let {
                            guideHelper.showSendGuide(it)
                        }
                    }
                }
                // When shape mode is entered, the resource container is hidden if it is visible;
                // when it is left, it is restored through setResourceViewVisible, which only shows
                // it if a resource is being shown.
                onShapeContainer = ({
                    if (it) {
                        (resourceFileTool as? ResourceFileTool)?.fudaoContainer?.apply {
                            if (visibility == View.VISIBLE) {
                                visibility = View.GONE
                            }
                        }
                    } else {
                        setResourceViewVisible(true)
                    }
                })
            }
            toolsManager.addLeftCenterTool(shapeTool!!)
        }
        // The first callback expands a minimized dock instead of opening the shape selector. Only
        // when the dock is absent or not minimized does it open shapeSelect.
        dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(activity, {
            if (dockView != null) {
                if (dockView!!.getMinimizeStatus()) {
                    dockView!!.expand()
                    return@RotateImageAndDockScreenTool
                }
            }
            classSession.whiteboard.shapeSelect.open()
        }, {
            // penSelect is cast to NewUIRotate so that rotate and send actions in the image
            // selector are logged.
            classSession.whiteboard.penSelect.open()
            (classSession.whiteboard.penSelect as NewUIRotate).setRotateListener(object : ImageSelectView.RotateOperateListener {
                override fun onRotate() {
                    BossLogCollector.logWithModule("gj_skjm_xz_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                }

                override fun onSend() {
                    BossLogCollector.logWithModule("gj_skjm_fzfs_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                }

                // Cancelling a selection logs nothing.
                override fun onSelectCancel() {
                }
            })
        })
        // The tool is built for every role, but only teachers get it in the left container.
        if (activity.isTeacher) {
            toolsManager.addLeftCenterTool(dockScreenAndRotateImageTool)
        }
        // A picked local image is forwarded as its path and Int argument to
        // resourceFileTool.drawLocalImage.
        imageSelectTool = ImageSelectTool(activity, videoHelper) { path: String, i: Int ->
            resourceFileTool.drawLocalImage(path, i)
        }.apply {
            // Fragments opened by this tool are placed in topContainerFl, and images go into the
            // topContainer passed to the constructor.
            fragmentContainerId = R.id.topContainerFl
            imageContainer = topContainer
        }
        toolsManager.addLeftCenterTool(imageSelectTool)
        // The praise guide is hidden by the callback given to PraiseTool.
        praiseTool = PraiseTool(activity, classAdapter, classSession, compositeDisposable) {
            guideHelper.hidePraise()
        }
        SelectedToolHelper.praiseTool = praiseTool
        // For students this stores null, because shapeTool is never created for them.
        SelectedToolHelper.shapeTool = shapeTool
        SelectedToolHelper.imageSelectTool = imageSelectTool
        SelectedToolHelper.rotateImageAndDockScreenTool = dockScreenAndRotateImageTool
        toolsManager.addLeftCenterTool(praiseTool)
    }

    /**
     * Does nothing unless resourceFileTool is a ResourceFileTool with a container and
     * resourceShown is true. For example, with resourceShown false, show = true leaves the
     * container's visibility unchanged.
     */
    fun setResourceViewVisible(show: Boolean) {
        (resourceFileTool as? ResourceFileTool)?.fudaoContainer?.apply {
            if ((resourceFileTool as? ResourceFileTool)?.resourceShown == true) {
                if (show) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * These floating tools go through addTool rather than a container-specific method, so no
     * container view is set for them here.
     */
    private fun initQuestionTools(classSession: NewUIClassSession,
                                  classAdapter: ClassAdapter,
                                  disposables: CompositeDisposable) {
        answerQuestionTool = AnswerQuestionTool(activity, classAdapter, classSession, disposables, rootView)
        toolsManager.addTool(answerQuestionTool)
        rateTool = RateTool(activity, rootView)
        toolsManager.addTool(rateTool)
        val questionDetailsTool = QuestionDetailsTool(activity, rootView)
        toolsManager.addTool(questionDetailsTool)
        // The same QuestionDetailsTool instance is exposed as questionDetailsView for callers that
        // need the view interface.
        questionDetailsView = questionDetailsTool
    }

}
