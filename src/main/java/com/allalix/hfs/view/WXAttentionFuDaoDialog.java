package com.allalix.hfs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.allalix.hfs.R;

/**
 * Asks to follow the tutoring WeChat account, shown when a page returns that the tutoring sign-up went through
 * (the score report's result 111). type names the page that asks (1 the score report).
 */
public class WXAttentionFuDaoDialog extends Dialog {
    private final int type;

    public WXAttentionFuDaoDialog(Context context, int type, DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        this.type = type;
        setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_attention_fudao);
        findViewById(R.id.tv_know).setOnClickListener(v -> dismiss());
    }
}
