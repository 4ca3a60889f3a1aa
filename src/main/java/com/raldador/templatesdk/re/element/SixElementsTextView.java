/*
 * Renders all six elements as one line of text, joined by the config's separator, with the
 * privacy, permission and function entries made tappable. The constructor applies color, size and
 * gravity from the render config, then binds the config itself as the element source, so text is
 * shown before any caller binds real elements. Tapping a linked entry logs it and passes its tag
 * to the callback set through setAction, which is read at tap time.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.raldador.templatesdk.support.ActionCallback;
import com.raldador.templatesdk.support.ThemeColor;
import com.raldador.templatesdk.ad.api.content.SixElements;
import com.raldador.templatesdk.re.compat.CompatTextView;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.renderer.SixElementsRenderer;

import java.util.ArrayList;
import java.util.List;

public class SixElementsTextView extends CompatTextView implements SixElementsView {
    public SixElementsRenderer.SixElementsItem renderConfig;
    public ActionCallback<String> actionListener;

    public SixElementsTextView(Context context, SixElementsRenderer.SixElementsItem renderConfig) {
        super(context);
        this.renderConfig = renderConfig;
        applyStyle();
    }

    /**
     * Must run after renderConfig is assigned, since every step reads it, including the final
     * bind.
     */
    private void applyStyle() {
        // 设置字体颜色
        ThemeColor textColor = renderConfig.getTextColor();
        if (textColor != null) {
            this.setTextColor(textColor.resolve());
        }

        // 设置字体大小
        this.setTextSize(renderConfig.getTextSize());


        // 对齐方式
        String alignMode = renderConfig.json.optString("textAlign", "left");
        // textAlign defaults to left. center centers both ways, right maps to END, centerH keeps
        // this initial CENTER_HORIZONTAL, centerV centers vertically, and left or any unknown
        // value maps to START.
        int align = Gravity.CENTER_HORIZONTAL;
        switch (alignMode) {
            case "center":
                align = Gravity.CENTER;
                break;
            case "right":
                align = Gravity.END;
                break;
            case "centerH":
                break;
            case "centerV":
                align = Gravity.CENTER_VERTICAL;
                break;
            default:
                align = Gravity.START;
                break;
        }
        this.setGravity(align);

        // Passes the render config as the elements, which compiles only because the item type is
        // itself a SixElements.
        bind(renderConfig);
    }

    @Override
    public void bind(SixElements elements) {
        // 合成拼字符串
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // entries, urls and tags are parallel lists: index i in each describes the same segment,
        // so all three must keep the same order and length.
        List<String> entries = new ArrayList<>();
        String separator = renderConfig.getSeparator();

        // Each of the first three entries joins a prefix and a value, in the order name, version,
        // author.
        entries.add(renderConfig.getNamePrefix() + elements.getAppName());
        entries.add(renderConfig.getVersionPrefix() + elements.getAppVersionName());
        entries.add(renderConfig.getAuthorPrefix() + elements.getAuthorName());
        // The last three show only their prefix; their URL decides only whether they become
        // clickable.
        entries.add(renderConfig.getPrivacyPrefix());
        entries.add(renderConfig.getPermissionPrefix());
        entries.add(renderConfig.getFunctionPrefix());

        // 对应的点击链接，可能为 null
        List<String> urls = new ArrayList<>();
        // A null url and tag keep the first three entries as plain text.
        urls.add(null);
        urls.add(null);
        urls.add(null);
        urls.add(elements.getPrivacyUrl());
        urls.add(elements.getAppPermissionUrl());
        urls.add(elements.getAppFunctionUrl());

        // 对应的标识 tag
        List<String> tags = new ArrayList<>();
        tags.add(null);
        tags.add(null);
        tags.add(null);
        tags.add("privacy");
        tags.add("permission");
        tags.add("foundation");

        // 遍历 entries，只使用 ClickableSpan 做点击与下划线
        for (int i = 0; i < entries.size(); ++i) {
            String entry = entries.get(i);
            String url = urls.get(i);
            String tag = tags.get(i);

            // The span runs from this entry's start to the builder's current end, so it covers
            // only the entry and not the separator appended after it.
            int startPosition = sb.length();
            sb.append(entry);

            // 如果 url 非空则设置点击 Span
            if (url != null && !TextUtils.isEmpty(url))  {
                // Only an entry whose URL is non-null and non-empty gets a span; an empty privacy
                // URL leaves that entry as plain, untappable text.
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The URL is only logged; the callback receives just the tag.
                        EvolutionLog.info("6要素点击：" + entry + ", " + tag + ", " + url);
                        if (SixElementsTextView.this.actionListener != null) {
                            SixElementsTextView.this.actionListener.accept(tag);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the base link styling, forces an underline, and switches to the
                        // highlight color when one is set; otherwise the color chosen by super
                        // stays.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ThemeColor highlightColor = SixElementsTextView.this.renderConfig.getHighlightColor();
                        if (highlightColor != null) {
                            ds.setColor(highlightColor.resolve());
                        }
                    }
                }, startPosition, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Separators go only between entries, so six entries get five separators and there is
            // no trailing one.
            if (i < entries.size() - 1) {
                sb.append(separator);
            }
        }

        this.setText(sb);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it, taps on
        // the spans do nothing.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setAction(ActionCallback<String> action) {
        this.actionListener = action;
    }
}
