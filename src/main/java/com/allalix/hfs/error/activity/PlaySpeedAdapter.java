/*
 * Shows playback speed strings in a RecyclerView, one text row per item, and colours the row at
 * selectedPosition orange while the others use colour c01. A tap is forwarded to the listener set
 * through setItemClickListener, along with the row's current adapter position. The adapter never
 * changes its own selection: setSelectedPosition only stores the index and does not notify the
 * RecyclerView, so the highlight moves only when rows are bound again.
 */
package com.allalix.hfs.error.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;

/*
 * 功能描述: 播放速度适配器
 */

public class PlaySpeedAdapter
        extends BaseRecyclerAdapter<String, PlaySpeedAdapter.ViewHolder> {

    public Context context;
    /**
     * Defaults to 0, so the first speed is highlighted until set otherwise; an index outside the
     * list highlights no row.
     */
    public int selectedPosition = 0;

    public PlaySpeedAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hfs_item_speed_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String item = getItem(position);
        holder.textView.setText(item);
        // The selected speed is highlighted
        holder.textView.setTextColor(selectedPosition == holder.getAdapterPosition() ? Color.parseColor("#FF6c00") : ContextCompat.getColor(context, R.color.c01));
        // The listener is attached again on each bind, and getAdapterPosition is read at click
        // time, so the reported index follows rows that moved after binding.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout hfs_item_speed_list must contain a TextView with id tv_choice_speed.
            textView = (TextView) itemView.findViewById(R.id.tv_choice_speed);
        }
    }

    private ChoiceOnItemClickListener itemClickListener;


    public void setItemClickListener(ChoiceOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ChoiceOnItemClickListener {
        void onItemClick(View view, int position);
    }
}
