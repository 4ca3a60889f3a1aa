/*
 * Builds an ad badge from a LogoItem: a square logo image on the left, an ad tag label filling the
 * remaining width, and a full-size default logo image drawn over both. All sizes come from the
 * item's rect in dp, converted to pixels. After construction all three children are visible, and
 * showDefaultLogo switches between the default logo and the logo-plus-tag pair.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.LogoRenderer;
import com.raldador.templatesdk.support.ThemeColor;

public class AdLogoView extends FrameLayout {
  
  public final ImageView logoImage;
  public final TextView adTagText;
  public final ImageView defaultLogoImage;
  
  public AdLogoView(Context context, LogoRenderer.LogoItem item) {
    super(context);
    // Width and height are both converted once. Height serves as the logo's side length and as the
    // tag's left offset.
    int width = DpUtils.dpToPx(context, item.rect.getSize().width);
    int height = DpUtils.dpToPx(context, item.rect.getSize().height);
    logoImage = new ImageView(context);
    logoImage.setLayoutParams(new ViewGroup.LayoutParams(height, height));
    addView(logoImage);
    
    adTagText = new TextView(context);
    String adTag = item.json.optString("content");
    // An empty "content" value sets null text rather than an empty string.
    adTagText.setText(adTag.isEmpty() ? null : adTag);
    adTagText.setTextSize(item.getTextSize());
    ThemeColor textColor = item.getTextColor();
    if (textColor != null) {
      adTagText.setTextColor(textColor.resolve());
    }
    // The tag takes whatever width is left after the square logo. For example, a 60x16 dp rect
    // gives a 16x16 logo and a 44 dp wide tag starting 16 dp from the left.
    FrameLayout.LayoutParams tagLayoutParams = new LayoutParams(width - height, height);
    tagLayoutParams.leftMargin = height;
    adTagText.setLayoutParams(tagLayoutParams);
    addView(adTagText);
    
    defaultLogoImage = new ImageView(context);
    // If the drawable lookup or setImageResource throws, the exception is swallowed and the
    // default image is left without a picture.
    try {
      int defaultLogoId = context.getResources()
          .getIdentifier("nmadssp_logo_ad", "drawable", context.getPackageName());
      defaultLogoImage.setImageResource(defaultLogoId);
    } catch (Exception ignore) {
    
    }
    defaultLogoImage.setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The default logo is added last, so it is drawn on top of the logo and tag when all are
    // visible.
    addView(defaultLogoImage);
  }
  
  /**
   * Either only the default logo is shown, or only the logo and tag are. GONE also removes the
   * hidden views from layout.
   */
  public void showDefaultLogo(boolean show) {
    if (show) {
      logoImage.setVisibility(GONE);
      adTagText.setVisibility(GONE);
      defaultLogoImage.setVisibility(VISIBLE);
    } else {
      logoImage.setVisibility(VISIBLE);
      adTagText.setVisibility(VISIBLE);
      defaultLogoImage.setVisibility(GONE);
    }
  }
  
  public TextView getAdTagTextView() {
    return adTagText;
  }
  
  public ImageView getDefaultLogoImageView() {
    return defaultLogoImage;
  }
  
  public ImageView getLogoImageView() {
    return logoImage;
  }
}
