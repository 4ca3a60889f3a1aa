/*
 * Contract for views that can drop their current eraser path.
 */
package com.allalix.fudao.palette.v4_newui;

public interface EraserEnable {
    void clearEraserPath();
}
