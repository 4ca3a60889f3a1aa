package com.allalix.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a {@link YxEditLayout}'s clear button while its field holds text and hides it when the
 * field is empty (style 12 has its own clear button).
 */
class TextChangedWatcher implements TextWatcher {

    private final YxEditLayout layout;

    TextChangedWatcher(YxEditLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View clear = layout.editTextStyle == YxEditLayout.STYLE_12 ? layout.clearButton12 : layout.clearButton;
        if (clear != null) {
            clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
