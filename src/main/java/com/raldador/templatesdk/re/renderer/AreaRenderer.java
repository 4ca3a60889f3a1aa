/*
 * Renders an area component as a FrameLayout. buildConfig wraps the raw config in an Area and
 * returns null when it is invalid. createViewHolder applies background, shape, layout params,
 * visibility, gradient and click settings to the view, then wraps it in a ComponentViewHolder. The
 * holder carries the id, the rect and a flag marking the view as clickable or display only.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.List;

/**
 * 区域
 */
@REKeep
public class AreaRenderer extends BaseComponentRenderer {

    public AreaRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig cfg) {
        Area config = (Area) cfg;
        EvolutionLog.info("start do render");
        View baseView = new FrameLayout(context);
        ThemeColor bgColor = config.getBackground();
        // The plain colour is applied first, so a shape drawable set just below replaces it when
        // both are configured.
        if (bgColor != null) {
            baseView.setBackgroundColor(bgColor.resolve());
        }
        if (config.getShape() != null) {
            Drawable drawable = config.createBackground(context);
            baseView.setBackground(drawable);
            // Clipping to the outline keeps the view's content, including its children, inside the
            // shape drawn by the background.
            baseView.setClipToOutline(true);
        }

        // 构建区域的子组件布局
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                config.getWidth(context), config.getHeight(context));

        // 使子项的重心位置
        config.applyMargins(context, params);
        // Gravity is set only for positive values, so 0 or a negative value keeps the FrameLayout
        // default.
        if (config.getGravity() > 0) {
            params.gravity = config.getGravity();
        }

        baseView.setLayoutParams(params);

        // INVISIBLE hides the area but keeps its space in the layout.
        if (config.isInvisible()) {
            baseView.setVisibility(View.INVISIBLE);
        }

        if (config.getGradient() != null) {
            int type = config.getGradient().orientation;
            String startColor = config.getGradient().startColor;
            String endColor = config.getGradient().endColor;
            // Both colours must be non-empty; Color.parseColor throws IllegalArgumentException on
            // a string it cannot parse, and nothing here catches it.
            if (!(startColor == null || startColor.isEmpty() || endColor == null || endColor.isEmpty())) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Codes 0, 1, 6 and 7 map to top-to-bottom, top-right to bottom-left,
                // left-to-right and top-left to bottom-right, and for these the gradient replaces
                // any shape or colour set above. Any other code leaves the earlier background in
                // place.
                switch (type) {
                    case 0:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        gradientDrawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                        baseView.setBackground(gradientDrawable);
                        break;
                    case 1:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        gradientDrawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                        baseView.setBackground(gradientDrawable);
                        break;
                    case 6:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                        baseView.setBackground(gradientDrawable);
                        break;
                    case 7:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        gradientDrawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                        baseView.setBackground(gradientDrawable);
                        break;
                }
            }
        }

        baseView.setClickable(config.isClickable());
        int flag = config.isClickable() ? ComponentFlag.ClickAction.bit : ComponentFlag.OnlyShow.bit;
        // Unlike the holders built by the button and CTA renderers, this holder also receives the
        // config object itself.
        ComponentViewHolder holder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect, config);
        holder.setExtraKey(config.getSafeAreaGuide());
        return holder;
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig cfg, Size parentSize) throws ComponentException {
        Area config = new Area(cfg, parentSize);
        // An invalid Area yields null rather than an exception, so callers must handle a null
        // config.
        if (config.isValid()) {
            return config;
        } else {
            return null;
        }
    }

    /**
     * Adds no parsing of its own; it reuses ViewComponent and only extends the exported values.
     */
    public final static class Area extends ViewComponent {

        public Area(ComponentConfig cfg, Size parentSize) throws ComponentException {
            super(cfg, parentSize);
            EvolutionLog.error("parentSize, p.w = " + parentSize.width + ", p.h = " + parentSize.height);
        }

        @Override
        public final List<Object> getValues() {
            // The base values are followed by x, y, raw width and raw height in that order, so
            // consumers that read by position depend on it.
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }
    }
}
