/*
 * Static geometry helpers for the shape classes, plus dp-to-pixel conversion. The arrow-box and
 * line dimensions are shared static state: they hold pixel defaults until initDimens replaces them
 * with density-based values, and getArrowBounds and getLineWidth read whatever is current.
 */
package com.allalix.fudao.palette.v4.shape;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

public class ShapeUtils {
    /**
     * With density 2, initDimens sets this to (int)(50*2+0.5) = 100, matching the default.
     */
    private static int arrowLength = 100;
    private static int boxHalfWidth = 100;
    private static int boxHalfHeight = 50;
    private static int lineWidth =  6;

    public static void initDimens(Context context) {
        arrowLength = (int) dpToPx(context, (float) 50);
        boxHalfWidth = (int) dpToPx(context, (float) 24);
        boxHalfHeight = (int) dpToPx(context, (float) 12);
        lineWidth = (int) dpToPx(context, (float) 3);
    }

    public static float distance(PointF p, PointF q) {
        return (float) Math.sqrt(Math.pow(p.y - q.y,2) + Math.pow(p.x - q.x,2));
    }

    public static PointF midpoint(PointF p, PointF q) {
        return new PointF((p.x + q.x)/2f, (p.y + q.y)/2f);
    }

    public static int getLineWidth() {
        return lineWidth;
    }

    /**
     * Hit test uses a square of side 2*radius, not a circle; RectF.contains includes the left and
     * top edges but excludes the right and bottom ones.
     */
    public static boolean isPointNear(float x, float y, PointF target, float radius){
        RectF boundary = new RectF(target.x - radius, target.y - radius, target.x + radius, target.y + radius);
        return boundary.contains(x, y);
    }

    /**
     * Returns the signed angle ABC in degrees.
     */
    public static double angleBetween(PointF b, PointF a, PointF c) {
        // Vertex is b; e.g. b=(0,0), a=(1,0), c=(0,1): dot product 0 gives 90, and the sign term
        // (-1)(1)-0 = -1 is not positive, so +90 is returned. A point equal to b gives zero
        // magnitude and a NaN result.
        double ab_x = a.x - b.x;
        double ab_y = a.y - b.y;
        double bc_x = c.x - b.x;
        double bc_y = c.y - b.y;
        double dotProduct = ab_x * bc_x + ab_y * bc_y;
        double cosThetaTimesAbMagBcMag = dotProduct;
        double abMag = Math.sqrt(ab_x * ab_x + ab_y * ab_y);
        double bcMag = Math.sqrt(bc_x * bc_x + bc_y * bc_y);
        double cosTheta = cosThetaTimesAbMagBcMag/(abMag * bcMag);
        double theta = Math.acos(cosTheta);
        double thetaInDegrees = (theta* 180) / 3.1415926535897;
        // Negative when the cross product AB x BC is positive.

        boolean rotateClockwise = (b.x - a.x)*(c.y - b.y) - (b.y - a.y)*(c.x - b.x) > 0;
        if (rotateClockwise) {
            return - thetaInDegrees;
        } else {
            return thetaInDegrees;
        }
    }


    public static RectF getArrowBounds(PointF fromPoint, PointF toPoint) {
        float dx = toPoint.x - fromPoint.x;
        float dy = toPoint.y - fromPoint.y;
        // Centers the box arrowLength beyond toPoint along the from -> to direction.
        float denominator =  (float) Math.sqrt(dx * dx + dy * dy);
        // E.g. from (0,0) to (3,4) with arrowLength 100: length 5, scale 20, center (63,84). Equal
        // points make the length 0, so the center becomes NaN.
        float scale = arrowLength / denominator;

        float rectCenterX = dx * scale + toPoint.x;
        float rectCenterY = scale * dy + toPoint.y;
        RectF rectF = new RectF(rectCenterX - boxHalfWidth, rectCenterY - boxHalfHeight,
                rectCenterX + boxHalfWidth, rectCenterY + boxHalfHeight);
        return rectF;
    }

    public static float dpToPx(Context context, float dp)
    {
        // The +0.5 lets callers that cast to int round to nearest instead of truncating.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
