/*
 * Binds each exported PDF File to a row showing its name and last-modified time, with an open
 * button and, unless ShieldUtil reports shielding, a share button. Listeners are reassigned on
 * every bind so they capture the row's current file. ListViewHolder records the divider's default
 * margin and background when created. Each bind either applies the last-row style or restores
 * those defaults, since recycled holders move between positions.
 */
package com.allalix.exam.error.export;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.DateUtils;

import java.io.File;

public class ErrorExportedFileAdapter extends BaseRecyclerAdapter<File, RecyclerView.ViewHolder> {

    public static final String TAG = "ErrorExportedFileAdapter";

    public ErrorExportedFileAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        File file = dataList.get(position);
        ListViewHolder.getNameView(listViewHolder).setText(
                file.getName());
        ListViewHolder.getDateView(listViewHolder).setText(
                DateUtils.formatDateMinute(file.lastModified()));
        // Opening hands the file to FileCompat along with a message for when no app can open a
        // PDF.
        ListViewHolder.getOpenView(listViewHolder).setOnClickListener(view -> {
            UmengEvent.onEvent(context, "exam_dcctb_ydc_Bdk");
            FileCompat.openFile(context, file, "找不到程序打开pdf文件");
        });

        if (ShieldUtil.isShielded()) {
            // GONE also removes the share button's space from the row when shielded.
            ListViewHolder.getRelayView(listViewHolder).setVisibility(View.GONE);
        } else {
            ListViewHolder.getRelayView(listViewHolder).setVisibility(View.VISIBLE);
            ListViewHolder.getRelayView(listViewHolder).setOnClickListener(view -> {
                UmengEvent.onEvent(context, "exam_dcctb_ydc_Bzf");
                FileCompat.shareFile(context, file, file.getName());
            });
        }

        // The last row gets a full-width divider in colour c05, and every other row restores the
        // holder's recorded margin and background; without that, a holder reused from the last row
        // would keep the full-width look. With five files, only position 4 takes the first branch.
        if (position == getItemCount() - 1) {
            // 最后一条取消分隔线左侧的距离
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ListViewHolder.getDividerView(listViewHolder).getLayoutParams();
            params.leftMargin = 0;
            // Calling setLayoutParams after changing leftMargin makes the view apply the new
            // margin.
            ListViewHolder.getDividerView(listViewHolder).setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.c05)));
            ListViewHolder.getDividerView(listViewHolder).setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ListViewHolder.getDividerView(listViewHolder).getLayoutParams();
            params.leftMargin = listViewHolder.defaultDividerLeftMargin;
            ListViewHolder.getDividerView(listViewHolder).setBackgroundDrawable(listViewHolder.defaultDividerBackground);
            ListViewHolder.getDividerView(listViewHolder).setLayoutParams(params);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout.exported_file_list_item_layout,
                parent, false));
    }

    /**
     * One row of exported_file_list_item_layout; its views are looked up once here and reused
     * across binds.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        public TextView openView;
        public TextView nameView;
        public TextView relayView;
        public TextView dateView;
        public View dividerView;
        /**
         * Captured once in the constructor from the freshly inflated layout, before any bind
         * changes the divider, so they hold the layout's own defaults.
         */
        private int defaultDividerLeftMargin;
        private Drawable defaultDividerBackground;

        /**
         * These static accessors only return the holder's fields; onBindViewHolder reaches the
         * views through them.
         */
        public static TextView getNameView(ListViewHolder listViewHolder) {
            return listViewHolder.nameView;
        }

        public static TextView getDateView(ListViewHolder listViewHolder) {
            return listViewHolder.dateView;
        }

        public static TextView getOpenView(ListViewHolder listViewHolder) {
            return listViewHolder.openView;
        }

        public static TextView getRelayView(ListViewHolder listViewHolder) {
            return listViewHolder.relayView;
        }

        public static View getDividerView(ListViewHolder listViewHolder) {
            return listViewHolder.dividerView;
        }

        public ListViewHolder(View itemView) {
            super(itemView);
            openView = itemView.findViewById(R.id.open);
            nameView = itemView.findViewById(R.id.name);
            relayView = itemView.findViewById(R.id.relay);
            dateView = itemView.findViewById(R.id.date);
            dividerView = itemView.findViewById(R.id.divider);
            defaultDividerLeftMargin = ((RelativeLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin;
            defaultDividerBackground = dividerView.getBackground();
        }
    }

}
