package com.raldador.templatesdk.re.compat;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view the template elements build on.
 */
public class CompatTextView extends AppCompatTextView {
    public CompatTextView(Context context) {
        super(context);
    }
}
