/*
 * Opens a dialog beside the page-miniature icon that lists a thumbnail for each whiteboard page;
 * tapping a row scrolls the whiteboard to that position and closes the dialog. Thumbnail size
 * comes from page 0's content. Pages are keyed by page number and cached thumbnail files by their
 * numeric file name, and ThumbnailListAdapter pairs the two. Only one dialog shows at a time.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v3.Page
import com.allalix.fudao.palette.v3.view.ContentView
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.corev3.fudao.adapter.ThumbnailListAdapter
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.resource.dp
import java.io.File

class PageMiniatureTool(val mActivity: Activity, val classSession: ClassSession) : BaseTool(mActivity) {
    private var anchorView: View? = createIconView(mActivity, R.drawable.connectclass_icon_paging)
    private var lastClickTime: Long = 0
    private var miniatureDialog: Dialog? = null

    /**
     * Gives the dialog a fully transparent background (a ColorDrawable whose alpha is 0), right
     * gravity, and the given x and y offsets.
     */
    private fun positionDialog(dialog: Dialog, x: Int, y: Int) {
        val window = dialog.window!!
        val wl = window.attributes
        val cd = ColorDrawable(0x000000)
        window.setBackgroundDrawable(cd)
        dialog.onWindowAttributesChanged(wl)

        window.setGravity(Gravity.RIGHT)
        wl.x = x
        wl.y = y
    }

    private fun showMiniature() {
        // A second click while the dialog is open does nothing.
        if (miniatureDialog?.isShowing == true) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        val page = classSession.whiteboard.getPage(0)
        // With no content on page 0 there is no size to scale, so no dialog is opened.
        if (page.content == null) {
            return
        }
        // thumbnails are drawn at 30% of the page size
        val w = (page.content.width * 0.3f).toInt()
        // For example, content of 1000 by 1400 gives thumbnails of 300 by 420.
        val h = (page.content.height * 0.3f).toInt()
        val count = classSession.whiteboard.pageCount
        val files = SparseArray<File>()
        val pages = SparseArray<Page>()
        for (idx in 0 until count) {
            val pageAtIndex = classSession.whiteboard.getPage(idx)
            pages.put(pageAtIndex.pageNum, pageAtIndex)
        }
        val manager = classSession.whiteboard.cacheManager
        val thumbnails = manager.listThumbnails()
        // Each cached file name must parse as an integer; that number is the page number used to
        // match the file to an entry in pages.
        thumbnails?.forEach { files.put(it.name.toInt(), it) }
        val dialog = Dialog(mActivity, R.style.white_dialog_style)
        miniatureDialog = dialog
        val panel = LinearLayout(mActivity)
        val listView = ListView(mActivity)
        listView.isScrollingCacheEnabled = false
        listView.setOnItemClickListener { _, _, position, _ ->
            classSession.whiteboard.scrollToPage(position)
            dialog.dismiss()
        }
        val adatper = ThumbnailListAdapter(mActivity, files, pages, w, h, classSession)
        listView.dividerHeight = 0
        listView.adapter = adatper
        // The list is as wide as one thumbnail and 120 dp shorter than the screen.
        panel.addView(listView, w, activity.screenHeight() - activity.dp(120).toInt())
        val params = LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        val tool = iconView!!
        val xy = IntArray(2)
        tool.getLocationOnScreen(xy)
        val view = ContentView(panel, 24)
        view.updateTouchBounds(xy[0].toFloat(), xy[1].toFloat(), tool.width, tool.height)
        dialog.setContentView(view, params)
        dialog.setOnShowListener {

        }
        dialog.setCanceledOnTouchOutside(true)
        positionDialog(dialog, tool.width + activity.dp(12).toInt(), 0)
        // If the activity is finishing, the dialog is never shown; because it is not showing, the
        // next click builds a new one.
        if (!mActivity.isFinishing) {
            dialog.show()
        }
        val currPage = classSession.whiteboard.getPage(0)
        // Moves the list to the row whose index equals page 0's page number.
        listView.setSelection(currPage.pageNum)
    }


    override var iconView: View?
        get() = anchorView
        set(view) {
        anchorView = view
        }

    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bhbyl")
        showMiniature()
    }
}
