/*
 * Tells IMGView whether dragging draws a crop frame (CLIP) or not.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg

enum class IMGMode { NONE, CLIP }
