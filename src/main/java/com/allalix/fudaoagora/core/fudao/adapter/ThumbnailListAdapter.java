/*
 * Adapts two position-keyed sparse arrays, saved thumbnail files and live pages, into a list of
 * fixed-size thumbnail views. The item count covers the highest key in either array, so gaps
 * become placeholder items. Each view prefers a page's in-memory bitmap, then the thumbnail file,
 * then a plain white drawable. It shows a page number only for positions that the session's
 * whiteboard contains.
 */
package com.allalix.fudaoagora.core.fudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.allalix.fudao.classroom.ClassSession;
import com.allalix.fudao.palette.Page;
import com.allalix.fudao.palette.view.ThumbnailItemView;

import java.io.File;

public class ThumbnailListAdapter extends BaseAdapter {
    private SparseArray<File> thumbnailFiles = new SparseArray<>();
    private SparseArray<Page> pages = new SparseArray<>();
    private ColorDrawable placeholder = new ColorDrawable(Color.WHITE);
    private Context context;
    private int count = 0;
    private int itemWidth;
    private int itemHeight;
    private ClassSession session;

    public ThumbnailListAdapter(Context context, SparseArray<File> thumbnailFiles,
                                SparseArray<Page> pages, int itemWidth, int itemHeight, ClassSession session) {
        this.context = context;
        this.thumbnailFiles = thumbnailFiles;
        this.pages = pages;

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.session = session;

        //缩略图数量达不到页数 但是页数已经达到最大 则以页数为准
        int thumbCount = maxKey(this.thumbnailFiles) + 1;
        // Example: thumbnail keys {0, 2, 5} and page keys {0..7} give max(6, 8) = 8 items. Two
        // empty arrays still give 1, because maxKey returns 0 for an empty array.
        int pageCount = maxKey(pages) + 1;
        count = thumbCount > pageCount ? thumbCount : pageCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // May return null for a position that has no thumbnail file.
        return getThumbnailFile(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public File getThumbnailFile(int index) {
        return thumbnailFiles.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ThumbnailItemView(context, itemWidth, itemHeight);
        }
        // Set on every call, for new and recycled views alike.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        ThumbnailItemView tiv = (ThumbnailItemView) convertView;
        if (session.getWhiteboard().containsPage(position)) {
            // The label shows indexOfPage's result plus one, not the list position.
            int index = session.getWhiteboard().indexOfPage(position);
            tiv.setPageNum(index + 1);
            tiv.pageNumText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift.
            tiv.pageNumText.setVisibility(View.INVISIBLE);
        }

        Page page = this.pages.get(position);
        // A live page bitmap takes priority over the saved file and returns early.
        if (page != null) {
            Bitmap pageBmp = page.getContent();
            if (pageBmp != null) {
                tiv.setImage(pageBmp);
                return convertView;
            }
        }
        this.thumbnailFiles.get(position);
        File thumbnail = this.thumbnailFiles.get(position);
        if (thumbnail == null) {
            tiv.getImageView().setImageDrawable(placeholder);
        } else {
            tiv.setImage(thumbnail);
        }
        return convertView;
    }


    private Integer maxKey(SparseArray<?> array) {
        if (array.size() == 0) {
            return 0;
        }
        int maxKey = array.keyAt(0);
        for (int i = 1; i < array.size(); i++) {
            int key = array.keyAt(i);
            maxKey = maxKey > key ? maxKey : key;
        }
        return maxKey;
    }
}
