/*
 * Builds the chat input bar in code: an EditText that takes the spare width, with a send button
 * beside it. Send passes the typed text to the listener and clears the field. show makes the bar
 * visible and focuses the field; hide only hides it and keeps any text.
 */
package com.allalix.live.gensee.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The live room's chat input bar: a text field and a send button; shown while writing.
 */
public class InputView extends LinearLayout {

    private final EditText editView;
    private OnSendMessageListener onSendMessageListener;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editView = new EditText(context);
        editView.setHint("说点什么…");
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (onSendMessageListener != null) {
                // Passes the text as typed (it can be empty), with the emoji flag false.
                onSendMessageListener.onSend(editView.getText().toString(), false);
            }
            // Cleared even when no listener is set, so the text is lost.
            editView.setText("");
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // Zero width with weight 1: the field takes whatever width the button leaves.
        addView(editView, new LayoutParams(0, height, 1));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        this.onSendMessageListener = listener;
    }

    public EditText getEditView() {
        return editView;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus goes to the field so typing goes straight into it.
        editView.requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface OnSendMessageListener {

        void onSend(String msg, boolean emoji);
    }
}
