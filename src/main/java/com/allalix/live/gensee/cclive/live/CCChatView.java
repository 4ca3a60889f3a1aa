package com.allalix.live.gensee.cclive.live;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

/**
 * The live room's chat list: one line a message ("name: words"); it shows while the list is switched on. Each added
 * message tells the listener that the list has something to show.
 */
public class CCChatView extends LinearLayout {

    private OnAddMsgListener onAddMsgListener;

    public CCChatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setMsgListEnable(boolean enable) {
        setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnAddMsgListener(OnAddMsgListener listener) {
        this.onAddMsgListener = listener;
    }

    public void addMessage(ChatMessage chatMessage) {
        TextView line = new TextView(getContext());
        line.setTextColor(Color.WHITE);
        line.setText(chatMessage.getUserName() + ": " + chatMessage.getMessage());
        addView(line);
        if (onAddMsgListener != null) {
            onAddMsgListener.onAddMsg(true);
        }
    }

    public interface OnAddMsgListener {

        void onAddMsg(boolean msgListEnabled);
    }
}
