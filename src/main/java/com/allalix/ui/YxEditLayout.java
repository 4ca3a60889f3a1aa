/*
 * A compound input widget that inflates a label, an EditText, two clear buttons and a
 * verification-code button, then shapes them by one of three style codes read from XML. The
 * two-argument constructor inflates yx_edittext, finds the children, reads the hint, label and
 * style attributes, and passes them to applyStyle. applyStyle sets default texts, container height
 * and background, text appearance, visibility and listeners for the chosen style. The setters
 * later adjust the EditText or its container, and onClick empties the field and hides the clear
 * button that was tapped. The one-argument constructor only stores the context and looks up no
 * children.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YxEditLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * These are compared with the integer read from the EditTextStyle attribute. Any other value,
     * including the default 0, makes applyStyle change nothing.
     */
    public static final int STYLE_11 = 11; //容器高度40dp
    public static final int STYLE_12 = 12; //容器高度40dp, EditText 高度40dp, 有获取验证码的按钮
    public static final int STYLE_21 = 21; //容器高度50dp, 无左边label

    private YxTextView labelView;
    EditText editText;
    Button clearButton; //可删除本事项内容的btn
    /**
     * Only STYLE_12 wires this button to onClick. STYLE_11 and STYLE_21 wire clearButton instead.
     */
    Button clearButton12;
    private Context context;
    private RelativeLayout container;
    private YxButton codeButton; //只有STYLE_12有


    int editTextStyle = 0;// 影响EditText 属性

    YxButton.OnTimerBtnClickListenter timerListener;


    private NumberKeyListener keyListener = new CustomNumberKeyListener(this);

    /**
     * Every style branch adds this same watcher. Calling applyStyle again adds it a second time,
     * because addTextChangedListener keeps earlier registrations.
     */
    private TextWatcher textWatcher = new TextChangedWatcher(this);

    /**
     * It has no members and no value constraint, so it marks style parameters for readers but
     * enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EDITTEXT_STYLE {
    }

    public YxEditLayout(Context context) {
        super(context);
        this.context = context;
    }

    public YxEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the inflated views become this layout's children before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.yx_edittext, this, true);

        labelView = (YxTextView) this.findViewById(R.id.yx_edittext_label);
        container = (RelativeLayout) this.findViewById(R.id.yx_edittext_container);
        editText = (EditText) this.findViewById(R.id.yx_edittext_content);
        codeButton = (YxButton) this.findViewById(R.id.btn_getcode);
        clearButton = (Button) this.findViewById(R.id.btn_clear);
        clearButton12 = (Button) this.findViewById(R.id.btn12_clear);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YxEditLayout);

        String hintText = typedArray.getString(R.styleable.YxEditLayout_hintText);
        String labelText = typedArray.getString(R.styleable.YxEditLayout_leftLabel);
        editTextStyle = typedArray.getInt(R.styleable.YxEditLayout_EditTextStyle, 0);

        // The attribute values are copied out before recycle(), because a recycled TypedArray must
        // not be read again.
        typedArray.recycle();

        applyStyle(editTextStyle, hintText, labelText);


    }


    /**
     * Each style uses the caller's hint and label when they are non-empty, otherwise a built-in
     * default. STYLE_21 puts a leading space before a supplied hint, so "abc" becomes " abc", but
     * it does not do this for its default.
     */
    public void applyStyle(@EDITTEXT_STYLE int style, String hintText, String labelText) {
        switch (style) {
            case STYLE_11:
                if (hintText != null && !hintText.isEmpty()) {
                    setHintText(hintText);
                } else {
                    setHintText("默认");
                }
                if (labelText != null && !labelText.isEmpty()) {
                    labelView.setText(labelText);
                } else {
                    labelView.setText("手机");
                }
                clearButton.setVisibility(View.GONE);
                codeButton.setVisibility(View.GONE);
                // The height goes to the container through setETHeight, after 40 dp is converted
                // with DensityUtils.dpToPx.
                setETHeight(

                        DensityUtils.

                                dpToPx(context, 40.0F));
                editText.setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                setHintTextColor(R.color.r06);
                setBackground(R.drawable.yx_et11_shape);


                editText.addTextChangedListener(textWatcher);
                clearButton.setOnClickListener(this);


                break;
            case STYLE_12:
                if (hintText != null && !hintText.isEmpty()) {
                    setHintText(hintText);
                } else {
                    setHintText("请输入验证码");
                }
                if (labelText != null && !labelText.isEmpty()) {
                    labelView.setText(labelText);
                } else {
                    labelView.setText("验证");
                }

                editText.setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                setHintTextColor(R.color.r06);
                // This comes after setTextAppearance, so the explicit colour overrides whatever
                // colour the appearance style sets.
                setTextColor(R.color.r12);

                setETHeight(DensityUtils.dpToPx(context, 40.0F));
                setBackground(R.drawable.yx_et11_shape);

                clearButton.setVisibility(View.GONE);
                codeButton.setVisibility(View.VISIBLE);
                editText.addTextChangedListener(textWatcher);
                // Besides the 40 dp container, the EditText itself is also given a 40 dp height
                // here.
                editText.setHeight(DensityUtils.dpToPx(context, 40.0F));
                // DigitsKeyListener(false, true) means unsigned with a decimal point allowed, so
                // only digits and '.' can be typed.
                editText.setKeyListener(new DigitsKeyListener(false, true));
                clearButton12.setOnClickListener(this);
                codeButton.setTimerBtnClickLisenter(new CodeTimerClickListener(this));


                break;
            case STYLE_21:
                if (hintText != null && !hintText.isEmpty()) {
                    setHintText(" " + hintText);
                } else {
                    setHintText("请输入昵称");
                }
                // Only the left padding is 14 dp; top, right and bottom are forced to 0, replacing
                // any padding from the layout.
                editText.setPadding(DensityUtils.dpToPx(getContext(), 14.0F), 0, 0, 0);
                editText.setTextAppearance(getContext(), R.style.SingleTextStyle_32);
                setHintTextColor(R.color.r06);
                setTextColor(R.color.r12);

                clearButton.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                codeButton.setVisibility(View.GONE);
                setETHeight(DensityUtils.dpToPx(context, 50.0F));
                labelView.setVisibility(View.GONE);
                setBackground(R.drawable.yx_et21_shape);

                clearButton.setOnClickListener(this);
                editText.addTextChangedListener(textWatcher);

                break;
        }


    }


    /**
     * This int overload colours the inner container, not this layout, so it does not replace
     * View.setBackground(Drawable).
     */
    public void setBackground(int resId) {
        container.setBackgroundResource(resId);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Surrounding whitespace is trimmed, so " 12 " comes back as "12".
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setTextColor(@ColorRes int color) {
        editText.setTextColor(getResources().getColor(color));
    }

    /**
     * The float goes straight to TextView.setTextSize, which reads it as sp and never looks it up
     * as a resource.
     */
    public void setTextSize(@DimenRes float dp){
        editText.setTextSize(dp);
    }

    public void setHintWithSize(String hintText, @DimenRes int size) {
        SpannableString stringSpannableString = new SpannableString(hintText);
        // The second argument true makes the span treat size as dp, and the span covers the whole
        // hint.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(size, true);
        stringSpannableString.setSpan(textSize, 0, stringSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        editText.setHint(new SpannedString(stringSpannableString));
    }


    public void setHintText(String hintText) {

        editText.setHint(hintText);

    }

    public void setHintTextColor(@ColorRes int color) {

        editText.setHintTextColor(getResources().getColor(color));
    }


    public void setLabelStyle(@EDITTEXT_STYLE int style) {
        labelView.setSingleTextStyle(style);
    }

    /**
     * This changes the container's height, not the EditText's. Setting the params back makes the
     * container lay itself out again.
     */
    public void setETHeight(int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
    }

    public void setOnTimerBtnClickListenter(YxButton.OnTimerBtnClickListenter timerListener) {
        this.timerListener = timerListener;
    }


    @Override
    public void onClick(View v) {
        // Only the two clear buttons are handled here; the code button's clicks go through its
        // timer listener instead.
        int id = v.getId();
        if (id == R.id.btn_clear) {
            editText.setText("");
            clearButton.setVisibility(View.GONE);
        } else if(id==R.id.btn12_clear){
            editText.setText("");
            clearButton12.setVisibility(View.GONE);
        }

    }

    /**
     * Null stays null and a SpannedString is returned as is. Any other Spanned is copied into an
     * immutable SpannedString that keeps its spans, and plain text becomes a String.
     */
    public static CharSequence normalizeSequence(CharSequence text) {
        if (null == text) {
            return null;
        } else if (text instanceof SpannedString) {
            return text;
        } else if (text instanceof Spanned) {
            return new SpannedString(text);
        } else {
            return text.toString();
        }
    }
}
