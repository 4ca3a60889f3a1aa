/*
 * Adapts a server KbLatex record to the Latex interface for rendering, as an anonymous object that
 * keeps a reference to the record. The type is resolved once at construction from the record's
 * type string. Content, width and height are read from the record each time they are asked for.
 */
package com.allalix.hfs.utils.extensions;

import com.allalix.latex.Latex;
import com.allalix.latex.LatexType;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;

import org.jetbrains.annotations.NotNull;

/**
 * 用于Latex相关的Kotlin Extension函数.
 */
public final class LatexExtKt {
    @NotNull
    public static final Latex toLatex(@NotNull final KbLatex latex) {
        // The instance initializer below runs when this object is created, so latexType is fixed
        // by the record's type string at that moment. A null record fails there with a
        // NullPointerException.
        return (Latex)(new Latex() {
            private final LatexType latexType;

            @Override
            public LatexType getType() {
                return this.latexType;
            }

            @Override
            @NotNull
            public String getContent() {
                // Content is read on every call, so a later change to the record shows up. A null
                // value throws instead of returning null, because the interface promises a
                // non-null String.
                String content = latex.getV();
                if (content == null) {
                    throw new NullPointerException("null cannot be cast to non-null type @[FlexibleNullability] kotlin.String");
                } else {
                    return content;
                }
            }

            @Override
            public int getWidth() {
                // Width and height are passed through unchanged. The record is not copied.
                return latex.getW();
            }

            @Override
            public int getHeight() {
                return latex.getH();
            }

            {
                // A missing type string falls back to TEXT, as does any string that does not
                // match.
                String typeName = latex.getT();
                LatexType type;
                if (typeName != null) {
                    byte typeIndex = -1;
                    // The cases are picked by hash code, and each one then confirms with equals,
                    // so a different string with the same hash still gets index -1 and becomes
                    // TEXT.
                    switch(typeName.hashCode()) {
                        case 100313435:
                            if (typeName.equals("image")) {
                                typeIndex = 0;
                            }
                            break;
                        case 102744722:
                            if (typeName.equals("latex")) {
                                typeIndex = 1;
                            }
                            break;
                        case 110115790:
                            if (typeName.equals("table")) {
                                typeIndex = 2;
                            }
                    }

                    // The match is case-sensitive: "table" gives TABLE, but "Table" or "" gives
                    // TEXT.
                    switch(typeIndex) {
                        case 0:
                            type = LatexType.IMAGE;
                            break;
                        case 1:
                            type = LatexType.LATEX;
                            break;
                        case 2:
                            type = LatexType.TABLE;
                            break;
                        default:
                            type = LatexType.TEXT;
                    }
                } else {
                    type = LatexType.TEXT;
                }

                this.latexType = type;
            }
        });
    }
}
