package com.allalix.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Lets only digits into a {@link YxEditLayout}'s field, with the number keyboard. */
class CustomNumberKeyListener extends NumberKeyListener {

    private static final char[] DIGITS = "0123456789".toCharArray();

    private final YxEditLayout layout;

    CustomNumberKeyListener(YxEditLayout layout) {
        this.layout = layout;
    }

    @Override
    protected char[] getAcceptedChars() {
        return DIGITS;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
