/*
 * Collects color and state-set pairs in two parallel lists, and addState, this class's only
 * appending method, keeps them index-aligned. getColors and getStateSets turn the lists into the
 * arrays a ColorStateList is built from.
 */
package com.allalix.button.extensions;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ColorSelector {

    public final List<Integer> colors = new ArrayList<>();
    public final List<int[]> stateSets = new ArrayList<>();

    public final void addState(int color, @NotNull int[] stateSet) {
        colors.add(color);
        stateSets.add(stateSet);
    }

    @NotNull
    public final int[] getColors() {
        return CollectionsKt.toIntArray(colors);
    }

    @NotNull
    public final int[][] getStateSets() {
        // Only the outer array is new. Each inner int array is the same object that was passed to
        // addState.
        int[][] stateSetArr = new int[stateSets.size()][];
        int index = 0;
        for (Object obj : stateSets) {
            stateSetArr[index++] = (int[]) obj;
        }
        return stateSetArr;
    }
}
