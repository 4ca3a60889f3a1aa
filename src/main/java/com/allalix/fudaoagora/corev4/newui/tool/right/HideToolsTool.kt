/*
 * Provides a toggle button that shows or hides the left, right-bottom-top and top tool groups
 * through ToolsManager in one click. init must run before the first click, because onClick reads
 * the lateinit toolsManager. createView hands out toolIcon unless bindView has replaced it. Each
 * branch logs a module event with the current session id, swaps the icon and reports the new state
 * through onToolVisibilityChanged.
 */
package com.allalix.fudaoagora.corev4.newui.tool.right

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.ToolsManager

class HideToolsTool(fudaoActivity: YxBaseActivity, val onToolVisibilityChanged: (Boolean) -> Unit) : BaseTool(fudaoActivity) {

    var toolIcon: ImageView =
            imageView(fudaoActivity, R.drawable.home_icon_default_quanping)

    /**
     * This starts as toolIcon. bindView may replace it, but onClick still changes the image of
     * toolIcon.
     */
    private var toolView: View? = toolIcon

    private lateinit var toolsManager: ToolsManager

    override fun bindView(view: View?) {
        this.toolView = view
    }

    override fun init(toolsManager: ToolsManager) {
        this.toolsManager = toolsManager
    }

    override fun getHeight2(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun createView(): View? {
        return toolView
    }

    override fun onClick(view: View) {
        // When hasVisibleTools reports true, the three groups are shown and the callback gets
        // false. Otherwise they are hidden and the callback gets true.
        if (toolsManager.hasVisibleTools()) {
            toolsManager.showLeftTools()
            toolsManager.showRightBottomTopTools()
            toolsManager.showTopTools()
            // Throws NullPointerException if NewUIClassSessionHolder holds no session at click
            // time.
            BossLogCollector.logWithModule("fy_skjm_zk_click", "fy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            toolIcon.setImageResource(R.drawable.home_icon_default_quanping)
            onToolVisibilityChanged(false)
        } else {
            toolsManager.hideLeftTools()
            toolsManager.hideRightBottomTopTools()
            toolsManager.hideTopTools()
            BossLogCollector.logWithModule("fy_skjm_sq_click", "fy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            toolIcon.setImageResource(R.drawable.home_icon_list_xiaohua)
            onToolVisibilityChanged(true)
        }
    }
}
