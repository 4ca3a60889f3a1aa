/*
 * Gathers what is known about one knowledge point: its name, its named text contents, its videos,
 * and its exam statistics by year, both nationwide and per region. Each region reuses the Year
 * type, so the same fields describe both scopes. Nothing here has a setter, and all lists stay
 * null unless read from input.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeContent implements Serializable {
    private String name;
    private List<Content> contents;
    private List<Video> videos;
    private List<Year> years;
    private List<Region> regions;

    public String getName() {
        return name;
    }

    public List<Content> getContents() {
        return contents;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * The point's nationwide exam weight and exam count, a year an entry, oldest first.
     */
    public List<Year> getYears() {
        return years;
    }

    /**
     * The same, per region.
     */
    public List<Region> getRegions() {
        return regions;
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

    /**
     * Declares no fields, so each video entry read into it keeps nothing but its place in the
     * list.
     */
    public static class Video implements Serializable {
    }

    public static class Year implements Serializable {
        private int year;
        /**
         * A float, so a decimal weight such as 0.1 is held only approximately.
         */
        private float avgProportion;
        private int examTimes;

        public int getYear() {
            return year;
        }

        public float getAvgProportion() {
            return avgProportion;
        }

        public int getExamTimes() {
            return examTimes;
        }
    }

    public static class Region implements Serializable {
        private String region;
        private List<Year> years;

        public String getRegion() {
            return region;
        }

        public List<Year> getYears() {
            return years;
        }
    }
}
