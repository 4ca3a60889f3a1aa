package com.allalix.fudao.palette.v4_newui;

/**
 * The paints of the drawing board, as the v3 board keeps them (the pen and the eraser, each also in a hidden form);
 * this board names the board's scale setScale.
 */
public class PaintStore extends com.allalix.fudao.palette.v3.PaintStore {

    public void setScale(float scale) {
        initScale(scale);
    }
}
