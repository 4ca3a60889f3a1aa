/*
 * Demo analysis screen that fills the shared analysis view from a bundled asset rather than the
 * server. onCreate reads the error-mode flag and start position, onEntityMissing parses
 * "practiceAnalysis.json" into AnalysisEntity items for showAnalysis, and the report action opens
 * TeacherCoachReportActivity.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.raise.R;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   :作业讲解页样本demo
 */
public class PracticeAnalysisSampleActivity extends BaseAnalysisActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isErrorMode = getIntent().getBooleanExtra("iserror", false);
        setTitle(isErrorMode ? R.string.wrong_explanation : R.string.all_explanation);
        setCurrentIndex(getIntent().getIntExtra("position", 0));
        onEntityMissing();
    }

    @Override
    public void startReport() {
        // 跳转到老师测评
        Intent intent = new Intent(PracticeAnalysisSampleActivity.this, com.allalix.hfs.raise.activity.TeacherCoachReportActivity.class);
        // If the report activity is already in the task, activities above it are finished rather
        // than stacking another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_report_key", true);
        intent.putExtra("report_from_key", getIntent().getIntExtra("report_from_key", 0));
        startActivity(intent);
    }

    @Override
    public void onEntityMissing() {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose, so the parser can build AnalysisEntity items.
        Type listType = new TypeToken<List<AnalysisEntity>>() {
        }.getType();
        String text = ByteUtil.readAssetText(this, "practiceAnalysis.json");
        List<AnalysisEntity> list = (List<AnalysisEntity>) JsonUtils.fromJson(text, listType);
        showAnalysis(list, getCurrentIndex(), true);
    }

    private void showAnalysis(List<AnalysisEntity> practiseAnswers, int position, boolean switched) {
        // Error mode keeps only entries scoring below 1, so 0 is kept and 1 is dropped; otherwise
        // the whole list is used.
        if (isErrorMode) {
            analysisEntities = new ArrayList<>();
            for (int i = 0; i < practiseAnswers.size(); i++) {
                if (practiseAnswers.get(i).getScore() < 1) {
                    analysisEntities.add(practiseAnswers.get(i));
                }
            }
        } else {
            analysisEntities = practiseAnswers;
        }

        if (analysisEntities != null && analysisEntities.size() != 0) {
            // With switched true from onEntityMissing, the fragment is shown whenever entries
            // remain.
            if (setCurrentIndex(position) || switched) {
                showFragment(getSupportFragmentManager().beginTransaction(),false);
            }
        }
    }
}
