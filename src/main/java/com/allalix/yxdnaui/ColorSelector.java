/*
 * Holds colors and Android state sets as two parallel lists, where addColor appends to both so
 * that entry i of each belongs together. It then returns them as the arrays a ColorStateList
 * constructor takes, which SelectorsKt.buildColorStateList reads after its block has called
 * addColor.
 */
package com.allalix.yxdnaui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ColorSelector
{

    public final List<Integer> colors = new ArrayList<Integer>();

    public final List<int[]> stateSets = new ArrayList<int[]>();

    public final void addColor(int color, @NotNull int[] stateSet)
    {
        colors.add(Integer.valueOf(color));
        stateSets.add(stateSet);
    }

    @NotNull
    public final int[] getColors()
    {
        return CollectionsKt.toIntArray(colors);
    }

    @NotNull
    public final int[][] getStateSets()
    {
        int[][] result = new int[stateSets.size()][];
        int i = 0;
        for (Iterator iterator = stateSets.iterator(); iterator.hasNext();)
        {
            Object stateSet = iterator.next();
            int j = i + 1;
            // The index can only go negative by wrapping past Integer.MAX_VALUE, and then the copy
            // stops with an overflow error.
            if (i < 0)
                CollectionsKt.throwIndexOverflow();
            result[i] = (int[])stateSet;
            i = j;
        }
        return result;
    }
}
