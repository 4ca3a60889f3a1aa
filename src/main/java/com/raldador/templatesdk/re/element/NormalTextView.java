/*
 * A plain AppCompat text view that meets the TextContent interface by forwarding setText2 to
 * setText.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.raldador.templatesdk.ad.api.content.TextContent;

public class NormalTextView extends AppCompatTextView implements TextContent {
    public NormalTextView(Context context) {
        super(context);
    }

    @Override
    public void setText2(String text) {
        this.setText(text);
    }
}
