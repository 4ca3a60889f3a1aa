package com.allalix.fudao.palette.v1;

/**
 * Listener notified with the lines that were drawn.
 */
public interface OnDrawLineListener {
    /**
     * Receives each batch of drawn lines as one DrawLines value.
     */
    void onDrawLine(DrawLines lines);
}
