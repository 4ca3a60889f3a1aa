/*
 * A callback that receives each batch of drawn line points.
 */
package com.allalix.fudao.palette.v4_newui;

public interface OnDrawLineListener {
    void onLinesDrawn(DrawLines lines);
}
