/*
 * Registered with ARouter under /api_main/js as the WebJsApi implementation. shareWebPage starts
 * ChildrenRaiseReportActivity and closeWebPage starts PsychologyTestActivity, each from the
 * context the caller passes in.
 */
package com.allalix.hfs4p.impl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.api.WebJsApi;
import com.allalix.hfs.raise.activity.ChildrenRaiseReportActivity;
import com.allalix.hfs4p.psychology.PsychologyTestActivity;

@Route(path = "/api_main/js")
public class WebJsParentImpl implements WebJsApi {
    @Override
    public void init(Context context) {

    }

    @Override
    public void openWebPage(Context context) {

    }

    @Override
    public void shareWebPage(Context context) {
        context.startActivity(new Intent(context, ChildrenRaiseReportActivity.class));
    }

    @Override
    public void closeWebPage(Context context) {
        context.startActivity(new Intent(context, PsychologyTestActivity.class));
    }

    @Override
    public void refreshWebPage(Context context) {

    }
}
