/*
 * Builds a reusable list row: a vertical LinearLayout that inflates R.layout.yx_list_item into
 * itself, caches its child views, then configures them from XML attributes or from a style
 * constant passed in code. Every constructor runs initAttributes, which inflates the layout, finds
 * the views and adds optional divider lines. It then applies one ITEM_STYLE preset through
 * applyItemStyle before setting the texts, the checkbox state and the notice badge. Dividers are
 * plain Views added directly to this layout, the top one at index 0 and the bottom one at the end;
 * setTopLine and setBottomLine rebuild them whenever the LINE_STYLE value changes. The other
 * public methods are thin getters and setters over the cached views, and itemStyle is shared state
 * that setNoticeText reads again later.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 封装的itemView
 */
public class YxListItem extends LinearLayout {
    /**
     * Code-only constructor: with null attrs the styled-attribute lookup has no view attributes,
     * so the preset normally comes from the default argument, STYLE_SINGLE_TEXT_LIST23_RIGHT, with
     * no dividers and the left image hidden.
     */
    public YxListItem(Context context) { // 创建一个默认的listItem
        super(context);
        initAttributes(null, 0,STYLE_SINGLE_TEXT_LIST23_RIGHT);
    }

    /**
     * Lets code pick the preset: itemStyle becomes the fallback that initAttributes uses when no
     * itemStyle attribute is found. For example, STYLE_CHECKBOX_ONLY gives a visible checkbox with
     * no arrow and no right text.
     */
    public YxListItem(Context context, @ITEM_STYLE int itemStyle) {
        super(context);
        initAttributes(null, 0,itemStyle);
    }

