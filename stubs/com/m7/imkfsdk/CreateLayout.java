/*
 * Stand-in for the 7moor customer-service SDK (com.m7.imkfsdk, not served by a registry): the host's hook that
 * builds the extra view the chat screen shows (the SDK's own member name, as the callers override it).
 */
package com.m7.imkfsdk;

import android.content.Context;
import android.widget.FrameLayout;

public interface CreateLayout {
    FrameLayout b(Context context);
}
