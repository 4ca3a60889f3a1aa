/*
 * Builds a shake prompt: a background image with a phone icon centred over it, and a two-part
 * styled caption below. Image resources and dp sizes are chosen from the item's style ("style0" or
 * any other value) and its size style ("small" or any other value). startAnimations rocks the icon
 * back and forth using the shake settings from getConf(), and stopAnimations clears that
 * animation.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.InteractionRenderer;
import com.raldador.templatesdk.re.renderer.ViewComponent;

import java.util.Objects;

public class InteractionShakeView extends InteractionView {
  
  public ImageView icon;
  public TextView text;
  
  public InteractionShakeView(Context context, InteractionRenderer.InteractionItem item) {
    super(context, item);
    ViewGroup container = new FrameLayout(context);
    final ImageView background = new ImageView(context);
    icon = new ImageView(context);
    text = new TextView(context);
    // This sets the color for the whole view. The spans below can override it for each part.
    if (item.getTextColor() != null) {
      text.setTextColor(item.getTextColor().resolve());
    }
    SpannableStringBuilder spannableString = new SpannableStringBuilder();
    if (item.getContent() != null) {
      spannableString.append(item.getContent());
      if (item.getContent2() != null) {
        // The newline is added only when a second part follows, and it stays outside both parts'
        // spans.
        spannableString.append("\n");
      }
      if (item.getTextColor() != null) {
        // The first part's spans cover exactly its own characters, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(item.getTextColor().resolve()), 0, item.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // Passing true makes the size be read in dp.
      spannableString.setSpan(new AbsoluteSizeSpan(item.getTextSize(), true), 0, item.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (item.getContent2() != null) {
      // the second line's styles cover only the text appended here
      int content2Start = spannableString.length();
      spannableString.append(item.getContent2());
      if (item.getTextColor2() != null) {
        spannableString.setSpan(new ForegroundColorSpan(item.getTextColor2().resolve()),
            content2Start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      spannableString.setSpan(new AbsoluteSizeSpan(item.getTextSize2(), true),
          content2Start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    text.setText(spannableString);
    text.setGravity(Gravity.CENTER);
    int backgroundWidth = 0;
    int backgroundHeight = 0;
    int iconWidth = 0;
    int iconHeight = 0;
    int textBottom = 0;
    if (Objects.equals(item.getStyle(), "style0")) {
      background.setImageResource(context.getResources()
          .getIdentifier("icon_shake_background", "drawable", context.getPackageName()));
      icon.setImageResource(context.getResources().getIdentifier("icon_shake", "drawable", context.getPackageName()));
      if (Objects.equals(item.getSizeStyle(), "small")) {
        // In the small style0 layout the background keeps its 0x0 dp size, so only the icon and
        // text take up space.
        iconWidth = iconHeight = 32;
        textBottom = 36;
      } else {
        backgroundWidth = 108;
        backgroundHeight = 108;
        iconHeight = 47;
        iconWidth = 47;
        textBottom = 50;
      }
    } else {
      background.setImageResource(context.getResources()
          .getIdentifier("nmadssp_shake_arr", "drawable", context.getPackageName()));
      icon.setImageResource(
          context.getResources().getIdentifier("nmadssp_shake_mobile", "drawable", context.getPackageName()));
      if (Objects.equals(item.getSizeStyle(), "small")) {
        backgroundWidth = 69;
        backgroundHeight = 30;
        iconWidth = 20;
        iconHeight = 30;
        textBottom = 36;
      } else {
        backgroundWidth = 154;
        backgroundHeight = 66;
        iconWidth = 42;
        iconHeight = 66;
        textBottom = 100;
      }
    }
    // All the dp sizes chosen above are converted to pixels here.
    FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DpUtils.dpToPx(context, iconWidth), DpUtils.dpToPx(context, iconHeight));
    FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(DpUtils.dpToPx(context, backgroundWidth),
        DpUtils.dpToPx(context, backgroundHeight));
    FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    backgroundLayoutParams.gravity = Gravity.CENTER;
    iconLayoutParams.gravity = Gravity.CENTER;
    // Inside the wrap-content container, the top margin reserves textBottom dp above the text,
    // which places it below the centred icon. For example, the large non-style0 layout puts the
    // caption 100 dp down, under a 66 dp tall icon.
    textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    textLayoutParams.topMargin = DpUtils.dpToPx(context, textBottom);
    background.setLayoutParams(backgroundLayoutParams);
    icon.setLayoutParams(iconLayoutParams);
    text.setLayoutParams(textLayoutParams);
    container.addView(background);
    container.addView(icon);
    container.addView(text);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    // The container fills the width and wraps its height, and is centred within this view.
    addView(container, layoutParams);
  }
  
  @Override
  public void startAnimations() {
    // The rotation angle, duration and repeat count all come from the shake config.
    ViewComponent.ShakeConfig shake = getConf().getShake();
    float shakeAngle = shake.shakeDegrees;
    long duration = shake.shakeDuration;
    int repeatCount = shake.shakeCount;
    // The pivot is the icon's centre. The icon swings from -angle to +angle, and REVERSE sends it
    // back on alternate passes.
    RotateAnimation rotateLeft = new RotateAnimation(-shakeAngle, shakeAngle, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotateLeft.setDuration(duration);
    rotateLeft.setRepeatMode(Animation.REVERSE);
    // A configured count of zero means the icon shakes until stopAnimations is called. Otherwise
    // there are count + 1 passes in total; for example, 3 gives four swings.
    if (repeatCount == 0) {
      rotateLeft.setRepeatCount(Animation.INFINITE);
    } else {
      rotateLeft.setRepeatCount(repeatCount);
    }
    
    // Passing false lets the rotation keep its own interpolator instead of a shared one.
    AnimationSet shakeSet = new AnimationSet(false);
    shakeSet.addAnimation(rotateLeft);
    icon.startAnimation(shakeSet);
  }
  
  @Override
  public void stopAnimations() {
    // Only the icon is animated, so clearing it stops the shake.
    icon.clearAnimation();
  }
}
