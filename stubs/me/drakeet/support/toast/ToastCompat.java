// Stand-in for ToastCompat (me.drakeet.support:toastcompat, not served): a Toast that shows the platform toast made
// by Toast.makeText.
package me.drakeet.support.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat extends Toast {
    private final Toast toast;

    private ToastCompat(Context context, Toast toast) {
        super(context);
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        return new ToastCompat(context, Toast.makeText(context, resId, duration));
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * show gets none of the library's wrapping that swallows the BadTokenException Android 7.1 may
     * throw.
     */
    @Override
    public void show() {
        toast.show();
    }
}
