/*
 * Shows a student's growth record, or a prompt to bind a student when none is linked. onCreate
 * binds the views and creates the presenter, then updateBindState either hides the prompt and
 * requests the last exam summary, or shows the prompt and wires its buttons. showLastExamBeat
 * builds the adapter and only then requests trends, weak points and teacher comments, whose show
 * methods all write into that adapter. Scrolling the page fades the title bar from transparent to
 * solid colors across an 80 dp distance.
 */
package com.allalix.hfs4p.score.growing;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.exam.score.growing.GrowingAdapter;
import com.allalix.exam.score.growing.GrowingContract;
import com.allalix.exam.score.growing.GrowingPresenter;
import com.allalix.exam.score.growing.teacherComment.CommentContract;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

@Route(path = "/app/score/growing/GrowingActivity")
public class GrowingActivity extends BaseActivity implements GrowingContract.View,CommentContract.View {

    /**
     * Request code for the bind screen; onActivityResult rechecks the bind state for this code
     * whatever the result code is.
     */
    private static final int REQUEST_CODE_BIND_STUDENT = 100;

    @BindView(R.id.title)
    YxTitleBar1b mTitle;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.ll_no_bind_student)
    LinearLayout mLlNoBindStudent;
    @BindView(R.id.btn_bind_student)
    YxButton mBtnBindStudent;
    @BindView(R.id.tv_bind_help)
    TextView mTvBindHelp;
    @BindView(R.id.tv_no_bind_content)
    TextView mTvNoBindContent;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;

    GrowingContract.Presenter presenter;
    /**
     * Null until showLastExamBeat runs; showTrends, showWeakestKnowledge and showTeacherComment
     * dereference it, so those results must not arrive first.
     */
    private GrowingAdapter adapter;

    //初始颜色 透明
    int transparentColor = 0;
    //初始颜色
    int initialColor = 0;
    //滑动到底时候标题背景颜色
    int backgroundEndColor = 0;
    //滑动到底时候标题颜色
    int titleEndColor = 0;

    private int scrollY = 0;
    /**
     * Equals scrollY divided by scrollDistance; it is not clamped here, so it goes past 1 beyond
     * that distance and blendColor does the clamping.
     */
    private float scrollFraction = 0.0f;

    //滑动距离
    float scrollDistance = CommonUtils.dpToPx(80.0f);
    //颜色计算器
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    public void showTrends(List<Trend> trends) {
        adapter.setTrends(trends);
    }

    @Override
    public void showComments(List<TeacherComment> comments) {

    }

    @Override
    public void showWeakestKnowledge(List<WeakestKnowledge> knowledges) {
        adapter.setWeakestKnowledges(knowledges);
    }

    @Override
    public void showError() {
        new NoDataView("暂无数据", R.drawable.list_img_errorb)
            .attachTo(this)
            .showMessage();
    }

    @Override
    public void showNoData() {
        new NoDataView().attachTo(this).showDefaultNoData();
    }

    @Override
    public void showLastExamBeat(LastExamBeat beat) {
        // Vertical scrolling is turned off so that the RecyclerView lays out all rows inside the
        // NestedScrollView; only the outer view scrolls, and the title fade depends on that.
        LinearLayoutManager manager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycler.setLayoutManager(manager);

        adapter = new GrowingAdapter(beat,this);
        mRecycler.setAdapter(adapter);

        // Example: with a scrollDistance of 160 px and a scrollY of 80, scrollFraction is 0.5, so
        // the title background and text sit halfway between transparent and their end colors. The
        // back icon leaves its white variant once the fraction reaches 0.2, which is 32 px here.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            GrowingActivity.this.scrollY = scrollY;
            scrollFraction = (float) GrowingActivity.this.scrollY / scrollDistance;
            mTitle.setBackgroundColor(blendColor(transparentColor, backgroundEndColor, scrollFraction));
            if (scrollFraction < 0.2) {
                mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector_back_white));
            } else {
                mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector_back));
            }
            mTitle.getTitleView().setTextColor(blendColor(transparentColor, titleEndColor, scrollFraction));
        });

        // These three loads are requested only after the adapter exists, because each result is
        // handed to an adapter setter.
        presenter.loadTrends();
        presenter.loadWeakestKnowledge();
        presenter.loadTeacherComment();
    }

    @Override
    public void refreshThank(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void refreshFlower(int position) {
        adapter.notifyItemChanged(position);
    }

    private void updateBindState() {
        // A student counts as bound only when both preference checks pass; the same test gates the
        // first-resume title styling in onResume.
        if (HfsCommonPref.isCommonEnabled() && HfsCommonPref.isStudentLogged()) {
            mLlNoBindStudent.setVisibility(View.GONE);
            presenter.loadLastExamBeat();
        } else {
            if (mTvNoBindContent != null) {
                mTvNoBindContent.setText("绑定学生才能查看成长档案~");
            }
            mLlNoBindStudent.setVisibility(View.VISIBLE);
            mTvBindHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // This branch can run again after the bind screen returns; each call replaces the
            // previous listener, so listeners do not stack.
            mBtnBindStudent.setOnClickListener(view -> {
                Intent intent = new Intent(GrowingActivity.this, NewBindStudentActivity.class);
                // Passes the currently stored student id to the bind screen under
                // key_virtual_student_id.
                intent.putExtra("key_virtual_student_id", HfsCommonPref.getStudentId());
                startActivityForResult(intent, REQUEST_CODE_BIND_STUDENT);
            });
            mTvBindHelp.setOnClickListener(v -> showBindHelpDialog());
        }
    }

    private void showBindHelpDialog() {
        YxAlertDialog.Builder b = new YxAlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        b.setTitle(R.string.bind_description_title).setCustomView(view)
                .setPositiveButton(R.string.i_know, null);
        TextView text = (TextView) view.findViewById(R.id.message);
        text.setText(R.string.bind_description);
        text.setGravity(Gravity.LEFT);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        b.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks after any return from the bind screen, including a cancel, because only the
        // stored preferences decide what is shown.
        if (requestCode == REQUEST_CODE_BIND_STUDENT) {
            updateBindState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growing_archives);
        // Views must be bound before the color setup and updateBindState, which use mTitle and the
        // prompt views.
        ButterKnife.bind(this);

        transparentColor = ContextCompat.getColor(this, R.color.transparent);
        initialColor = transparentColor;
        titleEndColor = ContextCompat.getColor(this, R.color.c12);
        backgroundEndColor = ContextCompat.getColor(this, R.color.c01);
        presenter = new GrowingPresenter(this);
        mTitle.getBottomView().setVisibility(View.GONE);
        updateBindState();
    }

    /**
     * Makes the onResume title styling run only once, on the first resume with a bound student.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // Sets the starting look of the title: a transparent background and the white back icon.
        // The text color uses the current scrollFraction, which is 0 before any scroll, so the
        // text starts transparent.
        if (firstResume && HfsCommonPref.isCommonEnabled() && HfsCommonPref.isStudentLogged()) {
            mTitle.getTitleView().setTextColor(blendColor(transparentColor, titleEndColor, scrollFraction));
            mTitle.setBackgroundColor(blendColor(transparentColor, backgroundEndColor, 0));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector_back_white));
            firstResume = false;
        }
    }

    /**
     * Returns sourceColor for a ratio at or below 0 and targetColor at or above 1, and otherwise
     * interpolates each ARGB channel. For example, a ratio of 0.25 gives a color a quarter of the
     * way from source to target.
     */
    private int blendColor(int sourceColor, int targetColor, float ratio) {
        if(ratio <= 0.0f) return sourceColor;
        if(ratio >= 1.0f) return targetColor;
        return (int)argbEvaluator.evaluate(ratio, sourceColor, targetColor);
    }

    @Override
    public void showTeacherComment(TeacherComment commentList) {
        adapter.setTeacherComment(commentList);
    }
}
