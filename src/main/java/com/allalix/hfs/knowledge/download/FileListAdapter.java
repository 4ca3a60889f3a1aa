/*
 * Binds a list of FileItem to rows showing each file's name and its time as month, day and time of
 * day. setFiles replaces the list whole and redraws every row.
 */
package com.allalix.hfs.knowledge.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.utils.DateUtils;

import java.util.List;

/**
 * The downloaded paper files, each with its name and when it was saved.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    /**
     * Held by reference, not copied; null means no rows.
     */
    private List<FileItem> files;

    public void setFiles(List<FileItem> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before setFiles is called.
        return files == null ? 0 : files.size();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_download_file_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        FileItem file = files.get(position);
        holder.nameView.setText(file.getName());
        // The pattern has month and day, two spaces, then hours, minutes and seconds; no year is
        // shown.
        holder.timeView.setText(DateUtils.formatDate(file.getTime(), "MM月dd日  HH:mm:ss"));
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;

        FileHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.file_name_tv);
            timeView = itemView.findViewById(R.id.file_time_tv);
        }
    }
}
