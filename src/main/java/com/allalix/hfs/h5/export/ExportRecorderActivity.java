/*
 * Activity with a recorderFrag fragment slot and a title-bar action that clears all export
 * records. The right title view opens a confirmation dialog. Confirming empties the stored task,
 * deletes the exported files and refreshes ExportRecorderFragment when it occupies recorderFrag.
 * start can request a new export, which onCreate records in openWebExport and onResume turns into
 * one launch of WebExportActivity.
 */
package com.allalix.hfs.h5.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar3a;

import kotlin.Unit;

public class ExportRecorderActivity extends BaseActivity {

    /**
     * Boolean extra that makes onResume open WebExportActivity.
     */
    public static String EXTRA_NEW_TASK = "new_task";
    public YxTitleBar3a titleBar28;
    /**
     * True only between onCreate and the first onResume after a fresh start with the extra set.
     */
    public boolean openWebExport = false;

    public static void start(Context context, boolean newTask) {
        Intent intent = new Intent(context, ExportRecorderActivity.class);
        intent.putExtra(EXTRA_NEW_TASK, newTask);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_export);
        titleBar28 = findViewById(R.id.titleYxBar);
        // Runs on each tap of the right title view; nothing is cleared until the user confirms.
        titleBar28.getRightTitleView().setOnClickListener(view ->
                AfdDialogsKt.showSimpleDialog(ExportRecorderActivity.this, (dialog) -> {
                    dialog.setCancelButton("取消", true, it -> {
                        it.dismiss();
                        return Unit.INSTANCE;
                    });
                    dialog.setDialogTitle("温馨提示");
                    dialog.setContent("确认清空所有导出记录吗？");
                    dialog.setOkButtonWithView("确定", true, (okDialog, okView) -> {
                        // Clears the stored task string, deletes the files, then lets the fragment
                        // refresh from the emptied state.
                        UserInfoSPCache.setTask("");
                        ExportTaskManager.getInstance().deleteExportedFiles(ExportRecorderActivity.this);
                        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.recorderFrag);
                        // The instanceof check also covers a missing fragment, since null is never
                        // an instance.
                        if(fragmentById instanceof ExportRecorderFragment){
                            ((ExportRecorderFragment) fragmentById).refresh();
                        }
                        // Kotlin function types returning Unit must return Unit.INSTANCE when
                        // implemented from Java.
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                }).display());
        // Read from the intent on first creation only, so a recreated activity does not open WebExportActivity again.
        openWebExport = savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_NEW_TASK, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openWebExport){
            WebExportActivity.start(this);
            // Cleared right after launching, so coming back to this activity does not launch
            // WebExportActivity again.
            openWebExport = false;
        }
    }
}
