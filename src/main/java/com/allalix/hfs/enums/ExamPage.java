package com.allalix.hfs.enums;

/**
 * @description: 考试页面类型
 */
public enum ExamPage {
    /**
     * Each constant stands only for a page kind; it carries no value or name.
     */
    SCORE_REPORT     ,  //  成绩报表
    RANK_ANALYSIS    ,  //  排名分析
    PAPER_ANALYSIS   ,  //  试卷分析
    EXAM_LOST_ANALYSIS,  //考试失分分析
    EXAM_SUBJECT_ANALYSIS,  //学科分析
    CLASS_CROSS,            //班级对比
    SIMULATION_SCORE,       //模拟分数
    SCORE_PK          // 成绩PK
}
