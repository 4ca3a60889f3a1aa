/*
 * Builds a title bar from a fixed inflated layout with a left slot, a right slot and a center that
 * shows either one title or a two-tab switch. The constructor finds the child views, hides them,
 * reads the XML attributes, applies them through the public setters, and then applies a style
 * preset through setTitleBar before selecting tab 0. Clicks on the containers and the tab halves
 * reach onClick, which hands them to whichever listener field is set at that moment. Tab changes
 * go through setSwitchState, which reads selectTextColor and unSelectTextColor each time, so color
 * setters only show on the next change.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desp 自定义TitleBar
 */
public class YxTitleBar extends FrameLayout implements View.OnClickListener {
    /**
     * Public view references shared by all setters. Replacing one, as setmLeftBtn does, redirects
     * later calls but leaves the inflated view in the layout.
     */
    public ImageView leftBtn;
    public TextView leftText;
    public TextView leftCircleTip;
    public ImageView rightBtn;
    public TextView rightText;
    public TextView rightCircleTip;
    public TextView titleText;
    public View leftContainer;
    public View rightContainer;
    public View titleContainer;
    public View titleSwitch;
    public TextView switchLeftTv;
    public TextView switchRightTv;
    public TextView switchLeftLine;
    public TextView switchRightLine;
    /**
     * Drawable resource ids read from attributes, 0 when absent. rightBtnResource is also the icon
     * that styles 12 and 310 put beside the right text.
     */
    public int rightBtnResource;
    public int leftBtnResource;
    public String barTitle;
    /**
     * Color resource ids kept by the tab text color setters; the shown code never reads them back.
     */
    public int switchLeftTextColor = 0;
    public int switchRightTextColor = 0;
    /**
     * Color resource ids, not ARGB values, resolved with getColor on every setSwitchState and
     * setSwitchTexts.
     */
    public int selectTextColor = R.color.r11;
    public int unSelectTextColor = R.color.r09;
    /**
     * These defaults are replaced in the constructor by TypedArray.getString, which yields null
     * for attributes the XML leaves out.
     */
    public String switchLeftText = "左边";
    public String switchRightText = "右边";
    public String rightTextString = "右边";

    public Context context;
    public OnLeftButtonClickListener leftClickListener;
    public OnRightButtonClickListener rightClickListener;
    public OnTitleClickListener titleClickListener;
    public OnTitleSwitchChangeListener switchChangeListener;
    public OnTitleButtonClickListener buttonClickListener;

    /**
     * Only selectSwitch checks this flag; tapping a tab half in onClick switches regardless of it.
     */
    public boolean tagEnable = true;

    public YxTitleBar(Context context) {
        this(context, null);
    }

    public YxTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children go straight into this FrameLayout and
        // findViewById on this view finds them.
        inflater.inflate(R.layout.yx_title_view, this, true);

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        // INVISIBLE hides a view but keeps its space in layout, while the tab switch below uses
        // GONE and takes no space until a style or setSwitchTexts shows it.
        leftBtn.setVisibility(INVISIBLE);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setVisibility(INVISIBLE);
        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setVisibility(INVISIBLE);
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(INVISIBLE);

        leftContainer = findViewById(R.id.leftContainer);
        leftContainer.setOnClickListener(this);
        leftContainer.setVisibility(INVISIBLE);
        rightContainer = findViewById(R.id.rightContainer);
        rightContainer.setOnClickListener(this);
        rightContainer.setVisibility(INVISIBLE);
        titleContainer = findViewById(R.id.titleContainer);
        titleContainer.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setVisibility(INVISIBLE);
        titleSwitch = findViewById(R.id.title_switch);
        titleSwitch.setVisibility(GONE);
        // The two tab halves report to this view's onClick, which tells them apart by id.
        titleSwitch.findViewById(R.id.rl_title_text_left).setOnClickListener(this);
        titleSwitch.findViewById(R.id.rl_title_text_right).setOnClickListener(this);
        switchLeftTv = (TextView) titleSwitch.findViewById(R.id.tv_title_text_left);
        switchRightTv = (TextView) titleSwitch.findViewById(R.id.tv_title_text_right);
        switchLeftLine = (TextView) titleSwitch.findViewById(R.id.tv_title_text_left_line);
        switchRightLine = (TextView) titleSwitch.findViewById(R.id.tv_title_text_right_line);

