/*
 * Builds the interactive gesture views of a template. buildConfig turns the parent config into an
 * InteractionItem, or null if invalid, and createViewHolder casts it back. It picks a shake view
 * for "style0" and "style1", a swipe view for "style2", and returns null for any other style. The
 * chosen view receives the item itself for its text and size settings. Margins, gravity,
 * background and shape are then applied before it is wrapped in a ComponentViewHolder.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.InteractionShakeView;
import com.raldador.templatesdk.re.element.InteractionSwipeView;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import org.json.JSONException;

@REKeep
public class InteractionRenderer extends BaseComponentRenderer {

    public InteractionRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig parent, Size parentSize) throws ComponentException {
        InteractionItem item = new InteractionItem(parent, parentSize);
        return item.isValid() ? item : null;
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig config) {
        InteractionItem item = (InteractionItem) config;
        EvolutionLog.info("start do render");
        View view;
        switch (item.getStyle()) {
            case "style0":
            case "style1":
                view = new InteractionShakeView(context, item);
                break;
            case "style2":
                view = new InteractionSwipeView(context, item);
                break;
            default:
                view = null;
                break;
        }
        // A missing or unrecognised style yields no holder at all, so the caller gets null.
        if (view == null) {
            return null;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        item.applyMargins(context, layoutParams);
        if (item.getGravity() > 0)
            layoutParams.gravity = item.getGravity();
        ThemeColor color = item.getBackground();
        // When a shape is also set, the drawable from createBackground replaces this plain color,
        // because setBackground swaps out the whole background.
        if (color != null) view.setBackgroundColor(color.resolve());
        if (item.getShape() != null) {
            view.setBackground(item.createBackground(context));
            view.setClipToOutline(true);
        }
        view.setLayoutParams(layoutParams);
        // Clickable items carry the ClickAction bit, others OnlyShow.
        return new ComponentViewHolder(view,
                getName(),
                item.getId(),
                item.isClickable()
                        ? ComponentFlag.ClickAction.bit
                        : ComponentFlag.OnlyShow.bit, item.rect);
    }

    public static final class InteractionItem extends ViewComponent {
        public InteractionItem(ComponentConfig parent, Size parentSize) throws ComponentException {
            super(parent, parentSize);
        }

        /**
         * Any failure reading "sizeStyle", not only a missing key, yields "normal".
         */
        public final String getSizeStyle() {
            try {
                return json.getString("sizeStyle");
            } catch (Exception e) {
                return "normal";
            }
        }

        /**
         * Falls back to 18 when "textSize" is missing or not readable as an int; getTextSize2 does
         * the same with 14.
         */
        public final int getTextSize() {
            try {
                return json.getInt("textSize");
            } catch (JSONException e) {
                return 18;
            }
        }

        public final int getTextSize2() {
            try {
                return json.getInt("textSize2");
            } catch (JSONException e) {
                return 14;
            }
        }

        public final String getContent() {
            String content = json.optString("content");
            // Missing and empty values both return null, as in getContent2.
            return content.isEmpty() ? null : content;
        }

        public final String getContent2() {
            String content2 = json.optString("content2");
            return content2.isEmpty() ? null : content2;
        }

        public final ThemeColor getTextColor2() {
            // Handling of the raw value, including a missing one, is left to ThemeColor.parse.
            return ThemeColor.parse(json.opt("textColor2"));
        }
    }
}
