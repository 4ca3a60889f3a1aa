/*
 * Holds two lazily created view pools shared process-wide; GrowthPlanFragment clears tagPool when
 * its view is destroyed.
 */
package com.allalix.fudao.plan

import androidx.recyclerview.widget.RecyclerView

object GrowthStudyPlanTagPool {
    val tagPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }

    val allPlanPageTagPool by lazy {
        RecyclerView.RecycledViewPool()
    }
}
