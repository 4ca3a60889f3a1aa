package com.allalix.fudao.palette.shape;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

public class ShapeUtils {

    /**
     * These pixel defaults apply until initDimensions replaces them with density-scaled values.
     */
    private static int offsetDistance = 100;
    private static int halfWidth = 100;
    private static int halfHeight = 50;
    private static int padding = 6;

    public static void initDimensions(Context context) {
        offsetDistance = (int) ShapeUtils.dpToPx(context, 50f);
        halfWidth = (int) ShapeUtils.dpToPx(context, 24f);
        halfHeight = (int) ShapeUtils.dpToPx(context, 12f);
        padding = (int) ShapeUtils.dpToPx(context, 3f);
    }

    public static int getPadding() {
        return padding;
    }

    /**
     * 求两点的中点
     */
    public static PointF midpoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2F, (p1.y + p2.y) / 2F);
    }

    /**
     * 两点间的距离
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.y - p2.y, 2) + Math.pow(p1.x - p2.x, 2));
    }

    /**
     * @param x X 坐标
     * @param y Y 坐标
     * @param centre 控制点中心
     * @param radius 触控半径
     * @return 点是否落在控制点的触控范围内
     */
    public static boolean containsPoint(float x,
                                        float y,
                                        PointF centre,
                                        float radius) {
        // The hit area is a square of side 2*radius, not a circle. Right and bottom edges are
        // excluded.
        return new RectF(centre.x - radius,
                centre.y - radius,
                centre.x + radius,
                centre.y + radius)
                .contains(x, y);
    }

    /**
     * @param a 角度的顶点
     * @param b 第一个向量的终点
     * @param c 第二个向量的终点
     * @return 带方向符号的角度值（度）
     */
    public static double computeAngle(PointF a,
                                      PointF b,
                                      PointF c) {

        //起始向量 A-B: translate point coord. to origin coord.
        double AB_x = b.x - a.x;
        // The result lies between -180 and 180 degrees, and its sign follows the cross product. If
        // b or c equals a, a vector has zero length and the result is NaN.
        double AB_y = b.y - a.y;

        //终端向量 A-C: translate point coord. to origin coord.
        double AC_x = c.x - a.x;
        double AC_y = c.y - a.y;

        //得到的范围为0 ~ PI,表示两个向量之间的最大角
        double rad = Math.acos((AB_x * AC_x + AB_y * AC_y) /
                (Math.sqrt(AB_x * AB_x + AB_y * AB_y) * Math.sqrt(AC_x * AC_x + AC_y * AC_y)));

        // the sign of the cross product decides the direction of the angle
        if ((a.x - b.x) * (c.y - a.y) - (a.y - b.y) * (c.x - a.x) > 0)
            rad = -rad;

        // rad to deg. : 180 degrees = PI
        return rad * 180 / 3.1415926535897;
    }

    /**
     * @param a 箭头向量的起点
     * @param b 箭头向量的终点
     * @return 箭头终点延长线上的矩形
     */
    public static RectF createRectAt(PointF a,
                                     PointF b) {

        // a and b must differ, or normal is 0 and the rect coordinates are not finite. The rect is
        // centred offsetDistance beyond b along a→b.
        float normal;
        float x, y;
        float vX = b.x - a.x;
        float vY = b.y - a.y;
        normal = (float) Math.sqrt(vX * vX + vY * vY);
        float scale = offsetDistance / normal;
        x = vX * scale + b.x;
        y = scale * vY + b.y;

        return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
    }

    public static float dpToPx(Context context, float dp) {
        // The added 0.5 makes an int cast round to nearest. For example, 3dp at density 1.5 gives
        // 4.5+0.5 = 5.0, cast to 5.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
