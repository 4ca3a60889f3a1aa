/*
 * Shows an unlock dialog whose layout is inflated and wired in onCreate, then forwards taps on the
 * column and member buttons to the listener. The close icon dismisses the dialog itself, while the
 * two listener buttons leave dismissing to the listener.
 */
package com.allalix.hfs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.allalix.hfs.R;

public class ColumnUnlockDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public Button columnButton;
    public OnItemClickListener listener;

    public ColumnUnlockDialog(Context context, OnItemClickListener listener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_column_unlock);
        bindViews();
    }

    public final void bindViews() {
        columnButton = findViewById(R.id.btn_column);
        findViewById(R.id.iv_close).setOnClickListener(this);
        columnButton.setOnClickListener(this);
        findViewById(R.id.btn_member).setOnClickListener(this);
    }

    /**
     * Only works after onCreate has bound columnButton; the price is placed between a yuan sign
     * and a fixed label.
     */
    public void updateUnlockText(String price) {
        columnButton.setText("¥" + price + "解锁本栏目");
    }

    @Override
    public void onClick(View v) {
        // With a null listener the column and member buttons do nothing.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.btn_column) {
            if (listener != null) {
                listener.onColumnClick();
            }
        } else if (id == R.id.btn_member) {
            if (listener != null) {
                listener.onMemberClick();
            }
        }
    }

    public interface OnItemClickListener {
        void onColumnClick();

        void onMemberClick();
    }
}
