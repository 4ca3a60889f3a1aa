/*
 * Shows analyses parsed from the bundled asset practiceAnalysis.json instead of server data, using
 * the same intent extras for the wrong-only flag and the start position.
 */
package com.allalix.hfs4p.raise.activity;

import android.os.Bundle;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.raise.entity.question.AnalysisEntity;
import com.allalix.hfs4p.utils.AssetUtils;
import com.allalix.networkmodule.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PracticeAnalysisSampleActivity extends PracticeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWrongOnly = getIntent().getBooleanExtra("iserror", false);
        setTitle(showWrongOnly ? R.string.wrong_explanation : R.string.all_explanation);
        selectPosition(getIntent().getIntExtra("position", 0));
        loadAnalysis();
    }

    @Override
    public void loadAnalysis() {
        String sampleJson = AssetUtils.readAsset(this, "practiceAnalysis.json");
        // The type token gives the JSON parser the list's element type.
        List<AnalysisEntity> entityList = (List<AnalysisEntity>) JsonUtils.fromJson(sampleJson, new SampleAnalysisTypeToken(this).getType());
        showAnalysis(entityList, getPosition(), true);
    }

    private void showAnalysis(List<AnalysisEntity> localAnalysis, int index, boolean setPager) {
        // Wrong-only keeps entries scoring below 1; for example scores 0, 0.5 and 1 keep the first
        // two.
        if (showWrongOnly) {
            analysisList = new ArrayList<>();
            for (int i = 0; i < localAnalysis.size(); i++) {
                if (localAnalysis.get(i).getScore() < 1) {
                    analysisList.add(localAnalysis.get(i));
                }
            }
        } else analysisList = localAnalysis;
        // An empty filtered list leaves the screen without any analysis page.
        if (analysisList != null && analysisList.size() != 0) {
            if (selectPosition(index) || setPager) {
                showAnalysisPage(getSupportFragmentManager().beginTransaction(), false);
            }
        }
    }

}
