/*
 * Describes one knowledge point by name, with two separate lists. The contents list holds named
 * blocks of text. The videos list holds entries that also carry a source, a section id and an id.
 * Every field can only be read through this class, and either list is null if it was never filled.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgePointInfo implements Serializable {
    private String name;
    private List<ContentItem> contents;
    private List<VideoItem> videos;

    public String getName() {
        return name;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * One named piece of text about the knowledge point.
     */
    public static class ContentItem implements Serializable {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A video entry has the same name and content pair as ContentItem, and adds from, sectionId
     * and id.
     */
    public static class VideoItem implements Serializable {
        private String name;
        private String content;
        private String from;
        private String sectionId;
        private String id;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getFrom() {
            return from;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getId() {
            return id;
        }
    }
}
