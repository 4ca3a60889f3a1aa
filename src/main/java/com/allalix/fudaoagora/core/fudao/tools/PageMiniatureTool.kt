/*
 * Shows a dialog beside the tool's icon that lists thumbnails of the whiteboard pages, and tapping
 * an entry jumps to that page. Each call to showMiniature builds everything again. It sizes
 * thumbnails from the first page's content, maps both pages and cached thumbnail files by page
 * number, and hands them to ThumbnailListAdapter. The list is wrapped in a ContentView anchored to
 * the icon's screen rectangle and placed to the right of the icon. The only state kept between
 * calls is the anchor view and the time of the last opening.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.Page
import com.allalix.fudao.palette.view.ContentView
import com.allalix.fudaoagora.core.fudao.adapter.ThumbnailListAdapter
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.resource.dp2px
import java.io.File

class PageMiniatureTool(mActivity: Activity, classSession: ClassSession) : BaseTool(mActivity) {

    val mActivity: Activity = mActivity

    val classSession: ClassSession = classSession

    private var anchorView: View? = null

    /**
     * The time in milliseconds of the latest showMiniature call.
     */
    private var lastShownTime: Long = 0

    init {
        anchorView =
            createImageView(mActivity, com.aifudaolib.R.drawable.connectclass_icon_paging)
    }

    override fun setView(view: View?) {
        anchorView = view
    }

    override fun getView() = anchorView

    override fun onClick(view: View) {
        EventCollector.report("course_skjm_Bhbyl")
        showMiniature()
    }

    private fun showMiniature() {
        lastShownTime = System.currentTimeMillis()

        val whiteboard = classSession.whiteboard
        val firstPage = whiteboard.getPage(0)
        // With no content on the first page no dialog appears, because that page's size sets every
        // thumbnail's size.
        if (null == firstPage.content) {
            return
        }
        val DEFAULT_THUMBNAIL_WIDTH_RATIO = 0.3f
        val DEFAULT_THUMBNAIL_HEIGHT_RATIO = 0.3f
        // Thumbnails are 30% of the first page's content in each direction: 1000×600 content gives
        // 300×180.
        val thumbnailWidth = (firstPage.content.width * DEFAULT_THUMBNAIL_WIDTH_RATIO).toInt()
        val thumbnailHeight = (firstPage.content.height * DEFAULT_THUMBNAIL_HEIGHT_RATIO).toInt()
        val pageCount = whiteboard.pageCount

        val thumbnailFiles = SparseArray<File>()
        val pages = SparseArray<Page>()

        for (i in 0 until pageCount) {
            val page = whiteboard.getPage(i)
            // Pages are keyed by pageNum, not by their index in the whiteboard.
            pages.put(page.pageNum, page)
        }

        val whiteboardCacheManager = whiteboard.cacheManager
        val files = whiteboardCacheManager.listThumbnails()
        // With a null listing the adapter gets an empty file map.
        if (files != null) {
            for (i in files.indices) {
                val file = files[i]
                // Each cached file's name must be a decimal page number, or Integer.valueOf throws
                // NumberFormatException.
                val pageNum = Integer.valueOf(file.name)
                thumbnailFiles.put(pageNum, files[i])
            }
        }

        val dialog = Dialog(mActivity, com.aifudaolib.R.style.white_dialog_style)
        val thumbnailsContainer = LinearLayout(mActivity)

        val listView = ListView(mActivity)
        listView.setScrollingCacheEnabled(false)

        listView.setOnItemClickListener { adapterView, view, position, id ->
            val whiteboard1 = classSession.whiteboard
            // The list position is used directly as the page index.
            whiteboard1.gotoPage(position)
            dialog.dismiss()
        }

        val adapter = ThumbnailListAdapter(
            mActivity,
            thumbnailFiles,
            pages,
            thumbnailWidth,
            thumbnailHeight,
            classSession
        )
        listView.dividerHeight = 0
        listView.adapter = adapter
        // The list is one thumbnail wide and as tall as the screen minus 120 dp.
        thumbnailsContainer.addView(
            listView,
            thumbnailWidth,
            getActivity().screenHeight() - getActivity().dp2px(120).toInt()
        )

        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetView = getView()!!
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        val contentView = ContentView(thumbnailsContainer, 24)
        // The anchor rectangle is in screen coordinates, taken from getLocationOnScreen.
        contentView.setAnchor(
            location[0],
            location[1],
            targetView.width,
            targetView.height
        )
        dialog.setContentView(contentView, lp)
        dialog.setOnShowListener {  }
        dialog.setCanceledOnTouchOutside(true)
        // The dialog is offset by the icon's width plus 12 dp horizontally, and by 0 vertically.
        positionDialog(
            dialog, targetView.width + getActivity().dp2px(12).toInt(), 0
        )
        // Showing is skipped when the activity is finishing.
        if (!mActivity.isFinishing) {
            dialog.show()
        }
        val currentPage = whiteboard.getPage(0)

        listView.setSelection(currentPage.pageNum)
    }

    private fun positionDialog(dialog: Dialog, x: Int, y: Int) {
        val mDialogWindow = dialog.window!!
        val lp = mDialogWindow.attributes
        // A transparent background leaves only the ContentView visible.
        mDialogWindow.setBackgroundDrawable(ColorDrawable(0))
        dialog.onWindowAttributesChanged(lp)
        mDialogWindow.setGravity(Gravity.RIGHT)

        lp.x = x
        lp.y = y
    }

}
