/*
 * Shows a sample score report with three tabs for rank, subject and lost analysis, plus membership
 * promotion controls. Each tab's fragment is created the first time its tab is chosen and then
 * shares one container with the others. onCreate re-binds any fragments the FragmentManager
 * restored after recreation, so selectTab reuses them. selectTab resets every tab's styling and
 * hides every added fragment in one transaction, then highlights the chosen tab and adds or shows
 * its fragment. Each click logs an analytics event, then either switches tab or routes to another
 * screen through ARouter.
 */
package com.allalix.exam.sample;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.sample.fragment.LostAnalysisSampleFragment;
import com.allalix.exam.sample.fragment.RankAnalysisSampleFragment;
import com.allalix.exam.sample.fragment.SubjectAnalysisSampleFragment;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxrequest.config.entity.SchoolConfig;

@Route(path = "/exam/ScoreReportSampleActivity")
public class ScoreReportSampleActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Exam id shared by all three sample fragments, which pass it to their presenters and pager
     * adapters so every tab shows the same exam.
     */
    public static final String EXAM_ID = "93040";

    private TextView rankAnalysisTv, subjectAnalysisTv, lostAnalysisTv;

    private View rankAnalysisView, subjectAnalysisView, lostAnalysisView;

    private FragmentManager fragmentManager;

    private SchoolConfig schoolConfig;

    /**
     * Starts at -1, which matches no tab index, so the first selectTab(TAB_RANK) call from
     * initView is not skipped by the early return.
     */
    private int currentTab = -1;

    private static final int TAB_RANK = 0;

    private static final int TAB_SUBJECT = 1;

    private static final int TAB_LOST = 2;

    private RelativeLayout rankAnalysisRl;

    private RelativeLayout memberHeader;

    private LinearLayout memberFooter;

    private View memberLine;

    private RankAnalysisSampleFragment rankAnalysisFragment;

    private SubjectAnalysisSampleFragment subjectAnalysisFragment;

    private LostAnalysisSampleFragment lostAnalysisFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_report_sample);

        fragmentManager = getSupportFragmentManager();
        // After recreation the manager has already re-added the tab fragments; without re-binding
        // these fields selectTab would find them null and add a second copy over each restored
        // one. On a first launch the bundle is null and the fields stay null until each tab is
        // chosen.
        if (savedInstanceState != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof RankAnalysisSampleFragment) {
                    rankAnalysisFragment = (RankAnalysisSampleFragment) fragment;
                } else if (fragment instanceof SubjectAnalysisSampleFragment) {
                    subjectAnalysisFragment = (SubjectAnalysisSampleFragment) fragment;
                } else if (fragment instanceof LostAnalysisSampleFragment) {
                    lostAnalysisFragment = (LostAnalysisSampleFragment) fragment;
                }
            }
        }

        schoolConfig = ExamPref.getSchoolConfig();

        initView();
    }

    private void initView(){
        rankAnalysisTv = (TextView)findViewById(R.id.rank_analysis_tv);
        subjectAnalysisTv = (TextView)findViewById(R.id.subject_analysis_tv);
        lostAnalysisTv = (TextView)findViewById(R.id.lost_analysis_tv);

        rankAnalysisView = findViewById(R.id.rank_analysis_view);
        subjectAnalysisView = findViewById(R.id.subject_analysis_view);
        lostAnalysisView = findViewById(R.id.lost_analysis_view);

        memberHeader = (RelativeLayout)findViewById(R.id.rl_header_member);
        memberFooter = (LinearLayout)findViewById(R.id.ll_footer_member);
        memberLine = findViewById(R.id.view_memeber_line);
        // Membership promotion is hidden while shielded
        if(ShieldUtil.isShielded()){
            memberHeader.setVisibility(View.GONE);
            memberFooter.setVisibility(View.GONE);
            memberLine.setVisibility(View.GONE);
        } else {
            memberHeader.setVisibility(View.VISIBLE);
            memberFooter.setVisibility(View.VISIBLE);
            memberLine.setVisibility(View.VISIBLE);
        }

        rankAnalysisRl = (RelativeLayout)findViewById(R.id.rank_analysis_rl);

        // Clicks land on the whole tab rows and the two membership buttons, and all of them go to
        // onClick.
        findViewById(R.id.rank_analysis_rl).setOnClickListener(this);
        findViewById(R.id.subject_analysis_rl).setOnClickListener(this);
        findViewById(R.id.lost_analysis_rl).setOnClickListener(this);
        findViewById(R.id.know_member_btn).setOnClickListener(this);
        findViewById(R.id.start_member_btn).setOnClickListener(this);

        // The rank tab is always shown first; after recreation currentTab is -1 again, so this
        // shows the restored rank fragment and hides the others.
        selectTab(TAB_RANK);
    }

    private void selectTab(int index) {

        // Tapping the tab that is already selected does nothing: no restyle and no transaction.
        if (currentTab == index) {
            return;
        }
        currentTab = index;
        // Every tab is reset to the unselected look first, so only the chosen tab is restyled in
        // the switch below.
        resetTabColors();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding all added fragments in the same transaction as the show or add leaves exactly one
        // tab fragment visible once it commits.
        hideFragments(fragmentTransaction);

        switch (index) {
            case TAB_RANK: {
                rankAnalysisTv.setTextColor(getResources().getColor(R.color.c01));
                rankAnalysisView.setVisibility(View.VISIBLE);
                // First selection creates and adds the fragment; later selections only show the
                // existing instance, which keeps its views and loaded data.
                if (rankAnalysisFragment == null) {
                    rankAnalysisFragment = RankAnalysisSampleFragment.newInstance();
                    fragmentTransaction.add(R.id.fragment_container_ll, rankAnalysisFragment);
                }else {
                    fragmentTransaction.show(rankAnalysisFragment);
                }
            }
            break;
            case TAB_SUBJECT: {
                subjectAnalysisTv.setTextColor(getResources().getColor(R.color.c01));
                subjectAnalysisView.setVisibility(View.VISIBLE);
                if (subjectAnalysisFragment == null ) {
                    subjectAnalysisFragment = SubjectAnalysisSampleFragment.newInstance();
                    fragmentTransaction.add(R.id.fragment_container_ll, subjectAnalysisFragment);
                }else {
                    fragmentTransaction.show(subjectAnalysisFragment);
                }
            }
            break;
            case TAB_LOST: {
                lostAnalysisTv.setTextColor(getResources().getColor(R.color.c01));
                lostAnalysisView.setVisibility(View.VISIBLE);
                if (lostAnalysisFragment == null){
                    lostAnalysisFragment = LostAnalysisSampleFragment.newInstance();
                    fragmentTransaction.add(R.id.fragment_container_ll, lostAnalysisFragment);
                }else {
                    fragmentTransaction.show(lostAnalysisFragment);
                }
                break;
            }
            default:
                break;
        }

        // commitAllowingStateLoss lets a tab switch commit even after the activity state has been
        // saved, at the cost that such a switch may not survive a recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sets all three labels to the unselected colour and makes all three indicator views
     * INVISIBLE, so they keep their space. selectTab then marks just one tab.
     */
    private void resetTabColors(){
        rankAnalysisTv.setTextColor(getResources().getColor(R.color.r14));
        lostAnalysisTv.setTextColor(getResources().getColor(R.color.r14));
        subjectAnalysisTv.setTextColor(getResources().getColor(R.color.r14));
        rankAnalysisView.setVisibility(View.INVISIBLE);
        subjectAnalysisView.setVisibility(View.INVISIBLE);
        lostAnalysisView.setVisibility(View.INVISIBLE);
    }

    private void hideFragments(FragmentTransaction fragmentTransaction){
        if(fragmentTransaction == null) return;
        // isAdded guards every hide call, so fragments that are not yet created or not attached to
        // this manager are skipped.
        if(rankAnalysisFragment != null && rankAnalysisFragment.isAdded()){
            fragmentTransaction.hide(rankAnalysisFragment);
        }
        if(subjectAnalysisFragment != null && subjectAnalysisFragment.isAdded()){
            fragmentTransaction.hide(subjectAnalysisFragment);
        }
        if(lostAnalysisFragment != null && lostAnalysisFragment.isAdded()){
            fragmentTransaction.hide(lostAnalysisFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its own analytics event before it acts. The two membership buttons
        // route to the member centre and the recharge screen.
        int id = v.getId();
        if (id == R.id.rank_analysis_rl) {
            UmengEvent.onEvent(this, "exam_cjbg_pmfx_Bylbg");
            selectTab(TAB_RANK);
        } else if (id == R.id.subject_analysis_rl) {
            UmengEvent.onEvent(this, "exam_cjbg_xkfx_Bylbg");
            selectTab(TAB_SUBJECT);
        } else if (id == R.id.lost_analysis_rl) {
            UmengEvent.onEvent(this, "exam_cjbg_sffx_Bylbg");
            selectTab(TAB_LOST);
        } else if (id == R.id.know_member_btn) {
            UmengEvent.onEvent(this, "exam_cjbg_ylbg_Bljhy");
            ARouter.getInstance().build("/app/memberCenter").navigation();
        } else if (id == R.id.start_member_btn) {
            UmengEvent.onEvent(this, "exam_cjbg_ylbg_Bljkt");
            ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
        }
    }
}
