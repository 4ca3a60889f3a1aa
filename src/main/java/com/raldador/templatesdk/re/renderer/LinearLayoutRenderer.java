/*
 * Builds a stack-style container view from JSON layout settings. buildConfig wraps the parent
 * config into a LinearLayoutItem, or null when invalid, and createViewHolder casts it back. The
 * orientation, distribution, alignment and spacing keys are mapped onto YTNELinearLayout's enums
 * and passed to its constructor. Padding and maxLength are converted from dp to pixels and set
 * afterwards. Background, shape, size, margins, gravity and visibility follow. The holder also
 * records the "shrink" value as its child index and the safe-area guide key.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.YTNELinearLayout;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import org.json.JSONObject;

@REKeep
public class LinearLayoutRenderer extends BaseComponentRenderer {

    public LinearLayoutRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig parent, Size parentSize) throws ComponentException {
        LinearLayoutItem item = new LinearLayoutItem(parent, parentSize);
        return item.isValid() ? item : null;
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig config) {
        LinearLayoutItem item = (LinearLayoutItem) config;
        EvolutionLog.info("start do render");

        String orientationName = item.json.optString("orientation", "horizontal");
        // Only the exact string "vertical" gives a vertical stack; anything else, such as
        // "Vertical" or "column", is horizontal.
        YTNELinearLayout.Orientation orientation = orientationName.equals("vertical") ? YTNELinearLayout.Orientation.Vertical : YTNELinearLayout.Orientation.Horizontal;

        String distributionName = item.json.optString("distribution", "fill");
        YTNELinearLayout.Distribution distribution;
        // Unknown distribution names fall back to Fill, the same as an explicit "fill".
        switch (distributionName) {
            case "fillEqually":
                distribution = YTNELinearLayout.Distribution.FillEqually;
                break;
            case "equalSpacing":
                distribution = YTNELinearLayout.Distribution.EqualSpacing;
                break;
            case "fill":
            default:
                distribution = YTNELinearLayout.Distribution.Fill;
                break;
        }
        String alignmentName = item.json.optString("alignment", "fill");
        YTNELinearLayout.Alignment alignment;
        // Alignment also defaults to Fill for missing or unrecognised names such as "top".
        switch (alignmentName) {
            case "trailing":
                alignment = YTNELinearLayout.Alignment.Trailing;
                break;
            case "leading":
                alignment = YTNELinearLayout.Alignment.Leading;
                break;
            case "center":
                alignment = YTNELinearLayout.Alignment.Center;
                break;
            case "fill":
            default:
                alignment = YTNELinearLayout.Alignment.Fill;
        }
        // Spacing is passed on as the raw JSON number, with no dp-to-px conversion.
        int spacing = item.json.optInt("space", 0);

        YTNELinearLayout linearLayout = new YTNELinearLayout(context, orientation, distribution, alignment, spacing);

        JSONObject jsonObject = item.json.optJSONObject("padding");
        if (jsonObject == null) {
            // Without a padding object the EMPTY padding constant is set.
            linearLayout.setPadding(YTNELinearLayout.Padding.EMPTY);
        } else {
            int paddingTop = DpUtils.dpToPx(context, jsonObject.optInt("top", 0));
            int paddingLeft = DpUtils.dpToPx(context, jsonObject.optInt("left", 0));
            int paddingBottom = DpUtils.dpToPx(context, jsonObject.optInt("bottom", 0));
            int paddingRight = DpUtils.dpToPx(context, jsonObject.optInt("right", 0));
            // Padding takes top, left, bottom, right in that order, not Android's left, top,
            // right, bottom. Each missing side counts as 0 dp.
            linearLayout.setPadding(new YTNELinearLayout.Padding(paddingTop, paddingLeft, paddingBottom, paddingRight));
        }
        int maxLength = item.json.optInt("maxLength", 0);
        // A missing maxLength stays 0 after conversion, since 0 dp is 0 px.
        linearLayout.setMaxLength(DpUtils.dpToPx(context, maxLength));

        ThemeColor color = item.getBackground();
        if (color != null) linearLayout.setBackgroundColor(color.resolve());
        if (item.getShape() != null) {
            linearLayout.setBackground(item.createBackground(context));
            linearLayout.setClipToOutline(true);
        }
        int w = item.getWidth(context);
        int h = item.getHeight(context);
        // LinearLayout params are built here, where the other renderers build FrameLayout params,
        // so margins and gravity land on this type.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        item.applyMargins(context, layoutParams);
        if (item.getGravity() > 0)
            layoutParams.gravity = item.getGravity();
        linearLayout.setLayoutParams(layoutParams);

        if (item.isInvisible()) {
            linearLayout.setVisibility(View.INVISIBLE);
        }

        ComponentViewHolder viewHolder = new ComponentViewHolder(linearLayout,
                getName(),
                item.getId(),
                item.isClickable() ? ComponentFlag.ClickAction.bit : ComponentFlag.OnlyShow.bit,
                item.rect);
        // The "shrink" value, default 0, is stored as the holder's child index.
        viewHolder.setChildIndex(item.json.optInt("shrink",0));
        viewHolder.setExtraKey(item.getSafeAreaGuide());
        return viewHolder;
    }

    public static final class LinearLayoutItem extends ViewComponent {
        public LinearLayoutItem(ComponentConfig parent, Size parentSize) throws ComponentException {
            super(parent, parentSize);
        }
    }
}
