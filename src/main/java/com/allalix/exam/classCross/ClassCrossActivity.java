/*
 * Shows one exam's class crossing screen: the student's exam name, score and class standing, a
 * list of past crossing results, and a way to choose another class to cross into. onCreate reads
 * the school config and the exam item from the intent, fills the header, and then asks the
 * presenter to load cross info, which showCrossInfo stores in crossInfo and draws. The school
 * config's rank type for the exam decides labels and value formats throughout. Whether score and
 * rank are open decides which dialog a crossing tap opens. showCrossRecord merges a new crossing
 * result into crossInfo and redraws the list.
 */
package com.allalix.exam.classCross;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMShareAPI;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.exam.entity.CrossInfo;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@Route(path = "/exam/ClassCrossActivity")
public class ClassCrossActivity extends BaseActivity implements ClassCrossContract.View {


    /**
     * Intent extra key for the HistoryExam.ListBean of this screen; onCreate reads it as a
     * Serializable.
     */
    public static final String EXTRA_TREND = "extra_trend";
    @BindView(R.id.title_exam)
    YxTitleBar1a mTitle;
    @BindView(R.id.iv_myclass_member)
    ImageView mIvMember;
    @BindView(17164)
    TextView mTvExamTime;
    @BindView(17208)
    TextView mTvMineScore;
    @BindView(R.id.tv_cross_class_rank)
    TextView mTvClassRank;
    @BindView(R.id.tv_cross_class_rank_type)
    TextView mTvClassRankType;
    @BindView(R.id.ly_cross_record)
    LinearLayout mRecordLy;
    @BindView(R.id.v_more)
    View mViewMore;

    /**
     * Set in onCreate after initView; it must be set before showCrossInfo runs, since every record
     * row is inflated with it.
     */
    public LayoutInflater inflater;

    public ClassCrossContract.Presenter presenter;

    /**
     * Latest cross info; it is null until showCrossInfo receives a non-null value, and crossClass
     * does nothing while it is null. showCrossRecord edits its record list in place.
     */
    public CrossInfo crossInfo;

    public SchoolConfig schoolConfig;

    /**
     * Exam taken from the intent extra; its exam id keys every score and rank-type lookup in
     * schoolConfig.
     */
    public HistoryExam.ListBean examItem;

    private void initView() {
        // When parent pay is hidden for the client, both the member icon and the more view are
        // gone; otherwise both show, and the icon depends on ExamPref.isStudentFirstLaunch().
        boolean isShow = ShieldUtil.isParentPayHiddenForClient();
        if (!isShow) {
            mIvMember.setVisibility(View.VISIBLE);
            mViewMore.setVisibility(View.VISIBLE);
            mIvMember.setImageResource(ExamPref.isStudentFirstLaunch() ?
                    R.drawable.simulate_vip : R.drawable.simulate_vipnone);
        } else {
            mIvMember.setVisibility(View.GONE);
            mViewMore.setVisibility(View.GONE);
        }
        mTvExamTime.setText(examItem.getExamName());
        // The score text is set only when the config allows scores for this exam; otherwise the
        // layout's default text stays.
        if (schoolConfig.isScore(examItem.getExamId())) {
            mTvMineScore.setText(examItem.getScoreS());
        }
        // Rank types 3 and 6 label the value as a class defeat ratio, 2 and 5 as a class rank, and
        // 4 as a class grade band; any other type leaves both views untouched. All three labelled
        // cases show the same getClassRankS() string.
        int rankType = schoolConfig.getRankType(examItem.getExamId(), "config_type_class");
        switch (rankType) {
            case 3:
            case 6:
                mTvClassRankType.setText("班级击败率");
                mTvClassRank.setText(examItem.getClassRankS());
                break;
            case 2:
            case 5:
                mTvClassRankType.setText("班级排名");
                mTvClassRank.setText(examItem.getClassRankS());
                break;
            case 4:
                mTvClassRankType.setText("班级等第");
                mTvClassRank.setText(examItem.getClassRankS());
                break;
            default:
                break;
        }
    }

