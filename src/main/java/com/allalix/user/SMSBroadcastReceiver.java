/*
 * Watches incoming SMS broadcasts, finds the first stand-alone six-digit number in each message
 * part and passes it to a registered OnReceiveSMSListener. The listener is set with
 * setOnReceiveSMSListener. Without a listener, the parts are still parsed from their PDUs, but no
 * code is searched for and the broadcast continues to other receivers.
 */
package com.allalix.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "SMSBroadcastReceiver";
    public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public OnReceiveSMSListener listener;

    public interface OnReceiveSMSListener {

        /**
         * 传回验证码
         *
         * @param code 短信验证码
         */
        void onCodeReceived(String code);

    }

    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
            Bundle bundle = intent.getExtras();

            // pdus holds one raw PDU per message part, and a long SMS can span several parts, each
            // handled on its own in the loop.
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (pdus != null && pdus.length > 0) {

                for (Object pdu : pdus) {

                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = sms.getDisplayOriginatingAddress(); //发件人
                    String content = sms.getDisplayMessageBody(); //短信内容

                    if (listener != null) {
                        if (content != null) {
                            //筛选出验证码
                            String regEx = "(?<![0-9])([0-9]{6})(?![0-9])";
                            Pattern p = Pattern.compile(regEx);
                            Matcher m = p.matcher(content);
                            //传回验证码
                            if (m.find()) {
                                // This runs once for each part that contains a code, so a message
                                // split into parts can call the listener more than once.
                                listener.onCodeReceived(m.group());
                                // Only a message that brought a code is kept from lower-priority
                                // receivers of the ordered broadcast; any other SMS goes on.
                                abortBroadcast();//终止广播
                            }
                        }
                    }

                }

            }


        }
    }
}
