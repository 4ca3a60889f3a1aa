/*
 * Grid adapter for choosing up to maxCount images: it shows one cell per chosen path plus a
 * trailing add cell while there is room. Each cell's view holder records whether it is the add
 * cell, and the host reads that from the clicked view's tag to tell adding from viewing. Paths
 * change only through addPath and removePath, and each refreshes the grid.
 */
package com.allalix.hfs.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allalix.hfs.R;
import com.allalix.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PicSelectAdapter extends BaseAdapter {

    public int maxCount;
    public List<String> paths = new ArrayList<>();
    public LayoutInflater inflater;

    public PicSelectAdapter(Context context, int maxCount) {
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
    }

    public void addPath(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    public List<String> getPaths() {
        // Returns the backing list itself, so callers see later changes and their own changes
        // reach the grid.
        return paths;
    }

    public void removePath(int position) {
        // Out-of-range indices are ignored and the grid is not refreshed.
        if (position >= 0 && position < paths.size()) {
            paths.remove(paths.get(position));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With maxCount 2: no paths gives 1 cell (the add cell), 1 path gives 2 cells (path plus
        // add), and 2 paths give 2 cells with no add cell.
        if (paths.size() < maxCount) {
            return paths.size() + 1;
        } else {
            return maxCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SquireImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_send_note, parent, false);
            viewHolder = new SquireImageViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SquireImageViewHolder) convertView.getTag();
        }

        String url;
        // Positions past the last path are the add cell, which gets an empty url.
        if (paths.size() > position) {
            // isAddButton is set on every bind because a recycled convertView can move between a
            // path cell and the add cell.
            viewHolder.isAddButton = false;
            url = paths.get(position);
        } else {
            viewHolder.isAddButton = true;
            url = "";
        }
        GlideUtil.loadImage(parent.getContext(), url, viewHolder.imageView);
        return convertView;
    }

    public class SquireImageViewHolder {

        public ImageView imageView;
        public boolean isAddButton;
    }
}
