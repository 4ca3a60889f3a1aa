/*
 * Declares one callback that receives a DrawLines value.
 */
package com.allalix.fudao.palette;

public interface OnDrawLineListener {
    void onDrawLine(DrawLines lines);
}
