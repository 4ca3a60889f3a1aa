/*
 * A DoraemonKit tool entry that opens KitSmallWxActivity when tapped. It does nothing at app init
 * and reports category 0 along with its icon and name resources.
 */
package com.allalix.hfs;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.IKit;

public class JumWxScxKit implements IKit {
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, KitSmallWxActivity.class);
        // The new-task flag lets startActivity work when the given Context is not an Activity;
        // without it Android throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getIcon() {
        return R.drawable.rech_icon_wxzf;
    }

    @Override
    public int getName() {
        return R.string.jump_wx_xcx;
    }
}
