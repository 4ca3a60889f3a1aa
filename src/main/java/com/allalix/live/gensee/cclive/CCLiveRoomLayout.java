/*
 * Builds the live room's overlay in code on top of LiveRoomLayout, placing each child with
 * relative rules: exit at the top left, loading sign and message box centred, the bottom bar along
 * the bottom and the chat list just above it. Taps on the bottom bar flip local flags (handUpOn,
 * docOn, chatOn) and send the new value to the toggle listener. The host pushes room state back in
 * through showLoading, showTip, onLiveStarted, setCanHandUp, resetHandUp, setChatBanned and
 * hideControls. The chat view must be added after the bar, because its ABOVE rule needs the id the
 * bar gets first.
 */
package com.allalix.live.gensee.cclive;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalix.live.gensee.cclive.live.CCChatView;
import com.bokecc.livemodule.live.room.LiveRoomLayout;

/**
 * The CC live room's controls over the video: the exit button on top, the loading sign, a message with one button
 * (live ended, kicked out, no wifi), the chat list, and the bottom bar (raise hand, document window, chat list,
 * write). Toggles report to OnToggleStatusChangeListener, the exit to the room status listener.
 */
public class CCLiveRoomLayout extends LiveRoomLayout {

    private final ProgressBar loading;
    private final LinearLayout tip;
    private final TextView tipText;
    private final Button tipButton;
    private final CCChatView chatView;
    private final LinearLayout bottomBar;
    private final TextView handUp;
    private final TextView chatToggle;
    private final Button inputButton;
    /**
     * Last value passed to setCanHandUp; resetHandUp reapplies it so a reset never enables the
     * button when hand-up is not allowed.
     */
    private boolean canHandUp;
    /**
     * Flipped by each hand-up tap and set back to false by resetHandUp, which does not notify the
     * listener.
     */
    private boolean handUpOn;
    /**
     * Document and chat start as shown, so the first tap on either reports false.
     */
    private boolean docOn = true;
    private boolean chatOn = true;
    private OnToggleStatusChangeListener toggleListener;

    public CCLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView exit = text("退出");
        // liveRoomStatusListener comes from LiveRoomLayout; until it is set, exit taps do nothing.
        exit.setOnClickListener(v -> {
            if (liveRoomStatusListener != null) {
                liveRoomStatusListener.onClickExit();
            }
        });
        // 64 x 48 dp in the top-left corner.
        LayoutParams exitParams = new LayoutParams(dp(64), dp(48));
        exitParams.addRule(ALIGN_PARENT_TOP);
        exitParams.addRule(ALIGN_PARENT_LEFT);
        addView(exit, exitParams);

        loading = new ProgressBar(context);
        // Stays hidden until showLoading(true).
        loading.setVisibility(GONE);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(loading, center);

        tip = new LinearLayout(context);
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setGravity(Gravity.CENTER);
        // Stays hidden until showTip fills in its text and button.
        tip.setVisibility(GONE);
        tipText = text("");
        tipButton = new Button(context);
        tip.addView(tipText);
        tip.addView(tipButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        addView(tip, new LayoutParams(center));

        bottomBar = new LinearLayout(context);
        // A generated id lets the chat list be placed ABOVE the bar.
        bottomBar.setId(View.generateViewId());
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        handUp = text("举手");
        // Disabled until the host allows it with setCanHandUp(true).
        handUp.setEnabled(false);
        handUp.setOnClickListener(v -> {
            // The flag is flipped and the label changed before the listener is called, so it gets
            // the new state: the first tap reports true.
            handUpOn = !handUpOn;
            handUp.setText(handUpOn ? "取消举手" : "举手");
            if (toggleListener != null) {
                toggleListener.onHandUpToggled(handUpOn);
            }
        });
        TextView doc = text("课件");
        doc.setOnClickListener(v -> {
            // Starts true, so the first tap reports false.
            docOn = !docOn;
            if (toggleListener != null) {
                toggleListener.onDocToggled(docOn);
            }
        });
        chatToggle = text("聊天");
        chatToggle.setOnClickListener(v -> {
            // isChatShown reads this flag. The flag changes only on taps, not through
            // setChatToggleEnable.
            chatOn = !chatOn;
            if (toggleListener != null) {
                toggleListener.onChatToggled(chatOn);
            }
        });
        inputButton = new Button(context);
        inputButton.setText("说点什么…");
        inputButton.setOnClickListener(v -> {
            if (toggleListener != null) {
                toggleListener.onInputClick();
            }
        });
        // Added left to right: input 160 dp, hand-up 72, document 56, chat 56, for 344 dp in a
        // full-width bar.
        bottomBar.addView(inputButton, new LinearLayout.LayoutParams(dp(160), dp(48)));
        bottomBar.addView(handUp, new LinearLayout.LayoutParams(dp(72), dp(48)));
        bottomBar.addView(doc, new LinearLayout.LayoutParams(dp(56), dp(48)));
        bottomBar.addView(chatToggle, new LinearLayout.LayoutParams(dp(56), dp(48)));
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottom);

