/*
 * Lists coaching practice records and purchased subjects in a RecyclerView. onCreate fills the
 * adapter from PurchasedSubjectManager and the type 0 records in PractiseRecordManager so that
 * something shows at once, then posts TeacherCoachDelayedTask to run one second later. Every
 * onResume requests the practice list again. Responses arrive in onDataResult by path, replace the
 * list fields, and when non-empty start Rx work on an IO thread built from this activity.
 */
package com.allalix.hfs4p.raise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.PractiseRecordManager;
import com.allalix.hfs4p.busness.impl.PurchasedSubjectManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.mine.entity.PractiseRecord;
import com.allalix.hfs4p.raise.adapter.CoachPracticeAdapter;
import com.allalix.hfs4p.raise.entity.PurchasedSubject;
import com.allalix.hfs4p.utils.Logger;
import com.allalix.networkmodule.common.ResultCodes;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TeacherCoachPracticeActivity extends BaseActivity {
    private static final String TAG = "TeacherCoachPracticeActivity";
    private YxTitleBar titleBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CoachPracticeAdapter adapter;
    List<PurchasedSubject> purchasedSubjects;
    List<PractiseRecord> practiseRecords;
    /**
     * Created during construction on the main thread, so the delayed task runs on the main
     * thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_coach_exercise);
        initViews();
        loadLocalData();
        // The delay is 1000 milliseconds after onCreate.
        handler.postDelayed(new TeacherCoachDelayedTask(this), 1000L);
    }

    private void initViews() {
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(R.id.teacher_coach_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoachPracticeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButton(R.drawable.nav_button_back1_selector, new TeacherCoachBackListener(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate and also runs on each return to the screen, so the record list
        // is fetched on every return.
        requestPractiseRecords();
    }

    private void loadLocalData() {
        purchasedSubjects = PurchasedSubjectManager.getInstance().getPurchasedSubjects();
        adapter.setPurchasedSubjects(purchasedSubjects);
        // Type 0 is the type onDataResult gives every record fetched from the server.
        practiseRecords = PractiseRecordManager.getInstance().getRecordsByType(0);
        adapter.setPractiseRecords(practiseRecords);
    }

    final void requestPurchasedSubjects() {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        request.setResultType(new PurchasedSubjectsTypeToken(this).getType());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_MENTORING_PACKAGE_STATUS_PATH));
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_MENTORING_PACKAGE_STATUS_PATH, this);
    }

    private void requestPractiseRecords() {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        request.setResultType(new PractiseRecordsTypeToken(this).getType());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_MENTORING_LIST_PATH));
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_MENTORING_LIST_PATH, this);
    }


    @Override
    public <T> void onDataResult(String path, YxHttpResult<T> result) {
        super.onDataResult(path, result);
        // No result code is checked; the data is taken whatever code the response carries.
        if (TextUtils.equals(path, YXServerAPI.PRACTICE_MENTORING_PACKAGE_STATUS_PATH)) {
            purchasedSubjects = (List<PurchasedSubject>) result.getData();
            if (purchasedSubjects != null && purchasedSubjects.size() > 0) {
                Observable.create(new PurchasedSubjectsOnSubscribe(this))
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
            // Unlike the record branch, the adapter gets the new value even when it is null or
            // empty.
            adapter.setPurchasedSubjects(purchasedSubjects);
        } else if (TextUtils.equals(path, YXServerAPI.PRACTICE_MENTORING_LIST_PATH)) {
            practiseRecords = (List<PractiseRecord>) result.getData();
            // A null or empty record list leaves the adapter showing the previous records.
            if (practiseRecords != null && practiseRecords.size() > 0) {
                for (PractiseRecord practiseRecord : practiseRecords) {
                    Logger.log(TAG, "practiceId == " + practiseRecord.getPracticeId());
                    // Each record is marked type 0 before it is passed to the IO work and the
                    // adapter, which is the type loadLocalData filters on and which
                    // PracticeAnalysisActivity sends to the mentoring endpoints.
                    practiseRecord.setPractiseType(0);
                }
                Observable.create(new PractiseRecordsOnSubscribe(this))
                        .subscribeOn(Schedulers.io())
                        .subscribe();
                adapter.setPractiseRecords(practiseRecords);
            }
        }
    }

    @Override
    public void onDataError(String path, YxHttpResult result) {
        super.onDataError(path, result);
        // Errors marked SILENT_ERROR or HANDLED_ERROR show no message; every other code shows one.
        if (result.getCode() != ResultCodes.SILENT_ERROR && result.getCode() != ResultCodes.HANDLED_ERROR)
            result.showMessage(this);
    }

    @Override
    public void onTitleChanged(String m) {
        super.onTitleChanged(m);
    }
}
