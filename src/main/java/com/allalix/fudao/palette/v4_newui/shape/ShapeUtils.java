/*
 * Static geometry helpers for the shape package: dp-to-px conversion, distance and midpoint of
 * points, a square hit test, the signed angle at a vertex, and a box placed past the end of a
 * segment. initDimens replaces the px defaults used by boundingRectAt with density-scaled values.
 * Until initDimens is called, boundingRectAt uses those defaults, which then act as raw pixels.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

public class ShapeUtils {
    /**
     * These are shared static state: initDimens overwrites them, and boundingRectAt reads them.
     */
    private static int segmentLength = 100;
    private static int boxWidth = 100;
    private static int boxHeight = 50;
    private static int margin = 6;

    // 将单位为 dp 的尺寸数字转为单位为 px 的具体数字
    public static float dpToPx(Context context, float dp) {
        // The +0.5 makes a later int cast round to nearest; for example 50 dp at density 3 gives
        // 150.5, which casts to 150.
        return (dp * context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    public static void initDimens(Context context) {
        segmentLength = (int) ShapeUtils.dpToPx(context, 50);
        boxWidth = (int) ShapeUtils.dpToPx(context,24);
        boxHeight = (int) ShapeUtils.dpToPx(context,12);
        margin = (int) ShapeUtils.dpToPx(context,3);
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow((p1.y - p2.y), 2) + Math.pow((p1.x - p2.x), 2));
    }

    public static PointF midPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public static int getMargin() {
        return margin;
    }

    /**
     * size is half the side length. Because RectF.contains excludes the right and bottom edges, a
     * point exactly on those edges, or any point when size is not positive, is not inside.
     */
    public static boolean isPointInSquare(float x, float y, PointF center, float size) {
        RectF rect = new RectF(
                center.x - size,
                center.y - size,
                center.x + size,
                center.y + size
        );
        return rect.contains(x, y);
    }

    /**
     * 返回以 topP 为顶点，topP→rightP 与 topP→leftP 两条向量夹角的度数，
     * 度数范围为 [-180°, 180°]，正负号由三点的方向决定。
     */
    public static double getAngle(PointF topP, PointF rightP, PointF leftP) {
        PointF originP = topP;
        double a = rightP.x - originP.x;
        double b = rightP.y - originP.y;
        double c = leftP.x - originP.x;
        double d = leftP.y - originP.y;
        // Cosine from the dot product over the product of both lengths. If either point equals
        // topP the length is zero and the result is NaN. acos limits the unsigned angle to 0 to
        // 180 degrees.
        double cosA = (a * c + b * d) / (Math.sqrt(a * a + b * b) * Math.sqrt(c * c + d * d));
        double resultAngle = Math.acos(cosA) * 180 / 3.1415926535897;

        // The sign of a 2D cross product decides the direction. For example, with top (0,0), right
        // (1,0) and left (0,1), cos is 0 and the angle is 90; the cross term is -1, so the result
        // stays +90.
        boolean isClockwise = (topP.x - rightP.x) * (leftP.y - topP.y) - (topP.y - rightP.y) * (leftP.x - topP.x) > 0;
        return isClockwise ? -resultAngle : resultAngle;
    }

    /**
     * The box center lies segmentLength beyond shouldEnd along the start-to-end direction. For
     * example, start (0,0), end (100,0) and segmentLength 100 give rate 1 and center (200,0); with
     * the default 100x50 half sizes the box is (100,-50,300,50). If the two points are equal the
     * length is 0 and the center becomes NaN.
     */
    public static RectF boundingRectAt(PointF shouldStart, PointF shouldEnd) {
        float rate;

        float aimPointX;
        float aimPointY;

        float oriLength;

        oriLength = (float) Math.sqrt((shouldEnd.x - shouldStart.x) * (shouldEnd.x - shouldStart.x)
                + (shouldEnd.y - shouldStart.y) * (shouldEnd.y - shouldStart.y));
        rate = segmentLength / oriLength;
        aimPointX = (shouldEnd.x - shouldStart.x) * rate + shouldEnd.x;
        aimPointY = (shouldEnd.y - shouldStart.y) * rate + shouldEnd.y;

        RectF rectF = new RectF(
                aimPointX - boxWidth,
                aimPointY - boxHeight,
                aimPointX + boxWidth,
                aimPointY + boxHeight);
        return rectF;
    }
}
