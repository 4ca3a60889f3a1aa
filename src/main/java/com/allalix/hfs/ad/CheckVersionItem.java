package com.allalix.hfs.ad;

import android.text.TextUtils;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.check.CheckItem;
import com.allalix.hfs.check.CheckReply;
import com.zalnenia.checkupdate.UpdateHelper;

import org.jetbrains.annotations.NotNull;

/**
 * First step of the home popups: asks the update server for a newer version. The chain goes on when there is
 * none, the request failed or the user put the update off; a forced update keeps it stopped.
 */
public class CheckVersionItem implements CheckItem {

    public static final int PAGE_TYPE_LAUNCH = 0;

    public BaseActivity activity;
    public boolean cancelled = false;

    public CheckVersionItem(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void check(@NotNull CheckReply reply) {
        cancelled = false;
        // Without an update host (review accounts, no control config) there is nothing to ask.
        if (activity == null || TextUtils.isEmpty(UpdateHelper.appKey)) {
            reply.proceed();
            return;
        }
        UpdateHelper.checkUpdateWithCancel(activity, PAGE_TYPE_LAUNCH, false, true,
                () -> proceed(reply),
                () -> proceed(reply),
                () -> proceed(reply));
    }

    private void proceed(CheckReply reply) {
        if (!cancelled) {
            reply.proceed();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
