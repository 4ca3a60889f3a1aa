/*
 * Shows a course's home page. On creation it binds the views, reads the launch extras, shows a
 * progress overlay and asks a presenter for the course detail. When the presenter calls back, it
 * may show a join-group dialog and then requests the home page data. That data becomes the session
 * list adapter. Back navigation depends on whether the screen was opened after a payment.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.LiveBuyEvent;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.adapter.CourseHomeAdapter;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseHomePresenter;
import com.allalix.live.gensee.view.JoinGroupDialog;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.LiveHomePage;

import org.greenrobot.eventbus.EventBus;

public class CourseHomePageActivity extends BaseActivity implements LiveContract.LiveCourseHomeView {

    /**
     * Keys for the launch extras, all read in readIntentExtras.
     */
    public static final String EXTRA_COURSE_ID = "extra_courseid";
    public static final String EXTRA_FROM_PAY_SUCCESS = "extra_from_pay_success";
    public static final String EXTRA_COST = "extra_cost";
    public static final String EXTRA_SHOW_DIALOG = "extra_show_dialog";
    public static final String EXTRA_HAS_MINI_PROGRAM = "extra_has_mini_program";
    public static final String EXTRA_GROUP_TARGET = "extra_group_target";
    public static final String EXTRA_GROUP_PATH = "extra_group_path";
    private String courseId;
    private boolean fromPaySuccess = false;
    private float cost;
    private boolean hasMiniProgram;
    private String groupTarget;
    private String groupPath;
    /**
     * Built lazily from the first course detail that arrives, then reused on every later show.
     */
    protected JoinGroupDialog joinGroupDialog = null;

    private RecyclerView recyclerView;
    private YxTitleBar1b titleBar;
    private CourseDetail courseDetail;
    private boolean showDialog;
    /**
     * Copied from the loaded course detail in onCourseDetailLoaded; it stays 0 until then.
     */
    long timestamp = 0;//接口响应时间戳

    /**
     * The route carries NEW_TASK and CLEAR_TOP with launch_tab_key 1, so the main screen opens on
     * that tab. A LiveBuyEvent is then posted on the default EventBus so that subscribers learn of
     * the purchase.
     */
    private void navigateToMainAfterPay() {
        ARouter.getInstance()
                .build("/app/mainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("launch_tab_key", 1).navigation();
        final LiveBuyEvent liveBuyEvent = new LiveBuyEvent();
        EventBus.getDefault().post(liveBuyEvent);
    }

    /**
     * A new presenter is made for each request. The overlay stays visible until
     * onCourseDetailLoaded or showHomePage hides it.
     */
    private void loadCourseDetail(){
        showProgress(true);
        LiveCourseHomePresenter presenter = new LiveCourseHomePresenter(this);
        presenter.loadCourseDetail(courseId);
    }

    /**
     * Must run after initViews, because it attaches the back-arrow listener to titleBar. Missing
     * extras become false, 0.0f or null.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        fromPaySuccess =  intent.getBooleanExtra(EXTRA_FROM_PAY_SUCCESS,false);
        //处理返回事件
        titleBar.getLeftIconView().setOnClickListener(v -> {
            if (fromPaySuccess) {
               navigateToMainAfterPay();
            } else {
                finish();
            }
        });
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);
        cost = intent.getFloatExtra(EXTRA_COST,0.0f);
        showDialog = intent.getBooleanExtra(EXTRA_SHOW_DIALOG,false);
        hasMiniProgram = intent.getBooleanExtra(EXTRA_HAS_MINI_PROGRAM,false);
        groupTarget = intent.getStringExtra(EXTRA_GROUP_TARGET);
        groupPath = intent.getStringExtra(EXTRA_GROUP_PATH);
    }

    private void initViews(){
        titleBar = findViewById(R.id.title);
        recyclerView = findViewById(R.id.rv_session);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromPaySuccess) {
            navigateToMainAfterPay();
        } else {
            finish();
        }
    }

    /**
     * The order matters: the views must exist before readIntentExtras uses titleBar, and courseId
     * must be read before loadCourseDetail sends it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_home_page);
        initViews();
        readIntentExtras();
        loadCourseDetail();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    private void showProgress(boolean show){
        findViewById(R.id.rl_progress_course).setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * The home page request is issued only from here, so courseDetail is already set when
     * showHomePage runs. The dialog check happens before the second request goes out.
     */
    @Override
    public void onCourseDetailLoaded(CourseDetail courseDetail) {
        showProgress(false);
        this.courseDetail = courseDetail;
        timestamp = this.courseDetail.getTimestamp();
        showGroupJoinDialog(this.courseDetail);
        LiveCourseHomePresenter presenter = new LiveCourseHomePresenter(this);
        presenter.loadLiveHomePage(courseId);
    }

    @Override
    public void showHomePage(LiveHomePage bean) {
        // 拿到数据 隐藏进度条 刷新列表
        showProgress(false);
        CourseHomeAdapter adapter = new CourseHomeAdapter(this,bean.getSessions());
        adapter.setCourseId(courseId);
        adapter.setHomePage(bean);
        // Depends on courseDetail having been stored by onCourseDetailLoaded; the group fields
        // come from the detail, not from the launch extras.
        adapter.setGroupInfo(courseDetail.getReceiveCourseProcess(),courseDetail.getGroupTarget(),courseDetail.getGroupPath());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    // 显示小助手弹框
    protected void showGroupJoinDialog(CourseDetail courseDetail) {
        // The dialog appears only when the launch intent set EXTRA_SHOW_DIALOG to true; a missing
        // extra means false.
        if(!showDialog){
            return;
        }
        // When the app-wide join-group switch is off, only a short purchase-success toast is
        // shown.
        if (HfsApp.getInstance().isJoinGroupEnabled()) {
            UmengEvent.onEvent(this, "course_zbk_Pzfcg");
            if (joinGroupDialog == null) {
                joinGroupDialog = new JoinGroupDialog.Builder(this)
                        .setMiniProgram(courseDetail.isGroupMiniProgram())
                        .setGroupTarget(courseDetail.getGroupTarget())
                        .setGroupPath(courseDetail.getGroupPath())
                        .setPopupTitle(courseDetail.getGroupPopupTitle())
                        .setPopupPic(courseDetail.getGroupPopupPic())
                        .setPopupContent(courseDetail.getGroupPopupContent())
                        .setPopupButtonText(courseDetail.getGroupPopupBtnContent())
                        .build();
            }
            // Passes true when cost is zero or below. For example, a missing EXTRA_COST reads as
            // 0.0f, so true is passed.
            joinGroupDialog.show(cost <= 0f);
        } else {
            ToastUtils.showShortText(this, "您已购买成功");
        }
    }

}
