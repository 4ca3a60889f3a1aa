// Stand-in for ENViews' ENDownloadView (the download animation GSYVideoPlayer's layouts show): a plain view.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the idle look. */
    public void m() {
    }
}
