/*
 * Shows a student's real exam score and ranks beside simulated ones, and lets the user save the
 * result as an image. onCreate reads the exam, the simulation result and the simulation input from
 * intent extras, then fills the real values, the rank titles and the input summary. simulateScore
 * fills the simulated values last. The screenshot button asks for storage permissions; once they
 * are granted, saveScreenshot draws the result container into a bitmap, and onDestroy recycles
 * that bitmap.
 */
package com.allalix.exam.scoreSimulation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalix.exam.R;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.SaveUtils;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.exam.entity.SimulateInfo;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.Objects;

import kotlin.Unit;

public class SimulateResultActivity extends BaseActivity {

    @BindView(R.id.tv_mine_score)
    TextView mTvMineScore;
    @BindView(R.id.tv_class_rank)
    TextView mTvClassRank;
    @BindView(R.id.tv_grade_rank)
    TextView mTvGradeRank;
    @BindView(R.id.tv_current_simulate)
    TextView mTvCurrentSimulate;
    @BindView(R.id.tv_simulate_score)
    TextView mTvSimulateScore;
    @BindView(R.id.tv_simulate_class_rank)
    TextView mTvSimulateClassRank;
    @BindView(R.id.tv_simulate_grade_rank)
    TextView mTvSimulateGradeRank;
    @BindView(R.id.btn_screenshots)
    Button mBtnScreenshots;
    @BindView(R.id.ll_result_container)
    ScrollView mLlResultContainer;
    @BindView(R.id.tv_class_rank_title)
    TextView mTvClassRankTitle;
    @BindView(R.id.tv_grade_rank_title)
    TextView mTvGradeRankTitle;
    @BindView(R.id.tv_simulate_class_rank_title)
    TextView mTvSimulateClassRankTitle;
    @BindView(R.id.tv_simulate_grade_rank_title)
    TextView mTvSimulateGradeRankTitle;
    @BindView(R.id.rl_btn)
    View mRlBtn;

    /**
     * EXTRA_TYPE selects what was simulated: 1 is score, 2 is class rank, and anything else is
     * grade rank. EXTRA_VALUE is the number that was entered. onCreate dereferences the objects
     * from EXTRA_SIMULATE_INFO and EXTRA_SIMULATE_RESULT without checks, so both extras must be
     * present.
     */
    public static final String EXTRA_VALUE = "extra_value";

    public static final String KEY_EXAM_ID = "key_exam_id";

    public static final String EXTRA_TYPE = "extra_type";

    public static final String EXTRA_SIMULATE_INFO = "extra_simulateinfo";

    public static final String EXTRA_SIMULATE_RESULT = "extra_simulateResult";

    public HistoryExam.ListBean historyExam;

    public SimulateInfo simulateInfo;

    /**
     * Runs only after checkPermissions grants both storage permissions. It logs an analytics
     * event, then saves the screenshot.
     */
    public OnGrantedListener grantedListener = () -> {
        UmengEvent.onEvent(this, "exam_mbcj_mnjg_Bbcmnjg");
        saveScreenshot();
    };

