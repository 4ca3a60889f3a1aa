/*
 * A toolbar tool that lets the user place shapes on an overlay and send the area they cover.
 * Clicking the icon hides the tool manager's bars, shows a translucent overlay holding a shape
 * container and a title bar, and opens the shape list below the add button. Sending hands a
 * non-empty content rect to onRectSelected. Exiting, the container becoming empty, or confirming
 * the dialog all run reset, which clears the shapes, detaches the overlay and restores the bars.
 * onAttach must run before onClick or reset, because toolsManager is lateinit.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.shape.Shape
import com.allalix.fudao.palette.v4.shape.ShapeContainer
import com.allalix.fudaoagora.corev4.fudao.ToolsManager
import com.allalix.fudaoagora.corev4.fudao.shape.ShapeListPop
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxdnaui.afdDialog

class ShapeTool(activity: Activity) : BaseTool(activity) {
    private var iconView: View? =
        createImageView(activity, com.aifudaolib.R.drawable.nav_icon_tx)
    /**
     * The inflated title bar's handlers reach shapeContainer and attachedView only when clicked,
     * so this can be built while those are still uninitialised.
     */
    private val titleViewLazy: Lazy<View> = lazy {
        LayoutInflater
            .from(activity)
            .inflate(R.layout.layout_shape_container_toolbar, null)
            .apply {
                findViewById<View>(R.id.sendBtn).setOnClick {
                    EventCollector.trackEvent("course_skjm_cytx_Bfs")
                    // The overlay is cleared and shapes are deselected before the rect is read.
                    // Reset runs on both branches, so the tool always closes after sending.
                    attachedView.setBackgroundColor(Color.TRANSPARENT)
                    titleView.visibility = View.INVISIBLE
                    shapeContainer.deselectAll()
                    val rect = shapeContainer.getContentRect()
                    if (rect != null && !rect.isEmpty) {
                        onRectSelected.invoke(rect)
                        reset()
                    } else {
                        reset()
                    }
                }
                findViewById<View>(R.id.addShape).setOnClick { toggleShapeList(it) }
                findViewById<View>(R.id.exitBtn).setOnClick {
                    EventCollector.trackEvent("course_skjm_cytx_Btc")
                    // An empty container exits at once; otherwise the user must confirm in a
                    // dialog before the shapes are discarded.
                    if (shapeContainer.isEmpty()) {
                        reset()
                    } else {
                        hintShapeEditState("退出发送图形？")
                    }
                }
            }
    }

    /**
     * Building this forces shapeContainer, whose initialiser in turn forces titleView through
     * getExtraView.
     */
    private val attachedViewLazy: Lazy<RelativeLayout> = lazy {
        RelativeLayout(activity)
            .apply {
                addView(shapeContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                addView(titleView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = activity.dpIntToPx(20).toInt()
                })
            }
    }


    private lateinit var toolsManager: ToolsManager
    private var mode: Int = 0
    private var shapeListPop: ShapeListPop? = null

    private val shapeContainerLazy: Lazy<ShapeContainer> = lazy {
        ShapeContainer(activity)
            .apply {
                setOnEmptyListener(object : ShapeContainer.OnEmptyListener {
                    override fun onEmpty() {
                        reset()
                    }
                })
                // The !! throws if the inflated title layout has no sendBtn.
                displayGuide.invoke(getExtraView()!!)
            }

    }

    private val shapeContainer by shapeContainerLazy

    private val titleView by titleViewLazy

    private val attachedView by attachedViewLazy

    override fun getExtraView(): View? = titleView.findViewById<View>(R.id.sendBtn)

    override fun getView(): View? = iconView



    override fun onClick(view: View) {
        mode = toolsManager.getVisibilityFlags()
        with(toolsManager) {
            hideTitleBar()
            hideLeftTools()
            hideRightTools()
            hideRightBottomTools()
        }
        // Alpha 0xE0 is 224 of 255, giving roughly 88% opaque white behind the shapes.
        attachedView.setBackgroundColor(0xe0ffffff.toInt())
        titleView.visibility = View.VISIBLE
        onAttachViewUpdate.invoke(attachedView)
        // Posting defers the popup until the title bar is laid out, so the add button has a window
        // position and height to anchor to.
        attachedView.post {
            toggleShapeList(titleView.findViewById<View>(R.id.addShape))

        }
        EventCollector.trackEvent("course_skjm_Bcytx")
    }

    /**
     * Clearing the container first keeps the overlay from reopening with old shapes. The bars are
     * restored in the reverse order of onClick.
     */
    private fun reset() {
        shapeContainer.clear()
        onAttachViewUpdate.invoke(null)
        with(toolsManager) {
            showRightBottomTools()
            showRightTools()
            showLeftTools()
            showTitleBar()
        }
    }

    /**
     * The popup is created once and reused, and each picked item is added to the container. If the
     * button is at (40, 100) with height 48, the popup's top-left is placed at (40, 148).
     */
    private fun toggleShapeList(view: View) {
        var showPop = shapeListPop
        if (showPop == null) {
            showPop = ShapeListPop(activity)
            showPop.setOnItemClickListener(object : ShapeListPop.OnItemClickListener {
                override fun onItemClick(shape: Shape) {
                    shapeContainer.addShape(shape)
                }
            })
            shapeListPop = showPop
        }

        if (showPop.isShowing) {
            showPop.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            showPop.showAtLocation(view, Gravity.TOP or Gravity.START, location[0], location[1] + view.height)
        }

    }

    override fun setView2(view: View?) {
        this.iconView = view
    }

    override fun onAttach(toolsManager: ToolsManager) {
        super.onAttach(toolsManager)
        this.toolsManager = toolsManager


    }

    private fun hintShapeEditState(msg: String) {
        activity.afdDialog {
            setContent(msg)
            positiveButton("退出") {
                EventCollector.trackEvent("course_cytx_tcfs_Btc")
                reset()
            }
            // Cancelling only records the event and leaves the overlay open for further editing.
            negativeButton("取消") {
                EventCollector.trackEvent("course_cytx_tcfs_Bqx")
            }

        }.show()
    }
}
