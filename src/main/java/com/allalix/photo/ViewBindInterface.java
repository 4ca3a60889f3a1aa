/*
 * Hooks that an app supplies through PhotoPick to provide picker and preview views, check-box
 * backgrounds and the selection limit.
 */
package com.allalix.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewBindInterface {

    View createPickView(Context context);

    Drawable getUncheckedBackground(Context context);

    Drawable getCheckedBackground(Context context);

    View createPreviewView(Context context);

    int getMaxCount();
}
