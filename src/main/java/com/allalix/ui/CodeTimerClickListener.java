package com.allalix.ui;

/**
 * Passes the countdown of a {@link YxEditLayout}'s code button on to the listener set with
 * {@link YxEditLayout#setOnTimerBtnClickListenter}, if any.
 */
class CodeTimerClickListener implements YxButton.OnTimerBtnClickListenter {

    private final YxEditLayout layout;

    CodeTimerClickListener(YxEditLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCountdownStarted() {
        if (layout.timerListener != null) {
            layout.timerListener.onCountdownStarted();
        }
    }

    @Override
    public void onCountdownFinished() {
        if (layout.timerListener != null) {
            layout.timerListener.onCountdownFinished();
        }
    }
}
