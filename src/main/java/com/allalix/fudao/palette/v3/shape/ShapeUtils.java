package com.allalix.fudao.palette.v3.shape;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * These sizes are px defaults (100, 100, 50, 6) until init replaces them with dp-converted values.
 * Calls made before init use the defaults.
 */
public class ShapeUtils {

    private static int arrowLength = 100;// 文本框线条长度
    //设置文本框大小
    private static int boxHalfWidth = 100;// 文本框一半宽度
    private static int boxHalfHeight = 50;// 文本框一半高度
    //设置线宽
    private static int lineWidth = 6;


    public static void init(Context context) {
        arrowLength = (int) dp2px(context, 50f);
        boxHalfWidth = (int) dp2px(context, 24f);
        boxHalfHeight = (int) dp2px(context, 12f);
        lineWidth = (int) dp2px(context, 3f);
    }
 

    /**
     * 两点长度
     *
     * @param p1 p1
     * @param p2 p2
     * @return float
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow((p1.y - p2.y), 2) + Math.pow((p1.x - p2.x), 2));
    }


    /**
     * 两点中点
     *
     * @param p1 起始点
     * @param p2 终点
     * @return PointF
     */
    public static PointF midPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * 线宽
     *
     * @return 线宽
     */
    public static int getLineWidth() {
        return lineWidth;
    }

    /**
     * 是否点在以 center 为中心的正方形内
     *
     * @param downX    downX
     * @param downY    downY
     * @param center   center
     * @param halfSize halfSize
     * @return boolean
     */
    public static boolean isPointInSquare(float downX, float downY, PointF center, float halfSize) {
        RectF r = new RectF(center.x - halfSize, center.y - halfSize, center.x + halfSize, center.y + halfSize);
        return r.contains(downX, downY);
    }

    /**
     * p0->p1 与 p0->p2 的夹角（角度），按方向带正负号
     *
     * @param p0 原点
     * @param p1 第一个点
     * @param p2 第二个点
     * @return double
     */
    public static double angle(PointF p0, PointF p1, PointF p2) {
        double x = (double) (p1.x - p0.x), y = (double) (p1.y - p0.y);
        double x1 = (double) (p2.x - p0.x), y1 = (double) (p2.y - p0.y);
        double d1 = Math.sqrt(x * x + y * y);
        double d2 = Math.sqrt(x1 * x1 + y1 * y1);
        // acos gives 0 to 180 degrees. If p1 or p2 equals p0, d1 * d2 is 0 and the result is NaN.
        double degree = Math.acos((x * x1 + y * y1) / (d1 * d2)) * 180 / 3.1415926535897;
        // This is the negated cross product of (p1-p0) and (p2-p0). Example: p0=(0,0) and p1=(1,0)
        // give +90 for p2=(0,1) and -90 for p2=(0,-1).
        if ((p0.x - p1.x) * (p2.y - p0.y) - (p0.y - p1.y) * (p2.x - p0.x) > 0) {
            degree = -degree;
        }
        return degree;
    }


    /**
     * 获取文本框矩形
     *
     * @return 沿 p0->p 方向延长后的文本框矩形
     */
    public static RectF getTextBoxRect(PointF p0, PointF p) {
        float dx = p.x - p0.x;
        float dy = p.y - p0.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // The p0->p vector is stretched to arrowLength, and the box is centred that far past p.
        // Example: p0=(0,0), p=(30,40), arrowLength=100 gives length 50, scale 2 and centre
        // (90,120). If p equals p0, length is 0 and the coordinates become infinite or NaN.
        float scale = arrowLength / length;
        float stepX = dx * scale;// 直线的步进 x
        float stepY = scale * dy;// 直线的步进 y
        float nextX = stepX + p.x;// 直线的尾点 x
        float nextY = stepY + p.y;// 直线的尾点 y
        return new RectF(nextX - boxHalfWidth, nextY - boxHalfHeight, nextX + boxHalfWidth, nextY + boxHalfHeight);
    }

    public static float dp2px(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds for callers that cast to int: 3dp at density 2 gives 6.5, which casts to
        // 6. Float callers keep the extra half pixel, so 0.5dp at density 2 gives 1.5.
        return (px * scale + 0.5f);
    }


}
