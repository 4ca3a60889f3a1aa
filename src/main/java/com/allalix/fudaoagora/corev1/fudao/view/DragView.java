/*
 * A plain holder that ties a View to four integer edge values, which callers set and read freely;
 * nothing here keeps them in step with the view's real position.
 */
package com.allalix.fudaoagora.corev1.fudao.view;

import android.view.View;

public class DragView {

  private View view;
  private int left;
  private int top;
  private int right;
  private int bottom;

  public View getView() {
    return view;
  }

  public void setView(View view) {
    this.view = view;
  }

  public int getLeft() {
    return left;
  }

  public void setLeft(int left) {
    this.left = left;
  }

  public int getTop() {
    return top;
  }

  public void setTop(int top) {
    this.top = top;
  }

  public int getRight() {
    return right;
  }

  public void setRight(int right) {
    this.right = right;
  }

  public int getBottom() {
    return bottom;
  }

  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

  /**
   * Compares by reference identity, not equals; subclasses in this package can narrow it.
   */
  boolean matches(View view) {
    return this.view == view;
  }
}
