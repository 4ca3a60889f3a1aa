/*
 * Lists a video course's sessions from the list given at construction. Each row shows the session
 * name and, in its second text view, the home page's course name. A tap passes the session id to
 * the listener if one is set.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.live.gensee.R;
import com.allalix.yxrequest.lives.entity.LiveHomePage;

import java.util.List;

/**
 * The sessions of a video course, one row each; a tap hands the session's id to the listener.
 */
public class VideoHomeAdapter extends RecyclerView.Adapter<VideoHomeAdapter.SessionViewHolder> {

    private final Context context;
    private final List<LiveHomePage.Session> sessions;
    private LiveHomePage homePage;
    private OnItemClickInterface onItemClickInterface;

    public VideoHomeAdapter(Context context, List<LiveHomePage.Session> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    public void setHomePage(LiveHomePage homePage) {
        // This does not trigger a redraw. Rows bound before the home page was set keep an empty
        // second line until the caller notifies the adapter.
        this.homePage = homePage;
    }

    public void setOnItemClickInterface(OnItemClickInterface onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_session, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        LiveHomePage.Session session = sessions.get(position);
        holder.nameTv.setText(session.getName());
        // Uses the same row layout as the live session list, so the field named timeTv carries the
        // course name here. It stays blank while no home page is set.
        holder.timeTv.setText(homePage == null ? "" : homePage.getName());
        // Checked on tap rather than at bind, so a listener set later still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickInterface != null) {
                onItemClickInterface.onItemClick(session.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return sessions == null ? 0 : sessions.size();
    }

    public interface OnItemClickInterface {
        void onItemClick(String sessionId);
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView timeTv;

        SessionViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_session_name);
            timeTv = itemView.findViewById(R.id.tv_session_time);
        }
    }
}