    @Override
    public void showCrossRecord(CrossRecord crossRecord) {
        // Builds the success message from the same rank-type grouping: the rank number for types 2
        // and 5, the grade band for 4, and the formatted defeat ratio with a percent sign for 3
        // and 6. For any other type msg stays empty and no dialog appears, but the record is still
        // merged below.
        String msg = "";
        int rankType = crossRecord.getRankType();
        switch (rankType) {
            case 2:
            case 5:
                msg = getString(R.string.cross_class_success_2, crossRecord.getClassName(), String.valueOf(crossRecord.getRank()));
                break;
            case 4:
                msg = getString(R.string.cross_class_rank_degree_success, crossRecord.getClassName(), crossRecord.getRankPart());
                break;
            case 3:
            case 6:
                msg = getString(R.string.cross_class_success_3, crossRecord.getClassName(),
                        CommonUtils.formatNumber(crossRecord.getDefeatRatio()) + "%");
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(msg)) {
            showSuccessDialog(Html.fromHtml(msg));
        }
        // Every stored record with the same class name gets the new rank, defeat ratio, grade band,
        // time and record flag.
        // Only when none matches is the new record inserted at the front.
        boolean isExist = false;
        if (crossInfo != null) {
            List<CrossRecord> records;
            // A null or empty record list is replaced by a new list set on crossInfo, so the new
            // record is added to that list below.
            if (CommonUtils.isEmpty(crossInfo.getRecords())) {
                records = new ArrayList<>();
                crossInfo.setRecords(records);
            } else {
                records = crossInfo.getRecords();
                for (CrossRecord record : records) {
                    if (record.getClassName().equals(crossRecord.getClassName())) {
                        record.setRank(crossRecord.getRank());
                        record.setDefeatRatio(crossRecord.getDefeatRatio());
                        record.setRankPart(crossRecord.getRankPart());
                        record.setRecord(true);
                        record.setTime(crossRecord.getTime());
                        isExist = true;
                    }
                }
            }
            if (!isExist) {
                // Index 0 puts the new record first in the stored list; the display order is still
                // set by the time sort in showCrossInfo.
                records.add(0, crossRecord);
            }
            showCrossInfo(crossInfo);
        }
    }

