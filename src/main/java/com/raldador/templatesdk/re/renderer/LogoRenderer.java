/*
 * Builds the ad logo view. buildConfig wraps the parent config into a LogoItem, or null when
 * invalid. createViewHolder casts it back, hands it to AdLogoView, and applies the item's size,
 * margins and gravity. The holder is always flagged OnlyShow, so the logo is never marked
 * clickable, whatever the JSON says.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.AdLogoView;
import com.raldador.templatesdk.re.layout.Size;

import java.util.List;

import org.json.JSONException;

@REKeep
public class LogoRenderer extends BaseComponentRenderer {

    public LogoRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig parent, Size parentSize) throws ComponentException {
        LogoItem item = new LogoItem(parent, parentSize);
        return item.isValid() ? item : null;
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig config) {
        LogoItem item = (LogoItem) config;
        EvolutionLog.info("start do render");

        AdLogoView view = new AdLogoView(context, item);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item.getWidth(context), item.getHeight(context));

        item.applyMargins(context, layoutParams);
        if (item.getShake() != null) {
            view.setBackground(item.createBackground(context));
            view.setClipToOutline(true);
        }
        // Gravity is applied only when positive; 0 leaves the params' default.
        if (item.getGravity() > 0) {
            layoutParams.gravity = item.getGravity();
        }

        view.setLayoutParams(layoutParams);

        ComponentViewHolder holder = new ComponentViewHolder(view,
                getName(),
                item.getId(),
                ComponentFlag.OnlyShow.bit, item.rect);
        holder.setExtraKey(item.getSafeAreaGuide());
        return holder;
    }

    public static final class LogoItem extends ViewComponent {
        public LogoItem(ComponentConfig parent, Size parentSize) throws ComponentException {
            super(parent, parentSize);
        }

        /**
         * Returns null rather than a default when "textSize" is missing or not an int, so an
         * absent size can be told apart from a configured one.
         */
        public final Integer getTextSize() {
            try {
                return json.getInt("textSize");
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public final List<Object> getValues() {
            // Appends point x, point y, raw width and raw height, in that order, after the
            // superclass values.
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }
    }
}