        // The dot tips are looked up inside titleSwitch, so they belong to the tab switch rather
        // than to the side buttons.
        leftCircleTip = (TextView) titleSwitch.findViewById(R.id.iv_left_text_circle);
        rightCircleTip = (TextView) titleSwitch.findViewById(R.id.iv_right_text_circle);
        leftCircleTip.setVisibility(View.GONE);
        rightCircleTip.setVisibility(GONE);

        // When built from code, attrs is null; every lookup below then returns its default, for
        // example 0 for the resource ids.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.YxTitleBar);

        switchLeftText = tp.getString(R.styleable.YxTitleBar_switchLeftText);
        switchRightText = tp.getString(R.styleable.YxTitleBar_switchRightText);
        rightTextString = tp.getString(R.styleable.YxTitleBar_rightText);
        barTitle = tp.getString(R.styleable.YxTitleBar_barTitle);
        leftBtnResource = tp.getResourceId(R.styleable.YxTitleBar_leftBtnResource, 0);
        rightBtnResource = tp.getResourceId(R.styleable.YxTitleBar_rightBtnResource, 0);

        // Setter order matters here. setRightButtonIcon hides rightText, then setRightText makes
        // it visible again, so both the right icon and the right text end up visible. Both
        // containers become visible even when no attribute was given.
        setTitle(barTitle);
        setLeftButtonIcon(leftBtnResource, null);
        setRightButtonIcon(rightBtnResource, null);
        setRightText(rightTextString);
        // setTitleBar reads titleBarStyle from this same TypedArray, so it must run before recycle
        // releases it.
        setTitleBar(tp);

        // No switch listener can be set yet, so this only sets the tab visuals: the left tab
        // selected and the right line hidden.
        selectSwitch(0);

