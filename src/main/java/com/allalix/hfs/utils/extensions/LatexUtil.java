/*
 * Converts server content into lists of Latex items for display. Record lists are mapped item by
 * item through LatexExtKt.toLatex, keeping their order. A plain text string becomes a single text
 * item.
 */
package com.allalix.hfs.utils.extensions;

import com.allalix.latex.Latex;
import com.allalix.latex.TextLatex;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class LatexUtil {
    /**
     * Shared stateless instance. The methods keep no fields, so one object serves every caller.
     */
    @NotNull
    public static final LatexUtil INSTANCE = new LatexUtil();

    @NotNull
    public final List<Latex> toLatexList(@NotNull List<? extends KbLatex> list) {
        // An empty input returns the shared immutable empty list. Callers must not add to it,
        // though a non-empty input gives a fresh ArrayList they can change.
        if (list.isEmpty()) {
            return CollectionsKt.emptyList();
        } else {
            Collection destination = new ArrayList();
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                KbLatex item = (KbLatex)iterator.next();

                // Each wrapper keeps a reference to its record, and its type is fixed here. A null
                // element throws while the wrapper is being built.
                Latex converted = LatexExtKt.toLatex(item);
                destination.add(converted);
            }

            return (List)destination;
        }
    }


    /**
     * A text from the server (an answer, an explanation) as one text latex, shown as HTML.
     */
    @NotNull
    public final List<Latex> parseLatexs(String content) {
        // Null gives an empty list rather than a list holding one empty text item.
        if (content == null) {
            return CollectionsKt.emptyList();
        }
        return CollectionsKt.listOf(new TextLatex(content));
    }
}
