/*
 * Opens the device's SMS composer with a prefilled message body and no recipient, using the
 * Context given at construction. If no app can handle the request, it shows a short toast instead.
 */
package com.allalix.fudao.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ShareUtils {
    private Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    public void sendSms(String smsBody) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            Toast.makeText(context, "您好，您的设备或系统不支持短信。", Toast.LENGTH_SHORT).show();
        }
    }
}
