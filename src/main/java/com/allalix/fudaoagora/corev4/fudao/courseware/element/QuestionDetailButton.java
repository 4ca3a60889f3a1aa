/*
 * A BaseElement subclass that adds nothing of its own and passes its bounding rectangle straight
 * to the base constructor.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v4.element.BaseElement;

import org.jetbrains.annotations.NotNull;

public class QuestionDetailButton extends BaseElement {
    public QuestionDetailButton(@NotNull Rect boundingBox) {
        super(boundingBox);
    }
}
