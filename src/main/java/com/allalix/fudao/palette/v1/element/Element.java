/*
 * Contract for touchable items: hitTest decides whether a point belongs to the item, and
 * handleTouch acts on it.
 */
package com.allalix.fudao.palette.v1.element;

public interface Element {

    boolean hitTest(int x, int y);

    boolean handleTouch(int x, int y);
}
