/*
 * Receives the Uri of the processed picture and closes the camera screen. If the activity was
 * started with the extra "reqestCode" equal to CameraActivity.REQUEST_CODE, the Uri goes back as
 * the activity result; otherwise it opens WrongQuestionActivity with the subject and the Uri.
 */
package com.allalix.app_tools.error.view.camara;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allalix.app_tools.error.view.WrongQuestionActivity;
import com.allalix.networkmodule.rx.YxSubscriber;

class PictureResultSubscriber extends YxSubscriber<Uri> {
    private final CameraActivity activity;

    public PictureResultSubscriber(final CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(Uri value) {
        // A null value only shows a toast, leaving the activity open and the progress indicator as
        // it was.
        if (value != null) {
            activity.dismissProgress();
            // An absent extra reads as 0, so the else branch runs unless REQUEST_CODE also equals
            // 0.
            if (activity.getIntent().getIntExtra("reqestCode", 0) == CameraActivity.REQUEST_CODE) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("uri", value);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                WrongQuestionActivity.start(activity, CameraActivity.getSubject(activity), value);
            }
            // Runs in both branches after any setResult call, so the result set above reaches the
            // caller.
            activity.finish();
        } else {
            activity.showToast("操作失败");
        }
    }
}
