/*
 * Parses one component's JSON into a Layout2 (point, anchor, size, align) and resolves it against
 * the parent's size into a dp Rect once, in the constructor. Sentinel values run through the whole
 * process: -1 means no coordinate or edge, or a width/height to take from the parent, -3 means no
 * size, and -2 is carried through unchanged. The remaining getters read further JSON keys lazily
 * and turn the stored rect into pixel values. applyMargins and createBackground build Android
 * layout params and a GradientDrawable from the rect, the align insets and the shape config.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.layout.Align;
import com.raldador.templatesdk.re.layout.Anchor;
import com.raldador.templatesdk.re.layout.AnchorParser;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Layout2;
import com.raldador.templatesdk.re.layout.Point2;
import com.raldador.templatesdk.re.layout.Rect;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import org.json.JSONObject;

/**
 * Besides the resolved rect, the inherited json object stays the source for every style getter, so
 * each call re-reads and re-parses it.
 */
public class ViewComponent extends ComponentConfig {

    /**
     * Resolved top-left position and size in dp. It is fixed after construction and may still hold
     * sentinels when the layout was unresolved and ignoreLayout is 1.
     */
    public final Rect rect;
    /**
     * Raw parsed layout; applyMargins reads its align insets again, so edge alignment is applied
     * twice, once into rect and once as margins.
     */
    public final Layout2 layout;


