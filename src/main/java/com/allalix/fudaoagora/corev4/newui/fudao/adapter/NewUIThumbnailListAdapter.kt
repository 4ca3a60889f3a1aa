/*
 * Builds one thumbnail cell for each page position of a list of the board's pages. The row count
 * reaches the highest key in either the file array or the bitmap array. Each cell shows the page
 * number when the session's whiteboard has that page.
 */
package com.allalix.fudaoagora.corev4.newui.fudao.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import com.allalix.fudao.palette.v4_newui.Page
import com.allalix.fudao.palette.v4_newui.view.ThumbnailItemView
import com.allalix.fudao.v4.newui.NewUIClassSession
import java.io.File

/**
 * The page thumbnails of the new-UI board: a page's live bitmap before its saved thumbnail file, a white
 * placeholder where there is neither (as the old-UI ThumbnailListAdapter).
 */
class NewUIThumbnailListAdapter(private val context: Context, private val files: SparseArray<File>, private val pages: SparseArray<Page>,
                                private val itemWidth: Int, private val itemHeight: Int, private val session: NewUIClassSession) : BaseAdapter() {
    private val placeholder = ColorDrawable(Color.WHITE)
    /**
     * Gaps between keys still count as rows. Files at 0 and 2 with a bitmap at 4 give 5 rows, and
     * rows 1 and 3 draw the placeholder. With both arrays empty there is 1 row.
     */
    private val count = maxOf(maxKey(files), maxKey(pages)) + 1

    private fun maxKey(array: SparseArray<*>) = (0 until array.size()).maxOfOrNull { array.keyAt(it) } ?: 0

    override fun getCount() = count

    /**
     * Returns only the saved file, so a row that shows just a live bitmap yields null.
     */
    override fun getItem(position: Int): File? = files.get(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = convertView as? ThumbnailItemView ?: ThumbnailItemView(context, itemWidth, itemHeight)
        itemView.layoutParams = AbsListView.LayoutParams(itemWidth, itemHeight)
        val board = session.whiteboard
        if (board.hasPage(position)) {
            // Page numbers are stored from 0 and shown from 1.
            itemView.setPageNum(board.getPage(position).pageNum + 1)
            itemView.pageNumText.visibility = View.VISIBLE
        } else {
            itemView.pageNumText.visibility = View.INVISIBLE
        }
        val bitmap = pages.get(position)?.content
        val file = files.get(position)
        when {
            bitmap != null -> itemView.setImage(bitmap)
            file != null -> itemView.setImage(file)
            else -> itemView.imageView.setImageDrawable(placeholder)
        }
        return itemView
    }
}
