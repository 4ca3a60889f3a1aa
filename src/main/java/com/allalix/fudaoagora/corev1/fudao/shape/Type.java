package com.allalix.fudaoagora.corev1.fudao.shape;

/**
 * Shape kinds; each constant's comment gives its Chinese name. Reordering changes ordinal()
 * values.
 */
public enum Type {
  SOLID_LINE,  //实线
  IMAGINARY_LINE,//虚线
  RECTANGLE,   //长方形
  CIRCLE,      //圆
  COORDINATE_AXIS,  //坐标轴
  SEMI_CIRCLE,      //半圆
  EQUILATERAL_TRIANGLE, //等边三角形
  RIGHT_TRIANGLE,      //直角三角形
  PARALLELOGRAM,       //平行四边形
  DIAMOND,                //菱形
  ISOSCELES_TRAPEZOID,   //等腰梯形
  RIGHT_TRAPEZOID        //直角梯形
}
