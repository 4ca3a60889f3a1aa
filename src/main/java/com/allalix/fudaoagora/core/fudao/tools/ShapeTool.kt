/*
 * Implements a toolbar tool that covers the activity with a full-size overlay holding a shape
 * canvas and a top toolbar, rearranges the ToolsManager panels, and opens a shape list under the
 * add button. Picking a list item adds that shape to the canvas. Send passes the canvas content
 * rect to onRectSelected, and exit either resets at once or asks first when shapes exist.
 * resetTool undoes everything and also runs when the canvas empties. onToolsManagerAttached must
 * run before onClick or resetTool, because toolsManager is lateinit.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.shape.Shape
import com.allalix.fudao.palette.shape.ShapeContainer
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.fudaoagora.core.fudao.shape.ShapeListPop
import com.allalix.hfs.fudao.extensions.resource.dp2px
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxdnaui.buildDialog2a

class ShapeTool(activity: Activity) : BaseTool(activity) {

    override var view: View? = createImageView(activity, R.drawable.nav_icon_tx)

    private lateinit var toolsManager: ToolsManager

    /**
     * The click lambdas only read attachedView and shapeContainer when they run, so building this
     * view does not start a lazy cycle.
     */
    private val titleView: View by lazy {
        val menuView =
            LayoutInflater.from(activity).inflate(R.layout.layout_shape_container_toolbar, null)
        menuView.findViewById<View>(R.id.sendBtn).onClick {
            EventCollector.onEvent("course_skjm_cytx_Bfs")
            // Background, toolbar and selection are cleared before the content rect is read and
            // handed to onRectSelected.
            attachedView.setBackgroundColor(0)
            titleView.visibility = View.INVISIBLE
            shapeContainer.deselectAll()
            shapeContainer.getContentRect()?.let {
                // A null or empty rect skips onRectSelected and falls through to the single
                // resetTool below; the labeled return stops a second reset.
                if (it.isEmpty.not()) {
                    onRectSelected(it)
                    resetTool()
                    return@onClick
                }
            }
            resetTool()
        }
        menuView.findViewById<View>(R.id.addShape).onClick {
            showShapeList(it)
        }
        menuView.findViewById<View>(R.id.exitBtn).onClick {
            EventCollector.onEvent("course_skjm_cytx_Btc")
            // An empty canvas exits at once; otherwise the confirmation dialog decides.
            if (shapeContainer.isEmpty()) {
                resetTool()
            } else {
                showHintDialog("退出发送图形？")
            }
        }
        menuView
    }

    /**
     * The first access builds shapeContainer, which in turn builds titleView through
     * getOverlayView.
     */
    private val attachedView: RelativeLayout by lazy {
        val view = RelativeLayout(activity)
        view.addView(
            shapeContainer,
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        view.addView(titleView,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = activity.dp2px(20).toInt()
            })
        view
    }

    private val shapeContainer: ShapeContainer by lazy {
        ShapeContainer(activity).apply {
            setOnEmptyListener {
                resetTool()
            }
        }.also {
            // titleView is built here at the latest, so the send button exists for the non-null
            // assertion.
            displayGuide(getOverlayView()!!)
        }
    }

    override fun onClick(view: View) {
        state = toolsManager.getState()
        toolsManager.apply {
            showTitleContainer()
            hideLeftTools()
            showRightContainer()
            showRightBottomTools()
        }
        // translucent white overlay while editing shapes
        attachedView.setBackgroundColor(0xE0FFFFFF.toInt())
        titleView.visibility = View.VISIBLE
        onAttachView(attachedView)
        // Posting waits until the overlay is attached and laid out, so the add button's window
        // position and height are real.
        attachedView.post {
            showShapeList(titleView.findViewById<View>(R.id.addShape))
        }
        EventCollector.onEvent("course_skjm_Bcytx")
    }

    private fun showHintDialog(msg: String) {
        buildDialog2a(activity) {
            setContent(msg)
            positiveButton("退出") {
                EventCollector.onEvent("course_cytx_tcfs_Btc")
                resetTool()
            }
            negativeButton("取消") {
                EventCollector.onEvent("course_cytx_tcfs_Bqx")
            }
        }.show()
    }

    private var shapeListPop: ShapeListPop? = null

    private fun showShapeList(view: View) {
        // The popup and its listener are created once, on first use, and then reused.
        val pop = shapeListPop ?: ShapeListPop(activity).also {
            shapeListPop = it
            it.setOnItemClickListener(object :
                ShapeListPop.OnItemClickListener {
                override fun onItemClick(shape: Shape) {
                    shapeContainer.addShape(shape)
                }
            })
        }
        // A second tap on the add button closes an open list.
        if (pop.isShowing) {
            pop.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // For example, a button at window (100, 40) with height 48 places the list's top-left
            // at (100, 88), just below it.
            pop.showAtLocation(
                view, Gravity.START or Gravity.TOP,
                location[0], location[1] + view.height
            )
        }
    }

    private var state: Int = 0

    override fun getOverlayView(): View? {
        return titleView.findViewById(R.id.sendBtn)
    }

    /**
     * Clearing shapes first leaves the canvas empty for the next onClick, then the overlay is
     * detached and the panels are switched back.
     */
    private fun resetTool() {
        shapeContainer.clearShapes()
        onAttachView(null)
        toolsManager.hideRightBottomTools()
        toolsManager.hideRightContainer()
        toolsManager.showLeftTools()
        toolsManager.hideTitleContainer()
    }

    override fun onToolsManagerAttached(toolsManager: ToolsManager) {
        super.onToolsManagerAttached(toolsManager)
        this.toolsManager = toolsManager
    }
}
