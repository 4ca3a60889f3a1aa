/*
 * Tracks a staged upgrade task flow, keeping per-task done flags in a map taken from the
 * application object and the current step number on the application object itself. submitProgress
 * stores a flag, then asks getStepCode whether every task of the current step is done. If so, it
 * posts the student id and step code to the activity service, and only a successful reply opens
 * the completion dialog, which can launch the upgrade web page. getInstance hands out one shared
 * object, reset clears flags, step and held disposables, and backToMain stores a step before
 * restarting the main screen.
 */
package com.allalix.user.mine.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.RxManager;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.mine.activity.MemberUpgradeActivity;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.activities.request.ActivityStateReq;

import java.util.Map;

/**
 * <p>
 * 权益升级配置
 * </p>
 *
 */
@Deprecated
public class MemberUpgrade {

    /**
     * Created lazily by getInstance and kept afterwards, so task flags last between screens.
     */
    public static MemberUpgrade instance;
    public Context context;
    /**
     * 任务缓存key
     */
    public static final String examAnalysisKey = "key_member_upgrade_exam_analysis";
    /**
     * Keys pair up by step: step 2 needs examScoreKey and examAnalysisKey, step 3 needs errorDoKey
     * and errorLookKey, and step 4 needs only mentionJoinKey.
     */
    public static final String examScoreKey = "key_member_upgrade_exam_score";
    public static final String errorLookKey = "key_member_upgrade_error_look";
    public static final String errorDoKey = "key_member_upgrade_error_do";
    public static final String mentionJoinKey = "key_member_upgrade_mention_join";

    /**
     * Maps a task key to its done flag; isTaskDone and submitProgress read and write it without a
     * null check, so the application must supply a map.
     */
    public Map<String, Boolean> upgradeMaps;

    /**
     * Only reset touches this, by clearing its disposables.
     */
    public RxManager rxManager;
    public ActivityService activityService;

    public MemberUpgrade() {
        upgradeMaps = HfsApp.getInstance().getUpgradeMaps();
        rxManager = new RxManager();
        activityService = ServiceCreator.create(ActivityService.class);
    }

    public static MemberUpgrade getInstance() {
        if (instance == null) {
            instance = new MemberUpgrade();
        }
        return instance;
    }

    public void reset() {
        // The step goes back to 0 only inside this check, so when the application has no map both
        // the flags and the step are left as they are.
        if (HfsApp.getInstance().getUpgradeMaps() != null) {
            upgradeMaps.clear();
            HfsApp.getInstance().setCurrentStep(0);
        }
        rxManager.clearDisposables();
    }

    public int getCurrentStep() {
        return HfsApp.getInstance().getCurrentStep();
    }

    public void setCurrentStep(int step) {
        HfsApp.getInstance().setCurrentStep(step);
    }

    /**
     * 当前步骤的任务全部完成时返回要上报的步骤码，否则返回空串
     */
    public String getStepCode() {
        // Reads flags and step through getInstance rather than this, so any instance reports the
        // shared object's state. Example: step 3 with errorDoKey true and errorLookKey false
        // breaks out of the switch and returns "", and steps 1 or 6 also fall through to "".
        if (getInstance().getCurrentStep() == 0) {
            return "";
        } else {
            switch (getInstance().getCurrentStep()) {
                case 2:
                    if (getInstance().isTaskDone(examScoreKey) && getInstance().isTaskDone
                            (examAnalysisKey)) {
                        return "2";
                    }
                    break;
                case 3:

                    if (getInstance().isTaskDone(errorDoKey) && getInstance().isTaskDone
                            (errorLookKey)) {
                        return "3";
                    }
                    break;
                case 4:
                    if (getInstance().isTaskDone(mentionJoinKey)) {
                        return "4";
                    }
                    break;
                case 5:
                    // Step 5 returns "4" without checking any flag, so every submitProgress call
                    // made at step 5 posts again.
                    return "4";
            }

        }
        return "";
    }

    public boolean isTaskDone(String key) {
        // Keys never submitted count as not done.
        if (upgradeMaps.containsKey(key)) {
            return upgradeMaps.get(key);
        }
        return false;
    }

    public void showCompleteDialog() {
        // Uses the context stored in the field, which submitProgress sets only while showing it.
        final Context dialogContext = context;
        DialogUtil.createMessageOnlyBuilder(dialogContext, "恭喜您已完成当前任务,点击继续进入活动页面,了解任务进度吧.")
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(dialogContext, MemberUpgradeActivity.class);
                        // The page address is the web URL for "#/tasteUpgrade", then "/", then the
                        // stored student id.
                        intent.putExtra("url", Constants.webUrl("#/tasteUpgrade") + "/" +
                                HfsCommonPref.getStudentId());
                        dialogContext.startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * The step is saved before navigating so it is already set when the main screen starts; index
     * 2 also asks for tab 0 through launch_tab_key.
     */
    public void backToMain(Activity activity, int index) {
        setCurrentStep(index);
        Postcard postcard = ARouter.getInstance().build("/app/mainActivity");
        // Resolves the route on the postcard before the extra and flags are added and navigation
        // runs.
        LogisticsCenter.completion(postcard);
        if (index == 2) {
            postcard.withInt("launch_tab_key", 0);
        }
        // NEW_TASK with CLEAR_TASK drops the existing back stack; the caller is then finished as
        // well.
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        activity.finish();
    }

    /**
     * The flag is stored before getStepCode runs so the new value counts. Example: at step 2 with
     * examScoreKey already true, submitting examAnalysisKey as true yields "2" and posts it, while
     * submitting false yields "" and posts nothing.
     */
    public void submitProgress(String key, Boolean isDone, Context context) {
        upgradeMaps.put(key, isDone);
        String stepCode = getStepCode();
        if (!TextUtils.isEmpty(stepCode)) {
            activityService.updateActivityState(new ActivityStateReq(HfsCommonPref.getStudentId
                    (), stepCode))
                    .compose(YxSchedulers.applySchedulers())
                    .filter(YxHttpResult::isSuccess)
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult value) {
                            // Held only while the dialog is built.
                            MemberUpgrade.this.context = context;
                            showCompleteDialog();
                            MemberUpgrade.this.context = null;
                        }
                    });
        }
    }
}
