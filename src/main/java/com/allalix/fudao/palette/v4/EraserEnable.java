/*
 * Contract for views that can clear an eraser preview on request.
 */
package com.allalix.fudao.palette.v4;

public interface EraserEnable {
    void clearErasePreview();
}
