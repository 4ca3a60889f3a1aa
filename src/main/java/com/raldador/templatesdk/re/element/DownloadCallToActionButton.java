/*
 * A call-to-action button made of a colored rectangle background and a centred white 12 sp label.
 * Through its content interfaces, the label shows either free text or a download percentage, and
 * each new call overwrites the previous text.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldador.templatesdk.ad.api.content.ProgressContent;
import com.raldador.templatesdk.ad.api.content.TextContent;

public class DownloadCallToActionButton extends FrameLayout implements ProgressContent, TextContent {
  
  public final TextView label;
  public final GradientDrawable background = new GradientDrawable();
  
  public DownloadCallToActionButton(Context context, String callToAction, String backgroundColor) {
    super(context);
    background.setShape(GradientDrawable.RECTANGLE);
    // Color.parseColor throws IllegalArgumentException for an unparsable color string, so the
    // constructor fails on bad input.
    background.setColor(Color.parseColor(backgroundColor));
    setBackground(background);
    
    LinearLayout container = new LinearLayout(context);
    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER_VERTICAL);
    
    label = new TextView(context);
    label.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    label.setText(callToAction);
    label.setTextSize(12);
    label.setTextColor(Color.parseColor("#FFFFFF"));
    label.setGravity(Gravity.CENTER_HORIZONTAL);
    
    container.addView(label);
    addView(container);
  }
  
  @Override
  public void setProgress(long received, long total) {
    final int progress;
    if (total > 0) {
      // The ratio is clamped to 0..100 and truncated. For example, 50 of 200 gives 25, and 300 of
      // 200 gives 100. A total of zero or less yields 0 and avoids division by zero.
      progress = (int) Math.max(0, Math.min(100, received * 100 / total));
    } else {
      progress = 0;
    }
    label.setText(String.format("%d%%", progress));
  }
  
  @Override
  public void setText2(String text) {
    label.setText(text);
  }
  
  /**
   * The radius is passed to the drawable as is, in pixels, with no dp conversion.
   */
  public void setCornerRadius(float radius) {
    background.setCornerRadius(radius);
  }
  
  public void setTextColor(int textColor) {
    label.setTextColor(textColor);
  }
  
  public void setTextSize(int textSize) {
    label.setTextSize(textSize);
  }
}
