/*
 * Opens the system SMS composer with a prefilled message and no recipient, showing a toast when no
 * app handles it.
 */
package com.allalix.fudaoutil.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareUtils {
    private Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    public void shareBySms(String message) {
        // The empty smsto: URI leaves the recipient for the user, and sms_body carries the
        // prefilled text.
        Uri uri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
        shareIntent.putExtra("sms_body", message);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "您好，您的设备或系统不支持短信。", Toast.LENGTH_SHORT).show();
        }
    }
}
