/*
 * Wraps an inflated password layout (an EditText, a clear icon and an eye icon) inside a
 * ConstraintLayout. init reads the styled attributes, inflates and attaches the layout, wires the
 * two icons, runs toggleVisibility once to apply the starting display mode, and then registers a
 * text watcher. The watcher passes each edit to the optional onTextChangedListener and shows both
 * icons only while the field has text. pwdHidden is shared state that each toggle flips, and
 * getPwd reads the current text.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 用于密码输入，不同的是点击后的切换为不可见密码显示 和可见密码 显示.
 * default ：不可见密码显示
 * See {@link #setOnTextChangedListener(Function1)}.
 */
public class CustomInputPwdView extends ConstraintLayout {

    public EditText editText;
    public ImageView clearIcon;
    public ImageView eyeIcon;
    /**
     * Each toggleVisibility call flips this value before using it, so after init it holds the
     * opposite of the value set here or read from the attributes.
     */
    public boolean pwdHidden = true;

    public Function1<Editable, Unit> onTextChangedListener;

    public CustomInputPwdView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomInputPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomInputPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns "" rather than null when there is no Editable, so callers can check the length
     * without a null check.
     */
    public String getPwd() {
        if (editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public final void init(Context context, AttributeSet attrs) {
        String hint = "";
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomInputPwdView);
            // Tracing the result: isShowPwd=true stores false here, and the toggle at the end of
            // init flips it to true, which applies HideReturnsTransformationMethod and
            // icon_input_pwd.
            pwdHidden = !ta.getBoolean(R.styleable.CustomInputPwdView_isShowPwd, false);
            // getString returns null when the attribute is absent, so the hint is null in that
            // case and "" only when no attrs were passed.
            hint = ta.getString(R.styleable.CustomInputPwdView_hint);
            ta.recycle();
        }

        // The layout is inflated with attachToRoot=false and then added explicitly, so it becomes
        // the only child added here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pwd_input, this, false);
        addView(view);

        editText = view.findViewById(R.id.pwdEtInput);
        editText.setHint(hint);
        clearIcon = view.findViewById(R.id.pwdClearIv);
        // Clearing the text fires afterTextChanged, which then hides both icons.
        clearIcon.setOnClickListener((v) -> {
            editText.setText("");
        });
        eyeIcon = view.findViewById(R.id.pwdEyeIv);
        eyeIcon.setOnClickListener((v) -> {
            toggleVisibility.invoke();
        });
        // This must run after editText and eyeIcon are assigned, because toggleVisibility
        // dereferences both of them.
        toggleVisibility.invoke();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.invoke(s);
                }
                // Until the first edit, the icons keep whatever visibility the layout file
                // declares.
                if (TextUtils.isEmpty(s)) {
                    eyeIcon.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.GONE);
                } else {
                    eyeIcon.setVisibility(View.VISIBLE);
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 切换密码可见与不可见.
     */
    public Function0<Unit> toggleVisibility = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            // The flag is flipped first, and the branch below applies the mode that matches the
            // new value.
            pwdHidden = !pwdHidden;
            if (pwdHidden) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeIcon.setImageResource(R.drawable.icon_input_pwd);
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeIcon.setImageResource(R.drawable.icon_input_text);
            }
            // Puts the caret after the last character, so typing continues at the end once the
            // display mode has changed.
            editText.setSelection(editText.getText().length());
            return Unit.INSTANCE;
        }
    };

    public void setInputFocusable(Context context) {
        // Runs 400 ms later on the view's queue; focus is requested before showSoftInput so that
        // the keyboard has a focused target.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            final InputMethodManager imm =
                    (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 400);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnTextChangedListener(Function1<Editable, Unit> listener) {
        this.onTextChangedListener = listener;
    }
}
