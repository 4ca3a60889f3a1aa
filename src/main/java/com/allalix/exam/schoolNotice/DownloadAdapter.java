/*
 * Feeds DownloadFile rows to a RecyclerView. Each row is a DownloadListItem view built in code and
 * handed its file on bind.
 */
package com.allalix.exam.schoolNotice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.downloadmanager.view.DownloadListItem;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.exam.entity.DownloadFile;

public class DownloadAdapter extends BaseRecyclerAdapter<DownloadFile, RecyclerView.ViewHolder> {
    public Context mContext;

    public DownloadAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Guards against binding before any data is set.
        if (dataList == null || dataList.size() == 0) return;
        // The cast holds because onCreateViewHolder only ever creates DownloadItemViewHolder, with
        // one view type for every row.
        DownloadListItem listItem = ((DownloadItemViewHolder) holder).listItem;
        listItem.setFile(dataList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Nothing is inflated here. The item builds its own children in its constructor.
        return new DownloadItemViewHolder(new DownloadListItem(mContext));
    }

    /**
     * The holder keeps the row already cast, so binding skips a second cast.
     */
    public class DownloadItemViewHolder extends RecyclerView.ViewHolder {
        public DownloadListItem listItem;

        public DownloadItemViewHolder(View itemView) {
            super(itemView);
            listItem = ((DownloadListItem) itemView);
        }
    }
}
