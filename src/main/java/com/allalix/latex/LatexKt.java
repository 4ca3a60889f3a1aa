/*
 * Helpers for assembling lists of Latex pieces and for reading display metrics. joinLines and
 * mergeLists insert the shared NEWLINE piece between parts, and joinLines delegates to
 * joinWithSeparator, which skips empty parts.
 */
package com.allalix.latex;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class LatexKt {

    @NotNull
    public static final List<Latex> joinLines(@NotNull List<? extends List<? extends Latex>> lines) {
        return joinWithSeparator(lines, LatexConst.INSTANCE.getNewline());
    }

    @NotNull
    public static final List<Latex> mergeLists(@NotNull List<? extends Latex> left, @NotNull List<? extends Latex> right) {
        // A newline goes in only when both sides are non-empty: [a]+[] gives [a], while [a]+[b]
        // gives [a, NEWLINE, b].
        return left.isEmpty() || right.isEmpty()
                ? CollectionsKt.plus((Collection) left, (Iterable) right)
                : CollectionsKt.plus((Collection) CollectionsKt.plus((Collection) left, LatexConst.INSTANCE.getNewline()), (Iterable) right);
    }

    @NotNull
    public static final <T> List<List<T>> filterNonEmpty(@NotNull List<? extends List<? extends T>> lists) {
        ArrayList destination = new ArrayList();

        for (List<? extends T> element : lists) {
            if (!element.isEmpty()) {
                destination.add(element);
            }
        }

        return destination;
    }

    @NotNull
    public static final <T> List<T> joinWithSeparator(@NotNull List<? extends List<? extends T>> lists, T separator) {
        // Empty lists are removed first, so they add no separator.
        List<List<T>> nonEmpty = filterNonEmpty(lists);
        // Capacity is taken from the size of nonEmpty.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonEmpty, 10));

        for (List<T> item : nonEmpty) {
            destination.add(CollectionsKt.plus((Collection) item, separator));
        }

        // flatten, then drop the trailing separator
        return CollectionsKt.dropLast(CollectionsKt.flatten(destination), 1);
    }

    /**
     * Scale factor of the context's display metrics, used to convert dp to pixels.
     */
    public static final float getDensity(@NotNull Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics().density;
    }

    public static final int getScreenWidth(@NotNull Context context) {
        Resources resources = context.getResources();
        // Width and height are in pixels, as reported for the context's resources.
        return resources.getDisplayMetrics().widthPixels;
    }

    public static final int getScreenHeight(@NotNull Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics().heightPixels;
    }
}