    public final void showSuccessDialog(CharSequence msg) {
        UmengEvent.onEvent(this, "exam_bjcy_Bcycgqd");
        YxAlertDialog.Builder dialogBuilder = new YxAlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cross_success, null);
        dialogBuilder.setCustomView(view);
        TextView content = view.findViewById(R.id.tv_cross_success);
        content.setText(msg);
        dialogBuilder.setPositiveButton(R.string.i_know, null);
        dialogBuilder.create().show();
    }

    public final void showCrossDialog() {
        // When no other class names are available, only an alert is shown and no records are
        // built.
        if (crossInfo.getClassNames() == null || crossInfo.getClassNames().size() == 0) {
            DialogUtil.createOkAlertBuilder(this, "只有一个班，没有能穿越的班级哦！")
                    .setPositiveButton("确定", null).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            // The presenter builds the selectable records from crossInfo, and the adapter tracks
            // which one the user picks.
            List<CrossRecord> crossRecords = presenter.buildRecords(crossInfo);
            ClassCrossAdapter adapter = new ClassCrossAdapter(this);
            adapter.setData(crossRecords);
            DialogUtil.createBottomListDialog(this, adapter).setPositiveButton("我要穿越", (dialogInterface, i) -> {
                // Pressing the button with no selection only shows a toast; otherwise the chosen
                // record and this exam go to presenter.cross.
                CrossRecord crossRecord = adapter.getSelectedRecord();
                if (crossRecord == null) {
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                } else {
                    UmengEvent.onEvent(this, "exam_bjcy_Bwycy");
                    presenter.cross(crossRecord, examItem);
                }
            }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                UmengEvent.onEvent(this, "exam_bjcy_Bqx");
            }).setTitle("选择我要穿越的班级").create().show();

        }
    }

    @Override
    public void showCrossInfo(CrossInfo crossInfo) {
        // Stored even when null, so a null update makes crossClass a no-op until the next non-null
        // info.
        this.crossInfo = crossInfo;
        if (crossInfo != null) {
            List<CrossRecord> records = crossInfo.getRecords();
            // Views are cleared first because this method runs again after each merged crossing
            // result.
            mRecordLy.removeAllViews();
            if (records == null || records.size() <= 0) {
                // A null or empty list shows only the no-record layout.
                inflater.inflate(R.layout.item_cross_norecord, mRecordLy, true);
            } else {
                // With attachToRoot true, inflate returns mRecordLy itself, so the lookup below
                // finds this header's tv_cross_rank. It must happen before any row is added, since
                // each row carries its own tv_cross_rank.
                View view = inflater.inflate(R.layout.item_cross_record, mRecordLy, true);
                TextView rankTip = (TextView) view.findViewById(R.id.tv_cross_rank);
                int rankType = schoolConfig.getRankType(examItem.getExamId(), "config_type_class");
                // The header label follows the rank type; for other types the layout's default
                // label remains.
                switch (rankType) {
                    case 4:
                        rankTip.setText("穿越后的班级等第");
                        break;
                    case 2:
                    case 5:
                        rankTip.setText("穿越后的班级排名");
                        break;
                    case 3:
                    case 6:
                        rankTip.setText("穿越后的班级击败率 ");
                        break;
                    default:
                        break;
                }
                // newest records first
                addDisposable(Flowable.fromIterable(records)
                        .sorted((crossRecord, t1) -> {
                            // The comparator returns -1 when the second record is older, so larger
                            // times sort first: for records with times 9 and 5, now is 5 and then
                            // is 9, which gives -1 and keeps the 9 record ahead.
                            long now = t1.getTime();
                            long then = crossRecord.getTime();
                            if (now < then) {
                                return -1;
                            } else if (now == then) {
                                return 0;
                            } else {
                                return 1;
                            }
                        })
                        .subscribeWith(new YxSubscriber<CrossRecord>() {
                            @Override
                            public void onValue(CrossRecord crossRecord) {
                                // Rows are inflated unattached and added in the switch below; with
                                // no scheduler on the stream, this runs for each record during
                                // subscribeWith, on the calling thread.
                                View view = inflater.inflate(R.layout.item_cross_record, mRecordLy, false);
                                TextView tvClass = (TextView) view.findViewById(R.id.tv_cross_class);
                                tvClass.setText(crossRecord.getClassName() + "班");
                                TextView tvRank = (TextView) view.findViewById(R.id.tv_cross_rank);
                                // The rank type is read again for each row. Types 2 and 5 show the
                                // rank as a numbered place, 4 shows the grade band, and 3 and 6
                                // show the defeat ratio with a percent sign. Any other type still
                                // shows the rank number, with a different suffix.
                                int rankType = schoolConfig.getRankType(examItem.getExamId(), "config_type_class");
                                switch (rankType) {
                                    case 2:
                                    case 5:
                                        tvRank.setText("第" + crossRecord.getRank() + "名");
                                        mRecordLy.addView(view);
                                        break;
                                    case 4:
                                        tvRank.setText(crossRecord.getRankPart());
                                        mRecordLy.addView(view);
                                        break;
                                    case 3:
                                    case 6:
                                        tvRank.setText(CommonUtils.formatNumber(crossRecord.getDefeatRatio()) + "%");
                                        mRecordLy.addView(view);
                                        break;
                                    default:
                                        tvRank.setText("第" + crossRecord.getRank() + "位");
                                        mRecordLy.addView(view);
                                        break;
                                }
                            }
                        }));
            }
        }
    }

    @OnClick(13226)
    public void crossClass() {
        if (crossInfo == null) {
            return;
        }
        // Rank counts as open for any rank type except 1. If both are open, the class dialog opens
        // directly; if exactly one is open, a confirmation naming the hidden item comes first; if
        // neither is open, only a notice is shown and the dialog is never reached.
        boolean isRankOpen = schoolConfig.getRankType(examItem.getExamId(), "config_type_class") != 1;
        boolean isScoreOpen = schoolConfig.isScore(examItem.getExamId());
        UmengEvent.onEvent(this, "exam_bjcy_Bcybj");
        if (isRankOpen && isScoreOpen) {
            showCrossDialog();
        } else if (isRankOpen != isScoreOpen) {
            String hiddenItem = "排名";
            // When score is the closed item the notice names score; otherwise it names rank.
            if (!isScoreOpen) {
                hiddenItem = "分数";
            }
            String noticeInfo = "【应政策要求，" + hiddenItem + "不公开展示，是否继续进行" + hiddenItem + "穿越】";
            AfdDialogsKt.createDialog1a(this, view -> {
                view.setContent(noticeInfo);
                view.setCancelButton("取消", true, dialog -> Unit.INSTANCE);
                view.setOkButton("继续", true, dialog -> {
                    showCrossDialog();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).display();
        } else {
            String finalNoticeInfo = "【应政策要求，分数和排名均不公开展示，不支持班级穿越】";
            AfdDialogsKt.createDialog1b(this, view -> {
                view.setContent(finalNoticeInfo);
                view.setOkButton("知道了", true, dialog -> {
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).display();
        }
    }

    @Override
    @OnClick(R.id.v_more)
    public void startMemberCenter() {
        ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withInt("extra_page", 0)
                .navigation();
    }

    public YxShareUtils shareUtils;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the Umeng share flow started from the title
        // bar receives them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("ks_bjcy_self_in");
        setContentView(R.layout.activity_class_cross);
        ButterKnife.bind(this);
        // schoolConfig and examItem are set before initView, which reads both; loadCrossInfo comes
        // last, once inflater and the share listener are ready.
        schoolConfig = ExamPref.getSchoolConfig();
        presenter = new ClassCrossPresenter(this);
        examItem = (HistoryExam.ListBean) getIntent().getSerializableExtra(EXTRA_TREND);
        initView();
        inflater = LayoutInflater.from(this);
        mTitle.getRightIconView().setOnClickListener(v -> {
            // The share helper is created on the first tap and reused for later taps.
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            UmengEvent.onEvent(this, "exam_bjcy_Bfx");
            shareUtils.showAllMediaDialog((share_media) -> {
                        shareUtils.shareWithDefaultMedia(
                                "好分数是由于使用好分数阅卷的学校的学生使用的查分，看解析，提成绩的学习应用",
                                "我正在使用好分数进行班级穿越，邀请你也来试试。",
                                R.drawable.share_app_icon,
                                Constants.webUrl("download.html"));
                    }
            );
        });
        // Loading needs the exam id, class name and score from the intent's exam item.
        presenter.loadCrossInfo(examItem.getExamId(), examItem.getClassName(), examItem.getScore());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareUtils != null) {
            shareUtils = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide tip appears when ExamPref.shouldShowGuide is true, and updateVersionInfo is
        // called only in that case, after the tip is shown.
        if (ExamPref.shouldShowGuide(this)) {
            DialogUtil.createTitledTextAlertBuilder(this, "建议等待所有科目成绩发布完毕后使用班级穿越，否则穿越结果仅为当前已发布科目的所处位置。", "温馨提示")
                    .setPositiveButton(R.string.i_know, null)
                    .create().show();
            ExamPref.updateVersionInfo(this);
        }
    }
}
