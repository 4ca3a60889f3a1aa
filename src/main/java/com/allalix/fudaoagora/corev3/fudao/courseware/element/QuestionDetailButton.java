/*
 * Canvas element with no behaviour of its own: it only passes its bounding Rect to BaseElement.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v3.element.BaseElement;

import org.jetbrains.annotations.NotNull;

public class QuestionDetailButton extends BaseElement {
    public QuestionDetailButton(@NotNull Rect rect) {
        super(rect);
    }
}
