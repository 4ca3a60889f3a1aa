/*
 * Builds Android TextView-based components from a JSON-backed text configuration. buildConfig
 * wraps a generic config in a TextComponent and returns null when it is invalid. createViewHolder
 * then hands that component to renderText, which picks a plain TextView or a CountDownTextView by
 * the renderer's name and applies alignment, size, margins, colours, font and visibility from the
 * JSON. It then wraps the view in a ComponentViewHolder carrying click or change flags. When a
 * textEndIcon value is present, setTruncatedText cuts the text to the allowed lines once the view
 * has been laid out, and setAdLogoText shows a logo drawable as an image span beside it.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldador.templatesdk.support.ThemeColor;
import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentTimeActionViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.CountDownTextView;
import com.raldador.templatesdk.re.layout.Size;

import java.util.List;

import org.json.JSONException;

@REKeep
public class TextRenderer extends com.raldador.templatesdk.re.core.BaseComponentRenderer {

    public TextRenderer(String name) {
        super(name);
    }

    /**
     * Casts without a check, so the config must be the TextComponent produced by buildConfig; any
     * other ComponentConfig subtype throws ClassCastException.
     */
    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig componentConfig) {
        return renderText(context, (TextComponent) componentConfig);
    }

    /**
     * Returns null instead of throwing when the built component is invalid, so callers must
     * null-check before passing it to createViewHolder; the TextComponent constructor may itself
     * throw ComponentException.
     */
    @Override
    public final ComponentConfig buildConfig(ComponentConfig componentConfig, Size size) throws ComponentException {
        ComponentConfig textComponent = new TextComponent(componentConfig, size);
        if (!textComponent.isValid()) {
            return null;
        }
        return textComponent;
    }

    /**
     * Branches on getName(), fixed at construction: "countText" gets a CountDownTextView, while
     * "expandableText" and any other name get a plain TextView, and only that last branch sets the
     * content here. The styling after the branch is shared, so any step added there applies to
     * every kind.
     */
    public final ComponentViewHolder renderText(Context context, TextComponent textComponent) {
        TextView textView;
        ComponentViewHolder componentViewHolder;
        EvolutionLog.info("start do render");
        String name = getName();
        if (!name.equals("expandableText")) {
            if (!name.equals("countText")) {
                textView = new TextView(context);
                textView.setText(textComponent.getContent());
                // The flag is ClickAction when the component is clickable, otherwise OnlyShow.
                componentViewHolder = new ComponentViewHolder(textView, getName(), textComponent.getId(), textComponent.isClickable() ? ComponentViewHolder.ComponentFlag.ClickAction.bit : ComponentViewHolder.ComponentFlag.OnlyShow.bit, textComponent.rect);
            } else {
                CountDownTextView countDownTextView = new CountDownTextView(context, textComponent);
                int showFlag = textComponent.isClickable() ? ComponentViewHolder.ComponentFlag.ClickAction.bit : ComponentViewHolder.ComponentFlag.OnlyShow.bit;
                // The Changeable bit is OR'd onto the click/show bit, so a clickable countdown
                // carries both Changeable and ClickAction.
                int flags = ComponentViewHolder.ComponentFlag.Changeable.bit | showFlag;
                // The countdown view gets the time-action holder type, and textView is pointed at
                // it so the shared styling below reaches it too.
                componentViewHolder = new ComponentTimeActionViewHolder<>(countDownTextView, getName(), textComponent.getId(), flags, textComponent.rect);
                textView = countDownTextView;
            }
        } else {
            // expandable text is filled in later by setTruncatedText
            textView = new TextView(context);
            componentViewHolder = new ComponentViewHolder(textView, getName(), textComponent.getId(), textComponent.isClickable() ? ComponentViewHolder.ComponentFlag.ClickAction.bit : ComponentViewHolder.ComponentFlag.OnlyShow.bit, textComponent.rect);
        }
        // A missing textAlign reads as "left", which has no case of its own and so gets
        // Gravity.START; "right" maps to Gravity.END, which follows layout direction rather than
        // being absolute.
        String textAlign = textComponent.json.optString("textAlign", "left");
        int gravity;
        switch (textAlign) {
            case "center":
                // Any unknown textAlign falls to the default, Gravity.START.
                gravity = Gravity.CENTER;
                break;
            case "right":
                gravity = Gravity.END;
                break;
            case "centerH":
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case "centerV":
                gravity = Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.START;
                break;
        }
        textView.setGravity(gravity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textComponent.getWidth(context).intValue(), textComponent.getHeight(context).intValue());
        textComponent.applyMargins(context, layoutParams);
        // A gravity of zero or less leaves the params' default gravity in place.
        if (textComponent.getGravity() > 0) {
            layoutParams.gravity = textComponent.getGravity();
        }
        textView.setLayoutParams(layoutParams);
        // getNumberOfLines falls back to 1, so text without numberOfLines is capped at a single
        // line.
        textView.setMaxLines(textComponent.getNumberOfLines());
        ThemeColor background = textComponent.getBackground();
        if (background != null) {
            textView.setBackgroundColor(background.resolve());
        }
        ThemeColor textColor = textComponent.getTextColor();
        if (textColor != null) {
            textView.setTextColor(textColor.resolve());
        }
        if (textComponent.getTextSize() != null) {
            // The int is widened to float, which this TextView overload treats as scaled pixels.
            textView.setTextSize(textComponent.getTextSize().intValue());
        }
        if (textComponent.getTextStyle() != null) {
            // Keeps the current typeface and applies the JSON style value to it.
            textView.setTypeface(textView.getTypeface(), textComponent.getTextStyle().intValue());
        }
        // Only the presence of textEnd matters; its integer value is not read here.
        if (textComponent.getTextEnd() != null) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // setTruncatedText clears ellipsize and changes max lines, overriding the two settings
        // above. This catch covers only the work done before its posted layout step; on such a
        // failure the view shows just the logo, placed first with empty text.
        if (textComponent.getTextEndIcon() != null) {
            try {
                setTruncatedText(textView, textComponent.getContent(), context, textComponent.getNumberOfLines());
            } catch (Exception e) {
                e.printStackTrace();
                setAdLogoText(textView, "", context, true);
            }
        }
        // INVISIBLE keeps the view's space in the layout.
        if (textComponent.isInvisible()) {
            textView.setVisibility(View.INVISIBLE);
        }
        // Applied after the solid background colour, so a shape background replaces it.
        if (textComponent.getShape() != null) {
            textView.setBackground(textComponent.createBackground(context));
        }
        componentViewHolder.setExtraKey(textComponent.getSafeAreaGuide());
        return componentViewHolder;
    }

    /**
     * Typed read access to the text fields of the component JSON; each getter reads the JSON on
     * every call, and the Integer getters return null when the key is absent or not convertible to
     * int, which renderText uses to skip that setting.
     */
    public static final class TextComponent extends BaseComponent {
        public TextComponent(ComponentConfig componentConfig, Size size) throws ComponentException {
            super(componentConfig, size);
        }

        /**
         * optString yields an empty string for a missing key, and empty is mapped to null, so
         * callers see null in both cases.
         */
        public final String getContent() {
            String content = this.json.optString("content");
            if (!content.isEmpty()) {
                return content;
            }
            return null;
        }

        public final Integer getTextSize() {
            try {
                return Integer.valueOf(this.json.getInt("textSize"));
            } catch (JSONException e) {
                return null;
            }
        }

        public final Integer getTextStyle() {
            try {
                return Integer.valueOf(this.json.getInt("textStyle"));
            } catch (JSONException e) {
                return null;
            }
        }

        public final Integer getTextEnd() {
            try {
                return Integer.valueOf(this.json.getInt("textEnd"));
            } catch (JSONException e) {
                return null;
            }
        }

        public final Integer getTextEndIcon() {
            try {
                return Integer.valueOf(this.json.getInt("textEndIcon"));
            } catch (JSONException e) {
                return null;
            }
        }

        public final Integer getCountDown() {
            try {
                return Integer.valueOf(this.json.getInt("countDown"));
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Unlike the Integer getters, a missing or non-numeric value defaults to 1 rather than
         * null.
         */
        public final int getNumberOfLines() {
            try {
                return this.json.getInt("numberOfLines");
            } catch (JSONException e) {
                return 1;
            }
        }

        /**
         * Appends point X, point Y, raw width and raw height, in that order, after the base
         * values; the list from super is changed in place, so it must be mutable.
         */
        @Override
        public final List<Object> getValues() {
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }
    }

    /**
     * Passes straight through to setAdLogoText; setTruncatedText calls this name.
     */
    public static void addAdLogo(TextView textView, String text, Context context, boolean logoFirst) {
        setAdLogoText(textView, text, context, logoFirst);
    }

    /**
     * Adds a placeholder before or after the text, loads the logo drawable by resource name from
     * the app's package, and lays an ImageSpan over the placeholder. Any exception is printed and
     * leaves the view's text as it was.
     */
    public static void setAdLogoText(TextView textView, String text, Context context, boolean logoFirst) {
        try {
            // "[图]" is a placeholder that the logo image span covers
            SpannableString spannableString;
            if (logoFirst) {
                spannableString = new SpannableString("[图]" + text);
            } else {
                spannableString = new SpannableString(text + "[图]");
            }
            Drawable drawable = ContextCompat.getDrawable(context, context.getApplicationContext().getResources().getIdentifier("nmadssp_logo_ad", "drawable", context.getPackageName()));
            if (drawable != null) {
                // scale the logo to the text's line height, keeping its aspect ratio
                Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                // The height runs from ascent to descent of the current paint, so the text size
                // must be set before this call for the logo to match the text.
                int lineHeight = (int) (-fontMetrics.ascent + fontMetrics.descent);
                // The width keeps the drawable's aspect ratio: an intrinsic 60×20 with a line
                // height of 30 gives 60/20×30 = 90. With no intrinsic height the logo is a
                // lineHeight square.
                int logoWidth = drawable.getIntrinsicHeight() > 0 ? (int) (((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight()) * ((float) lineHeight)) : lineHeight;
                drawable.setBounds(0, 0, logoWidth, lineHeight);
            }
            ImageSpan imageSpan = new ImageSpan(drawable, 0);
            if (logoFirst) {
                // Offsets 0 to 3 cover exactly the three-character placeholder at the front.
                spannableString.setSpan(imageSpan, 0, 3, 33);
            } else {
                // At the end, the span runs from text.length() to the full length, which is the
                // placeholder's range.
                spannableString.setSpan(imageSpan, text.length(), spannableString.length(), 33);
            }
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds where text breaks at maxLines and shows it with an ellipsis when it is cut, followed
     * by the logo. It first sets the text plus four spaces over one extra line, then waits for
     * layout via post and rebuilds the string from the measured line ranges.
     */
    public void setTruncatedText(TextView textView, String text, Context context, int maxLines) {
        String ellipsis = "...";
        String padding = "    ";
        String paddedText = text + padding;
        // lay out one extra line with padding to find where the visible text ends
        textView.setEllipsize(null);
        textView.setMaxLines(maxLines + 1);
        textView.setText(paddedText);
        textView.post(() -> {
            Layout layout = textView.getLayout();
            // With no layout yet, the line limit is restored and the full text is shown with the
            // logo in front.
            if (layout == null) {
                textView.setMaxLines(maxLines);
                addAdLogo(textView, text, context, true);
                return;
            }

            int lineCount = layout.getLineCount();
            // Empty text or zero lines shows only the logo.
            if (lineCount == 0 || TextUtils.isEmpty(text)) {
                addAdLogo(textView, "", context, false);
                return;
            }

            int visibleLines;
            if (lineCount > maxLines) {
                visibleLines = maxLines;
            } else {
                visibleLines = lineCount;
            }

            // Copies the visible part of each kept line of the padded string and ends each with a
            // newline.
            StringBuilder builder = new StringBuilder();
            int line = 0;
            while (line < visibleLines) {
                int lineStart = layout.getLineStart(line);
                int lineVisibleEnd = layout.getLineVisibleEnd(line);
                builder.append(paddedText.substring(lineStart, lineVisibleEnd));
                builder.append("\n");
                line++;
            }

            String result = builder.toString();
            // lastNewline marks the end of the last copied line, so the four characters before it
            // are where the padding would sit.
            int lastNewline = result.lastIndexOf("\n");
            // With maxLines 2 and three laid-out lines, two lines are copied. If the four
            // characters before the final newline equal the padding, the text ended there and only
            // a space is added; otherwise those four characters are replaced by "..." and a space,
            // leaving room for the logo.
            if (lineCount >= maxLines) {
                // drop the padding; add an ellipsis unless the text ended exactly there
                int cut = lastNewline - padding.length();
                String head = builder.substring(0, cut);
                if (builder.substring(cut, lastNewline).equals(padding)) {
                    result = head + " ";
                } else {
                    result = head + ellipsis + " ";
                }
            } else {
                // Fewer lines than maxLines means all the padded text fit, so only the four
                // characters before the final newline are removed.
                result = builder.substring(0, lastNewline - padding.length());
            }
            // The logo goes after the text here, unlike the fallback paths above.
            addAdLogo(textView, result, context, false);
        });
    }

}
