/*
 * Marks a component whose eraser state can be reset.
 */
package com.allalix.fudao.palette.v3;

public interface EraserEnable {
    void resetEraserState();
}