        tp.recycle();
    }

    /**
     * INVISIBLE rather than GONE, so the slot keeps its width in the bar.
     */
    public void hideLeftContainer() {
        leftContainer.setVisibility(INVISIBLE);
    }

    public void hideRightContainer() {
        rightContainer.setVisibility(INVISIBLE);
    }

    public boolean isTagEnable() {
        return tagEnable;
    }

    /**
     * Showing text hides the icon (GONE), and the listener is replaced outright; passing null
     * clears it.
     */
    public void setLeftTextRes(int resourceId, YxTitleBar.OnLeftButtonClickListener l) {
        leftContainer.setVisibility(VISIBLE);
        leftText.setText(resourceId);
        leftText.setVisibility(VISIBLE);
        leftBtn.setVisibility(GONE);
        this.leftClickListener = l;
    }

    public void setLeftText(String resourceStr, YxTitleBar.OnLeftButtonClickListener l) {
        leftContainer.setVisibility(VISIBLE);
        leftText.setText(resourceStr);
        leftText.setVisibility(VISIBLE);
        leftBtn.setVisibility(GONE);
        this.leftClickListener = l;
    }

    /**
     * Also called by the constructor with a null listener, which is why a left listener must be
     * set after construction.
     */
    public void setLeftButtonIcon(@DrawableRes int resourceId, YxTitleBar.OnLeftButtonClickListener l) {
        leftContainer.setVisibility(VISIBLE);
        leftBtn.setImageResource(resourceId);
        leftBtn.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
        this.leftClickListener = l;
    }

    /**
     * Text takes the right slot's place and the icon is set to GONE; the listener is overwritten,
     * null included.
     */
    public void setRightTextRes(int resourceId, YxTitleBar.OnRightButtonClickListener l) {
        rightContainer.setVisibility(VISIBLE);
        rightText.setText(resourceId);
        rightText.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
        this.rightClickListener = l;
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public TextView getRightTv() {
        return rightText;
    }

    /**
     * Returns the title TextView itself, not its text.
     */
    public TextView getTitle() {
        return titleText;
    }

    public View getTitleContainer() {
        return titleContainer;
    }

    /**
     * Returns the same field as getLeftBtn.
     */
    public ImageView getmLeftBtn() {
        return leftBtn;
    }

    public OnLeftButtonClickListener getmOnLeftButtonClickListener() {
        return leftClickListener;
    }

    public OnRightButtonClickListener getmOnRightButtonClickListener() {
        return rightClickListener;
    }

    public OnTitleClickListener getmOnTitleClickListener() {
        return titleClickListener;
    }

    public OnTitleSwitchChangeListener getmOnTitleSwitchChangeListener() {
        return switchChangeListener;
    }

    /**
     * The string argument is shown as given as the right text, which hides the right icon.
     */
    public void showRightText(String resourceId, YxTitleBar.OnRightButtonClickListener l) {
        rightContainer.setVisibility(VISIBLE);
        rightText.setText(resourceId);
        rightText.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
        this.rightClickListener = l;
    }

    public void setRightButtonIcon(@DrawableRes int resourceId, YxTitleBar.OnRightButtonClickListener l) {
        rightContainer.setVisibility(VISIBLE);
        rightBtn.setImageResource(resourceId);
        rightBtn.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
        this.rightClickListener = l;
    }

    /**
     * iconRes must name a drawable; Resources.getDrawable throws NotFoundException for an id it
     * cannot find, such as 0.
     */
    public void setRightTextWithIcon(int resourceId, int iconRes, YxTitleBar.OnRightButtonClickListener l) {
        rightContainer.setVisibility(VISIBLE);
        rightText.setText(resourceId);
        // TextView.setTextSize with one argument is in scaled pixels, so this is 14sp.
        rightText.setTextSize(14);
        Drawable drawable = getResources().getDrawable(iconRes);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the first slot is filled, so the icon sits to the left of the text.
        rightText.setCompoundDrawables(drawable, null, null, null);
        rightText.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
        this.rightClickListener = l;
    }

    /**
     * setTitleBar calls this for styles 12 and 310 with the attribute text and rightBtnResource,
     * so those attributes must be set for those styles.
     */
    public void setRightTextStyledWithIcon(String content, int iconRes, YxTitleBar.OnRightButtonClickListener l) {
        rightContainer.setVisibility(VISIBLE);
        rightText.setText(content);
        // A text appearance can reset the color, which is why setTitleBar calls setRightTextColor
        // only after this method.
        rightText.setTextAppearance(getContext(), R.style.SingleTextStyle_45);
        Drawable drawable = getResources().getDrawable(iconRes);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(drawable, null, null, null);
        rightText.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
        this.rightClickListener = l;
    }


    /**
     * Swaps the single title for the tab switch and colors the left tab as selected. It leaves the
     * underline lines and enabled flags as they are; setSwitchState sets those.
     */
    public final void setSwitchTexts(String leftText, String rightText) {
        titleText.setVisibility(GONE);
        titleSwitch.setVisibility(VISIBLE);
        switchLeftTv.setText(leftText);
        switchRightTv.setTextColor(getResources().getColor(unSelectTextColor));
        switchLeftTv.setTextColor(getResources().getColor(selectTextColor));
        switchRightTv.setText(rightText);
    }

    public void showLeftContainer() {
        leftContainer.setVisibility(VISIBLE);
    }

    public void showRightContainer() {
        rightContainer.setVisibility(VISIBLE);
    }

    public void setSwitchLeftCircleTipVisibility(int visiblity) {
        leftCircleTip.setVisibility(visiblity);
    }

    /**
     * Each branch checks its listener for null, so a tap with no listener set does nothing beyond
     * the visual change.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftContainer) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (id == R.id.rightContainer) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (id == R.id.titleContainer) {
            if (titleClickListener != null) {
                titleClickListener.onClick(v);
            }
        } else if (id == R.id.rl_title_text_left) {
            // The visuals change before the listener runs, so the listener sees the new state.
            // Tapping the tab that is already selected still calls the listener again.
            setSwitchState(0);
            if (switchChangeListener != null) {
                switchChangeListener.onSwitchChanged(0);
            }
        } else if (id == R.id.rl_title_text_right) {
            setSwitchState(1);
            if (switchChangeListener != null) {
                switchChangeListener.onSwitchChanged(1);
            }
        }

    }

    public void setSwitchRightCircleTipVisibility(int visiblity) {
        rightCircleTip.setVisibility(visiblity);
    }

    /**
     * Any position other than 0 counts as the right tab; for example, 2 selects the right tab and
     * the listener receives 1. Nothing happens at all while tagEnable is false.
     */
    public void selectSwitch(int switchPos) {
        if (tagEnable) {
            if (switchPos == 0) {
                setSwitchState(0);
                if (switchChangeListener != null) {
                    switchChangeListener.onSwitchChanged(0);
                }
            } else {
                setSwitchState(1);
                if (switchChangeListener != null) {
                    switchChangeListener.onSwitchChanged(1);
                }
            }
        }
    }


    /**
     * This overloads View.setBackground(Drawable) with an int resource id, and it paints the
     * inflated root layout rather than this FrameLayout.
     */
    public void setBackground(int resourceId) {
        findViewById(R.id.rootLayout).setBackgroundResource(resourceId);
    }

    public final void setBottomLine(boolean hasBottomLine) {
        findViewById(R.id.title_bottom_line).setVisibility(hasBottomLine ? VISIBLE : GONE);
    }

    public void setLeftBackground(int resourceId) {
        leftContainer.setBackgroundResource(resourceId);
    }

    /**
     * Same as setLeftButtonIcon except that it keeps the current left listener.
     */
    public void setLeftButtonResource(@DrawableRes int resourceId) {
        leftContainer.setVisibility(VISIBLE);
        leftBtn.setImageResource(resourceId);
        leftBtn.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
    }

    /**
     * The id is loaded as a ColorStateList, so a selector resource gives a color that follows the
     * view's state. setTitleBar passes drawable-folder selector ids here.
     */
    public void setLeftTextColor(int colorRes) {
        leftText.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * Replaces the listener without changing what the left slot shows.
     */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener l) {
        this.leftClickListener = l;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
        this.rightClickListener = l;
    }

    public void setOnTitleSwitchChangeListener(OnTitleSwitchChangeListener l) {
        this.switchChangeListener = l;
    }

    /**
     * Colors only the right container, not the bar's root layout.
     */
    public void setRightBackground(int resourceId) {
        rightContainer.setBackgroundResource(resourceId);
    }

    public void setRightButtonResource(@DrawableRes int resourceId) {
        rightContainer.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(resourceId);
        rightBtn.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * Changes only the text; visibility and the right icon are left as they are.
     */
    public void setRightButtonText(int resourceId) {
        rightText.setText(resourceId);
    }


    /**
     * Unlike showRightText this does not hide the right icon, so both can be visible together.
     */
    public final void setRightText(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
    }


    /**
     * Loaded as a ColorStateList, the same as setLeftTextColor.
     */
    public void setRightTextColor(int colorRes) {
        rightText.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * 设置标题栏tag选中时的字体颜色
     */
    public void setSelectTextColor(@ColorRes int color) {
        // Takes effect on the next setSwitchState or setSwitchTexts; the colors already shown stay
        // as they are.
        this.selectTextColor = color;
    }

    /**
     * 设置标题栏条目下标线颜色
     */
    public void setSwitchBottomLineColor(@ColorRes int resource) {
        // Both lines get the same background; the per-side setters further down set them one at a
        // time.
        switchLeftLine.setBackgroundResource(resource);
        switchRightLine.setBackgroundResource(resource);
    }

    /**
     * PS:设置标题栏圆点背景（两个同时变）
     * <p>
     * resource:background
     */
    public void setSwitchCicleTipBg(int resource) {
        rightCircleTip.setBackgroundResource(resource);
        leftCircleTip.setBackgroundResource(resource);
    }

    /**
     * PS:设置标题栏左圆点背景
     * <p>
     * resource:background
     */
    public void setSwitchLeftCircleTipBg(int resource) {
        leftCircleTip.setBackgroundResource(resource);
    }

    /**
     * PS:设置标题栏右圆点背景
     * <p>
     * resource:background
     */
    public void setSwitchRightCircleTipBg(int resource) {
        rightCircleTip.setBackgroundResource(resource);
    }

    /**
     * state: 0->left  其他->right
     */
    public void setSwitchState(int state) {
        // Enabled flags are toggled so that state selectors on the tab text and lines can follow
        // the selection. Text colors are still set explicitly afterwards, replacing any color
        // state list on the tab text.
        if (state == 0) {
            switchLeftTv.setEnabled(true);
            switchLeftLine.setEnabled(true);
            switchLeftLine.setVisibility(VISIBLE);
            switchRightTv.setEnabled(false);

            switchRightTv.setTextColor(getResources().getColor(unSelectTextColor));
            switchLeftTv.setTextColor(getResources().getColor(selectTextColor));

            switchRightLine.setEnabled(false);
            switchRightLine.setVisibility(GONE);

        } else {
            // The unselected side's underline is GONE, so only the active tab shows a line.
            switchLeftLine.setVisibility(GONE);
            switchRightLine.setVisibility(VISIBLE);
            switchLeftTv.setEnabled(false);
            switchLeftLine.setEnabled(false);
            switchRightTv.setEnabled(true);
            switchLeftTv.setTextColor(getResources().getColor(unSelectTextColor));
            switchRightTv.setTextColor(getResources().getColor(selectTextColor));

            switchRightLine.setEnabled(true);
        }
    }

    public void setTagEnable(boolean enable) {
        this.tagEnable = enable;
    }

    /**
     * Showing a title hides the tab switch, which reverses what setSwitchTexts did.
     */
    public final void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleSwitch.setVisibility(View.GONE);
        titleText.setText(title);
    }


    /**
     * The TypedArray must come from the YxTitleBar styleable and must not yet be recycled. A
     * missing titleBarStyle yields 0, which is STYLE_0 and changes nothing.
     */
    public final void setTitleBar(TypedArray tp) {
        int titleBarStyle = tp.getInteger(R.styleable.YxTitleBar_titleBarStyle, 0);
        switch (titleBarStyle) {
            // Cases 11, 110, 210 and 211 begin with the same steps; 210 and 211 then add a right
            // text appearance.
            case STYLE_11:
                // 标题风格：main
                // 背景色：c01,有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                setBackground(R.color.c01);
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                break;
            case STYLE_12:
                // 标题风格：audio
                // 右边按钮：图标+文字
                setRightTextStyledWithIcon(rightTextString, rightBtnResource, null);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                break;
            case STYLE_13:
                // tab样式：左右切换
                // 背景色：c01,有底部线
                setSwitchTexts(switchLeftText, switchRightText);
                setBackground(R.color.c01);
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                break;
            case STYLE_14:
                // 标题风格：main
                // 背景色：c01,有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                setBackground(R.color.c01);
                setBottomLine(true);
                // The appearance is applied before setRightTextColor, so the titlebar14 selector
                // replaces whatever color the appearance set.
                rightText.setTextAppearance(getContext(), R.style.SingleTextStyle_45);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar14_selector);
                break;
            case STYLE_21:
                // 背景色：可由titleBarBg_21指定，默认r01，有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                // The background comes from the titleBarBg_21 attribute and falls back to the r01
                // color when that attribute is absent.
                setBackground(tp.getResourceId(R.styleable.YxTitleBar_titleBarBg_21, R.color.r01));
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar2_selector);
                setRightTextColor(R.drawable.yx_titlebar2_selector);
                break;
            case STYLE_110:
                // 标题风格：main
                // 背景色：c01,有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                setBackground(R.color.c01);
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                break;
            // Styles 111 and 112 match except for the background, and neither turns on the bottom
            // line; setBottomLine is not called, so the line keeps its layout visibility.
            case STYLE_111:
                // 标题风格：slide
                // 背景色：r01
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                setBackground(R.color.r01);
                setLeftTextColor(R.drawable.yx_titlebar2_selector);
                setRightTextColor(R.drawable.yx_titlebar2_selector);
                break;
            case STYLE_213:
                // 标题风格：slide
                // 背景色：r01
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                setBackground(R.color.r01);
                setLeftTextColor(R.drawable.yx_titlebar2_selector);
                setRightTextColor(R.drawable.yx_titlebar2_selector);
                // This appearance is applied after setRightTextColor, so a text color defined in
                // the style replaces the selector on the right text.
                getRightTv().setTextAppearance(getContext(), R.style.SingleTextStyle_17);
                break;
            case STYLE_112:
                // 标题风格：slide
                // 背景色：y01
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                setBackground(R.color.y01);
                setLeftTextColor(R.drawable.yx_titlebar2_selector);
                setRightTextColor(R.drawable.yx_titlebar2_selector);
                break;
            case STYLE_212:
                // 标题风格：slide
                // 背景色：y01
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                setBackground(R.color.y01);
                setLeftTextColor(R.drawable.yx_titlebar2_selector);
                setRightTextColor(R.drawable.yx_titlebar2_selector);
                getRightTv().setTextAppearance(getContext(), R.style.SingleTextStyle_17);
                break;
            case STYLE_210:
                // 标题风格：main
                // 背景色：c01,有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                setBackground(R.color.c01);
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                getRightTv().setTextAppearance(getContext(), R.style.SingleTextStyle_B11);
                break;
            case STYLE_211:
                // 标题风格：main
                // 背景色：c01,有底部线
                titleText.setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                setBackground(R.color.c01);
                setBottomLine(true);
                setLeftTextColor(R.drawable.yx_titlebar1_selector);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                getRightTv().setTextAppearance(getContext(), R.style.SingleTextStyle_B12);
                break;
            case STYLE_0:
                break;
            case STYLE_310:
                // 标题风格：audio
                // 右边按钮：图标+文字
                setRightTextStyledWithIcon(rightTextString, rightBtnResource, null);
                setRightTextColor(R.drawable.yx_titlebar1_selector);
                break;
            // These styles, like STYLE_1 and any unknown value, fall through to default and change
            // nothing.
            case STYLE_311:
            case STYLE_410:
            case STYLE_411:
            case STYLE_510:
            case STYLE_610:
            case STYLE_710:
            default:
                break;
        }
    }

    /**
     * Resource-id form of setTitle, with the same visibility swap away from the tab switch.
     */
    public final void setTitle(@StringRes int resourceId) {
        titleText.setVisibility(View.VISIBLE);
        titleSwitch.setVisibility(View.GONE);
        titleText.setText(resourceId);
    }

    public void setTitleSwitchLeftLineColor(@ColorRes int resource) {
        switchLeftLine.setBackgroundResource(resource);
    }

    /**
     * The color shows at once, but the next setSwitchState repaints it with selectTextColor or
     * unSelectTextColor.
     */
    public final void setTitleSwitchLeftTvTextColor(@ColorRes int color) {
        this.switchLeftTextColor = color;
        switchLeftTv.setTextColor(getResources().getColor(color));
    }

    public void setTitleSwitchRightLineColor(@ColorRes int resource) {
        switchRightLine.setBackgroundResource(resource);
    }

    public void setTitleSwitchRightTvTextColor(@ColorRes int color) {
        this.switchRightTextColor = color;
        switchRightTv.setTextColor(getResources().getColor(color));
    }

    /**
     * Takes a color resource id and resolves it with getColor.
     */
    public void setTitleTextColor(@ColorRes int color) {
        titleText.setTextColor(getResources().getColor(color));
    }

    /**
     * Takes a packed ARGB color value directly, not a resource id.
     */
    public void setTitleTextColorArgb(int color) {
        titleText.setTextColor(color);
    }

    /**
     * 设置标题栏tag未选中时的字体颜色
     */
    public void setUnSelectTextColor(@ColorRes int color) {
        this.unSelectTextColor = color;
    }

    /**
     * Only the field changes; the inflated ImageView stays in the layout, and later left-icon
     * calls act on the view passed in here.
     */
    public void setmLeftBtn(ImageView mLeftBtn) {
        this.leftBtn = mLeftBtn;
    }

    /**
     * The listener is called from onClick when the title container is tapped.
     */
    public void setmOnTitleClickListener(OnTitleClickListener l) {
        this.titleClickListener = l;
    }

    public void setRightButtonText(CharSequence text) {
        rightText.setText(text);
    }

    /**
     * Retained only in source, so the annotation has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TITLEBAR_STYLE {
    }

    /**
     * The left, right and title listeners each receive the container view that was tapped.
     */
    public interface OnLeftButtonClickListener {
        void onClick(View v);
    }

    public interface OnRightButtonClickListener {
        void onClick(View v);
    }

    public interface OnTitleClickListener {
        void onClick(View v);
    }

    public interface OnTitleButtonClickListener {
        void onButtonClick(boolean isLeft, View v);
    }

    /**
     * pos is 0 for the left tab and 1 for the right tab, from both taps and selectSwitch.
     */
    public interface OnTitleSwitchChangeListener {
        void onSwitchChanged(int pos);
    }

    /**
     * The titleBarStyle attribute values that setTitleBar compares against; each constant's value
     * equals the number in its name.
     */
    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;

    public static final int STYLE_11 = 11;
    public static final int STYLE_12 = 12;
    public static final int STYLE_13 = 13;
    public static final int STYLE_14 = 14;


    public static final int STYLE_110 = 110;
    public static final int STYLE_111 = 111;
    public static final int STYLE_112 = 112;

    public static final int STYLE_21 = 21;

    public static final int STYLE_210 = 210;
    public static final int STYLE_211 = 211;
    public static final int STYLE_212 = 212;
    public static final int STYLE_213 = 213;

    public static final int STYLE_310 = 310;
    public static final int STYLE_311 = 311;
    public static final int STYLE_410 = 410;
    public static final int STYLE_411 = 411;
    public static final int STYLE_510 = 510;
    public static final int STYLE_610 = 610;
    public static final int STYLE_710 = 710;
}
