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
}
