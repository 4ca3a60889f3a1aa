/*
 * Shows a dialog listing thumbnails of every whiteboard page beside the tool's icon, and tapping a
 * row jumps to that page. showMiniature sizes the thumbnails from page 0's content, collects the
 * pages keyed by their page number and the cached thumbnail files keyed by the number in each file
 * name, and gives both maps to ThumbnailListAdapter. The list sits in a ContentView bounded to the
 * icon's screen rectangle, positionDialog moves the window, and the dialog is shown unless the
 * activity is finishing.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.Page
import com.allalix.fudao.palette.v1.view.ContentView
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudaoagora.corev1.fudao.adapter.ThumbnailListAdapter
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import java.io.File

class PageMiniatureTool : BaseTool {
    override var view: View? =  createImageView(activity, R.drawable.connectclass_icon_paging)
    /**
     * Time of the latest open, in milliseconds.
     */
    private var lastOpenTime = 0L
    val mActivity: Activity
    val classSession: ClassSession
    constructor(mActivity: Activity,
                classSession: ClassSession) : super(mActivity){
        this.mActivity = mActivity
        this.classSession = classSession
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bhbyl")
        showMiniature()
    }

    private fun showMiniature() {
        lastOpenTime = System.currentTimeMillis()
        val page = classSession.whiteboard.getPage(0)
        // Page 0 sets the thumbnail size; if it has no content, no dialog is built.
        val content = page.content ?: return

        // Thumbnails are 30% of the content size; for example, 1000x600 content gives 300x180.
        val bitmapWidth = (content.width * 0.3f).toInt()
        val bitmapHeight = (content.height * 0.3f).toInt()

        val count = classSession.whiteboard.pageCount
        val thumbnails = SparseArray<File>()
        val pages = SparseArray<Page>()

        (0 until count).asSequence()
                .map { classSession.whiteboard.getPage(it) }
                .forEach { pages.put(it.getPageNum(), it) }

        val cacheManager = classSession.whiteboard.cacheManager
        val thumbFiles = cacheManager.listThumbnails()
        // With a null listing the adapter gets an empty thumbnail map.
        if (thumbFiles != null) {
            for (i in thumbFiles.indices) {
                val file = thumbFiles[i]
                // Each file name must be a plain integer; String.toInt throws
                // NumberFormatException otherwise.
                val pageNum = file.name.toInt()
                thumbnails.put(pageNum, thumbFiles[i])
            }
        }

        val dialog = Dialog(activity, R.style.white_dialog_style)

        val body = LinearLayout(activity)
        val list = ListView(activity)
        list.scrollingCacheEnabled = false
        list.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            classSession.whiteboard.gotoPage(position)
            dialog.dismiss()
        }
        val adapter = ThumbnailListAdapter(activity, thumbnails, pages, bitmapWidth, bitmapHeight, classSession = classSession)
        list.dividerHeight = 0
        list.adapter = adapter
        // The list is exactly one thumbnail wide and the screen height less 120 dp tall.
        body.addView(list, bitmapWidth, activity.screenHeight - activity.dpToPx(120).toInt())
        val bodyParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val location = IntArray(2)
        view!!.getLocationOnScreen(location)

        val contentView = ContentView(body, 24)
        // Bounds the content to the icon's on-screen rectangle.
        contentView.setBounds(location[0], location[1], view!!.width, view!!.height)
        dialog.setContentView(contentView, bodyParams)
        val listener = DialogInterface.OnShowListener { }
        dialog.setOnShowListener(listener)
        dialog.setCanceledOnTouchOutside(true)
        // With right gravity, x is the offset from the right edge: the icon width plus 12 dp.
        positionDialog(dialog, view!!.width + activity.dpToPx(12).toInt(), 0)
        // Showing a dialog for a finishing activity is skipped.
        if (!activity.isFinishing) {
            dialog.show()
        }
        val selectedPage = classSession.whiteboard.getPage(0)
        // Scrolls the list to page 0's page number.
        list.setSelection(selectedPage.getPageNum())
    }

    private fun positionDialog(dialog: Dialog, x: Int, y: Int) {
        // Clears the window background, pins the window to the right and writes the offsets into
        // its attributes.
        val window = dialog.window!!
        val layoutParams = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0))
        dialog.onWindowAttributesChanged(layoutParams)
        window.setGravity(Gravity.RIGHT)
        layoutParams.x = x
        layoutParams.y = y
    }
}
