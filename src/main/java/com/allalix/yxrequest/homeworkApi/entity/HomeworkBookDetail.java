/*
 * Holds one textbook of the homework answers, described by subject, period, press version and
 * grade, with a two-level tree of chapters and their sections. Every field can only be read,
 * except a section's chapterName, which code outside can set after the tree is built.
 */
package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkBookDetail implements Serializable {
    private String subject;
    private String period;
    private String pressVersion;
    private String grade;
    private List<HomeworkBookChapter> chapters;

    public String getSubject() {
        return subject;
    }

    public String getPeriod() {
        return period;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public String getGrade() {
        return grade;
    }

    public List<HomeworkBookChapter> getChapters() {
        return chapters;
    }

    /**
     * A chapter of the book: its name and its sections, kept in list order.
     */
    public static class HomeworkBookChapter implements Serializable {
        private String name;
        /**
         * Although the field is named chapters, it holds HomeworkBookSection items, one for each
         * section of this chapter.
         */
        private List<HomeworkBookSection> chapters;

        public String getName() {
            return name;
        }

        public List<HomeworkBookSection> getChapters() {
            return chapters;
        }
    }

    /**
     * A section of a chapter; chapterName is not sent by the server, the screen stamps it from the chapter.
     */
    public static class HomeworkBookSection implements Serializable {
        private String id;
        private String name;
        private String chapterName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getChapterName() {
            return chapterName;
        }

        /**
         * This is the only setter in the file, and chapterName stays null until it is called.
         */
        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }
    }
}
