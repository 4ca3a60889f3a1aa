/*
 * Renders call-to-action buttons. For the cta name, the style selects a download button, a
 * NormalCallToActionButton or a plain Button; ctaDownload builds a progress button, and any other
 * name gets a plain Button. A shared tail sets size, margins, gravity, visibility and background,
 * and the holder's flag comes only from the clickable state. CtaElement supplies text, colour,
 * radius and size values from the JSON, with defaults for absent keys.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.DownloadCallToActionButton;
import com.raldador.templatesdk.re.element.DownloadProgressCallToActionButton;
import com.raldador.templatesdk.re.element.NormalCallToActionButton;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;

/**
 * cta 按钮组件
 */
@REKeep
public class CtaRenderer extends BaseComponentRenderer {
	public CtaRenderer(String name) {
		super(name);
	}

	@Override
	public final ComponentViewHolder createViewHolder(Context context, ComponentConfig cfg) {
		CtaElement config = (CtaElement) cfg;
		EvolutionLog.info("start do render");
		int flag = config.isClickable() ? ComponentFlag.ClickAction.bit : ComponentFlag.OnlyShow.bit;

		View baseView;
		ComponentViewHolder viewHolder;

		if (Objects.equals(this.getName(), "cta")) {
			switch (config.getStyle()) {
				// progressBackground and fillBackground share one branch; the corner radius is
				// fixed at 20, and text size and colour are applied when present.
				case "progressBackground":
				case "fillBackground":
					DownloadCallToActionButton ctaProgress = new DownloadCallToActionButton(
							context, config.getContent(), config.getCtaBgColor());
					baseView = ctaProgress;
					ctaProgress.setCornerRadius(20);
					if (config.getTextSize() != null) ctaProgress.setTextSize(config.getTextSize());
					if (config.getTextColor() != null) ctaProgress.setTextColor(config.getTextColor().resolve());
					viewHolder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect);
					break;
				case "splash_0": {
					NormalCallToActionButton ctaProgress0 = new NormalCallToActionButton(context, config);
					baseView = ctaProgress0;
					// Using half the view height as the radius gives fully rounded ends, e.g.
					// height 80 gives radius 40.
					ctaProgress0.setCornerRadius(config.getHeight(context) / 2);
					viewHolder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect);
					break;
				}
				default:
					// 声明区域子按钮
					Button btn = new Button(context);
					btn.setText(config.getContent());
					baseView = btn;
					viewHolder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect);
					break;
			}
		} else if (Objects.equals(this.getName(), "ctaDownload")) {
			DownloadProgressCallToActionButton ctaDownProgress = new DownloadProgressCallToActionButton(context,
					config.getContent(), config.getCtaBgColor());
			baseView = ctaDownProgress;
			// The same ctaRadius value, 0 by default, rounds both the button and its progress
			// drawing.
			ctaDownProgress.setCornerRadius(config.getCtaRadius());
			ctaDownProgress.setProgressColors(config.getProBgColor(), config.getProColor(), config.getCtaRadius());
			viewHolder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect);
		} else {
			// 声明区域子按钮
			Button btn = new Button(context);
			btn.setText(config.getContent());
			baseView = btn;
			viewHolder = new ComponentViewHolder(baseView, this.getName(), config.getId(), flag, config.rect);
		}

		// 构建区域的子组件布局
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.getWidth(context),
				config.getHeight(context));

		// 使子项的重心位置
		config.applyMargins(context, params);
		// Non-positive gravity keeps the FrameLayout default.
		if (config.getGravity() > 0) {
			params.gravity = config.getGravity();
		}

		baseView.setLayoutParams(params);

		if (config.isInvisible()) {
			baseView.setVisibility(View.INVISIBLE);
		}

		// A configured colour is applied first and a shape drawable then replaces it, so the shape
		// wins when both are set.
		ThemeColor bgColor = config.getBackground();
		if (bgColor != null) {
			baseView.setBackgroundColor(bgColor.resolve());
		}

		if (config.getShape() != null) {
			Drawable drawable = config.createBackground(context);
			baseView.setBackground(drawable);
		}

		viewHolder.setExtraKey(config.getSafeAreaGuide());
		return viewHolder;
	}

	@Override
	public final ComponentConfig buildConfig(ComponentConfig cfg, Size parentSize) throws ComponentException {
		// Returns null for an invalid element instead of throwing.
		CtaElement config = new CtaElement(cfg, parentSize);
		if (config.isValid()) {
			return config;
		} else {
			return null;
		}
	}

	public final static class CtaElement extends ViewComponent {
		public CtaElement(ComponentConfig json, Size parentDesignSize) throws ComponentException {
			super(json, parentDesignSize);
		}

		@Override
		public final List<Object> getValues() {
			// Adds x, y, raw width and raw height after the base values, matching the order used
			// by Area and ButtonElement.
			List<Object> values = super.getValues();
			values.add(getPointX());
			values.add(getPointY());
			values.add(getRawWidth());
			values.add(getRawHeight());
			return values;
		}

		public final String getContent() {
			// A missing key gives an empty string, which is turned into null.
			String content = json.optString("content");
			return content.isEmpty() ? null : content;
		}

		public final String getContent2() {
			String content2 = json.optString("content2");
			return content2.isEmpty() ? null : content2;
		}

		/**
		 * Returns 0 when ctaRadius is missing or not numeric; the double is narrowed to float.
		 */
		public final Float getCtaRadius() {
			try {
				return (float)json.getDouble("ctaRadius");
			} catch (JSONException ignored) {
				return 0.0F;
			}
		}

		/**
		 * This and the two colour getters below return their JSON strings unchanged and fall back
		 * to fixed hex defaults when the key is missing; the strings are not parsed here.
		 */
		public final String getCtaBgColor() {
			try {
				return json.getString("ctaBgColor");
			} catch (JSONException ignored) {
				return "#255AE1";
			}
		}

		public final String getProBgColor() {
			try {
				return json.getString("proBgColor");
			} catch (JSONException ignored) {
				return "#265AE0";
			}
		}

		public final String getProColor() {
			try {
				return json.getString("proColor");
			} catch (JSONException ignored) {
				return "#901204";
			}
		}

		/**
		 * ThemeColor.parse receives null when textColor2 is absent.
		 */
		public final ThemeColor getTextColor2() {
			return ThemeColor.parse(json.opt("textColor2"));
		}

		/**
		 * Defaults to 18 when the key is absent or not an integer, so it never returns null
		 * despite the boxed type.
		 */
		public final Integer getTextSize() {
			try {
				return json.getInt("textSize");
			} catch (JSONException ignored) {
				return 18;
			}
		}

		/**
		 * Defaults to 12 in the same way.
		 */
		public final Integer getTextSize2() {
			try {
				return json.getInt("textSize2");
			} catch (JSONException ignored) {
				return 12;
			}
		}
	}
}
