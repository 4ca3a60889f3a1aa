/*
 * Renders button-like components, choosing the view from the renderer's name: images for close
 * variants, a StateButton for mute, a CountDownSkipButton for countdown skips, a text view for
 * text-styled close, and a plain Button otherwise. A shared tail applies size, margins, gravity,
 * visibility and background. The holder's flag starts from the clickable state and gains the
 * Changeable bit for interactive variants. ButtonElement reads text, size, alignment and countdown
 * from the JSON.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentTimeActionViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.CountDownSkipButton;
import com.raldador.templatesdk.re.element.NormalTextView;
import com.raldador.templatesdk.re.element.StateButton;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.LayoutParamsBuilder;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;

/**
 * 文本按钮
 */
@REKeep
public class ButtonRenderer extends BaseComponentRenderer {

	public ButtonRenderer(String name) {
		super(name);
	}

	@Override
	public final ComponentViewHolder createViewHolder(Context context, ComponentConfig cfg) {
		ButtonElement config = (ButtonElement) cfg;
		EvolutionLog.info("start do render");
		int flag = config.isClickable() ? ComponentFlag.ClickAction.bit : ComponentFlag.OnlyShow.bit;

		View baseView = null;
		ComponentViewHolder viewHolder = null;

		switch (this.getName()) {
			case "f_close":
				ImageView ivClose = new ImageView(context);
				// The drawable is looked up by name at runtime in the app package; getIdentifier
				// returns 0 when no drawable of that name exists.
				int closeId = context.getApplicationContext().getResources().getIdentifier("icon_closetext",
						"drawable", context.getPackageName());
				ivClose.setImageResource(closeId);
				// Assigning instead of OR-ing drops the clickable bit, so this close image is
				// flagged only as Changeable.
				flag = ComponentFlag.Changeable.bit;
				viewHolder = new ComponentViewHolder(ivClose, this.getName(), config.getId(), flag, config.rect);
				baseView = ivClose;
				break;
			case "mute":
				String style = config.getStyle();
				StateButton btnMute = new StateButton(context);
				baseView = btnMute;
				// Only the onlyIcon style registers icons for the normal and selected states and
				// stretches the image; other styles get a StateButton without these icons.
				if ("onlyIcon".equals(style)) {
					int iconId = context.getApplicationContext().getResources().getIdentifier("icon_shengyin",
							"drawable", context.getPackageName());
					btnMute.putIcon(iconId, StateButton.State.NORMAL);

					int iconMuteId = context.getApplicationContext().getResources().getIdentifier("icon_jingyin",
							"drawable", context.getPackageName());
					btnMute.putIcon(iconMuteId, StateButton.State.SELECTED);

					// 针对图标铺满
					btnMute.getImageView().setLayoutParams(LayoutParamsBuilder.matchParent());
				}
				// The initial selected and enabled states come straight from the JSON, defaulting
				// to not selected and enabled.
				btnMute.setSelected(config.json.optBoolean("selected", false));
				btnMute.setEnabled(config.json.optBoolean("enabled", true));
				flag |= ComponentFlag.Changeable.bit;
				viewHolder = new ComponentViewHolder(baseView, "mute", config.getId(), flag, config.rect);
				break;
			case "close":
				// A null, empty or close_icon_text style shows one image and close_icon shows
				// another. Any other style renders the content as text with the configured
				// alignment, size and colour.
				if (config.getStyle() == null || config.getStyle().isEmpty() ||
						Objects.equals(config.getStyle(), "close_icon_text")) {
					ImageView ivClose2 = new ImageView(context);
					int close2Id = context.getApplicationContext().getResources().getIdentifier("icon_closetext",
							"drawable", context.getPackageName());
					ivClose2.setImageResource(close2Id);
					baseView = ivClose2;
				}else if (Objects.equals(config.getStyle(), "close_icon")) {
					ImageView ivClose2 = new ImageView(context);
					int close2Id = context.getApplicationContext().getResources().getIdentifier("nmadssp_dislike_close",
							"drawable", context.getPackageName());
					ivClose2.setImageResource(close2Id);
					baseView = ivClose2;
				} else {
					//文字
					NormalTextView btnClose = new NormalTextView(context);
					baseView = btnClose;
					btnClose.setText(config.getContent());
					btnClose.setGravity(config.getTextAlign());
					btnClose.setTextSize(config.getTextSize());
					if (config.getTextColor() != null) {
						btnClose.setTextColor(config.getTextColor().resolve());
					}
				}
				flag |= ComponentFlag.Changeable.bit;
				viewHolder = new ComponentViewHolder(baseView, "close", config.getId(), flag, config.rect);
				break;
			case "skip": {
				// A null style is treated as empty so the equals call is null-safe. Only countSkip
				// builds a view here; any other style falls through to the plain Button at the
				// end.
				String skipStyle = config.getStyle() == null ? "" : config.getStyle();
				if (skipStyle.equals("countSkip")) {
					baseView = new CountDownSkipButton(context, config);
					flag |= ComponentFlag.Changeable.bit;
					viewHolder = new ComponentTimeActionViewHolder<>(baseView, this.getName(), config.getId(), flag, config.rect);
				}
				break;
			}

			case "f_countSkip":
				baseView = new CountDownSkipButton(context, config);
				// As with f_close, the clickable bit is replaced rather than combined.
				flag = ComponentFlag.Changeable.bit;
				viewHolder = new ComponentTimeActionViewHolder<>(baseView, this.getName(), config.getId(), flag, config.rect);
				break;
			case "countSkip":
				baseView = new CountDownSkipButton(context, config);
				flag |= ComponentFlag.Changeable.bit;
				viewHolder = new ComponentTimeActionViewHolder<>(baseView, this.getName(), config.getId(), flag, config.rect);
				break;
			default:
				break;
		}

		// Reached for unknown names and for skip without the countSkip style; the flag computed at
		// the top is used unchanged.
		if (baseView == null) {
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

		// The order here sets the shape drawable, lets a configured colour replace it, then sets
		// the shape drawable again, so when a shape exists it is the final background.
		if (config.getShape() != null) {
			Drawable drawable = config.createBackground(context);
			baseView.setBackground(drawable);
		}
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
		ButtonElement config = new ButtonElement(cfg, parentSize);
		if (config.isValid()) {
			return config;
		} else {
			return null;
		}
	}

	public final static class ButtonElement extends ViewComponent {

		public ButtonElement(ComponentConfig json, Size parentDesignSize) throws ComponentException {
			super(json, parentDesignSize);
		}

		/**
		 * optString yields an empty string for a missing key, which is turned into null here.
		 */
		public final String getContent() {
			String content = json.optString("content");
			return content.isEmpty() ? null : content;
		}

		/**
		 * Returns null when countDown is absent or not an integer, so callers must check before
		 * unboxing.
		 */
		public final Integer getCountDown() {
			try {
				return json.getInt("countDown");
			} catch (JSONException ignored) {
				return null;
			}
		}

		/**
		 * Falls back to 10 when textSize is absent or not an integer; getInt also accepts numeric
		 * strings and truncates decimals.
		 */
		public final int getTextSize() {
			try {
				return json.getInt("textSize");
			} catch (JSONException ignored) {
				return 10;
			}
		}

		/**
		 * Example: centerV maps to Gravity.CENTER_VERTICAL, while a missing key or any other
		 * value, such as left, maps to Gravity.START.
		 */
		public final int getTextAlign() {
			switch (json.optString("textAlign", "left")) {
				case "center":
					return Gravity.CENTER;
				case "right":
					return Gravity.END;
				case "centerH":
					return Gravity.CENTER_HORIZONTAL;
				case "centerV":
					return Gravity.CENTER_VERTICAL;
				default:
					return Gravity.START;
			}
		}

		@Override
		public final List<Object> getValues() {
			// Appends position and raw size after the base values, in the same order as the other
			// renderers' elements.
			List<Object> values = super.getValues();
			values.add(getPointX());
			values.add(getPointY());
			values.add(getRawWidth());
			values.add(getRawHeight());
			return values;
		}
	}
}
