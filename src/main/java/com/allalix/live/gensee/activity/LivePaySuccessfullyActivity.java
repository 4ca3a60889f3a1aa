/*
 * Shown after a course sign-up succeeds. It posts a PaymentsResult event on creation and a
 * ReChargeEvent carrying the type extra on destruction, and it sets up buttons to join a QQ group
 * and to view the course. The group number, join key, origin and QQ visibility come from intent
 * extras, or from the course home page fetched with LiveTask when no group number extra is given;
 * both paths end in setupViews. setupViews then requests the ad for slot 601, and showAds shows it
 * as a full-screen banner or, when there is no ad, may offer a dialog to join the group.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.utils.QQUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.GlideUtil;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.payments.entity.PaymentsResult;

import io.reactivex.functions.Action;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/live/activity/pay_successfully")
public class LivePaySuccessfullyActivity extends BaseActivity implements AdContract.View {

    /**
     * Intent extra keys; the presence of the group number extra also decides whether the data
     * comes from the intent or from the network.
     */
    public static final String EXTRA_TYPE= "type";
    public static final String EXTRA_FROM= "from";
    public static final String EXTRA_QQ_GROUP_NUMBER= "extra_qq_group_number";
    public static final String EXTRA_QQ_GROUP_KEY= "extra_qq_group_key";
    public static final String EXTRA_KEY_COURSE_ID= "key_course_id";
    public static final String EXTRA_SHOW_QQ="showQQ";
    /**
     * Written in onResume and not read anywhere else in this class.
     */
    private long resumeTime;   //页面的 onResume 系统启动时间
    private YxTitleBar1b titleBar;
    private String type;
    private TextView signUpSuccessTv;
    private TextView qqGroupNumberTv;
    /**
     * 1 opens the course home page and 2 the video page; any other value makes the view button
     * only log its event.
     */
    private int from;
    /**
     * 1 shows the QQ section and allows the join dialog; any other value hides the section.
     */
    private int showQQ;
    private String qqGroupNumber;
    private String qqGroupKey;
    private String courseId;
    private Button joinButton;
    private Button viewCourseButton;
    private AdPresenter adPresenter;
    /**
     * Created only when a banner ad is shown, so it is null until then; onDestroy checks for that.
     */
    private PopupWindow popupWindow;
    private View bannerView;


    private void initAd() {
        adPresenter = new AdPresenter(this);
        // 601 is the ad slot requested here, and showAds compares its position with the same
        // number.
        adPresenter.loadAd(601);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pay_successfully);
        findViews();
        handleIntent();
        // Posted on every creation, before the group data below has been set up.
        EventBus.getDefault().post(new PaymentsResult());

    }

    private void handleIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra(EXTRA_TYPE);
        courseId = intent.getStringExtra(EXTRA_KEY_COURSE_ID);
        // A missing group number extra is the signal to fetch everything from the network, keyed
        // by the course id. The type and course id are read in both cases.
        if (getIntent().getStringExtra(EXTRA_QQ_GROUP_NUMBER)==null){
            loadHomePage();
        }else{
            // Both int extras default to 0, which opens no page and hides the QQ section.
            from = intent.getIntExtra(EXTRA_FROM, 0);
            showQQ = intent.getIntExtra(EXTRA_SHOW_QQ, 0);
            qqGroupNumber = intent.getStringExtra(EXTRA_QQ_GROUP_NUMBER);
            qqGroupKey = intent.getStringExtra(EXTRA_QQ_GROUP_KEY);
            setupViews();
        }
    }

    private void setupViews() {
        joinButton.setOnClickListener(view -> {
            // When checkH5Shield returns true the click ends here, before the event is logged or
            // the group is joined.
            if (ShieldUtil.checkH5Shield(LivePaySuccessfullyActivity.this)) {
                return;
            }
            UmengEvent.onEvent(LivePaySuccessfullyActivity.this, "course_kcbmcg_Byjjq");
            QQUtil.joinQqGroup(qqGroupNumber, qqGroupKey, this);
        });
        viewCourseButton.setOnClickListener(view -> {
            UmengEvent.onEvent(LivePaySuccessfullyActivity.this, "course_kcbmcg_Bckkc");
            // With from 1 this screen finishes after opening the course home page. With from 2 it
            // stays on the stack under the video page.
            if (from==1){
                Intent intent = new Intent(LivePaySuccessfullyActivity.this, CourseHomePageActivity.class);
                intent.putExtra("extra_courseid", courseId);
                intent.putExtra("extra_from_pay_success", true);
                startActivity(intent);
                finish();
            }else if(from==2){
                Intent intent = new Intent(LivePaySuccessfullyActivity.this, VideoHomePageActivity.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });
        qqGroupNumberTv.setText(getString(R.string.live_pay_successfully, qqGroupNumber));
        findViewById(R.id.qqShowRl).setVisibility(showQQ == 1 ? View.VISIBLE : View.GONE);
        // setupViews is the only caller, so the ad is requested only after showQQ and the group
        // values have been set.
        initAd();
    }

    private void findViews() {
        titleBar = (YxTitleBar1b) findViewById(R.id.title);
        // Shield mode changes both the title and the heading to the same text.
        titleBar.getTitleView().setText(ShieldUtil.isShielded() ? "领取成功" : "报名成功");
        signUpSuccessTv = (TextView) findViewById(R.id.tv_sign_up_success);
        signUpSuccessTv.setText(ShieldUtil.isShielded() ? "领取成功" : "报名成功");
        qqGroupNumberTv = (TextView) findViewById(R.id.qq_group_number_tv);
        joinButton = (Button) findViewById(R.id.one_key_join_btn);
        viewCourseButton = (Button) findViewById(R.id.btn_view_course);

    }

    private void loadHomePage() {
        LiveTask liveTask = new LiveTask();
        showProgress();
        // The progress indicator is dismissed in doFinally, so it closes whether the request
        // succeeds, fails or is disposed.
        addDisposable(liveTask.getLiveHomePage(getIntent().getStringExtra(EXTRA_KEY_COURSE_ID))
                .compose(YxSchedulers.applySchedulers())
                .doFinally((Action) this::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<LiveHomePage>>() {
                    @Override
                    public void onValue(YxHttpResult<LiveHomePage> liveHomePageYxHttpResult) {
                        // An unsuccessful result leaves setupViews uncalled, so the buttons get no
                        // listeners and no ad is requested.
                        if (!liveHomePageYxHttpResult.isSuccess()) {
                            return;
                        }
                        LiveHomePage data = liveHomePageYxHttpResult.getData();
                        // The origin comes from getForm, and the Android join key from
                        // getQQJoinKey().
                        from = data.getForm();
                        showQQ = data.getGroupChatStatus();
                        qqGroupNumber = data.getQQ();
                        qqGroupKey = data.getQQJoinKey().getAndroid();
                        setupViews();
                    }
                }));
    }

    /**
     * The key comes first and the group number second; showAds passes them in that order.
     * Confirming joins through the same QQUtil call as the join button.
     */
    private void showPayDialog(final String key, final String qq) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage((CharSequence) getString(ShieldUtil.isShielded() ? R.string.shied_pay_dialog_tip : R.string.pay_dialog_tip))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    UmengEvent.onEvent(LivePaySuccessfullyActivity.this, "course_kcbmcg_jqtc_Bqx");
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    UmengEvent.onEvent(LivePaySuccessfullyActivity.this, "course_kcbmcg_jqtc_Bqd");
                    QQUtil.joinQqGroup(qq, key, this);
                }).setMessageGravity(Gravity.CENTER);
        YxAlertDialog mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void onDestroy() {
        // Posted before super.onDestroy; the type is whatever the intent carried, null when the
        // extra was absent.
        EventBus.getDefault().post(new ReChargeEvent(type));
        // A banner still showing is dismissed so it does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showAds(List<AdData> adDataList, int position) {
        // A non-empty list for slot 601 shows its first ad as a banner. An empty or null list, or
        // any other position, falls back to the join dialog, but only when showQQ is 1 and shield
        // mode is off.
        if (position ==601&&adDataList!=null&&adDataList.size()>0){
            showBanner(adDataList);
        }else{
            if (showQQ == 1) {
//        屏蔽模式下不显示弹窗
                if(ShieldUtil.isShielded()){
                    return;
                }
                showPayDialog(qqGroupKey, qqGroupNumber);
            }
        }

    }

    private void showBanner(List<AdData> adDataList) {
        // Inflated with no parent and then shown in a full-screen, non-focusable popup.
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, null);
        ImageView ivBanner = (ImageView) bannerView.findViewById(R.id.iv_banner);
        ImageButton ibClear = (ImageButton) bannerView.findViewById(R.id.ib_clear);
        // The clear button only closes the popup; it opens nothing and logs nothing.
        ibClear.setOnClickListener(v -> {
            popupWindow.dismiss();
        });


        popupWindow = new PopupWindow(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Both listener callbacks return false, so Glide carries on with its normal handling of
        // load success and failure.
        GlideUtil.loadImage(getContext(), adDataList.get(0).getPicUrl(), ivBanner, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        ivBanner.setOnClickListener(v -> {
            UmengEvent.onEvent(LivePaySuccessfullyActivity.this, "ad_zfcg_Bggtc");
            // The first ad supplies both the image and the click target; a null intent just closes
            // the popup.
            Intent intent = adPresenter.buildAdIntent(getContext(), adDataList.get(0));
            if (intent != null) {
                startActivity(intent);
            }
            popupWindow.dismiss();
        });
        popupWindow.showAtLocation(bannerView, Gravity.NO_GRAVITY, 0, 0);

    }

    @Override
    public void showAdLoadFailed(int position) {
    }
}
