/*
 * Contract for resetting eraser state, implemented by DrawPlate and FloatCanvas.
 */
package com.allalix.fudao.palette.v1;

/**
 * 橡皮擦能力
 */

public interface EraserEnable {
    void resetEraser();
}
