/*
 * Feeds a list or grid of page thumbnails, one row for each integer key from zero up to the
 * highest key in two sparse maps: saved image files and live whiteboard pages. The row count is
 * worked out once in the constructor, so keys added later never change getCount. For each row,
 * getView uses the page's in-memory bitmap first, then the file, and otherwise a plain white
 * placeholder. The session's whiteboard decides whether a page-number label is shown.
 */
package com.allalix.fudaoagora.corev1.fudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.allalix.fudao.palette.v1.Page;
import com.allalix.fudao.palette.v1.view.ThumbnailItemView;
import com.allalix.fudao.v1.classroom.ClassSession;

import java.io.File;

/**
 * // 这货不支持页面删除功能
 */
public class ThumbnailListAdapter extends BaseAdapter {

  private SparseArray<File> files = new SparseArray<File>();
  private SparseArray<Page> pages = new SparseArray<Page>();
  /**
   * One white drawable, shared by every row that has neither a page bitmap nor a file.
   */
  private ColorDrawable placeholder = new ColorDrawable(Color.WHITE);
  private Context context;
  /**
   * Fixed in the constructor and never recomputed.
   */
  private int count = 0;
  private int itemWidth, itemHeight;
  private ClassSession session;

  public ThumbnailListAdapter(
      final Context context,
      SparseArray<File> files,
      SparseArray<Page> pages,
      int itemWidth,
      int itemHeight,
      ClassSession session) {
    this.context = context;
    this.files = files;
    this.pages = pages;
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
    this.session = session;

    // Every key from 0 up to the largest becomes a row, so gaps turn into placeholder cells. Files
    // and pages both add one to their largest key; with no files the count is still at least 1.
    // Example: file keys {0,3} and page key {5} give max(4,6) = 6 rows.
    int fileMaxKey = this.maxKey(this.files) + 1;
    int pageMaxKey = this.maxKey(pages) + 1;

    this.count = Math.max(fileMaxKey, pageMaxKey);
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public Object getItem(int position) {
    // Returns only the file, even for rows whose thumbnail comes from a page bitmap; a gap returns
    // null.
    return this.getFile(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public File getFile(int position) {
    return this.files.get(position);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A recycled view is reused as is; a new ThumbnailItemView is built only when the list offers
    // none.
    if (view == null) {
      ThumbnailItemView thumbnailItemView = new ThumbnailItemView(context, itemWidth, itemHeight);
      view = thumbnailItemView;
    }
    // Layout params are set on every call, so recycled and new cells both get the fixed item size.
    view.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));

    ThumbnailItemView itemView = (ThumbnailItemView) view;
    // The label shows the whiteboard's index for this key plus one, so it is one-based; a key the
    // whiteboard does not hold hides the label but keeps its space.
    boolean b = session.getWhiteboard().containsPage(position);
    if (b) {
      itemView.setPageNum(session.getWhiteboard().getPageIndex(position) + 1);
      itemView.pageNumText.setVisibility(View.VISIBLE);
    } else {
      itemView.pageNumText.setVisibility(View.INVISIBLE);
    }

    // A page bitmap wins and returns early; a page whose content is still null falls through to
    // the file.
    Page page = this.pages.get(position);

    if (page != null) {
      Bitmap content = page.getContent();
      if (content != null) {
        itemView.setImage(content);
        return view;
      }
    }

    File file = this.files.get(position);

    // With neither source the cell gets the placeholder, so a recycled cell does not keep an old
    // image.
    if (file == null) {
      itemView.getImageView().setImageDrawable(placeholder);
    } else {
      itemView.setImage(file);
    }

    return view;
  }

  /**
   * Scans every key and returns the largest. An empty array yields 0, the same as an array holding
   * only key 0, so both give a count of 1.
   */
  private Integer maxKey(SparseArray<?> sparsearray) {
    int maxKey = 0;
    if (sparsearray.size() != 0) {

      maxKey = sparsearray.keyAt(0);

      for (int i = 1; i < sparsearray.size(); i++) {
        int nextKey = sparsearray.keyAt(i);
        if (maxKey < nextKey) {
          maxKey = nextKey;
        }
      }
    }
    return maxKey;
  }
}
