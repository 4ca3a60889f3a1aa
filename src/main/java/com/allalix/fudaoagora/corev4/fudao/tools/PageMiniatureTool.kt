/*
 * Adds a toolbar icon that opens a dialog of page thumbnails for the class whiteboard; tapping a
 * row selects that page and closes the dialog. showMiniature redraws the board and sizes
 * thumbnails at 30% of the first page's content. It maps pages by pageNum and cached thumbnail
 * files by their name read as a number, then gives both maps to ThumbnailListAdapter. The list
 * goes inside a ContentView anchored at the icon, and positionDialog places the dialog beside it.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.Page
import com.allalix.fudao.palette.v4.view.ContentView
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.corev4.fudao.adapter.ThumbnailListAdapter
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import java.io.File

class PageMiniatureTool(val mActivity: Activity, val classSession: ClassSession) : BaseTool(mActivity) {

    /**
     * The dialog's anchor, replaceable through setView2; showMiniature dereferences it with !!.
     */
    private var view: View?

    init {
        view = createImageView(mActivity, R.drawable.connectclass_icon_paging)
    }

    override
    fun setView2(view: View?) {
        this.view = view
    }

    override
    fun getView(): View? = view

    override
    fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bhbyl")
        showMiniature()
    }

    private
    /**
     * Clears the window background, right-aligns the window and writes x and y into its layout
     * attributes.
     */
    fun positionDialog(dialog: Dialog, x : Int, y: Int) {
        val win = dialog.window!!
        val lp = win.attributes
        win.setBackgroundDrawable(ColorDrawable(0))
        dialog.onWindowAttributesChanged(lp)
        win.setGravity(Gravity.RIGHT)
        lp.x = x
        lp.y = y
    }

    /**
     * Time of the most recent opening, in milliseconds.
     */
    private var startTime: Long = 0

    private fun showMiniature() {
        startTime = System.currentTimeMillis()

        val main = classSession.whiteboard
        // The board is redrawn before page sizes and thumbnails are read.
        main.redrawAll()
        val page = main.getPage(0)
        // With no content on page 0 no dialog is shown at all.
        if (page.content == null) {
            return
        }

        // 30% of the content size, e.g. 1000x800 gives 300x240.
        val thumbWidth = (page.content!!.width * 0.3f).toInt()
        val thumbHeight = (page.content!!.height * 0.3f).toInt()
        val cacheManager = main.cacheManager
        val pageCount = main.pageCount;
        val resultArray = SparseArray<File>()
        val pagesArray = SparseArray<Page>();

        for (index in 0..pageCount - 1) {
            val page = main.getPage(index);
            // Keyed by pageNum, not by index; a repeated pageNum keeps the last page.
            pagesArray.put(page.pageNum, page)
        }

        val thumbFileArr = cacheManager.listThumbnails()
        if (thumbFileArr != null) {
            for (i in thumbFileArr.indices) {
                val thumbFile = thumbFileArr[i]
                // The file name must parse as an integer, e.g. "3" goes under key 3; any other
                // name throws NumberFormatException.
                val tmpStr = thumbFile!!.name.toInt();
                resultArray.put(tmpStr, thumbFileArr[i])
            }
        }

        val dialog: Dialog
        val linearLayout: LinearLayout
        val listView: ListView

        dialog = Dialog(mActivity, R.style.white_dialog_style)
        linearLayout = LinearLayout(mActivity)
        listView = ListView(mActivity)
        listView.isScrollingCacheEnabled = false
        // The row position i is passed straight to selectPage as the page index.
        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            classSession.whiteboard.selectPage(i)
            dialog.dismiss()
        }

        val adapter = ThumbnailListAdapter(mActivity, resultArray, pagesArray, thumbWidth, thumbHeight, classSession)
        listView.dividerHeight = 0
        listView.adapter = adapter

        // The list is as wide as one thumbnail and as tall as the screen minus 120 dp.
        linearLayout.addView(listView, thumbWidth, activity.screenHeight() - activity.dpIntToPx(120).toInt())
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = getView()!!
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val contentView = ContentView(linearLayout, 24)
        // The anchor is the icon's on-screen position and size.
        contentView.setAnchor(loc[0].toFloat(), loc[1].toFloat(), view.width, view.height)
        dialog.setContentView(contentView, lp)
        dialog.setOnShowListener { }
        dialog.setCanceledOnTouchOutside(true)
        // Offsets the dialog by the icon width plus 12 dp horizontally, with no vertical offset.
        positionDialog(dialog, view.width + activity.dpIntToPx(12).toInt(), 0)

        // Showing is skipped while the activity is finishing.
        if (!mActivity.isFinishing) {
            dialog.show()
        }

        val selectPage = main.getPage(0)
        // Scrolls the list so the row at page 0's pageNum is at the top.
        listView.setSelection(selectPage!!.pageNum)
    }

}
