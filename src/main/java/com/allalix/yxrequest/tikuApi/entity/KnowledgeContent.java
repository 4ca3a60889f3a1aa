package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeContent implements Serializable {
    private String name;
    private List<Content> contents;
    private List<Video> videos;

    public String getName() {
        return name;
    }

    public List<Content> getContents() {
        return contents;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public static class Content implements Serializable {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    public static class Video implements Serializable {
    }
}
