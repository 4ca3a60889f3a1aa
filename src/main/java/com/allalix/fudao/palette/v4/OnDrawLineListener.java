/*
 * Standalone single-callback interface for receiving DrawLines, separate from LineDrawHelper's
 * nested listener.
 */
package com.allalix.fudao.palette.v4;

public interface OnDrawLineListener {

    /**
     * 获得绘制的线
     *
     * @param line
     */
    void onLines(DrawLines line);
}
