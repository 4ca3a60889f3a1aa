/*
 * Provides a toolbar tool that opens a full-screen overlay where the user picks shapes from a
 * popup list, arranges them in a ShapeContainer and then sends the area they cover. Clicking the
 * icon hides the other panels, attaches the overlay through onAttachViewUpt and opens the shape
 * list. From there the send, add and exit buttons on the overlay's toolbar drive the session. The
 * overlay views are built lazily: attachedView pulls in shapeContainer, which pulls in titleView
 * for its guide. Leaving the overlay by sending, exiting or emptying the container ends in hide,
 * which clears the shapes and restores the panels.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.app.Activity
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4_newui.shape.Circle
import com.allalix.fudao.palette.v4_newui.shape.CoordinateAxis
import com.allalix.fudao.palette.v4_newui.shape.Diamond
import com.allalix.fudao.palette.v4_newui.shape.EquilateralTriangle
import com.allalix.fudao.palette.v4_newui.shape.ImaginaryLine
import com.allalix.fudao.palette.v4_newui.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.v4_newui.shape.Parallelogram
import com.allalix.fudao.palette.v4_newui.shape.Rectangle
import com.allalix.fudao.palette.v4_newui.shape.RightTrapezoid
import com.allalix.fudao.palette.v4_newui.shape.RightTriangle
import com.allalix.fudao.palette.v4_newui.shape.SemiCircle
import com.allalix.fudao.palette.v4_newui.shape.Shape
import com.allalix.fudao.palette.v4_newui.shape.ShapeContainer
import com.allalix.fudao.palette.v4_newui.shape.SolidLine
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.ToolsManager
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.ShapeListPop
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxdnaui.afdDialog

class ShapeTool(activity: Activity) : BaseTool(activity) {
    /**
     * Called with true when the overlay opens in onClick and with false in hide, so a caller can
     * track whether shape editing is active.
     */
    var onShapeContainer: (Boolean) -> Unit = {}

    private var toolIcon: View?

    init {
        // Starts unselected; bindView may later replace this with another view.
        toolIcon = imageView(activity, R.drawable.home_icon_default_tuxing, true).apply {
            isSelected = false
        }
    }

    /**
     * Returns the send button inside the toolbar. shapeContainer passes it to displayGuide, so
     * calling this forces titleView to inflate.
     */
    override fun getHighlightView(): View? = titleView.findViewById(R.id.sendBtn)

    override fun createView(): View? = toolIcon

    override fun onClick(view: View) {
        savedToolIndex = toolsManager.getState()
        toolsManager.hideAllPanels()
        SelectedToolHelper.updateSelection(this, true)
        // ARGB colour with alpha 0xE0 (224 of 255), giving a mostly opaque white wash behind the
        // shapes while editing.
        attachedView.setBackgroundColor(0xe0ffffff.toInt())
        onShapeContainer(true)
        titleView.visibility = View.VISIBLE
        onAttachViewUpt(attachedView)
        // Posted so it runs after the overlay attached above has been laid out, because
        // showShapeList reads the add button's window position and width.
        attachedView.post {
            val addShapeView = titleView.findViewById<View>(R.id.addShape)
            showShapeList(addShapeView)
        }
        // The !! throws if no class session is set, so this click requires an active class.
        NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString().apply {
            BossLogCollector.logWithModule("gj_skjm_kjtx_click", "gj", this)
        }
    }

    private lateinit var toolsManager: ToolsManager

    override fun init(toolsManager: ToolsManager) {
        super.init(toolsManager)
        this.toolsManager = toolsManager
    }

    override fun bindView(view: View?) {
        toolIcon = view
    }


    private var savedToolIndex: Int = 0
    /**
     * The toolbar is inflated once and reused. Its handlers read shapeContainer only when clicked,
     * so the lazy chain from shapeContainer back to titleView does not recurse.
     */
    private val titleView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_shape_operate_toolbar, null).also { view ->
            val sendBtn = view.findViewById<View>(R.id.sendBtn)
            sendBtn.setOnClick {
                EventCollector.instance.trackEvent("course_skjm_cytx_Bfs")
                // The wash, the toolbar and the selection are cleared before the content rect is
                // read. A null or empty rect skips onRectSelected and just closes the overlay.
                attachedView.setBackgroundColor(0x00000000)
                titleView.visibility = View.INVISIBLE
                shapeContainer.clearSelection()
                val rect = shapeContainer.getContentRect()
                if (rect == null || rect.isEmpty) {
                    hide()
                    return@setOnClick
                }
                onRectSelected.invoke(rect)
                hide()
            }
            val addShape = view.findViewById<View>(R.id.addShape)
            addShape.setOnClick {
                showShapeList(it)
            }
            val exitBtn = view.findViewById<View>(R.id.exitBtn)
            exitBtn.setOnClick {
                EventCollector.instance.trackEvent("course_skjm_cytx_Btc")
                // An empty container exits at once. Otherwise the user must confirm first, because
                // hide discards every shape.
                if (shapeContainer.isEmpty()) {
                    hide()
                } else {
                    showHintDialog("退出发送图形？")
                }
            }

        }
    }
     /**
      * Only the positive button closes the overlay; cancel just logs and leaves it as it was.
      */
     private fun showHintDialog(msg: String) {
        afdDialog(activity) {
            setContent(msg)
            positiveButton("退出") {
                EventCollector.instance.trackEvent("course_cytx_tcfs_Btc")
                hide()
            }
            negativeButton("取消") {
                EventCollector.instance.trackEvent("course_cytx_tcfs_Bqx")
            }
        }.display()
    }
    /**
     * Reverses onClick: clears the shapes, deselects the icon, detaches the overlay, reports false
     * and shows the panels again.
     */
    private fun hide() {
        shapeContainer.clearShapes()
        SelectedToolHelper.updateSelection(this, false)
        onAttachViewUpt(null)
        onShapeContainer(false)
        toolsManager.showAllPanels()
    }

    private var shapeListPop: ShapeListPop? = null

    private fun showShapeList(view: View) {
        // The popup is built once. Its listener logs a key chosen by the shape's class, falling
        // back to the solid-line key, and then adds the shape to the container.
        if (shapeListPop == null) {
            val popView = ShapeListPop(0, true, activity)
            popView.setItemClickListener(object : ShapeListPop.OnItemClickListener {
                override fun onShapeSelected(shape: Shape) {
                    val logType = when (shape) {
                        is SolidLine -> "gj_skjm_zx_click"
                        is ImaginaryLine -> "gj_skjm_xx_click"// 虚线
                        is Rectangle -> "gj_skjm_jx_click"
                        is EquilateralTriangle -> "gj_skjm_dsjx_click"
                        is RightTriangle -> "gj_skjm_zsjx_click"
                        is Circle -> "gj_skjm_yx_click"
                        is SemiCircle -> "gj_skjm_by_click"
                        is CoordinateAxis -> "gj_skjm_zbx_click"
                        is Parallelogram -> "gj_skjm_pxs_click"
                        is Diamond -> "gj_skjm_lx_click" // 菱形
                        is IsoscelesTrapezoid -> "gj_skjm_dyt_click"
                        is RightTrapezoid -> "gj_skjm_zjt_click"
                        else -> "gj_skjm_zx_click"
                    }
                    NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString().apply {
                        BossLogCollector.logWithModule(logType, "gj", this)
                    }
                    shapeContainer.addShape(shape)
                }

            })
            shapeListPop = popView
        }
        val showShapeList = shapeListPop ?: return
        // Works as a toggle: a second tap on the add button closes an open list.
        if (showShapeList.isShowing) {
            showShapeList.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val left = location[0]
            val contentView = showShapeList.contentView
            // Centres the popup under the anchor. For example, an anchor at x=300 that is 80 wide,
            // with a popup measured at 200 wide, gives x = 300 - 100 + 40 = 240, so both centres
            // sit at 340; y is the anchor's bottom edge.
            showShapeList.showAtLocation(view, Gravity.TOP or Gravity.START,
                    left - contentView.measuredWidth / 2 + view.width / 2, location[1] + view.height)
        }
    }

    private val attachedView: RelativeLayout by lazy {
        RelativeLayout(activity).apply {
            // The container is added first so the toolbar, added after it, draws on top of it,
            // 64dp below the top.
            addView(shapeContainer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            addView(titleView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = activity.dpIntToPx(64).toInt()
            })
        }

    }

    private val shapeContainer: ShapeContainer by lazy {
        ShapeContainer(activity).apply {
            // Removing the last shape closes the overlay as if the user had exited.
            setOnEmptyListener(object : ShapeContainer.OnEmptyListener {
                override fun onEmpty() {
                    hide()
                }
            })
            setBackgroundCompat(ContextCompat.getDrawable(context, R.color.transparent))
            displayGuide(
                    getHighlightView()!!)
        }
    }

}
