/*
 * Builds a vertical list of six label rows: the app name, author and version, then three tappable
 * rows whose taps reach a caller-supplied callback as string tags. The constructor creates every
 * row, adds each one to both the rows list and the container in display order, and then styles all
 * of them from the render config. bind fills in the text afterwards. setAction can be called
 * before or after bind, because the click handlers read actionListener only when a row is tapped.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.templatesdk.support.ActionCallback;
import com.raldador.templatesdk.support.ThemeColor;
import com.raldador.templatesdk.ad.api.content.SixElements;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.SixElementsRenderer;

import java.util.ArrayList;
import java.util.List;

public class SixElementsColumnView extends FrameLayout implements SixElementsView {
    /**
     * Vertical stack holding the rows; it fills this view's width and wraps to the rows' combined
     * height.
     */
    public final YTNELinearLayout container;
    public final SixElementsRenderer.SixElementsItem renderConfig;
    /**
     * Every row, in the order it was appended, so the styling loop reaches all six.
     */
    public final List<RowView> rows = new ArrayList<>();
    /**
     * Read at tap time and may be null, in which case taps on the three tappable rows do nothing.
     */
    public ActionCallback<String> actionListener;

    public final RowView appRow;
    public final RowView authorRow;
    public final RowView versionRow;
    public final RowView privacyRow;
    public final RowView permissionRow;
    public final RowView foundationRow;

    public SixElementsColumnView(Context context, SixElementsRenderer.SixElementsItem config) {
        super(context);
        this.renderConfig = config;

        // create container
        container = new YTNELinearLayout(context, YTNELinearLayout.Orientation.Vertical, YTNELinearLayout.Distribution.Fill, YTNELinearLayout.Alignment.Fill, 0);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);

        // app row
        appRow = new RowView(context, config.getWidth(context));
        // The three info-only rows hide their accessory view; the permission, privacy and function
        // rows keep theirs.
        appRow.getAccessoryView().setVisibility(View.GONE);
        rows.add(appRow);
        container.appendView(appRow);

        // author row
        authorRow = new RowView(context, config.getWidth(context));
        authorRow.getAccessoryView().setVisibility(View.GONE);
        rows.add(authorRow);
        container.appendView(authorRow);

        // version row
        versionRow = new RowView(context, config.getWidth(context));
        versionRow.getAccessoryView().setVisibility(View.GONE);
        rows.add(versionRow);
        container.appendView(versionRow);

        // permission row
        permissionRow = new RowView(context, config.getWidth(context));
        // Permission is appended before privacy, so the on-screen order is app, author, version,
        // permission, privacy, function.
        rows.add(permissionRow);
        container.appendView(permissionRow);

        // privacy row
        privacyRow = new RowView(context, config.getWidth(context));
        rows.add(privacyRow);
        container.appendView(privacyRow);

        // function row
        foundationRow = new RowView(context, config.getWidth(context));
        rows.add(foundationRow);
        container.appendView(foundationRow);

        // apply style
        int rowHeight = 60;
        // Row height defaults to 60 dp and is replaced only when the config json holds a rowHeight
        // readable as an int; a missing or non-numeric key throws, is swallowed, and the default
        // stays.
        try {
            rowHeight = config.json.getInt("rowHeight");
        } catch (Exception ignore) {
        }
        // Converted to pixels once and reused as the fixed height of every row.
        int rowHeightPx = DpUtils.dpToPx(context, rowHeight);
        for (RowView rowView : rows) {
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeightPx);
            rowView.setLayoutParams(rowParams);

            // 设置字号与文本颜色
            rowView.getTitleView().setTextSize(config.getTextSize());
            // Title and subtitle share the config text size; colors are applied only when the
            // config supplies one, otherwise the RowView's own colors stay.
            ThemeColor textColor = config.getTextColor();
            if (textColor != null) {
                rowView.getTitleView().setTextColor(textColor.resolve());
            }
            rowView.getSubtitleView().setTextSize(config.getTextSize());
            // 设置副标题文本颜色
            ThemeColor borderColor = config.getHighlightColor();
            // The subtitle color comes from the config's highlight color, not from its text color.
            if (borderColor != null) {
                rowView.getSubtitleView().setTextColor(borderColor.resolve());
            }

            // 设置分割线/边框颜色，从 json 中取出 lineColor
            Object lineColorObj = config.json.opt("lineColor");
            // lineColor is read raw from the json and parsed here; when parsing yields null, the
            // divider keeps its existing background.
            ThemeColor lineColor = ThemeColor.parse(lineColorObj);
            if (lineColor != null) {
                rowView.getLineView().setBackgroundColor(lineColor.resolve());
            }
        }
    }

    @Override
    public void bind(SixElements elements) {
        // Titles come from the render config's prefixes and subtitles from elements; calling bind
        // again overwrites every text and reinstalls the click listeners.
        appRow.getTitleView().setText(renderConfig.getNamePrefix());
        appRow.getSubtitleView().setText(elements.getAppName());

        authorRow.getTitleView().setText(renderConfig.getAuthorPrefix());
        authorRow.getSubtitleView().setText(elements.getAuthorName());

        versionRow.getTitleView().setText(renderConfig.getVersionPrefix());
        versionRow.getSubtitleView().setText(elements.getAppVersionName());

        // These three rows show only their prefix; the URLs in elements are not used by this view.
        privacyRow.getTitleView().setText(renderConfig.getPrivacyPrefix());
        // Cleared explicitly so that a repeated bind leaves no earlier subtitle text behind.
        privacyRow.getSubtitleView().setText("");

        permissionRow.getTitleView().setText(renderConfig.getPermissionPrefix());
        permissionRow.getSubtitleView().setText("");

        foundationRow.getTitleView().setText(renderConfig.getFunctionPrefix());
        foundationRow.getSubtitleView().setText("");

        // 绑定点击事件到 privacy, permission, function 行
        privacyRow.setClickable(true);
        // Each tappable row sends a fixed tag: privacy, permission, or foundation for the function
        // row.
        privacyRow.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.accept("privacy");
            }
        });
        permissionRow.setClickable(true);
        permissionRow.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.accept("permission");
            }
        });
        foundationRow.setClickable(true);
        foundationRow.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.accept("foundation");
            }
        });
    }

    @Override
    public void setAction(ActionCallback<String> action) {
        // Replaces any earlier callback; the row listeners look it up on each tap, so they need no
        // rebinding.
        this.actionListener = action;
    }
}
