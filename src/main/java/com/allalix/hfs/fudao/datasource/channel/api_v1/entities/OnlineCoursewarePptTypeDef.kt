/*
 * Source-only marker annotation whose companion lists lowercase string keys for courseware slide
 * sections. They run from preparation through the lesson, summary, test and ending, and include
 * the question stem.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OnlineCoursewarePptTypeDef {
    /**
     * Keys are compared as strings, so matching is case-sensitive: "ready" matches READY, but
     * "Ready" matches nothing here.
     */
    companion object {
        /**准备：导学*/
        const val READY = "ready"

        /**准备：目标*/
        const val TARGET = "target"

        /**准备：盘点*/
        const val REVIEW = "review"

        /**准备：规划*/
        const val PLAN = "plan"

        /**进课：主题*/
        const val THEME = "theme"

        /**进课：例题*/
        const val INTRODUCE = "introduce"

        /**分析*/
        const val ALL = "all"

        /**知识归纳：分类*/
        const val CATEGORY_SUMMARY = "category_summary"
        /**知识归纳：总结*/
        const val SUMMARY = "summary"

        /**过关测：分类*/
        const val CATEGORY_POINT = "category_point"

        /**过关测：分析*/
        const val ANALYSIS = "analysis"

        /**结束语*/
        const val END = "end"
        /**题干*/
        const val STEM = "stem"
    }
}
