/*
 * Shared TextLatex pieces used when building question text. The getters return the static fields,
 * so access through INSTANCE and static access give the same objects.
 */
package com.allalix.latex;

import org.jetbrains.annotations.NotNull;

public final class LatexConst {

    public static final LatexConst INSTANCE = new LatexConst();

    @NotNull
    public static final TextLatex NEWLINE = new TextLatex("\n");

    /**
     * Two spaces, not one.
     */
    @NotNull
    public static final TextLatex SPACE = new TextLatex("  ");

    /**
     * The prefixes label single-choice and multi-choice questions.
     */
    @NotNull
    public static final TextLatex SINGLE_CHOICE_PREFIX = new TextLatex("[单选题] ");

    @NotNull
    public static final TextLatex MULTI_CHOICE_PREFIX = new TextLatex("[多选题] ");

    @NotNull
    public final TextLatex getNewline() {
        return NEWLINE;
    }

    @NotNull
    public final TextLatex getSpace() {
        return SPACE;
    }

    @NotNull
    public final TextLatex getSingleChoicePrefix() {
        return SINGLE_CHOICE_PREFIX;
    }

    @NotNull
    public final TextLatex getMultiChoicePrefix() {
        return MULTI_CHOICE_PREFIX;
    }
}