    /**
     * Replaced in onCreate by the KEY_EXAM_ID extra, which is null if that extra is absent.
     * getRankTitle passes it to the school config lookup.
     */
    public String examId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulate_result);

        ButterKnife.bind(this);
        // A missing type defaults to 1 (score simulation), and a missing value defaults to 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        int paramsValue = getIntent().getIntExtra(EXTRA_VALUE, 0);
        examId = getIntent().getStringExtra(KEY_EXAM_ID);
        historyExam = (HistoryExam.ListBean) getIntent().getSerializableExtra(EXTRA_SIMULATE_INFO);
        simulateInfo = (SimulateInfo) getIntent().getSerializableExtra(EXTRA_SIMULATE_RESULT);
        findViewById(R.id.btn_continue_simu).setOnClickListener(v -> finish());

        setRankHint(mTvClassRank);
        setRankHint(mTvGradeRank);

        mTvMineScore.setText(historyExam.getScoreS());
        mTvClassRank.setText(historyExam.getClassRankS());
        mTvGradeRank.setText(historyExam.getGradeRankS());

        String classRankTitle = getRankTitle("config_type_class");
        mTvClassRankTitle.setText(classRankTitle);
        mTvSimulateClassRankTitle.setText(simulateInfo.getClassRankType() == 2 ? "班级排名" : "班级所处位置");
        String gradeRankTitle = getRankTitle("config_type_grade");
        mTvGradeRankTitle.setText(gradeRankTitle);
        mTvSimulateGradeRankTitle.setText(simulateInfo.getGradeRankType() == 2 ? "年级排名" : "年级所处位置");

        String currentSimulate;
        // Example: type 2 with value 5 and classRankType 2 gives the class-ranking wording with 5.
        // Any other classRankType gives the class-position wording instead.
        if (type == 1) {
            currentSimulate = "当前模拟数据为：分数" + paramsValue + "分";
        } else if (type == 2) {
            currentSimulate = simulateInfo.getClassRankType() == 2
                    ? "当前模拟数据为：班级排名第" + paramsValue + "名"
                    : "当前模拟数据为：班级所处位置第" + paramsValue + "位";
        } else {
            currentSimulate = simulateInfo.getGradeRankType() == 2
                    ? "当前模拟数据为：年级排名第" + paramsValue + "名"
                    : "当前模拟数据为：年级所处位置第" + paramsValue + "位";
        }
        mTvCurrentSimulate.setText(currentSimulate);

        simulateScore();
    }

    /**
     * A grade rank of -1 is shown as empty text, so the hint set just before appears in its place.
     */
    private void simulateScore() {
        mTvSimulateScore.setText(CommonUtils.formatScore(simulateInfo.getScore()));
        mTvSimulateClassRank.setText(String.valueOf(simulateInfo.getClassRank()));
        setRankHint(mTvSimulateGradeRank);
        if (simulateInfo.getGradeRank() == -1) {
            mTvSimulateGradeRank.setText("");
        } else {
            mTvSimulateGradeRank.setText(String.valueOf(simulateInfo.getGradeRank()));
        }
    }


    /**
     * Prefixes the grade or class word, then picks a suffix from this exam's configured rank type.
     * Type 2 gives the ranking word, 3 the beat-rate word, and anything else the level word.
     * Example: config_type_grade with type 3 gives the grade word plus the beat-rate word.
     */
    public final String getRankTitle(String configType) {
        SchoolConfig config = HfsCommonPref.getSchoolConfig();
        String rankType = Objects.equals(configType, "config_type_grade") ? "年级" : "班级";
        int type = config.getRankType(examId, configType);
        String ranking = type == 2 ? "排名" : type == 3 ? "击败率" : "等第";
        return rankType + ranking;
    }

    public Bitmap screenshotBitmap;

    /**
     * Draws the view at its current laid-out width and height into a new ARGB_8888 bitmap. A width
     * or height of zero makes createBitmap throw.
     */
    public final Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @OnClick(R.id.btn_screenshots)
    public void screenShot() {
        PermissionUtil.Companion.create(this)
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .checkPermissions(PermissionFunctions.asFunction(grantedListener));
    }

    /**
     * The button row is hidden only during the synchronous capture, so it does not appear in the
     * saved image. The loading message stays until the async save callback dismisses it.
     */
    public final void saveScreenshot() {
        showLoadingMessage("正在保存~~~");
        mRlBtn.setVisibility(View.GONE);
        screenshotBitmap = captureView(mLlResultContainer);
        mRlBtn.setVisibility(View.VISIBLE);
        SaveUtils.saveBitmapAsync(this, screenshotBitmap, success -> {
            dismissLoading();
            ToastUtils.showShortText(this, success ? "保存成功" : "保存失败");
            return Unit.INSTANCE;
        });
    }

    /**
     * Each new capture overwrites screenshotBitmap, so only the latest bitmap is recycled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
    }

    /**
     * Picks the hidden hint when the client hides parent payment features, and the member-only
     * hint otherwise. A hint shows only while the field's text is empty.
     */
    public final void setRankHint(TextView textView) {
        if(ShieldUtil.isParentPayHiddenForClient()){
            textView.setHint("暂不可见");
            return;
        }
        textView.setHint("会员可见");
    }

}