    /**
     * Used by layout inflation; an itemStyle attribute in XML takes precedence over the
     * STYLE_SINGLE_TEXT_LIST23_RIGHT default.
     */
    public YxListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0,STYLE_SINGLE_TEXT_LIST23_RIGHT);
    }

    /**
     * defStyleAttr goes both to the superclass and to obtainStyledAttributes, so a theme style can
     * supply this row's attribute values.
     */
    public YxListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr,STYLE_SINGLE_TEXT_LIST23_RIGHT);
    }

    /**
     * Child views cached by findViews; later code uses them without null checks, so the inflated
     * layout must contain every id looked up.
     */
    public View rootView;
    public TextView leftText1View;
    public TextView leftText2View;
    public TextView rightTextView;
    public ImageView arrowImageView;
    public ImageView leftImageView;
    /**
     * Divider made by setTopLine; it stays null until a line other than LINE_NONE is set, and is
     * nulled again when removed.
     */
    public View topLineView;
    /**
     * Current top LINE_STYLE. It starts at LINE_NONE (0), so setTopLine(LINE_NONE) on a new row
     * returns at once and adds nothing.
     */
    public int topLine = 0;
    /**
     * Divider made by setBottomLine, with the same null rules as topLineView.
     */
    public View bottomLineView;
    /**
     * Current bottom LINE_STYLE, also starting at LINE_NONE, so a first call with LINE_NONE is a
     * no-op.
     */
    public int bottomLine = 0;
    /**
     * Preset chosen in initAttributes; applyItemStyle and setNoticeText both branch on it.
     */
    public int itemStyle;

    public TextView noticeView;
    public CheckBox checkBox;

    /**
     * Must run only after the layout is inflated into this view; findViewById searches this view's
     * subtree and gives null for any id the layout lacks.
     */
    public final void findViews() {
        rootView = findViewById(R.id.root);
        leftImageView = findViewById(R.id.image);
        arrowImageView = findViewById(R.id.arrow);
        leftText1View = findViewById(R.id.text1);
        leftText2View = findViewById(R.id.text2);
        rightTextView = findViewById(R.id.right_text);
        noticeView = findViewById(R.id.notice);
        checkBox = findViewById(R.id.checkbox);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle,int defaultItemStyle) {
        // Vertical orientation stacks the optional top divider, the inflated row content and the
        // optional bottom divider.
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.c01));

        // attachToRoot true makes the inflated content a child of this layout. The lookups in
        // findViews and the divider positions (index 0 and last) depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.yx_list_item, this, true);
        findViews();

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.YxListItem, defStyle, 0);
        // Dividers go through the public setters so the equality check and the add/remove
        // bookkeeping live in one place. hasValue skips the call when the attribute is absent.
        if (array.hasValue(R.styleable.YxListItem_topLine)) {
            setTopLine(array.getInt(R.styleable.YxListItem_topLine, 0));
        }

        if (array.hasValue(R.styleable.YxListItem_bottomLine)) {
            setBottomLine(array.getInt(R.styleable.YxListItem_bottomLine, 0));
        }

        // Without a drawableLeft attribute the image is GONE. Several presets below hide it again
        // or make it INVISIBLE, even when a drawable was given.
        if (array.hasValue(R.styleable.YxListItem_drawableLeft)) {
            leftImageView.setVisibility(View.VISIBLE);
            Drawable drawable = array.getDrawable(R.styleable.YxListItem_drawableLeft);
            leftImageView.setImageDrawable(drawable);
        } else {
            leftImageView.setVisibility(View.GONE);
        }

        // The badge background is replaced only when the attribute is present; otherwise the
        // layout's own background is kept.
        if (array.hasValue(R.styleable.YxListItem_noticeDrawable)) {
            Drawable drawable = array.getDrawable(R.styleable.YxListItem_noticeDrawable);
            noticeView.setBackgroundDrawable(drawable);
        }
        // The field has to be set first, because applyItemStyle reads itemStyle rather than taking
        // a parameter.
        itemStyle = array.getInt(R.styleable.YxListItem_itemStyle, defaultItemStyle);
        applyItemStyle();

        // The checked state is set during construction, before any caller can attach a listener,
        // so no OnCheckedChangeListener hears this change.
        boolean checked = array.getBoolean(R.styleable.YxListItem_checked, false);
        checkBox.setChecked(checked);
        // getText returns null for a missing attribute, and TextView shows null as empty text.
        // Texts are set after the preset, so text appearances change only the styling, never the
        // content.
        leftText1View.setText(array.getText(R.styleable.YxListItem_leftText1));
        leftText2View.setText(array.getText(R.styleable.YxListItem_leftText2));
        rightTextView.setHint(array.getText(R.styleable.YxListItem_RightTextHint));
        rightTextView.setText(array.getText(R.styleable.YxListItem_RightText));
        noticeView.setText(array.getText(R.styleable.YxListItem_noticeText));
        // This runs after applyItemStyle, so it overrides the preset's notice visibility. For
        // example, STYLE_NOTICE_SINGLE_LIST1 makes the badge VISIBLE, but with no noticeText
        // attribute it ends up GONE here.
        noticeView.setVisibility(TextUtils.isEmpty(noticeView.getText()) ? GONE : VISIBLE);

        // The TypedArray is returned to the pool here and must not be read afterwards.
        array.recycle();
    }

    /**
     * Reports the checkbox state even in presets where the checkbox is never made visible.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Each case changes only the properties it names; nothing is reset first. Calling this again
     * after changing itemStyle layers the new preset over the old one. For example, switching from
     * STYLE_ICON_ONLY_LIST3 to STYLE_TWO_TEXT_LIST1 leaves the arrow, the right text and the mark
     * icon as the first preset set them.
     */
    public final void applyItemStyle() {
        switch (itemStyle) {
            // Any int without a case, such as a raw XML value matching no constant, leaves the
            // inflated row untouched.
            default: {
                break;
            }
            case STYLE_T07_TWO_TEXT_LIST1: {
                leftText1View.setTextAppearance(getContext(), R.style.T07R12);
                rightTextView.setTextAppearance(getContext(), R.style.T07R07_A01);
                setLeftMargin(R.dimen.list1_leftpadding);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list1_height);
                break;
            }
            case STYLE_T08_TWO_TEXT_LIST2: {
                leftText1View.setTextAppearance(getContext(), R.style.T08R10);
                rightTextView.setTextAppearance(getContext(), R.style.T08R10_A02);
                setLeftMargin(R.dimen.list2_leftpadding);
                setRightMargin(R.dimen.list2_rightpadding);
                setHeight(R.dimen.list23_height);
                break;
            }
            // setCompoundDrawables draws the drawable inside its own bounds, so the bounds are set
            // to its minimum size first; otherwise the icon has empty bounds. The icon sits at the
            // start of leftText1View, separated from the text by list3_leftpadding, while
            // leftImageView is hidden.
            case STYLE_ICON_T08_LIST3: {
                leftText1View.setTextAppearance(getContext(), R.style.T08R12);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_TWO_TEXT_LIST1: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                rightTextView.setTextAppearance(getContext(), R.style.SingleTextStyle_31_List1);
                setLeftMargin(R.dimen.list1_leftpadding);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list1_height);
                break;
            }
            // This is the default preset for three of the four constructors. It hides the left
            // image, even one given by drawableLeft, and sets only the arrow's margin, not its
            // visibility.
            case STYLE_SINGLE_TEXT_LIST23_RIGHT: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                rightTextView.setTextAppearance(getContext(), R.style.SingleTextStyle_24_List2_1);
                leftImageView.setVisibility(View.GONE);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_TWO_TEXT_LIST2: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_23);
                rightTextView.setTextAppearance(getContext(), R.style.SingleTextStyle_23_List2_3);
                setLeftMargin(R.dimen.list2_leftpadding);
                setRightMargin(R.dimen.list2_rightpadding);
                setHeight(R.dimen.list23_height);
                break;
            }
            // Same text styling as the default preset, but the arrow is hidden and no arrow margin
            // is set.
            case STYLE_SINGLE_TEXT_LIST23: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                rightTextView.setTextAppearance(getContext(), R.style.SingleTextStyle_24);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_ICON_ONLY_LIST3: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            // Unlike STYLE_ICON_ONLY_LIST3, this case leaves the arrow's visibility alone.
            case STYLE_ICON_ARROW_LIST3: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_ICON_T08_ONLY: {
                leftText1View.setTextAppearance(getContext(), R.style.T08R12);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_ICON_T06_ONLY: {
                leftText1View.setTextAppearance(getContext(), R.style.T06R12);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_ICON_T49_LIST3: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_49);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mark_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                leftText1View.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.list3_leftpadding));
                leftText1View.setCompoundDrawables(drawable1, null, null, null);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            case STYLE_T08_RIGHT_TEXT: {
                leftText1View.setTextAppearance(getContext(), R.style.T08R12);
                rightTextView.setTextAppearance(getContext(), R.style.T08R07);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                setHeight(R.dimen.list23_height);
                break;
            }
            // The VISIBLE set here is recomputed from the noticeText text at the end of
            // initAttributes.
            case STYLE_NOTICE_SINGLE_LIST1: {
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                noticeView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                setLeftMargin(R.dimen.list1_leftpadding);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list1_height);
                break;
            }
            case STYLE_T08_RIGHT_C01: {
                leftText1View.setTextAppearance(getContext(), R.style.T08R12);
                rightTextView.setTextAppearance(getContext(), R.style.T08R07_C01);
                leftImageView.setVisibility(View.GONE);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list23_height);
                break;
            }
            // leftText2 is GONE in this preset, so setLeftText2 has no visible effect. The
            // rootView background set here replaces any background that setItemBackgroundColor
            // applied earlier.
            case STYLE_CHECKBOX_BG: {
                //带背景的checkbox。
                rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_list_item_d_bg));
                leftText1View.setTextAppearance(getContext(), R.style.T06R12);
                leftText2View.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                leftImageView.setVisibility(View.INVISIBLE);// 占位
                arrowImageView.setVisibility(View.GONE); // checkbox 不要箭头
                rightTextView.setVisibility(View.GONE); // 关闭右边的提示文本
                setLeftMargin(R.dimen.list4_leftpadding);
                setHeight(R.dimen.list1_height);
                break;
            }
            case STYLE_CHECKBOX_ONLY: {
                //不带背景的checkbox。
                leftText1View.setTextAppearance(getContext(), R.style.T07R12);
                leftText2View.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                leftImageView.setVisibility(View.INVISIBLE);// 占位
                arrowImageView.setVisibility(View.GONE); // checkbox 不要箭头
                rightTextView.setVisibility(View.GONE); // 关闭右边的提示文本
                setLeftMargin(R.dimen.list4_leftpadding);
                setHeight(R.dimen.list1_height);
                break;
            }
            // The badge's visibility is later recomputed from noticeText. setNoticeText with a
            // positive count does not update it for this preset.
            case STYLE_NOTICE_TWO_TEXT_LIST4: {
                leftText1View.setTextAppearance(getContext(), R.style.T07R12);
                leftText2View.setTextAppearance(getContext(), R.style.T04R07);
                leftText2View.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                setLeftMargin(R.dimen.list4_leftpadding);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list4_1_height);
                break;
            }
            // This is the only preset for which setNoticeText writes the count into the badge.
            case STYLE_NOTICE_TWO_TEXT_LIST4_ALT: {
                //左面两行字体
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                leftText2View.setTextAppearance(getContext(), R.style.SingleTextStyle_61);
                leftText2View.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                setLeftMargin(R.dimen.list4_leftpadding);
                setRightMargin(R.dimen.list1_rightpadding);
                setHeight(R.dimen.list4_1_height);
                break;
            }

            // Uses the list4_2 height to fit two text lines beside the checkbox.
            case STYLE_CHECKBOX_TWO_TEXT_LIST4: {
                //两行字，带checkBox
                leftText1View.setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                leftText2View.setTextAppearance(getContext(), R.style.SingleTextStyle_47);
                leftText2View.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE); // checkbox 不要箭头
                rightTextView.setVisibility(View.GONE); // 关闭右边的提示文本
                setHeight(R.dimen.list4_2_height);
                break;
            }

            case STYLE_CHECKBOX_TEXT_T07: {
                //普通checkBox类型
                leftText1View.setTextAppearance(getContext(), R.style.T07R12);
                leftText2View.setTextAppearance(getContext(), R.style.T04R07);
                leftText2View.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                leftImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE); // checkbox 不要箭头
                rightTextView.setVisibility(View.GONE); // 关闭右边的提示文本
                setHeight(R.dimen.list4_2_height);
                break;
            }

            // Here the arrow's start margin comes from list2_leftpadding.
            case STYLE_G01_TWO_TEXT: {
                leftText1View.setTextAppearance(getContext(), R.style.G_01_left);
                rightTextView.setTextAppearance(getContext(), R.style.G_01_right);
                leftImageView.setVisibility(View.GONE);
                setRightMargin(R.dimen.list2_leftpadding);
                setHeight(R.dimen.list23_height);
                break;
            }
        }
    }

    /**
     * Goes through setChecked, so a listener from setOnCheckedChangeListener is notified just as
     * for a tap.
     */
    public void toggleChecked() {
        checkBox.setChecked(!isChecked());
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * ImageView gives null when no drawable is set, which is the case when neither drawableLeft
     * nor a setter supplied one.
     */
    public Drawable getLeftDrawable() {
        return leftImageView.getDrawable();
    }

    public CharSequence getLeftText1() {
        return leftText1View.getText();
    }

    public CharSequence getLeftText2() {
        return leftText2View.getText();
    }

    public TextView getLeftTextView1() {
        return leftText1View;
    }

    public TextView getLeftTextView2() {
        return leftText2View;
    }

    public CharSequence getRightHintText() {
        return rightTextView.getHint();
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * The update order is: compare, store the new value, remove the old divider, then stop for
     * LINE_NONE or build and add a new one.
     */
    public void setBottomLine(@LINE_STYLE int bottomLine) {
        if (bottomLine == this.bottomLine) {
            return;
        }
        this.bottomLine = bottomLine;

        // Only a divider that is still a child of this view is removed.
        if (bottomLineView != null && bottomLineView.getParent() == this) {
            removeView(bottomLineView);
            bottomLineView = null;
        }
        if (bottomLine == LINE_NONE) return;

        // A fresh view is built on every change, with height YxDisplayUtil.dpToPx(getContext(), 0.5f).
        // A value outside the listed cases still adds this view, with no background colour and no
        // margins.
        bottomLineView = new View(getContext());
        LayoutParams layoutParams =
            new LayoutParams(LayoutParams.MATCH_PARENT, YxDisplayUtil.dpToPx(getContext(), 0.5f));
        // Example: LINE_INDENT_BOTH gives a c04-coloured line that spans the width less 14 dp on
        // each side. LINE_FULL has no margins.
        switch (bottomLine) {
            case LINE_FULL:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                break;
            case LINE_INDENT_START:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, 0, 0);
                break;
            case LINE_INDENT_BOTH:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, YxDisplayUtil.dpToPx(getContext(), 14), 0);
                break;
            case LINE_INDENT_BOTH_ALT: {
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.r14_20));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, YxDisplayUtil.dpToPx(getContext(), 14), 0);
                break;
            }
            case LINE_INDENT_LARGE: {
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                // For this style the bottom line's start margin is YxDisplayUtil.dpToPx(getContext(),
                // 53), while the top line of the same style uses 48.
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 53), 0, 0, 0);
                break;
            }
        }
        // Added as the last child, so it sits below the inflated row; views that other code adds
        // later would appear below it.
        addView(bottomLineView, layoutParams);
    }

    /**
     * With false, taps on the box no longer toggle it, and the state changes only through
     * setChecked or toggleChecked.
     */
    public void setCheckBoxClickable(boolean checked) {
        checkBox.setClickable(checked);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Colours rootView, not this layout. This layout keeps the c01 background from initAttributes,
     * which shows through the margins of indented dividers.
     */
    public void setItemBackgroundColor(@ColorRes int color) {
        rootView.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Forces the image VISIBLE, undoing GONE or INVISIBLE from the preset. In the checkbox presets
     * this fills the placeholder slot.
     */
    public void setLeftDrawable(Drawable drawable) {
        leftImageView.setVisibility(VISIBLE);
        leftImageView.setImageDrawable(drawable);
    }

    public void setLeftDrawableResource(@DrawableRes int drawableId) {
        leftImageView.setVisibility(VISIBLE);
        leftImageView.setImageResource(drawableId);
    }

    public void setLeftText1(@StringRes int stringId) {
        leftText1View.setText(stringId);
    }

    public void setLeftText2(@StringRes int stringId) {
        leftText2View.setText(stringId);
    }

    /**
     * Changes only the badge background; its visibility and text are left as they are.
     */
    public void setNoticeDrawable(Drawable drawable) {
        noticeView.setBackgroundDrawable(drawable);
    }

    public void setNoticeDrawableResource(@DrawableRes int drawableId) {
        noticeView.setBackgroundResource(drawableId);
    }

    /**
     * 数量小于等于0则隐藏；大于0时仅在 STYLE_NOTICE_TWO_TEXT_LIST4_ALT 样式下显示数量
     * @param num 数量
     */
    public void setNoticeText(int num) {
        if (num <= 0) {
            noticeView.setVisibility(GONE);
            return;
        }
        // For any other preset, a positive num changes nothing: setNoticeText(3) on
        // STYLE_NOTICE_TWO_TEXT_LIST4 leaves the badge exactly as initAttributes left it.
        switch (itemStyle) {
            case STYLE_NOTICE_TWO_TEXT_LIST4_ALT: {
                noticeView.setVisibility(VISIBLE);
                noticeView.setText(String.valueOf(num));
                break;
            }
        }
    }

    /**
     * The listener fires for taps and for changes made through setChecked or toggleChecked.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden arrow takes no space.
     */
    public void setRightArrowVisable(boolean show) {
        arrowImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightHintText(@StringRes int stringId) {
        rightTextView.setHint(stringId);
    }

    public void setRightText(@StringRes int stringId) {
        rightTextView.setText(stringId);
    }

    /**
     * Follows the same steps as setBottomLine, but the divider is inserted at index 0 and
     * LINE_INDENT_LARGE indents by 48 dp. A value outside the cases also adds a view with no
     * colour or margins.
     */
    public void setTopLine(@LINE_STYLE int topLine) {
        if (this.topLine == topLine) {
            return;
        }
        this.topLine = topLine;

        if (topLineView != null && topLineView.getParent() == this) {
            removeView(topLineView);
            topLineView = null;
        }
        if (topLine == LINE_NONE) return;

        topLineView = new View(getContext());
        LayoutParams layoutParams =
            new LayoutParams(LayoutParams.MATCH_PARENT, YxDisplayUtil.dpToPx(getContext(), 0.5f));
        switch (topLine) {
            case LINE_FULL:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                break;
            case LINE_INDENT_START:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, 0, 0);
                break;
            case LINE_INDENT_BOTH: {
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, YxDisplayUtil.dpToPx(getContext(), 14), 0);
                break;
            }
            case LINE_INDENT_BOTH_ALT: {
                topLineView.setBackgroundColor(getResources().getColor(R.color.r14_20));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 14), 0, YxDisplayUtil.dpToPx(getContext(), 14), 0);
                break;
            }
            case LINE_INDENT_LARGE: {
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                layoutParams.setMargins(YxDisplayUtil.dpToPx(getContext(), 48), 0, 0, 0);
                break;
            }
        }
        // Index 0 puts the divider above the inflated row content.
        addView(topLineView, 0, layoutParams);
    }

    public void setLeftText1(CharSequence text) {
        leftText1View.setText(text);
    }

    public void setLeftText2(CharSequence text) {
        leftText2View.setText(text);
    }

    public void setRightHintText(CharSequence text) {
        rightTextView.setHint(text);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    /**
     * Sets the left image's right margin, the gap on its right side, and zeroes its other margins.
     * The cast requires the image's parent to be a RelativeLayout.
     */
    private void setLeftMargin(@DimenRes int id) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)leftImageView.getLayoutParams();
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(id), 0);
        leftImageView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the arrow's left margin and zeroes the others; the same RelativeLayout requirement
     * applies to the arrow's parent.
     */
    private void setRightMargin(@DimenRes int id) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)arrowImageView.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelSize(id), 0, 0, 0);
        arrowImageView.setLayoutParams(layoutParams);
    }


    /**
     * The cast is to LinearLayout.LayoutParams, which holds when rootView is a direct child of
     * this layout. Only the height is replaced, converted from the dimension to pixels.
     */
    private void setHeight(@DimenRes int h) {
        LayoutParams layoutParams = (LayoutParams)rootView.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(h);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Values accepted by setTopLine and setBottomLine and read as ints from the topLine and
     * bottomLine attributes. LINE_NONE equals the initial 0 of both fields.
     */
    public static final int LINE_NONE = 0;
    public static final int LINE_FULL = 2;
    public static final int LINE_INDENT_START = 3;
    public static final int LINE_INDENT_BOTH = 4;
    public static final int LINE_INDENT_BOTH_ALT = 5;
    public static final int LINE_INDENT_LARGE = 6;

    /**
     * SOURCE retention means only lint checks these values; at runtime any int reaches the line
     * setters.
     */
    @IntDef({LINE_NONE, LINE_FULL, LINE_INDENT_START, LINE_INDENT_BOTH, LINE_INDENT_BOTH_ALT, LINE_INDENT_LARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LINE_STYLE {
    }

    /**
     * itemStyle attribute values are compared with these constants as plain ints, so an XML value
     * must match one of them to select a preset.
     */
    public static final int STYLE_TWO_TEXT_LIST1 = 11;
    public static final int STYLE_NOTICE_SINGLE_LIST1 = 12;
    public static final int STYLE_SINGLE_TEXT_LIST23_RIGHT = 21;
    public static final int STYLE_SINGLE_TEXT_LIST23 = 22;
    public static final int STYLE_TWO_TEXT_LIST2 = 23;
    public static final int STYLE_ICON_ONLY_LIST3 = 31;
    public static final int STYLE_ICON_ARROW_LIST3 = 32;
    public static final int STYLE_ICON_T49_LIST3 = 33;
    public static final int STYLE_NOTICE_TWO_TEXT_LIST4_ALT = 41;
    public static final int STYLE_CHECKBOX_TWO_TEXT_LIST4 = 42;

    //list1
    public static final int STYLE_T07_TWO_TEXT_LIST1 = 101;
    //list2
    public static final int STYLE_T08_TWO_TEXT_LIST2 = 102;
    //list3
    public static final int STYLE_ICON_T08_LIST3 = 103;
    public static final int STYLE_ICON_T08_ONLY = 201;
    public static final int STYLE_ICON_T06_ONLY = 202;

    public static final int STYLE_T08_RIGHT_C01 = 301;
    public static final int STYLE_CHECKBOX_BG = 401; // 带有背景的checkbox
    public static final int STYLE_CHECKBOX_ONLY = 402;
    public static final int STYLE_NOTICE_TWO_TEXT_LIST4 = 501;

    public static final int STYLE_CHECKBOX_TEXT_T07 = 502;

    public static final int STYLE_T08_RIGHT_TEXT = 600;
    public static final int STYLE_G01_TWO_TEXT = 701;

    /**
     * Lists all 22 style constants, and applyItemStyle has a case for each of them; like
     * LINE_STYLE it is checked only at build time.
     */
    @IntDef({
        STYLE_TWO_TEXT_LIST1,
        STYLE_T07_TWO_TEXT_LIST1,
        STYLE_NOTICE_SINGLE_LIST1,
        STYLE_T08_TWO_TEXT_LIST2,
        STYLE_SINGLE_TEXT_LIST23_RIGHT,
        STYLE_TWO_TEXT_LIST2,
        STYLE_SINGLE_TEXT_LIST23,
        STYLE_ICON_ONLY_LIST3,
        STYLE_ICON_ARROW_LIST3,
        STYLE_ICON_T49_LIST3,
        STYLE_ICON_T08_LIST3,
        STYLE_T08_RIGHT_TEXT,

        STYLE_ICON_T08_ONLY,
        STYLE_ICON_T06_ONLY,

        STYLE_T08_RIGHT_C01,

        //带有背景的checkbox
        STYLE_CHECKBOX_BG,
        STYLE_CHECKBOX_ONLY,

        STYLE_NOTICE_TWO_TEXT_LIST4,
        STYLE_CHECKBOX_TEXT_T07,

        STYLE_NOTICE_TWO_TEXT_LIST4_ALT,
        STYLE_CHECKBOX_TWO_TEXT_LIST4,

        STYLE_G01_TWO_TEXT

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_STYLE {
    }
}
