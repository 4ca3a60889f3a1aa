/*
 * Wraps BaseElement so that this element is created from a bounding Rect, with nothing added to
 * it.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.resource.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v4_newui.element.BaseElement;

import org.jetbrains.annotations.NotNull;

public class NewUIQuestionDetailButton extends BaseElement {

    public NewUIQuestionDetailButton(@NotNull Rect bound) {
        super(bound);
    }
}
