/*
 * Wraps a rectangle as a palette element by handing it to the base constructor, adding no
 * behaviour of its own.
 */
package com.allalix.fudaoagora.core.fudao.courseware.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.element.BaseElement;

import org.jetbrains.annotations.NotNull;

/**
 * 题目元素的弹出按钮
 */
public class QuestionDetailButton extends BaseElement {
    public QuestionDetailButton(@NotNull Rect rect) {
        super(rect);
    }
}
