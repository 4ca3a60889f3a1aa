/*
 * Hosts the psychology test flow in one container, R.id.id_content, showing a start page, a report
 * built from status data, or a report loaded by its number. onCreate may read a report number from
 * the SCALE_NO_KEY extra. If it finds one, loadStatus opens that report directly. Otherwise the
 * presenter checks the status, and its callback showReportStatus picks the page or shows the error
 * page. showPage adds each fragment on first use and only shows it afterwards. Fragments restored
 * by the fragment manager are picked up first, so no second copy is added.
 */
package com.allalix.hfs4p.psychology;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.socialize.UMShareAPI;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.presenter.PsychoReportStatusPresenter;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PsychologyTestActivity extends BaseActivity implements PsychoScalesContract.PsychoReportStatusView {

    public static final String TAG = "PsychologyTestActivity";


    /**
     * Used as the name of the intent extra and as the field read from the JSON text inside it. For
     * example, an extra of {"scaleNo":"abc"} gives reportId "abc".
     */
    public static final String SCALE_NO_KEY = "scaleNo";
    /** start page */
    public static final int MODE_START = 0;
    /** report page */
    public static final int MODE_REPORT_DATA = 1;
    /**
     * Report page loaded from a report number rather than from status data.
     */
    public static final int MODE_REPORT_ID = 2;
    public PsychologyTestStartFragment startFragment;
    public PsychologyReportFragment reportFragment;
    public View errorPage;
    public FragmentManager fragmentManager;

    public PsychoReportStatusPresenter statusPresenter;
    /**
     * An empty value means no report number was passed, so loadStatus falls back to the
     * presenter's status check.
     */
    public String reportId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psychology_test_layout);

        errorPage = findViewById(R.id.error_page);
        // Refresh on the error page shows the loading message again and repeats the same load
        // path.
        findViewById(R.id.refresh).setOnClickListener( v -> {
            showLoadingMessage("正在加载中...");
            loadStatus();
        });

        showLoadingMessage("正在加载中...");
        String scaleNo = getIntent().getStringExtra(SCALE_NO_KEY);
        if (!TextUtils.isEmpty(scaleNo)) {
            // An extra that is not valid JSON is ignored, and a missing field gives an empty
            // string from optString. In both cases reportId stays empty and the status check is
            // used.
            try {
                JSONObject jsonScaleNo = new JSONObject(scaleNo);
                reportId = jsonScaleNo.optString(SCALE_NO_KEY);
            } catch (JSONException e) {
            }
        }
        // After the activity is re-created, the fragment manager already holds the restored
        // fragments. Keeping references to them makes showPage show them instead of adding
        // duplicates.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PsychologyTestStartFragment) {
                startFragment = (PsychologyTestStartFragment) fragment;
            } else if (fragment instanceof PsychologyReportFragment) {
                reportFragment = (PsychologyReportFragment) fragment;
            }
        }
        statusPresenter = new PsychoReportStatusPresenter(this);
        loadStatus();
    }

    public final void loadStatus() {
        // With a known report number no status request is made, so the loading message is
        // dismissed right away.
        if (!TextUtils.isEmpty(reportId)) {
            dismissLoading();
            showPage(MODE_REPORT_ID, null, reportId);
            return;
        }
        statusPresenter.checkReportStatus();
    }

    public final void showPage(int mode, PsyTestEntity data, String reportNo) {
        // Hiding the error page first clears it when a retry after a failure succeeds.
        errorPage.setVisibility(View.GONE);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // In every mode the target fragment's arguments are replaced. Setting them after
        // transaction.add still comes before the fragment is created, because the transaction only
        // runs after the commit below.
        if (mode == MODE_START) {
            if (startFragment == null) {
                startFragment = new PsychologyTestStartFragment();
                transaction.add(R.id.id_content, startFragment);
            } else {
                transaction.show(startFragment);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(PsychologyTestStartFragment.ARG_REPORT_DATA, data);
            startFragment.setArguments(bundle);

        } else if (mode == MODE_REPORT_DATA) {
            if (reportFragment == null) {
                reportFragment = new PsychologyReportFragment();
                transaction.add(R.id.id_content, reportFragment);
            } else {
                transaction.show(reportFragment);
            }
            Bundle bundle = new Bundle();
            // The report fragment receives status data under "data". In MODE_REPORT_ID it receives
            // the number under "report_Id", the same key the list page uses.
            bundle.putSerializable("data", data);
            reportFragment.setArguments(bundle);
        } else if (mode == MODE_REPORT_ID) {
            if (reportFragment == null) {
                reportFragment = new PsychologyReportFragment();
                transaction.add(R.id.id_content, reportFragment);
            } else {
                transaction.show(reportFragment);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("report_Id", reportNo);
            reportFragment.setArguments(bundle);
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showReportStatus(PsyTestEntity data) {
        if (data != null) {
            // Statuses 0 and 1 both lead to the start page, which then picks its button by the
            // same status. Status 2 leads to the report. Any other status changes no page and only
            // dismisses loading.
            if (data.getStatus() == 0 || data.getStatus() == 1) {
                showPage(MODE_START, data, "");
            } else if (data.getStatus() == 2) {
                showPage(MODE_REPORT_DATA, data, "");
            }
        } else {
            // A null result is treated as a failed load and reveals the error page with its
            // refresh button.
            errorPage.setVisibility(View.VISIBLE);
        }
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to UMShareAPI for this activity, so share flows started
        // from here get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


        // The result is also passed on to the report fragment, but only while it is attached.
        if (reportFragment != null && reportFragment.isAdded()) {
            reportFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
