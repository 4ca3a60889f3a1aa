/*
 * Provides a toolbar tool whose icon opens a side panel of extra options, plus a FAQ panel reached
 * from it. Construction builds both fragments and, only when the container is a
 * RightContainerView, registers them there under the tags "FAQFragment" and "MoreFragment", which
 * later calls use to switch between them. Video, mic and dock-view calls are passed on to the more
 * fragment, while its audio changes flow back out through onLocalAudioChange.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.more

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.palette.v4_newui.view.DockView
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.RightContainerView
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

class MoreTool(activity: Activity, fudaoViewDockView: DockView?, val isTeacher: Boolean, val container: ViewGroup) : BaseTool(activity) {
    private var lastClickTime = 0L
    private var videoEnabled = false
    var dockView: DockView? = null
    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private var iconView: View? = imageView(activity, R.drawable.home_icon_default_gengduo, false)
    /**
     * The more fragment's audio callback reads this property each time it fires, so a handler
     * assigned after construction still receives the changes.
     */
    var onLocalAudioChange: (Boolean) -> Unit = {}


    var moreFragment: MoreFragment? = null
    var faqFragment: FAQFragment? = null

    init {
        dockView = fudaoViewDockView
        // The property initializer has just set moreFragment to null, so this branch runs on every
        // construction.
        if (moreFragment == null) {
            moreFragment = MoreFragment().apply {
                dockView = this@MoreTool.dockView
                contentId = R.id.rightContainerFl
                isTeacher = this@MoreTool.isTeacher
                // videoEnabled is still false at this point; later values reach the fragment
                // through setVideoEnabled.
                isOpened = videoEnabled
                // faqFragment is read when the click happens, so it refers to the instance created
                // below rather than null.
                onFqlClick = {
                    faqFragment?.resetData()
                    (container as? RightContainerView)?.showFragmentByTag("FAQFragment")
                }
                onAudioStatusChange = {
                    onLocalAudioChange.invoke(it)
                }
            }
        }
        faqFragment = FAQFragment().apply {
            isTeacher = this@MoreTool.isTeacher
            isPad = CommonUtils.isTablet(activity)
        }
        (container as? RightContainerView)?.addFragment(faqFragment!!, "FAQFragment")
        (container as? RightContainerView)?.addFragment(moreFragment!!, "MoreFragment")
    }

    override fun createView(): View? {
        return iconView
    }

    override fun bindView(view: View?) {
        iconView = view
    }

    override fun getWidth(): Int {
        return penWidth
    }

    override fun onInterceptView(view: View): Boolean {
        return false
    }

    override fun onClick(view: View) {
        // Ignore clicks that follow the previous one within 220 ms
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 220) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        (container as? RightContainerView)?.showFragmentByTag("MoreFragment")
    }

    /**
     * Returns the stored color with the stored progress (0..100) applied as alpha,
     * or transparent when no color has been chosen.
     */
    fun getColor(): Int {
        // 0xFFFFFF is the default and marks the case where no color has been stored.
        val color = appKodein().direct.instance<YxSP>().getInt("MoreFragment.color", 0xFFFFFF)
        val progress = appKodein().direct.instance<YxSP>().getInt("MoreFragment.progress", 0)
        if (color != 0xFFFFFF) {
            // For example, color 0x3366CC with progress 50 gives 255 × 0.5 = 127.5, truncated to
            // 127 (0x7F), which yields 0x7F3366CC.
            return color or ((255 * (progress / 100f)).toInt() shl 24)
        }
        return Color.TRANSPARENT
    }

    fun notifyVideoOpened(opened: Boolean) {
        moreFragment?.onYwVideoOpened(opened)
    }

    fun downMic() {
        moreFragment?.onYwDownMic()
    }

    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        moreFragment?.setVideoEnable(videoEnabled)
    }

    fun setCurrentDockView(dockView: DockView) {
        moreFragment?.setCurrentDockView(dockView)
    }
}
