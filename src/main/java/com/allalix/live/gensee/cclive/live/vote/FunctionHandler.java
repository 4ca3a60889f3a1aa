package com.allalix.live.gensee.cclive.live.vote;

import android.content.Context;
import android.view.View;

/**
 * The live room's class functions (roll call, votes) shown over the screen's content while it is on top (attach,
 * detach). They come from the CC live room, which this build doesn't join (live video is not rebuilt), so none
 * arrives; a roll call would go to the roll-call listener, a function that closes the room to the close listener.
 */
public class FunctionHandler {

    private Context context;
    private OnRollCallListener rollCallListener;
    private OnCloseListener closeListener;
    private View root;

    public void setRollCallListener(Context context, OnRollCallListener listener) {
        this.context = context;
        this.rollCallListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void attach(View root) {
        this.root = root;
    }

    public void detach() {
        root = null;
    }

    public interface OnRollCallListener {

        void onRollCall(int code);
    }

    public interface OnCloseListener {

        void onClose(String message);
    }
}
