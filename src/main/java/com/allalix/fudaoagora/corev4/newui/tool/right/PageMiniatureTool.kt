/*
 * Opens a dialog that lists page thumbnails beside this tool's icon and inserts a page at the
 * tapped row. A click logs an event and calls miniature. miniature sizes the thumbnails from the
 * first page, gathers pages keyed by page number and cached thumbnail files keyed by the number in
 * their file name, and hands both maps to NewUIThumbnailListAdapter. The dialog is anchored to the
 * tool view's screen position and offset to the right of it, and onDialogShow reports true when it
 * shows and false when it is dismissed.
 */
package com.allalix.fudaoagora.corev4.newui.tool.right

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.view.ContentView
import com.allalix.fudao.palette.v4_newui.Page
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.corev4.newui.fudao.adapter.NewUIThumbnailListAdapter
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import java.io.File

class PageMiniatureTool(val mActivity: Activity,
                        val classSession: NewUIClassSession) : BaseTool(mActivity) {

    private var toolView: View? = imageView(mActivity, R.drawable.home_icon_default_quan)

    private var lastShowTime: Long = 0

    /**
     * This is a no-op by default. Set it before the click to be told when the list opens and
     * closes.
     */
    var onDialogShow: (Boolean) -> Unit = {}

    override fun bindView(view: View?) {
        this.toolView = view
    }


    /**
     * Clears the window background and sets right gravity on the dialog window, then writes x and
     * y into the window's layout attributes.
     */
    private fun positionDialog(dialog: Dialog, x: Int, y: Int) {
        val window = dialog.window!!
        val lp = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.onWindowAttributesChanged(lp)
        window.setGravity(Gravity.RIGHT)
        lp.x = x
        lp.y = y
    }

    private fun miniature() {
        lastShowTime = System.currentTimeMillis()
        val titleContainer = classSession.whiteboard.getPage(0)
        // Without content on the first page there is nothing to size the thumbnails from, so no
        // dialog opens.
        if (titleContainer.content == null) {
            return
        }
        // Thumbnails are 30% of the first page's content size, and the list is that wide. For
        // example, 1000 by 700 content gives 300 by 210.
        val w = (titleContainer.content.width * 0.3f).toInt()
        val h = (titleContainer.content.height * 0.3f).toInt()
        val v = SparseArray<File>()
        val page = SparseArray<Page>()
        for (i in 0 until classSession.whiteboard.pageCount) {
            val p = classSession.whiteboard.getPage(i)
            page.put(p.pageNum, p)
        }
        val cachePackageManager = classSession.whiteboard.cacheManager
        val files =
                cachePackageManager.listThumbnails()
        if (files != null) {
            val len = files.size
            for (i in 0 until len) {
                // Each thumbnail file name must be a plain integer. Any other name makes
                // Integer.valueOf throw NumberFormatException.
                val index = Integer.valueOf(files[i]
                        .name)
                v.put(index, files[i])
            }
        }

        val dialog = Dialog(mActivity, R.style.white_dialog_style)
        val ll = LinearLayout(mActivity)
        val lv = ListView(mActivity)
        lv.setScrollingCacheEnabled(false)
        // The tapped row position i is passed to insertPage, and the dialog closes afterward.
        lv.setOnItemClickListener { adapterView, view, i, l ->
            classSession.whiteboard.insertPage(i)
            dialog.dismiss()
        }
        val ada = NewUIThumbnailListAdapter(mActivity, v, page,
                w, h, classSession)
        lv.setDividerHeight(0)
        lv.adapter = ada

        // The list is w wide and as tall as the screen less 120dp.
        ll.addView(lv, w, activity.screenHeight() - activity.dpIntToPx(120).toInt())
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Throws if bindView set the tool view to null. The view's on-screen position and size
        // anchor the ContentView frame.
        val view = createView()!!
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val contentView = ContentView(ll, 24)
        contentView.setAnchor(location[0].toFloat(), location[1].toFloat(), view.width, view.height)
        dialog.setContentView(contentView, params)
        dialog.setOnShowListener {
        }
        dialog.setCanceledOnTouchOutside(true)

        positionDialog(dialog, view.width + activity.dpIntToPx(12).toInt(),
                0)
        // Nothing is shown for a finishing activity, and in that case onDialogShow is not called.
        if (!mActivity.isFinishing) {
            dialog.show()
            onDialogShow(true)
        }

        dialog.setOnDismissListener {
            onDialogShow(false)
        }

        val firstPage = classSession.whiteboard.getPage(0)
        // Scrolls the list to the row whose position equals the first page's pageNum.
        lv.setSelection(firstPage.pageNum)
    }

    override fun createView(): View? {
        return toolView
    }

    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bhbyl")
        miniature()
    }
}