        // A 200 x 200 dp list at the left edge, resting on the bottom bar.
        chatView = new CCChatView(context);
        LayoutParams chat = new LayoutParams(dp(200), dp(200));
        chat.addRule(ABOVE, bottomBar.getId());
        chat.addRule(ALIGN_PARENT_LEFT);
        addView(chatView, chat);
    }

    public void setOnToggleStatusChangeListener(OnToggleStatusChangeListener listener) {
        this.toggleListener = listener;
    }

    public CCChatView getChatView() {
        return chatView;
    }

    public Button getInputButton() {
        return inputButton;
    }

    /**
     * Only enables or disables the chat toggle; chatOn keeps its value.
     */
    public void setChatToggleEnable(boolean enable) {
        chatToggle.setEnabled(enable);
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Shows a message with one button over the video.
     */
    public void showTip(String message, String button, OnClickListener listener) {
        // Each call replaces the button's previous click listener; the box stays up until
        // onLiveStarted hides it.
        tipText.setText(message);
        tipButton.setText(button);
        tipButton.setOnClickListener(listener);
        tip.setVisibility(VISIBLE);
    }

    /**
     * The teacher started: the message goes and the controls show.
     */
    public void onLiveStarted() {
        // Also brings the bottom bar back after hideControls.
        tip.setVisibility(GONE);
        bottomBar.setVisibility(VISIBLE);
    }

    public void setCanHandUp(boolean canHandUp) {
        // Stored so resetHandUp can restore the same enabled state.
        this.canHandUp = canHandUp;
        handUp.setEnabled(canHandUp);
    }

    /**
     * Speaking ended: the hand is down again.
     */
    public void resetHandUp() {
        // Lowers the hand without calling the listener; handUpOn must be false so the next tap
        // reports true again.
        handUpOn = false;
        handUp.setText("举手");
        handUp.setEnabled(canHandUp);
    }

    public void setChatBanned(boolean banned) {
        // Unbanning brings back the default hint label.
        inputButton.setEnabled(!banned);
        inputButton.setText(banned ? "禁言中" : "说点什么…");
    }

    /**
     * Leaves the whole screen to the video (while someone speaks).
     */
    public void hideControls() {
        // Only the bottom bar goes; the exit button and chat list stay; onLiveStarted shows the
        // bar again.
        bottomBar.setVisibility(GONE);
    }

    public boolean isChatShown() {
        return chatOn;
    }

    /**
     * Shared look for the overlay's labels: centred, white, 14 sp.
     */
    private TextView text(String words) {
        TextView view = new TextView(getContext());
        view.setText(words);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    /**
     * dp to pixels, cut down to a whole number: 48 dp at density 2.75 gives 132.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The bottom bar's controls.
     */
    public interface OnToggleStatusChangeListener {

        /**
         * Each boolean is the state after the tap.
         */
        void onHandUpToggled(boolean enable);

        void onDocToggled(boolean enable);

        void onChatToggled(boolean enable);

        /**
         * Carries no state; the layout only reports the tap.
         */
        void onInputClick();
    }
}