    /**
     * parentSize should already be resolved. The steps run in this order: parse, then size, then
     * ratio fallback, then position, then validation. Any invalid result throws unless the JSON
     * sets ignoreLayout to 1.
     */
    public ViewComponent(ComponentConfig config, Size parentSize) throws ComponentException {
        super(config.json);
        {
            Align align = null;
            JSONObject alignObj = json.optJSONObject("align");
            if (alignObj != null) {
                // Missing edges default to -1, which every later check treats as an absent edge.
                float left = (float) alignObj.optDouble("left", -1);
                float right = (float) alignObj.optDouble("right", -1);
                float top = (float) alignObj.optDouble("top", -1);
                float bottom = (float) alignObj.optDouble("bottom", -1);
                boolean type = alignObj.optBoolean("type", false);
                align = new Align(left, right, top, bottom, type);
            }

            Anchor anchor = AnchorParser.parse(json);

            Point2 point = null;
            JSONObject pointObj = json.optJSONObject("point");
            if (pointObj != null) {
                // point默认为-1，代表 无

                int x = pointObj.optInt("x", -1);
                int y = pointObj.optInt("y", -1);
                point = Point2.of(x, y);
            }

            Size size = null;
            JSONObject sizeObj = json.optJSONObject("size");
            if (sizeObj != null) {
                // size默认为 -3，代表 无
                int w = sizeObj.optInt("width", -3);
                int h = sizeObj.optInt("height", -3);
                // A ratio of 0 (the default) disables the ratio fallback further down, because
                // that branch requires r > 0.
                float ratio = (float) sizeObj.optDouble("ratio", 0);

                int addition = sizeObj.optInt("addition", 0);
                size = new Size(w, h, ratio, addition);
            }
            // An invalid layout is only logged here; whether construction fails is decided at the
            // end.
            layout = new Layout2(point, anchor, size, align);
            EvolutionLog.debug(getId() + " layout: " + layout);
            if (!layout.isValid()) {
                EvolutionLog.error("validate fail");
            }
        }

        // Starting values mirror the sentinels. r starts at -3 so that, without a size object, the
        // ratio branch can never run.
        int x = -1;
        int y = -1;
        int w = -3;
        int h = -3;
        float r = -3f;
        int addition = 0;

        if(layout.size != null) {
            // 得到宽高
            w = layout.size.width;
            h = layout.size.height;
            r = layout.size.ratio;
            // The addition value read from JSON comes back through the Size field named mode.
            addition = layout.size.mode;
        }

        // 若 w 或 h 为 -1，则取父容器的尺寸，若p的尺寸还为 -2或-3，则另做处理
        if (w == -1) {
            // When the parent's own width is -2 or -3, w stays -1 and is passed on unchanged.
            if (parentSize.width != -3 && parentSize.width != -2) {
                w = parentSize.width;
            }
        }
        if (h == -1) {
            if (parentSize.height != -3 && parentSize.height != -2) {
                h = parentSize.height;
            }
        }

        // 根据p的尺寸，处理正下、反下的情况
        Align realAlign = layout.align;
        if (realAlign != null) {
            // A -2 width is never stretched. With both left and right insets, the width comes from
            // the parent width and both insets. With only one inset plus a point and anchor, the
            // left inset is used when the anchor x is not in the lower half, and the right inset
            // when it is.
            if (w != -2) {
                if (realAlign.left != -1 && realAlign.right != -1) {
                    int left = Layout2.resolveDimension(realAlign.left, realAlign.dynamic, parentSize.width);
                    w = Layout2.resolveSize(parentSize.width, left, Layout2.resolveDimension(realAlign.right, realAlign.dynamic, parentSize.width));
                } else if (layout.point != null && layout.point.x != -1 && layout.anchor != null) {
                    if (realAlign.left != -1 && !Anchor.isLowerHalf(layout.anchor.x)) {
                        int left = Layout2.resolveDimension(realAlign.left, realAlign.dynamic, parentSize.width);
                        w = Layout2.resolveSizeWithRatio(parentSize.width, left, layout.point.x, layout.anchor.x);
                    } else if (layout.align.right != -1 && Anchor.isLowerHalf(layout.anchor.x)) {
                        int right = Layout2.resolveDimension(realAlign.right, realAlign.dynamic, parentSize.width);
                        w = Layout2.resolveSizeInverse(parentSize.width, right, layout.point.x, layout.anchor.x);
                    }
                }
            }
            // Same choice as for the width, using the top and bottom insets, the point y, the
            // anchor y and the parent height.
            if (h != -2) {
                if (realAlign.top != -1 && realAlign.bottom != -1) {
                    int top = Layout2.resolveDimension(realAlign.top, realAlign.dynamic, parentSize.height);
                    h = Layout2.resolveSize(parentSize.height, top, Layout2.resolveDimension(realAlign.bottom, realAlign.dynamic, parentSize.height));
                } else if (layout.point != null && layout.point.y != -1 && layout.anchor != null) {
                    if (realAlign.top != -1 && !Anchor.isLowerHalf(layout.anchor.y)) {
                        int top = Layout2.resolveDimension(realAlign.top, realAlign.dynamic, parentSize.height);
                        h = Layout2.resolveSizeWithRatio(parentSize.height, top, layout.point.y, layout.anchor.y);
                    } else if (layout.align.bottom != -1 && Anchor.isLowerHalf(layout.anchor.y)) {
                        int bottom = Layout2.resolveDimension(realAlign.bottom, realAlign.dynamic, parentSize.height);
                        h = Layout2.resolveSizeInverse(parentSize.height, bottom, layout.point.y, layout.anchor.y);
                    }
                }
            }
        }

        // The ratio only fills a missing dimension. For example, h=100, r=1.5 and addition=4 give
        // w=(int)150.0+4=154, and w=90, r=1.5 and addition=0 give h=60. When both are missing,
        // only an error is logged.
        if (w == -3 && h == -3) {
            EvolutionLog.error("w/h is null, p.w = " + parentSize.width + ", p.h = " + parentSize.height);
        } else if (r > 0 && w == -3) {
            w = (int) (h * r) + addition;
        } else if (r > 0 && h == -3) {
            h = (int) (w / r) + addition;
        }

        // 4.1、得到原始的x、y
        if (layout.point != null) {
            // The raw point may hold -1 for an axis it leaves unset, which keeps that axis
            // unpositioned.
            x = layout.point.x;
            y = layout.point.y;
        }

        // 4.2 通过锚点处理，得到真实的x、y
        if (layout.anchor != null) {
            // The anchor shift needs a concrete size on that axis, so an axis whose size is -2 or
            // -3 keeps the raw coordinate.
            if (x != -1 && w != -3 && w != -2) {
                x = Layout2.resolvePosition(x, layout.anchor.x, w, parentSize.width);
            }
            if (y != -1 && h != -3 && h != -2) {
                y = Layout2.resolvePosition(y, layout.anchor.y, h, parentSize.height);
            }
        }

        // 4.3 处理align
        if (layout.align != null) {
            // Align overrides any anchor-derived position. Left wins over right, and a right inset
            // can place x only when a concrete width is known. The same rules apply vertically
            // with top and bottom.
            if (realAlign.left != -1) {
                x = Layout2.resolveDimension(realAlign.left, realAlign.dynamic, parentSize.width);
            } else if (realAlign.right != -1 && w != -3 && w != -2) {
                x = Layout2.resolvePositionOrNegative(parentSize.width, w, Layout2.resolveDimension(realAlign.right, realAlign.dynamic, parentSize.width));
            }

            if (realAlign.top != -1) {
                y = Layout2.resolveDimension(realAlign.top, realAlign.dynamic, parentSize.height);
            } else if (realAlign.bottom != -1 && h != -3 && h != -2) {
                y = Layout2.resolvePositionOrNegative(parentSize.height, h, Layout2.resolveDimension(realAlign.bottom, realAlign.dynamic, parentSize.height));
            }
        }


        // Missing coordinates are only logged; the rect is still built and judged by isValid
        // below.
        if (x == -1 || y == -1) {
            EvolutionLog.error("x/y is null");
        }
        rect = Rect.of(Point2.of(x, y), Size.of(w, h));
        EvolutionLog.debug(getId() + " rect: " + rect);

        // A valid layout and rect return normally. Otherwise construction throws, unless
        // ignoreLayout is exactly 1, in which case the possibly sentinel-filled rect is kept.
        if (layout.isValid() && rect != null && rect.isValid()) {
            return;
        }
        if (json.optInt("ignoreLayout", 0) != 1) {
            throw new ComponentException("invalid component config, id :" + getId());
        }
    }

