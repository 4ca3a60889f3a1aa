/*
 * Text view that takes its look from a numbered style code. The code is read from XML attributes
 * at inflation or passed later to setMutiTextStyle or setSingleTextStyle, and each setter's switch
 * maps it to a matching text-appearance resource. The textType attribute chooses between the two
 * families. Its default of 100 takes the single-line family, which also centers the text and
 * forces one line, while 101 takes the multi-line family, which for every code but 2 also adds
 * extra line spacing. The IntDef annotations let lint flag codes outside each family. At runtime
 * an unknown code falls through the switch and leaves the current appearance unchanged. Three
 * small setters wrap the stock gravity, color and size calls.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YxTextView extends TextView {

    /**
     * Source retention means the annotation serves only lint checks on arguments and is gone from
     * the class files, so nothing checks the value at runtime.
     */
    @IntDef({MULTI_LINE_STYLE_1,MULTI_LINE_STYLE_2,MULTI_LINE_STYLE_3,MULTI_LINE_STYLE_4,MULTI_LINE_STYLE_5,
    MULTI_LINE_STYLE_6,MULTI_LINE_STYLE_7,MULTI_LINE_STYLE_8,MULTI_LINE_STYLE_9,MULTI_LINE_STYLE_10})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MUTILINE_TEXTVIEW_STYLE{}
    /**
     * Multi-line codes run from 1 to 10 and do not overlap the single-line codes, though each
     * setter looks only at its own family.
     */
    public static final int MULTI_LINE_STYLE_1 = 1;
    public static final int MULTI_LINE_STYLE_2 = 2;
    public static final int MULTI_LINE_STYLE_3 = 3;
    public static final int MULTI_LINE_STYLE_4 = 4;
    public static final int MULTI_LINE_STYLE_5 = 5;
    public static final int MULTI_LINE_STYLE_6 = 6;
    public static final int MULTI_LINE_STYLE_7 = 7;
    public static final int MULTI_LINE_STYLE_8 = 8;
    public static final int MULTI_LINE_STYLE_9 = 9;
    public static final int MULTI_LINE_STYLE_10 = 10;

    @IntDef({SINGLE_STYLE_11,SINGLE_STYLE_12,SINGLE_STYLE_13,SINGLE_STYLE_14,SINGLE_STYLE_15,SINGLE_STYLE_16,SINGLE_STYLE_17,
            SINGLE_STYLE_21,SINGLE_STYLE_22,SINGLE_STYLE_23,SINGLE_STYLE_24,SINGLE_STYLE_25,SINGLE_STYLE_26,SINGLE_STYLE_27,
            SINGLE_STYLE_31,SINGLE_STYLE_32,SINGLE_STYLE_33,SINGLE_STYLE_34,SINGLE_STYLE_35,SINGLE_STYLE_36,SINGLE_STYLE_37,
            SINGLE_STYLE_41,SINGLE_STYLE_42,SINGLE_STYLE_43,SINGLE_STYLE_44,SINGLE_STYLE_45,SINGLE_STYLE_46,SINGLE_STYLE_47,SINGLE_STYLE_48,SINGLE_STYLE_49,SINGLE_STYLE_410,
            SINGLE_STYLE_51,SINGLE_STYLE_52,SINGLE_STYLE_53,SINGLE_STYLE_54,
            SINGLE_STYLE_61,SINGLE_STYLE_62,SINGLE_STYLE_63,SINGLE_STYLE_64,
            SINGLE_STYLE_71,SINGLE_STYLE_72,
            SINGLE_STYLE_81,SINGLE_STYLE_82,SINGLE_STYLE_83,SINGLE_STYLE_84})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SINGLE_TEXTVIEW_STYLE{}

    /**
     * Each single-line value equals the digits in its name, and setSingleTextStyle maps it to the
     * SingleTextStyle resource with the same digits.
     */
    public static final int SINGLE_STYLE_11 = 11;
    public static final int SINGLE_STYLE_12 = 12;
    public static final int SINGLE_STYLE_13 = 13;
    public static final int SINGLE_STYLE_14 = 14;
    public static final int SINGLE_STYLE_15 = 15;
    public static final int SINGLE_STYLE_16 = 16;
    public static final int SINGLE_STYLE_17 = 17;
    public static final int SINGLE_STYLE_21 = 21;
    public static final int SINGLE_STYLE_22 = 22;
    public static final int SINGLE_STYLE_23 = 23;
    public static final int SINGLE_STYLE_24 = 24;
    public static final int SINGLE_STYLE_25 = 25;
    public static final int SINGLE_STYLE_26 = 26;
    public static final int SINGLE_STYLE_27 = 27;
    public static final int SINGLE_STYLE_31 = 31;
    public static final int SINGLE_STYLE_32 = 32;
    public static final int SINGLE_STYLE_33 = 33;
    public static final int SINGLE_STYLE_34 = 34;
    public static final int SINGLE_STYLE_35 = 35;
    public static final int SINGLE_STYLE_36 = 36;
    public static final int SINGLE_STYLE_37 = 37;
    public static final int SINGLE_STYLE_41 = 41;
    public static final int SINGLE_STYLE_42 = 42;
    public static final int SINGLE_STYLE_43 = 43;
    public static final int SINGLE_STYLE_44 = 44;
    public static final int SINGLE_STYLE_45 = 45;
    public static final int SINGLE_STYLE_46 = 46;
    public static final int SINGLE_STYLE_47 = 47;
    public static final int SINGLE_STYLE_48 = 48;
    public static final int SINGLE_STYLE_49 = 49;
    /**
     * This breaks the two-digit run: its value is 410, so an XML textSingleLineStyle must give 410
     * to reach SingleTextStyle_410.
     */
    public static final int SINGLE_STYLE_410 = 410;
    public static final int SINGLE_STYLE_51 = 51;
    public static final int SINGLE_STYLE_52 = 52;
    public static final int SINGLE_STYLE_53 = 53;
    public static final int SINGLE_STYLE_54 = 54;
    public static final int SINGLE_STYLE_61 = 61;
    public static final int SINGLE_STYLE_62 = 62;
    public static final int SINGLE_STYLE_63 = 63;
    public static final int SINGLE_STYLE_64 = 64;
    public static final int SINGLE_STYLE_71 = 71;
    public static final int SINGLE_STYLE_72 = 72;
    public static final int SINGLE_STYLE_81 = 81;
    public static final int SINGLE_STYLE_82 = 82;
    public static final int SINGLE_STYLE_83 = 83;
    public static final int SINGLE_STYLE_84 = 84;


    /**
     * Reads no attributes, so a view made in code has no text and no style code applied until a
     * setter is called.
     */
    public YxTextView(Context context) {
        super(context);
    }

    /**
     * Used for XML inflation; it reads textType, text and the style code for the chosen family,
     * then applies them.
     */
    public YxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YxTextView);
        // A missing textType counts as 100, so a tag without it goes down the single-line path.
        int textType = typedArray.getInteger(R.styleable.YxTextView_textType, 100);
        String text = typedArray.getString(R.styleable.YxTextView_text);
        // A missing text attribute yields null, which TextView shows as empty text.
        setText(text);


        // Any textType other than 100 or 101 skips all styling here and keeps only what TextView
        // itself read from the tag.
        switch (textType){
            case 100: {
                // Centering and single-line mode are applied on this path even when the style code
                // matches nothing.
                setTextGravity(Gravity.CENTER);
                // A missing code reads as 0, which matches no case, so the view keeps its plain
                // appearance apart from centering and one line.
                int style = typedArray.getInteger(R.styleable.YxTextView_textSingleLineStyle, 0);
                setSingleLine(true);
                setSingleTextStyle(style);
                break;
            }

            case 101:{
                // The same 0 default applies here; with it neither an appearance nor line spacing
                // is set.
                int style = typedArray.getInteger(R.styleable.YxTextView_textMultiLineStyle, 0);
                setMutiTextStyle(style);
                break;
            }

            default:
                break;
        }
        // Must come after the last typedArray read above; the array goes back to the shared pool.
        typedArray.recycle();
    }

    public void setMutiTextStyle(@MUTILINE_TEXTVIEW_STYLE int style){
        // Codes outside 1 to 10, including 0, match no case and change nothing.
        switch (style){
            case MULTI_LINE_STYLE_1:
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_1);
                // setLineSpacing takes extra pixels plus a multiplier, and a multiplier of 1
                // leaves the font's own line height unscaled. Only the dpToPx amount is added: 1
                // for codes 1, 8 and 9, 2 for codes 4, 5, 6 and 10, 3 for code 7, and 6 for code
                // 3.
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 1), 1);

                break;

            case MULTI_LINE_STYLE_2:
                // Code 2 sets no spacing, so earlier spacing stays. Calling code 3 and then code 2
                // keeps the spacing from code 3's dpToPx(6).
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_2);
                break;

            case MULTI_LINE_STYLE_3:
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_3);
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 6), 1);

                break;

            case MULTI_LINE_STYLE_4:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 2), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_4);
                break;

            case MULTI_LINE_STYLE_5:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 2), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_5);
                break;

            case MULTI_LINE_STYLE_6:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 2), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_6);
                break;

            case MULTI_LINE_STYLE_7:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 3), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_7);
                break;

            case MULTI_LINE_STYLE_8:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 1), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_8);
                break;

            case MULTI_LINE_STYLE_9:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 1), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_9);
                break;

            case MULTI_LINE_STYLE_10:
                setLineSpacing(YxDisplayUtil.dpToPx(getContext(), 2), 1);
                setTextAppearance(getContext(), R.style.MutiLineTextStyle_10);
                break;
        }
    }

    public void setSingleTextStyle(@SINGLE_TEXTVIEW_STYLE int style){
        // Each case applies only the appearance resource with matching digits. Single-line mode
        // and gravity are set separately by the XML path, not here.
        switch (style){

            case SINGLE_STYLE_11:
                setTextAppearance(getContext(), R.style.SingleTextStyle_11);
                break;

            case SINGLE_STYLE_12:
                setTextAppearance(getContext(), R.style.SingleTextStyle_12);
                break;

            case SINGLE_STYLE_13:
                setTextAppearance(getContext(), R.style.SingleTextStyle_13);
                break;

            case SINGLE_STYLE_14:
                setTextAppearance(getContext(), R.style.SingleTextStyle_14);
                break;

            case SINGLE_STYLE_15:
                setTextAppearance(getContext(), R.style.SingleTextStyle_15);
                break;

            case SINGLE_STYLE_16:
                setTextAppearance(getContext(), R.style.SingleTextStyle_16);
                break;

            case SINGLE_STYLE_17:
                setTextAppearance(getContext(), R.style.SingleTextStyle_17);
                break;

            case SINGLE_STYLE_21:
                setTextAppearance(getContext(), R.style.SingleTextStyle_21);
                break;

            case SINGLE_STYLE_22:
                setTextAppearance(getContext(), R.style.SingleTextStyle_22);
                break;

            case SINGLE_STYLE_23:
                setTextAppearance(getContext(), R.style.SingleTextStyle_23);
                break;

            case SINGLE_STYLE_24:
                setTextAppearance(getContext(), R.style.SingleTextStyle_24);
                break;

            case SINGLE_STYLE_25:
                setTextAppearance(getContext(), R.style.SingleTextStyle_25);
                break;

            case SINGLE_STYLE_26:
                setTextAppearance(getContext(), R.style.SingleTextStyle_26);
                break;

            case SINGLE_STYLE_27:
                setTextAppearance(getContext(), R.style.SingleTextStyle_27);
                break;

            case SINGLE_STYLE_31:
                setTextAppearance(getContext(), R.style.SingleTextStyle_31);
                break;

            case SINGLE_STYLE_32:
                setTextAppearance(getContext(), R.style.SingleTextStyle_32);
                break;

            case SINGLE_STYLE_33:
                setTextAppearance(getContext(), R.style.SingleTextStyle_33);
                break;

            case SINGLE_STYLE_34:
                setTextAppearance(getContext(), R.style.SingleTextStyle_34);
                break;

            case SINGLE_STYLE_35:
                setTextAppearance(getContext(), R.style.SingleTextStyle_35);
                break;

            case SINGLE_STYLE_36:
                setTextAppearance(getContext(), R.style.SingleTextStyle_36);
                break;
            case SINGLE_STYLE_37:
                setTextAppearance(getContext(), R.style.SingleTextStyle_37);
                break;

            case SINGLE_STYLE_41:
                setTextAppearance(getContext(), R.style.SingleTextStyle_41);
                break;


            case SINGLE_STYLE_42:
                setTextAppearance(getContext(), R.style.SingleTextStyle_42);
                break;

            case SINGLE_STYLE_43:
                setTextAppearance(getContext(), R.style.SingleTextStyle_43);
                break;

            case SINGLE_STYLE_44:
                setTextAppearance(getContext(), R.style.SingleTextStyle_44);
                break;

            case SINGLE_STYLE_45:
                setTextAppearance(getContext(), R.style.SingleTextStyle_45);
                break;

            case SINGLE_STYLE_46:
                setTextAppearance(getContext(), R.style.SingleTextStyle_46);
                break;

            case SINGLE_STYLE_47:
                setTextAppearance(getContext(), R.style.SingleTextStyle_47);
                break;

            case SINGLE_STYLE_48:
                setTextAppearance(getContext(), R.style.SingleTextStyle_48);
                break;

            case SINGLE_STYLE_49:
                setTextAppearance(getContext(), R.style.SingleTextStyle_49);
                break;

            case SINGLE_STYLE_410:
                setTextAppearance(getContext(), R.style.SingleTextStyle_410);
                break;

            case SINGLE_STYLE_51:
                setTextAppearance(getContext(), R.style.SingleTextStyle_51);
                break;

            case SINGLE_STYLE_52:
                setTextAppearance(getContext(), R.style.SingleTextStyle_52);
                break;

            case SINGLE_STYLE_53:
                setTextAppearance(getContext(), R.style.SingleTextStyle_53);
                break;

            case SINGLE_STYLE_54:
                setTextAppearance(getContext(), R.style.SingleTextStyle_54);
                break;

            case SINGLE_STYLE_61:
                setTextAppearance(getContext(), R.style.SingleTextStyle_61);
                break;

            case SINGLE_STYLE_62:
                setTextAppearance(getContext(), R.style.SingleTextStyle_62);
                break;

            case SINGLE_STYLE_63:
                setTextAppearance(getContext(), R.style.SingleTextStyle_63);
                break;

            case SINGLE_STYLE_64:
                setTextAppearance(getContext(), R.style.SingleTextStyle_64);
                break;

            case SINGLE_STYLE_71:
                setTextAppearance(getContext(), R.style.SingleTextStyle_71);
                break;

            case SINGLE_STYLE_72:
                setTextAppearance(getContext(), R.style.SingleTextStyle_72);
                break;

            case SINGLE_STYLE_81:
                setTextAppearance(getContext(), R.style.SingleTextStyle_81);
                break;

            case SINGLE_STYLE_82:
                setTextAppearance(getContext(), R.style.SingleTextStyle_82);
                break;

            case SINGLE_STYLE_83:
                setTextAppearance(getContext(), R.style.SingleTextStyle_83);
                break;

            case SINGLE_STYLE_84:
                setTextAppearance(getContext(), R.style.SingleTextStyle_84);
                break;
            // Unknown codes, including the XML default of 0, land here and leave the appearance
            // unchanged.
            default:
        }
    }

    public void setTextGravity(int gravity) {
        // Thin wrapper; the XML single-line path calls it with CENTER before applying the style.
        setGravity(gravity);

    }

    public void setTextViewColor(@ColorInt int color) {
        // Sets one color for every state, replacing any color state list the current appearance
        // gave.
        setTextColor(color);

    }

    public void setTextViewSize(float sp) {
        // The single-argument setTextSize reads the value as sp, so 14 gives 14 sp, scaled by the
        // user's font-size setting.
        setTextSize(sp);

    }
}
