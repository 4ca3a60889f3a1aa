/*
 * Renders an app-information strip (name, author, version and three links) from a component's
 * JSON. buildConfig wraps the parent config into a SixElementsItem, or null when invalid.
 * createViewHolder casts it back and builds a column view for the "column" style or a text view
 * otherwise, both fed the item through the SixElements interface. The holder is flagged SubAction.
 * Each action string the view emits is routed through dispatchAction to the holder's value map,
 * tagged with this renderer's name. The item reads displayed data from the nested "content"
 * object, and labels and styling from top-level keys.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.templatesdk.ad.api.content.SixElements;
import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.SixElementsColumnView;
import com.raldador.templatesdk.re.element.SixElementsTextView;
import com.raldador.templatesdk.re.element.SixElementsView;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@REKeep
public class SixElementsRenderer extends BaseComponentRenderer {

    public SixElementsRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig parent, Size parentSize) throws ComponentException {
        SixElementsItem item = new SixElementsItem(parent, parentSize);
        return item.isValid() ? item : null;
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig config) {
        SixElementsItem item = (SixElementsItem) config;
        EvolutionLog.info("start do render");
        String userStyle = item.getStyle();
        // Size, margins and gravity are fixed before the style is checked, so both view types
        // share the same params.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.getWidth(context), item.getHeight(context));
        item.applyMargins(context, lp);
        if (item.getGravity() > 0)
            lp.gravity = item.getGravity();
        // A null background leaves the chosen view's own background untouched.
        ThemeColor bg = item.getBackground();

        SixElementsView sixElementsView;
        View subview;
        // Only the exact "column" style gives the column view; a missing style or any other string
        // falls to the text view.
        if ("column".equals(userStyle)) {
            SixElementsColumnView columnView = new SixElementsColumnView(context, item);
            subview = columnView;
            sixElementsView = columnView;
            subview.setLayoutParams(lp);
            if (bg != null) {
                subview.setBackgroundColor(bg.resolve());
            }
        } else {
            SixElementsTextView textView = new SixElementsTextView(context, item);
            subview = textView;
            sixElementsView = textView;
            subview.setLayoutParams(lp);
            if (bg != null) {
                subview.setBackgroundColor(bg.resolve());
            }
        }

        // The holder is created before setAction so the lambda can capture it, and each later
        // action is delivered against this holder.
        ComponentViewHolder holder = new ComponentViewHolder(subview,
                getName(),
                item.getId(),
                ComponentFlag.SubAction.bit, item.rect);
        sixElementsView.setAction(value -> dispatchAction(holder, value));
        holder.setExtraKey(item.getSafeAreaGuide());
        return holder;
    }

    /**
     * Forwards a view action to the holder's value map, keyed by this renderer's name. When no map
     * is set, the action is dropped silently.
     */
    public final void dispatchAction(ComponentViewHolder holder, String value) {
        if (holder.getValueMap() != null) {
            holder.getValueMap().accept(getName(), value);
        }
    }

    public static final class SixElementsItem extends ViewComponent implements SixElements {

        public SixElementsItem(ComponentConfig parent, Size parentSize) throws ComponentException {
            super(parent, parentSize);
        }

        public final ThemeColor getHighlightColor() {
            return ThemeColor.parse(json.opt("textHighlightColor"));
        }

        /**
         * Null rather than a default marks an absent or non-int "textSize".
         */
        public final Integer getTextSize() {
            try {
                return json.getInt("textSize");
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Defaults to a single space when "separator" is missing.
         */
        public final String getSeparator() {
            try {
                return json.getString("separator");
            } catch (JSONException e) {
                return " ";
            }
        }

        /**
         * The name, author and version prefixes each default to the empty string when absent.
         */
        public final String getNamePrefix() {
            try {
                return json.getString("namePrefix");
            } catch (JSONException e) {
                return "";
            }
        }

        public final String getAuthorPrefix() {
            try {
                return json.getString("authorPrefix");
            } catch (JSONException e) {
                return "";
            }
        }

        public final String getVersionPrefix() {
            try {
                return json.getString("versionPrefix");
            } catch (JSONException e) {
                return "";
            }
        }

        /**
         * The three link labels fall back to fixed Chinese text when their keys are missing.
         */
        public final String getPrivacyPrefix() {
            try {
                return json.getString("privacyPrefix");
            } catch (JSONException e) {
                return "权限列表";
            }
        }

        public final String getFunctionPrefix() {
            try {
                return json.getString("functionPrefix");
            } catch (JSONException e) {
                return "功能介绍";
            }
        }

        public final String getPermissionPrefix() {
            try {
                return json.getString("permissionPrefix");
            } catch (JSONException e) {
                return "隐私协议";
            }
        }

        @Override
        public final List<Object> getValues() {
            // Appends point x, point y, raw width and raw height after the superclass values.
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }

        @Override
        public final String getAuthorName() {
            // Each app field comes from the nested "content" object. It is null when that object
            // is absent, but an empty string when the object exists without the key, so
            // {"content":{}} gives "".
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("author");
        }

        @Override
        public final String getAppName() {
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("name");
        }

        @Override
        public final String getAppVersionName() {
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("version");
        }

        @Override
        public final String getPrivacyUrl() {
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("privacyUrl");
        }

        @Override
        public final String getAppPermissionUrl() {
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("permissionUrl");
        }

        @Override
        public final String getAppFunctionUrl() {
            JSONObject content = json.optJSONObject("content");
            if (content == null) return null;
            return content.optString("functionUrl");
        }
    }
}
