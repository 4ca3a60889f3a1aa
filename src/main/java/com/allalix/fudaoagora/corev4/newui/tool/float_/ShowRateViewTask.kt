/*
 * Shows the floating rating badge for picture number index. It first stores index in the shared
 * indexHolder. An existing badge is made visible and updated in place. Otherwise a new badge is
 * built inside a post on the container, right-aligned, and registered as a draggable view. Its
 * click listener reads indexHolder when clicked, so a reused badge always opens the dialog for the
 * latest index.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.view.DragView
import com.allalix.fudaoagora.corev4.newui.view.RateView
import org.jetbrains.anko.dip

class ShowRateViewTask(private val tool: RateTool, private val index: Int, private val rated: Boolean) : Runnable {
    override fun run() {
        tool.indexHolder[0] = index
        tool.rateView?.run {
            visibility = View.VISIBLE
            setRated(index, rated)
            // This return leaves run() itself, not just the lambda, so a second badge is never
            // created.
            return
        }
        tool.container.post {
            val rateView = RateView.create(tool.activity, index, rated)
            tool.dragView = DragView().apply {
                view = rateView
            }
            tool.rateView = rateView
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                // The top margin puts the badge below the container's middle. For example, a 1000
                // px container at density 2 gives 500 + 160 = 660 px, with 30 px taken from the
                // right edge.
                setMargins(
                    0,
                    tool.container.height / 2 + tool.activity.dip(80),
                    tool.activity.dip(15),
                    0
                )
            }
            tool.container.addView(rateView, params)
            tool.container.addDragView(tool.dragView)
            rateView.setOnClickListener {
                BossLogCollector.logWithModule(
                    "df_skjm_df_click",
                    "df",
                    NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString()
                )
                // After a successful rating, the badge's rated state is refreshed from the tool
                // for the index that was current at the time.
                tool.showRateDialog(tool.indexHolder[0]) {
                    tool.setRated(tool.indexHolder[0], tool.isRated(tool.indexHolder[0]))
                }
            }
        }
    }
}
