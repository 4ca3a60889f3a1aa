/*
 * Stand-in for the 7moor customer-service SDK (com.m7.imkfsdk): the host's hook run when the user asks to complain
 * from the chat screen (the SDK's own member name, as the callers override it).
 */
package com.m7.imkfsdk;

import android.content.Context;

public interface ComplaintListener {
    void a(Context context);
}
