/*
 * Declares clearCanvas, implemented by both DrawPlate and FloatCanvas.
 */
package com.allalix.fudao.palette;

public interface EraserEnable {
    void clearCanvas();
}
