/*
 * A BaseElement subtype that adds nothing; it only forwards its position rectangle to the
 * BaseElement constructor.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v1.element.BaseElement;

import org.jetbrains.annotations.NotNull;

public class QuestionDetailButton extends BaseElement {

  public QuestionDetailButton(@NotNull Rect mPosition) {
    super(mPosition);
  }
}
