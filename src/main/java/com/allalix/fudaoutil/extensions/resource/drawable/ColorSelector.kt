/*
 * Keeps colors and their state sets in two parallel lists, so index i of getColors matches index i
 * of getStateSets.
 */
package com.allalix.fudaoutil.extensions.resource.drawable

/**
 * 收集颜色及其对应的状态集合
 */
class ColorSelector {
    private val colors = ArrayList<Int>()
    private val stateSets = ArrayList<IntArray>()

    fun addColor(color: Int, states: IntArray) {
        colors.add(color)
        stateSets.add(states)
    }

    /**
     * Each call builds a fresh array from the current contents.
     */
    fun getStateSets(): Array<IntArray> = stateSets.toTypedArray()

    fun getColors(): IntArray = colors.toIntArray()
}
