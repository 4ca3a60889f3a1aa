/*
 * A toolbar tool that overlays a shape-editing layer on the screen when clicked. The layer is a
 * shape container plus a top toolbar, handed to the host through onAttachView. onClick also
 * rearranges the manager's panels and opens a shape list under the add button. Send deselects all
 * shapes, passes the non-empty content rectangle to onRectSelected, then exits. Exit clears the
 * shapes, detaches the layer with null and restores the panels.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.shape.Shape
import com.allalix.fudao.palette.v1.shape.ShapeContainer
import com.allalix.fudaoagora.corev1.fudao.ToolsManager
import com.allalix.fudaoagora.corev1.fudao.shape.ShapeListPop
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxdnaui.afdDialog

class ShapeTool(activity: Activity) : BaseTool(activity) {

    /**
     * Icon built at construction; setView3 may replace it, and getView returns whichever view is
     * current.
     */
    private var toolView: View? = createImageView(activity, R.drawable.nav_icon_tx)

    override fun setView3(view: View?) {
        toolView = view
    }

    override fun getView(): View? {
        return toolView
    }

    private lateinit var toolsManager: ToolsManager

    /**
     * Inflated once on first access; the click handlers reach attachedView and shapeContainer
     * lazily, so those are built only when first needed.
     */
    private val titleView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_shape_container_toolbar, null).apply {
            val sendBtn = findViewById<View>(R.id.sendBtn)
            sendBtn.onClick {
                EventCollector.logEvent("course_skjm_cytx_Bfs")
                // The background, toolbar and selection are cleared before the content rectangle
                // is read.
                attachedView.setBackgroundColor(Color.TRANSPARENT)
                titleView.visibility = View.INVISIBLE
                shapeContainer.deselectAll()
                val rect = shapeContainer.getContentRect()
                // A null or empty rectangle skips onRectSelected; exitShape runs on both branches.
                if (rect != null && !rect.isEmpty) {
                    onRectSelected.invoke(rect)
                    exitShape()
                } else {
                    exitShape()
                }
            }
            val addShape = findViewById<View>(R.id.addShape)
            addShape.onClick {
                showShapeList(it)
            }
            val exitBtn = findViewById<View>(R.id.exitBtn)
            exitBtn.onClick {
                EventCollector.logEvent("course_skjm_cytx_Btc")
                // With no shapes the tool exits at once; otherwise the user must confirm in a
                // dialog.
                if (shapeContainer.isEmpty()) {
                    exitShape()
                } else {
                    hintShapeEditState("退出发送图形？")
                }

            }
        }
    }

    /**
     * Root overlay: the container fills the parent (-1 is match-parent), and the toolbar is full
     * width with wrapped height (-2), 20dp below the top.
     */
    private val attachedView: RelativeLayout by lazy {
        RelativeLayout(activity).apply {
            addView(shapeContainer, -1, -1)
            addView(titleView, RelativeLayout.LayoutParams(-1, -2).apply {
                topMargin = activity.dpToPx(20).toInt()
            })
        }
    }

    private var stateFlags = 0

    /**
     * The container exits the tool by itself when it reports empty. onDisplayGuide gets the send
     * button, which inflates titleView if it is not built yet.
     */
    private val shapeContainer: ShapeContainer by lazy {
        ShapeContainer(activity).apply {
            setOnEmptyListener(object : ShapeContainer.OnEmptyListener {
                override fun onEmpty() {
                    exitShape()
                }
            })
            onDisplayGuide.invoke(secondaryView!!)
        }
    }

    override fun onClick(view: View) {
        // Reads the manager's flags before any panel visibility changes.
        stateFlags = toolsManager.getStateFlags()
        toolsManager.showTitleBar()
        toolsManager.hideLeftTools()
        toolsManager.showRightTools()
        toolsManager.showRightBottomTools()
        // Mostly opaque white (alpha 0xe0) dims the content under the shapes while editing.
        attachedView.setBackgroundColor(0xe0ffffff.toInt())
        titleView.visibility = View.VISIBLE
        onAttachView.invoke(attachedView)
        // Posted so the add button is attached and laid out before its window position is read for
        // the popup.
        attachedView.post {
            showShapeList(titleView.findViewById<View>(R.id.addShape))
        }
        EventCollector.logEvent("course_skjm_Bcytx")
    }

    override fun attachToolsManager(toolsManager: ToolsManager) {
        super.attachToolsManager(toolsManager)
        this.toolsManager = toolsManager
    }

    private fun hintShapeEditState(msg: String) {
        activity.afdDialog {
            setContent(msg)
            positiveButton("退出") {
                EventCollector.logEvent("course_cytx_tcfs_Btc")
                exitShape()
            }
            negativeButton("取消") {
                EventCollector.logEvent("course_cytx_tcfs_Bqx")
            }
        }.show()
    }

    private var shapeListPop: ShapeListPop? = null

    /**
     * The popup is created once and cached, and each call toggles it between shown and dismissed.
     */
    private fun showShapeList(view: View) {
        val pop = shapeListPop ?: ShapeListPop(activity).apply {
            setOnItemClickListener(object : ShapeListPop.OnItemClickListener {
                override fun onShapeClick(shape: Shape) {
                    shapeContainer.addShape(shape)
                }
            })
            shapeListPop = this
        }
        if (pop.isShowing) {
            pop.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Placed at the anchor's left edge, just below it: an anchor at (40, 100) with height
            // 48 opens at (40, 148).
            pop.showAtLocation(view, Gravity.START or Gravity.TOP, location[0], location[1] + view.height)
        }
    }

    override val secondaryView: View?
        get() = titleView.findViewById<View>(R.id.sendBtn)

    /**
     * Undoes onClick: shapes cleared, overlay detached by passing null, panels returned to their
     * non-editing visibility.
     */
    private fun exitShape() {
        shapeContainer.clearShapes()
        onAttachView.invoke(null)
        toolsManager.hideRightBottomTools()
        toolsManager.hideRightTools()
        toolsManager.showLeftTools()
        toolsManager.hideTitleBar()
    }


}
