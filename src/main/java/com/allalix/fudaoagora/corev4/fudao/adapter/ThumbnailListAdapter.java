/*
 * Supplies one thumbnail cell per position, drawing each from a page bitmap, else a file, else a
 * white placeholder. Positions run from zero up to the largest key in either sparse array. The
 * page-number label comes from the session's whiteboard rather than from the arrays.
 */
package com.allalix.fudaoagora.corev4.fudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.allalix.fudao.palette.v4.Page;
import com.allalix.fudao.palette.v4.view.ThumbnailItemView;
import com.allalix.fudao.v4.classroom.ClassSession;

import java.io.File;

public class ThumbnailListAdapter extends BaseAdapter {

    private Context context;
    private SparseArray<File> files = new SparseArray<>();
    private SparseArray<Page> pages = new SparseArray<>();
    private int itemWidth;
    private int itemHeight;
    private ColorDrawable placeholder = new ColorDrawable(Color.WHITE);
    private ClassSession session;
    /**
     * Computed once in the constructor; later changes to the arrays it was given show up in
     * getView but never change getCount.
     */
    private int count = 0;

    public ThumbnailListAdapter(Context context, SparseArray<File> files, SparseArray<Page> pages, int itemWidth, int itemHeight, ClassSession session) {
        this.context = context;
        this.files = files;
        this.pages = pages;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.session = session;
        // The count is the larger of the highest file key and the highest page key, plus one. File
        // keys 0 to 4 with page key 3 give 5. With both arrays empty the count is still 1.
        Integer maxFilesKey = maxKey(this.files);
        Integer maxPages = maxKey(pages);
        count = Math.max(maxFilesKey, maxPages) + 1;
    }

    /**
     * Returns the largest key by scanning every key, or 0 for an empty array.
     */
    private Integer maxKey(SparseArray<?> sparseArray) {
        if (sparseArray.size() == 0) {
            return 0;
        }
        int key = sparseArray.keyAt(0);
        for (int i = 1; i < sparseArray.size(); i++) {
            int temp = sparseArray.keyAt(i);
            if (key < temp) {
                key = temp;
            }
        }
        return key;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public File getItem(int position) {
        // Null for positions with no file, including positions that only have a page.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is and then cast, so only ThumbnailItemView instances may
        // come back as convertView.
        if (null == convertView) {
            view = new ThumbnailItemView(context, itemWidth, itemHeight);
        }
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        ThumbnailItemView itemView = (ThumbnailItemView) view;

        if (session.getWhiteboard().hasPage(position)) {
            // Passes the page's getPageNum plus one, so 0 becomes 1; INVISIBLE below keeps the
            // label's space when there is no page.
            itemView.setPageNum(session.getWhiteboard().getPage(position).getPageNum() + 1);
            itemView.pageNumText.setVisibility(View.VISIBLE);
        } else {
            itemView.pageNumText.setVisibility(View.INVISIBLE);
        }

        Page page = pages.get(position);
        // A page with a bitmap wins and returns early; a page without one falls through to the
        // file.
        if (null != page) {
            Bitmap bitmap = page.getContent();
            if (null != bitmap) {
                itemView.setImage(bitmap);
                return view;
            }
        }

        boolean isEmpty = null == files.get(position);
        File file = files.get(position);

        if(isEmpty) {
            itemView.getImageView().setImageDrawable(placeholder);
        } else {
            itemView.setImage(file);
        }
        return view;
    }


}