    /**
     * Returns null for a missing or empty id, so log lines then print "null".
     */
    public final String getId() {
        String id = json.optString("id");
        if (id.isEmpty()) {
            return null;
        }
        return id;
    }

    /**
     * Never returns null: a missing or empty style becomes the empty string.
     */
    public final String getStyle() {
        String style = json.optString("style");
        if (style.isEmpty()) {
            return "";
        }
        return style;
    }

    /**
     * Only the integer 1 counts; any other value or a missing key means visible. isClickable
     * follows the same rule.
     */
    public final boolean isInvisible() {
        return json.optInt("invisible", 0) == 1;
    }

    public boolean isClickable() {
        return json.optInt("clickable", 0) == 1;
    }

    public final ThemeColor getBackground() {
        // The raw value is handed to ThemeColor.parse without a type check.
        return ThemeColor.parse(json.opt("background"));
    }

    public final ThemeColor getTextColor() {
        return ThemeColor.parse(json.opt("textColor"));
    }

    public final String getSafeAreaGuide() {
        return json.optString("safeAreaGuide");
    }

    /**
     * Tokens are separated by "|" and OR-ed together, and unknown tokens are ignored. For example,
     * "top|centerH" gives TOP|CENTER_HORIZONTAL. An empty or missing value yields 0.
     */
    public final int getGravity() {
        String gravityText = json.optString("gravity", "");
        String[] split;
        if (gravityText.contains("|")) {
            split = gravityText.split("\\|");
        } else {
            split = new String[] { gravityText };
        }
        int gravity = 0;
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            switch (s) {
                case "top":
                    gravity |= Gravity.TOP;
                    break;
                case "bottom":
                    gravity |= Gravity.BOTTOM;
                    break;
                case "left":
                    gravity |= Gravity.LEFT;
                    break;
                case "start":
                    gravity |= Gravity.START;
                    break;
                case "right":
                    gravity |= Gravity.RIGHT;
                    break;
                case "end":
                    gravity |= Gravity.END;
                    break;
                case "center":
                    gravity |= Gravity.CENTER;
                    break;
                case "centerV":
                    gravity |= Gravity.CENTER_VERTICAL;
                    break;
                case "centerH":
                    gravity |= Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    break;
            }
        }
        return gravity;
    }

    /**
     * Returns null when the key is absent or not an object; each call builds a new ShapeConfig.
     * The swipe, gradient and shake getters below follow the same pattern.
     */
    public final ShapeConfig getShape() {
        JSONObject config = json.optJSONObject("shape");
        if (config == null) {
            return null;
        }
        return new ShapeConfig(config);
    }

    public final SwipeConfig getSwipe() {
        JSONObject config = json.optJSONObject("swipe");
        if (config == null) {
            return null;
        }
        return new SwipeConfig(config);
    }

    public final GradientConfig getGradient() {
        JSONObject config = json.optJSONObject("gradient");
        if (config == null) {
            return null;
        }
        return new GradientConfig(config);
    }

    public final ShakeConfig getShake() {
        JSONObject config = json.optJSONObject("shake");
        if (config == null) {
            return null;
        }
        return new ShakeConfig(config);
    }

    /**
     * Any exception, such as a null point, is turned into null; the other rect getters below do
     * the same.
     */
    public final Integer getPointX() {
        try {
            return rect.getPoint().x;
        }catch (Exception e){
            return null;
        }
    }

    public final Integer getPointY() {
        try {
            return rect.getPoint().y;
        }catch (Exception e){
            return null;
        }
    }

    public final Integer getRawWidth() {
        try {
            return rect.getSize().width;
        }catch (Exception e){
            return null;
        }
    }

    public final Integer getRawHeight() {
        try {
            return rect.getSize().height;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT, so they are returned raw instead of
     * being scaled. Every other value is treated as dp and converted to px.
     */
    public final Integer getWidth(Context context) {
        try {
            int rawWidth = rect.getSize().width;
            if(rawWidth == -2){
                return rawWidth;
            }
            if(rawWidth == -1){
                return rawWidth;
            }
            return DpUtils.dpToPx(context, rect.getSize().width);
        }catch (Exception e){
            return null;
        }
    }

    public final Integer getHeight(Context context) {
        try {
            int rawHeight = rect.getSize().height;
            if(rawHeight == -2){
                return rawHeight;
            }
            if(rawHeight == -1){
                return rawHeight;
            }
            return DpUtils.dpToPx(context, rect.getSize().height);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * No sentinel check is made here, so a -1 coordinate would be converted too; applyMargins
     * tests for -1 before calling it.
     */
    public final Integer getLeftMargin(Context context) {
        try {
            return DpUtils.dpToPx(context, rect.getPoint().x);
        }catch (Exception e){
            return null;
        }
    }

    public final Integer getTopMargin(Context context) {
        try {
            return DpUtils.dpToPx(context, rect.getPoint().y);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Writes point margins first, then width and height (skipping -3), then align insets. The
     * align insets are written last so they overwrite the point margins. Casting the insets to int
     * drops fractional dp before conversion.
     */
    public final void applyMargins(Context context, ViewGroup.MarginLayoutParams lp) {
        Point2 point = rect.getPoint();
        if(point != null){
            if(point.x != -1){
                lp.leftMargin = getLeftMargin(context);
            }
            if(point.y != -1){
                lp.topMargin = getTopMargin(context);
            }
        }

        // view自身的拉伸宽高
        Size size = rect.getSize();
        if(size != null){
            if(size.width != -3){
                lp.width = getWidth(context);
            }
            if(size.height != -3){
                lp.height = getHeight(context);
            }
        }

        // 边缘对齐的，优先级较高
        Align align = layout.align;
        if(align != null){
            if(align.top != -1){
                lp.topMargin = DpUtils.dpToPx(context, (int) align.top);
            }
            if(align.left != -1){
                lp.leftMargin = DpUtils.dpToPx(context, (int) align.left);
            }
            if(align.bottom != -1){
                lp.bottomMargin = DpUtils.dpToPx(context, (int) align.bottom);
            }
            if(align.right != -1){
                lp.rightMargin = DpUtils.dpToPx(context, (int) align.right);
            }
        }
    }

    /**
     * Expects the component to have a shape object, since getShape's result is used directly.
     */
    public final Drawable createBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();

        // radius
        ViewComponent.ShapeConfig shape = getShape();
        drawable.setCornerRadii(shape.getCornerRadii(context));

        // border
        float borderWidth = shape.borderWidth;
        // A stroke is drawn only when the width is positive and the color string is non-empty.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (borderWidth > 0 && shape.borderColor != null && !shape.borderColor.isEmpty()) {
            drawable.setStroke(
                    DpUtils.dpToPx(context, (int) borderWidth),
                    Color.parseColor(shape.borderColor));
        }

        // background
        if (getBackground() != null) {
            // getBackground parses the JSON again on each call, so this line parses it a second
            // time.
            drawable.setColor(getBackground().resolve());
        }
        return drawable;
    }


    //region getter

    public final CountDownText getCountDownText() {
        JSONObject config = json.optJSONObject("countDownText");
        if(config == null) {
            return null;
        }
        return new CountDownText(config);
    }

    /**
     * Most swipe values are stored as raw strings and parsed on demand. Each getter falls back to
     * the same default the constructor uses when the key is missing, so malformed text behaves
     * like an absent key.
     */
    public static final class SwipeConfig {
        public final int fluctuationRange;
        public final int fluctuationDuration;
        public final int arrowDuration;
        public final int handDuration;
        public final String heightRatio;
        public final String clickArea;
        public final String direction;
        public final String limitAngle;
        public final String swipeLengthDefault;


        public SwipeConfig(JSONObject json) {
            fluctuationRange = json.optInt("fluctuationRange", 30);
            fluctuationDuration = json.optInt("fluctuationDuration", 1000);
            arrowDuration = json.optInt("arrowDuration", 1000);
            handDuration = json.optInt("handDuration", 1000);
            heightRatio = json.optString("heightRatio", "0.9");
            clickArea = json.optString("clickArea", "0");
            direction = json.optString("direction", "-1");
            limitAngle = json.optString("limitAngle", "15.0");//限制角度
            swipeLengthDefault = json.optString("swipeLengthDefault","30");
        }

        /**
         * Parse failures, such as "abc" or a decimal like "1.5", return 0.
         */
        public final int getClickArea() {
            try {
                return Integer.parseInt(clickArea);
            } catch (Exception e) {
                return 0;
            }
        }

        public final float getHeightRatio() {
            try {
                return Float.parseFloat(heightRatio);
            } catch (Exception e) {
                return 0.9f;
            }
        }

        /**
         * Unparseable text falls back to -1, which is also the default when the key is absent.
         */
        public final int getDirection() {
            try {
                return Integer.parseInt(direction);
            } catch (Exception e) {
                return -1;
            }
        }

        public final double getLimitAngle() {
            try {
                return Double.parseDouble(limitAngle);
            } catch (Exception e) {
                return 15.0;
            }
        }

        public final int getSwipeLengthDefault() {
            try {
                return Integer.parseInt(swipeLengthDefault);
            } catch (Exception e) {
                return 30;
            }
        }

    }

    /**
     * Each corner radius defaults to the shared radius. For example, radius 8 with radiusTopLeft
     * 12 gives corners of 12, 8, 8 and 8 dp.
     */
    public static final class ShapeConfig {
        public final float radius;
        public final float borderWidth;
        public final String borderColor;
        public final float radiusTopLeft;
        public final float radiusTopRight;
        public final float radiusBottomLeft;
        public final float radiusBottomRight;




        public ShapeConfig(JSONObject json) {
            radius = (float) json.optDouble("radius", 0);
            borderWidth = (float) json.optDouble("borderWidth", 0);
            borderColor = json.optString("borderColor");
            radiusTopLeft = (float) json.optDouble("radiusTopLeft", radius);
            radiusTopRight = (float) json.optDouble("radiusTopRight", radius);
            radiusBottomLeft = (float) json.optDouble("radiusBottomLeft", radius);
            radiusBottomRight = (float) json.optDouble("radiusBottomRight", radius);
        }

        /**
         * Each corner contributes two equal entries, one per axis, making the eight values
         * GradientDrawable expects. Fractional dp values are truncated by the int cast before
         * conversion.
         */
        public final float[] getCornerRadii(Context context) {
            return new float[]{
                    DpUtils.dpToPx(context, (int) radiusTopLeft),
                    DpUtils.dpToPx(context, (int) radiusTopLeft),
                    DpUtils.dpToPx(context, (int) radiusTopRight),
                    DpUtils.dpToPx(context, (int) radiusTopRight),
                    DpUtils.dpToPx(context, (int) radiusBottomLeft),
                    DpUtils.dpToPx(context, (int) radiusBottomLeft),
                    DpUtils.dpToPx(context, (int) radiusBottomRight),
                    DpUtils.dpToPx(context, (int) radiusBottomRight),
            };
        }


        /**
         * The per-corner radii are not included in this text.
         */
        @Override
        public final String toString() {
            return "Shape{" +
                    "radius=" + radius +
                    ", borderWidth=" + borderWidth +
                    ", borderColor='" + borderColor + '\'' +
                    '}';
        }

    }


    /**
     * Orientation defaults to 0, and both colors are empty strings when their keys are absent.
     */
    public static final class GradientConfig {
        public final int orientation;
        public final String startColor;
        public final String endColor;


        public GradientConfig(JSONObject json) {
            orientation = json.optInt("orientation", 0);
            startColor = json.optString("startColor");
            endColor = json.optString("endColor");
        }


        @Override
        public final String toString() {
            return "Gradient{" +
                    "orientation=" + orientation +
                    ", startColor='" + startColor + '\'' +
                    ", endColor='" + endColor + '\'' +
                    '}';
        }

    }

    /**
     * shakeDegrees is read with optInt, so fractional degrees are truncated before being stored as
     * a float. The duration is an int widened to long.
     */
    public static final class ShakeConfig {
        public final float shakeDegrees;
        public final long shakeDuration;
        public final int shakeCount;


        public ShakeConfig(JSONObject json) {
            shakeDegrees = json.optInt("shakeDegrees", 20);
            shakeDuration = json.optInt("shakeDuration", 300);
            shakeCount = json.optInt("shakeCount", 0);
        }


        @Override
        public final String toString() {
            return "Shake{" +
                    "shakeDegrees=" + shakeDegrees +
                    ", shakeDuration=" + shakeDuration +
                    ", shakeCount=" + shakeCount +
                    '}';
        }

    }

    /**
     * Text fields default to empty strings and countDown to 0 when absent.
     */
    public static final class CountDownText {
        public final String beforeText;
        public final int countDown;
        public final String afterText;
        public final String cdFinishText;


        public CountDownText(JSONObject json) {
            beforeText = json.optString("beforeText");
            countDown = json.optInt("countDown");
            afterText = json.optString("afterText");
            cdFinishText = json.optString("cdFinishText");
        }


        @Override
        public final String toString() {
            return "CountDownText{" +
                    "beforeText='" + beforeText + '\'' +
                    ", countDown=" + countDown +
                    ", afterText='" + afterText + '\'' +
                    ", cdFinishText='" + cdFinishText + '\'' +
                    '}';
        }


    }
//endregion
}
