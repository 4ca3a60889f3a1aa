/*
 * Turns phone call broadcasts into a report to the class session. onReceive reads the live call
 * state from TelephonyManager rather than from the intent, then passes it to handleCallState. An
 * off-hook call reports the AnswerPhone client state through reportAnswerPhone, which subclasses
 * can override. It also logs the call when a client log API is present. Each register call must be
 * paired with an unregister call on the same context.
 */
package com.allalix.fudao.v4.classroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.allalix.fudao.v4.YxFudao;

public class PhoneStateReceiver extends BroadcastReceiver {

    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
    public static final String NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";

    private ClassSession session;

    public PhoneStateReceiver(ClassSession session) {
        this.session = session;
    }

    /**
     * Both actions are registered, but only PHONE_STATE is handled. Outgoing-call broadcasts reach
     * onReceive and do nothing.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PHONE_STATE_ACTION);
        filter.addAction(NEW_OUTGOING_CALL_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * Needs a prior register call. Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PHONE_STATE_ACTION.equals(intent.getAction())) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                switch (manager.getCallState()) {

                    case TelephonyManager.CALL_STATE_RINGING:
                        handleCallState(TelephonyManager.CALL_STATE_RINGING);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        handleCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        handleCallState(TelephonyManager.CALL_STATE_IDLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only OFFHOOK acts. RINGING and IDLE pass through with no effect, so a call that rings and is
     * rejected is never reported.
     */
    private void handleCallState(int state) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Reporting goes through the overridable reportAnswerPhone, while the logging below
            // always runs from here.
            reportAnswerPhone();
            // The log API can be null, so the call is logged only when it exists.
            if (YxFudao.INSTANCE.getClientLogApi() != null) {
                YxFudao.INSTANCE.getClientLogApi().onThePhone();
            }
        }
    }

    /** Tells the other side that this user answered a call (the new-UI session's receiver reports through its own session). */
    protected void reportAnswerPhone() {
        session.getStateReport().reportClientState(ClientState.AnswerPhone);
    }
}
