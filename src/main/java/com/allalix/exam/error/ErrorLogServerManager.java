/*
 * Builds page log names and event ids for the wrong-question book by appending the subject value
 * to a fixed prefix, so subject 3 gives ctb_list_3 and ctb_garbage_3. Each prefix must stay
 * distinct, or two pages would log under one name.
 */
package com.allalix.exam.error;

/**
 * 错题本各页面的页面日志名和事件 id，按科目值（Subject.getSubjectValue）区分
 */
public class ErrorLogServerManager {

    /**
     * 科目错题列表页
     */
    public static String getItemListPageLog(int subjectValue) {
        return "ctb_list_" + subjectValue;
    }

    /**
     * 科目错题回收站页
     */
    public static String getGarbagePageLog(int subjectValue) {
        return "ctb_garbage_" + subjectValue;
    }

    /**
     * 科目错题筛选页
     */
    public static String getSearchPageEventId(int subjectValue) {
        return "ctb_search_self_in_" + subjectValue;
    }

    /**
     * 错题详情页添加笔记
     */
    public static String getAddNoteLog(int subjectValue) {
        return "ctb_add_note_" + subjectValue;
    }

    /**
     * 练习模式添加笔记
     */
    public static String createSubjectLog(int subjectValue) {
        return "ctb_practice_add_note_" + subjectValue;
    }

    /**
     * 练习模式打开时所在的题目位置（从第一题开始）
     */
    public static int getPracticeIndex(int subjectValue) {
        // Ignores the subject and returns 0, the first question, for every subject; getReviewIndex
        // does the same.
        return 0;
    }

    /**
     * 复习模式打开时所在的题目位置（从第一题开始）
     */
    public static int getReviewIndex(int subjectValue) {
        return 0;
    }
}
