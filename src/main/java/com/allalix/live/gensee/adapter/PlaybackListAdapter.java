/*
 * Shows the replays given through setData, with each row's start time. A replay is named by its
 * own name or, when that is null or empty, by the course name given at construction. Taps go to
 * whichever listener is set at tap time, so the listener can be set or replaced after rows are
 * bound. Taps do nothing while no listener is set.
 */
package com.allalix.live.gensee.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.live.gensee.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.ReplayParam;

import java.util.List;

/**
 * A course's replays, one row each: the replay's name (else the course's) and when it was recorded; a tapped row
 * goes to the listener.
 */
public class PlaybackListAdapter extends RecyclerView.Adapter<PlaybackListAdapter.PlaybackViewHolder> {

    private final String courseName;
    private List<ReplayParam.Param> data;
    private OnClickCourseListener listener;

    public PlaybackListAdapter(String courseName) {
        this.courseName = courseName;
    }

    public void setData(List<ReplayParam.Param> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickCourseListener(OnClickCourseListener listener) {
        this.listener = listener;
    }

    @Override
    public PlaybackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No context is stored, so the inflater comes from the parent view's context.
        return new PlaybackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_list, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaybackViewHolder holder, int position) {
        ReplayParam.Param param = data.get(position);
        holder.nameTv.setText(TextUtils.isEmpty(param.getName()) ? courseName : param.getName());
        // Month, day, hour and minute of the replay's start.
        holder.timeTv.setText(DateUtils.formatWithPattern(param.getStartTime(), "MM-dd HH:mm"));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlaybackItemClick(param);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the first setData the list is null and counts as no rows.
        return data == null ? 0 : data.size();
    }

    /**
     * The listener receives the tapped row's ReplayParam.Param object itself.
     */
    public interface OnClickCourseListener {

        void onPlaybackItemClick(ReplayParam.Param param);
    }

    static class PlaybackViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView timeTv;

        PlaybackViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_playback_name);
            timeTv = itemView.findViewById(R.id.tv_playback_time);
        }
    }
}
