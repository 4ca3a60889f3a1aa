/*
 * Lists knowledge-point videos by name in a RecyclerView and opens VideoPlayActivity when a row is
 * tapped. setVideos rebuilds the internal list through buildVideoList, then refreshes the whole
 * list. Each VideoItemHolder keeps the video from its latest bind so its click handler knows what
 * to play. KnowledgePointVideo is the Serializable item type carrying id, name, source and section
 * id.
 */
package com.allalix.hfs.knowledge.raisebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.hfs.knowledge.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgePointVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<KnowledgePointVideo> videos;

    public KnowledgePointVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * 按视频id去重, 同一视频id只保留一个
     * @param videoList 视频列表
     */
    public final void buildVideoList(List<KnowledgePointVideo> videoList) {
        // A null list leaves videos untouched, so the previous rows remain.
        if (videoList != null) {
            videos = new ArrayList<>();
            // Keyed by the id as text, so a later video with the same id replaces an earlier one:
            // ids 7, 9, 7 give two items, and the second 7 wins. Items come out in HashMap
            // iteration order, not input order.
            Map<String, KnowledgePointVideo> map = new HashMap<>();
            for (int i = 0; i < videoList.size(); i++) {
                KnowledgePointVideo video = videoList.get(i);
                map.put(String.valueOf(video.getId()), video);
            }

            for (Map.Entry<String, KnowledgePointVideo> entry : map.entrySet()) {
                KnowledgePointVideo video = entry.getValue();
                if (null == video) {
                    continue;
                }
                // A fresh item is built instead of reusing the input object; its id is parsed back
                // from the key, which is the original long id as text.
                KnowledgePointVideo item = new KnowledgePointVideo();
                item.setId(Long.parseLong(entry.getKey()));
                item.setName(video.getName());
                item.setSectionId(video.getSectionId());
                item.setFrom(video.getFrom());
                videos.add(item);
            }
        }
    }

    public void setVideos(List<KnowledgePointVideo> videoList) {
        buildVideoList(videoList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (videos == null || videos.size() == 0) {
            return 0;
        }
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // onCreateViewHolder creates only VideoItemHolder, so this cast holds for every row.
        VideoItemHolder videoItemHolder = (VideoItemHolder) holder;
        videoItemHolder.bind(videos.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_video_item, parent, false);
        return new VideoItemHolder(contentView);
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public KnowledgePointVideo video;

        public VideoItemHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.video_name_tv);
            // The click plays whatever video the most recent bind stored in this holder.
            itemView.setOnClickListener(v -> {
                openVideo();
            });
        }

        public void bind(KnowledgePointVideo video) {
            this.video = video;
            nameView.setText(video.getName());
        }

        public final void openVideo() {
            // A holder that has never been bound does nothing on click.
            if (video == null) {
                return;
            }
            // 来源为 dezhi 的视频以 sectionId 播放, 其余用视频id
            String videoId = video.getFrom().equals("dezhi") ? video.getSectionId() : String.valueOf(video.getId());
            VideoPlayActivity.start(context, "key_video_id",
                    videoId, video.getName(),
                    video.getFrom(),null);
        }
    }

    public static class KnowledgePointVideo implements Serializable{

        private long id;

        private String name;

        private String from;

        private String sectionId;

        public String getFrom() {
            // Null or empty sources become "", so openVideo can call equals on the result without
            // a null check.
            if(TextUtils.isEmpty(from)) {
                return "";
            }
            return from;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }
    }

}
