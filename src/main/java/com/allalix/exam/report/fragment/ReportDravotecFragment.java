/*
 * Shows a promotional web page for one exam inside the score report, in a web view whose container
 * stays hidden until the page reports it has loaded. The page calls back through a script bridge
 * registered under the name HFS. loadFinish resizes the web view and reveals the container when a
 * stored preference still allows it for this exam, and open starts a separate web screen for a
 * link. Closing stores the dismissal for this exam and asks the hosting score report activity to
 * remove the section.
 */
package com.allalix.exam.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.report.ScoreReportActivity;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.AdvancedWebView;
import com.allalix.utils.CommonUtils;

public class ReportDravotecFragment extends BaseFragment {
    public static final String PAGE_NAME = "report_dravotec";
    private static final String ARG_PARAM = "param1";

    @BindView(R2.id.ll_afd_tip)
    LinearLayout mLlAfdTip;

    @BindView(R2.id.show_pop)
    TextView mShowPop;

    @BindView(R2.id.webview)
    AdvancedWebView mWebview;

    @BindView(R2.id.afd_ly)
    RelativeLayout mAfdLy;

    Unbinder unbinder;
    private View rootView;
    private String examId;

    public ReportDravotecFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReportDravotecFragment.
     */
    public static ReportDravotecFragment newInstance(String examId) {
        ReportDravotecFragment fragment = new ReportDravotecFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, examId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examId = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept in a field, so when the fragment's view is recreated the
            // same layout object is returned; binding still runs on every call because
            // onDestroyView unbinds.
            rootView = inflater.inflate(R.layout.layout_report_dravotec, container, false);

        }
        unbinder = ButterKnife.bind(this, rootView);
        initWebView();
        return rootView;
    }

    void initWebView() {
        // Hidden first, so nothing shows until the page's loadFinish callback decides the section
        // may appear.
        mAfdLy.setVisibility(View.GONE);
        mWebview.addJavascriptInterface(new CommonJsInterface((BaseActivity) getActivity(), mWebview, null) {
            @JavascriptInterface
            @Override
            public void loadFinish() {
                // Bridge methods are not called on the main thread, so the layout change is posted
                // to the UI thread; the activity and web view are checked first, and the web view
                // again inside the posted task since it may be gone by then.
                if (ExamPref.shouldShowDravotec("score" + examId) && ReportDravotecFragment.this.getActivity() != null
                        && !ReportDravotecFragment.this.getActivity().isFinishing() && mWebview != null) {
                    ReportDravotecFragment.this.getActivity().runOnUiThread(() -> {
                        if (mWebview != null) {
                            // 按宽:高 = 720:750 设置高度
                            ViewGroup.LayoutParams lp = mWebview.getLayoutParams();
                            // Height keeps a 720:750 width-to-height ratio of the screen width;
                            // for a 1080-pixel-wide screen this gives 750 × 1080 / 720 = 1125
                            // pixels.
                            lp.height = (int) (750f * CommonUtils.getScreenWidth(ReportDravotecFragment.this.getActivity()) / 720f);
                            mWebview.setLayoutParams(lp);
                            mAfdLy.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }

            @JavascriptInterface
            @Override
            public void open(String jumpUrl) {
                UmengEvent.onEvent(ReportDravotecFragment.this.getContext(), "ks_cjbg_ckms_click");
                // Each link from the page opens in WebViewActivity, with the address passed under
                // the extra key url.
                Intent intent = new Intent(ReportDravotecFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("url", jumpUrl);
                ReportDravotecFragment.this.getActivity().startActivity(intent);
            }
        }, "HFS");


        WebSettings webSettings = mWebview.getSettings();
        String ua = webSettings.getUserAgentString();
        // The client kind is appended to the existing user agent, so the page can tell a student
        // client (HFS_XS) from any other (HFS_JZ).
        if (HfsCommonPref.isStudentClient()) {
            ua += "HFS_XS";
            webSettings.setUserAgentString(ua);
        } else {
            ua += "HFS_JZ";
            webSettings.setUserAgentString(ua);
        }
        int role = HfsApp.getInstance().isTeacher() ? 1 : 2;
        // The page receives the exam id and the role, 1 for a teacher and 2 otherwise.
        mWebview.loadUrl(Constants.webUrl("#/teacherMessage/dravotec") + "/2/dravotec_0315_homepage?examId=" + examId + "&userType=" + role);
    }

    @OnClick(R2.id.iv_close)
    void hideView() {
        // The dismissal is stored under the same "score" plus exam id key that loadFinish passes
        // to shouldShowDravotec; the activity is told to close the section only when it is a
        // ScoreReportActivity.
        ExamPref.closeDravotec("score" + examId);
        if (getActivity() instanceof ScoreReportActivity) {
            ((ScoreReportActivity) getActivity()).closeDravotec();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R2.id.show_pop)
    void showPop() {
        // Toggles the tip panel and swaps the arrow icon to match, up while the tip is open and
        // down while it is closed.
        if (mLlAfdTip.getVisibility() == View.GONE) {
            mLlAfdTip.setVisibility(View.VISIBLE);
            mShowPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.test_arrow_up, 0);

        } else {
            mLlAfdTip.setVisibility(View.GONE);
            mShowPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.test_arrow_down, 0);
        }
    }
}
