/*
 * Single callback that receives each batch of stroke points as DrawLines.
 */
package com.allalix.fudao.palette.v3;

public interface OnDrawLineListener {
  void onLinesReady(DrawLines lines);
}
