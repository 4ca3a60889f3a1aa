package com.allalix.exam;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.paperAnalysis.fragment.PracticeHelper;
import com.allalix.hfs.api.exam.PracticeApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseView;

/**
 * Router-registered PracticeApi. It creates a PracticeHelper lazily from the calling activity.
 */
@Route(path = "/api_practice/intelligent")
public class PracticeApiImpl implements PracticeApi {

    public PracticeHelper practiceHelper;

    @Override
    public void init(Context context) {

    }

    @Override
    public void startPractice(BaseView view, String examId, String paperId, int type) {
        if (view instanceof BaseActivity) {
            // The helper is created for the calling BaseActivity on each call, so it never
            // holds on to an earlier activity.
            practiceHelper = new PracticeHelper((BaseActivity) view);
        }

        practiceHelper.startPractice(type, examId, paperId);
    }
}
