/*
 * Shows the answer analysis of one practice record and, once a usable list has loaded, a
 * navigation fragment plus buttons for reviewing wrong or all answers. onCreate reads the
 * PractiseRecord passed under the extra key "practiceId" and starts loadAnalysis. If that list is
 * empty, or its first entry does not report isCorrect(), the record is fetched again from the
 * endpoint for its practise type. The analysisList and recordReloaded fields carry the state
 * between these asynchronous steps.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.fragment.PracticeRecordNavigationFragment;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecordNavigationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Must be non-null, since onCreate and every loader dereference it.
     */
    private PractiseRecord practiceRecord;
    /**
     * Replaced by each successful response; the casts assume the task delivers an ArrayList or
     * null.
     */
    private ArrayList<AnalysisEntity> analysisList;
    private YxTitleBar1b titleBar;
    private RaiseTask raiseTask = new RaiseTask();
    /**
     * Set before the noAnswer 0 request, so showAnalysisFragment reloads at most once and
     * afterwards shows whatever non-empty list arrives.
     */
    private boolean recordReloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_navigation_record);
        titleBar = findViewById(R.id.title);
        practiceRecord = (PractiseRecord) getIntent().getSerializableExtra("practiceId");

        // The subject's display name is looked up from the record's subject through the Subject
        // enum.
        titleBar.getTitleView().setText("练习记录-" + Subject.getSubjectName(practiceRecord.getSubject()));

        loadAnalysis();

    }

    private void loadAnalysis() {
        addDisposable(raiseTask.getAnswerAnalysis(practiceRecord.getPracticeId())
                .a(YxSchedulers.switchSchedulers())
                .e(new YxSubscriber<List<AnalysisEntity>>() {
                    @Override
                    public void onCallback(List<AnalysisEntity> list) {
                        analysisList = (ArrayList<AnalysisEntity>) list;
                        // Null or empty leads to a noAnswer 1 request. Trace: the first list is
                        // empty, noAnswer 1 returns a list whose first entry is not correct,
                        // recordReloaded becomes true, noAnswer 0 is requested and its list is
                        // shown.
                        if (analysisList == null || analysisList.size() == 0) {
                            loadRecord(1);
                        } else {
                            showAnalysisFragment();
                        }
                    }
                }));
    }

    private void showAnalysisFragment() {
        // The tv_error and tv_all buttons and the fragment are set up when the first entry
        // reports isCorrect(). Otherwise the record is requested again once with noAnswer 0.
        if (analysisList == null || analysisList.isEmpty()) {
            // An empty list ends here: no fragment is added and the two buttons get no listeners.
            return;
        }
        if (analysisList.get(0).isCorrect() || recordReloaded){
            // Listeners are attached only here, so the buttons do nothing until the fragment is
            // shown.
            findViewById(R.id.tv_error).setOnClickListener(this);
            findViewById(R.id.tv_all).setOnClickListener(this);
            PracticeRecordNavigationFragment navigationFragment =
                    PracticeRecordNavigationFragment.newInstance(practiceRecord, analysisList);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, navigationFragment).commit();
        } else {
            recordReloaded = true;
            loadRecord(0);
        }
    }

    // Requests the analysis list from the endpoint matching the practise type
    private void loadRecord(int noAnswer) {

        // Each loader below passes true, the practice id and this noAnswer value to its endpoint.
        showLoading("正在加载..");
        if (practiceRecord.getPractiseType() == 1){

            loadTypeOneRecord(noAnswer);

        } else if (practiceRecord.getPractiseType() == 0) {

            loadTypeZeroRecord(noAnswer);
        } else {

            loadOtherTypeRecord(noAnswer);
        }
    }

    private void loadTypeOneRecord(int noAnswer) {
        addDisposable(raiseTask.getTypeOneAnalysis(true, practiceRecord.getPracticeId(), noAnswer)
                .a(YxSchedulers.switchSchedulers())
                .a(() -> dismissProgress())
                .e(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onCallback(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) {
                        // A null result is dropped without a message. A nonzero code shows the
                        // result's message and leaves analysisList unchanged.
                        if (listYxHttpResult != null) {
                            if (listYxHttpResult.getCode() == 0) {
                               // The new list goes back through showAnalysisFragment, which either
                               // adds the fragment or, on the first pass, asks again with noAnswer
                               // 0.
                               analysisList =(ArrayList<AnalysisEntity>) listYxHttpResult.getData();
                               showAnalysisFragment();
                            }else {
                                listYxHttpResult.showMessage(PracticeRecordNavigationActivity.this);
                            }
                        }

                    }
                }));
    }

    private void loadOtherTypeRecord(final int noAnswer) {
        addDisposable(raiseTask.getOtherTypeAnalysis(true, practiceRecord.getPracticeId(), noAnswer)
                .a(YxSchedulers.switchSchedulers())
                .a(() -> dismissProgress())
                .e(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onCallback(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) {
                        if (listYxHttpResult != null) {
                            if (listYxHttpResult.getCode() == 0) {
                                // Same handling as the type 1 loader, for any practise type other
                                // than 0 and 1.
                                analysisList =(ArrayList<AnalysisEntity>) listYxHttpResult.getData();
                                showAnalysisFragment();
                            }else {
                                listYxHttpResult.showMessage(PracticeRecordNavigationActivity.this);
                            }
                        }

                    }
                }));
    }

    private void loadTypeZeroRecord(int noAnswer) {
        addDisposable(raiseTask.getTypeZeroAnalysis(true, practiceRecord.getPracticeId(), noAnswer)
                .a(YxSchedulers.switchSchedulers())
                .a(() -> dismissProgress())
                .e(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onCallback(YxHttpResult<List<AnalysisEntity>> analysisEntities) {
                        if (analysisEntities != null) {
                            if (analysisEntities.getCode() == 0) {
                                analysisList =(ArrayList<AnalysisEntity>) analysisEntities.getData();
                                showAnalysisFragment();
                            }else {
                                analysisEntities.showMessage(PracticeRecordNavigationActivity.this);
                            }
                        }

                    }
                }));
    }

    public void setProgressVisible(boolean show){
        findViewById(R.id.rl_progress_navigation_record).setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public void showNoNetwork(){
        findViewById(R.id.rl_no_network_navigation_record).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons open PracticeAnalysisActivity with the practice id under "practiceId". This
        // is a plain id, whereas this screen receives the whole serialized record under that key.
        // Any other id builds the intent but starts nothing.
        Intent intent = new Intent(this, PracticeAnalysisActivity.class);
        if (id == R.id.tv_error) {
            intent.putExtra("practiceId", practiceRecord.getPracticeId());
            // Set only for the wrong-answers button; the all-answers launch omits it.
            intent.putExtra("iserror", true);
            startActivity(intent);
        } else if (id == R.id.tv_all) {
            intent.putExtra("practiceId", practiceRecord.getPracticeId());
            startActivity(intent);
        }
    }
}
