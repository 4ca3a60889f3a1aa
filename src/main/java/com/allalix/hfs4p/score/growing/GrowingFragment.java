/*
 * Shows the growth archive for the bound student inside a tabbed history screen, or a bind prompt
 * when no student is bound. Becoming visible runs initBindState, which builds a GrowingPresenter
 * and, if a student is bound, loads the last-exam summary. showLastExamBeat then creates the
 * GrowingAdapter, and only after that asks for trends, weakest knowledge and the latest teacher
 * comment, whose callbacks push data into that adapter. The fragment also acts as a
 * CommentContract.View so comment rows can be refreshed by position.
 */
package com.allalix.hfs4p.score.growing;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.button.YxButton;
import com.allalix.exam.history.view.HistoryExamActivity;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.score.growing.teacherComment.CommentContract;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

@Route(path = "/app/score/growing/GrowingFragment")
public class GrowingFragment extends BaseFragment implements GrowingContract.View,
        CommentContract.View {

    NestedScrollView scrollView;
    LinearLayout noBindStudentLayout;
    TextView noBindContentView;
    YxButton bindStudentButton;
    TextView bindHelpView;

    RecyclerView recyclerView;
    /**
     * Created only in showLastExamBeat. The trend, weakest-knowledge and comment callbacks
     * dereference it, which is why those loads start only after it is set.
     */
    private GrowingAdapter adapter;

    private static final int REQUEST_CODE_BIND = 100;
    GrowingContract.Presenter presenter;
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Called from onViewCreated, so every method that uses these fields assumes the layout has
     * already been inflated.
     */
    private void initViews(View view) {
        scrollView = view.findViewById(R.id.scroll_view);

        noBindStudentLayout = view.findViewById(R.id.ll_no_bind_student);
        bindStudentButton = view.findViewById(R.id.btn_bind_student);
        bindHelpView = view.findViewById(R.id.tv_bind_help);
        noBindContentView = view.findViewById(R.id.tv_no_bind_content);

        recyclerView = view.findViewById(R.id.recycler);
    }

    /**
     * Runs on each visible event and after the bind screen returns, creating a fresh presenter
     * each time. The bound branch needs both a student and the bound flag. If either is missing,
     * the prompt is shown and its click handlers are installed again.
     */
    private void initBindState() {
        presenter = new GrowingPresenter(this);
        if (HfsCommonPref.hasStudent() && HfsCommonPref.isStudentBound()) {

            noBindStudentLayout.setVisibility(View.GONE);
            presenter.loadLastExamBeat();
        } else {
            if (noBindContentView != null) {
                noBindContentView.setText("绑定学生才能查看成长档案~");
            }
            noBindStudentLayout.setVisibility(View.VISIBLE);
            bindHelpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bindStudentButton.setOnClickListener(v -> {
                // The bind screen gets the stored virtual student id; its result comes back to
                // onActivityResult under REQUEST_CODE_BIND.
                Intent intent = new Intent(getViewContext(), NewBindStudentActivity.class);
                intent.putExtra("key_virtual_student_id",
                        HfsCommonPref.getVirtualStudentId());
                startActivityForResult(intent, REQUEST_CODE_BIND);
            });
            bindHelpView.setOnClickListener(v -> showBindHelpDialog());
        }
    }

    private void showBindHelpDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getContext());

        View dialogView = LayoutInflater.from(getViewContext()).
                inflate(R.layout.alert_dialog_text, null);

        builder.setTitleRes(R.string.bind_description_title).setView(dialogView).
                setPositiveButtonRes(R.string.i_know, null);

        TextView message = dialogView.findViewById(R.id.message);
        message.setText(R.string.bind_description);
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }


    @Override
    public void showWeakestKnowledge(List<WeakestKnowledge> weakestKnowledges) {
        adapter.setWeakestKnowledges(weakestKnowledges);
    }

    @Override
    public void showNoData() {
        // Reached when the last-exam request returns code 1; shows a placeholder with its own text
        // and image.
        new NoDataView("暂无数据", R.drawable.list_img_errorb).attachTo(this).showNoData();
    }

    @Override
    public void showEmptyState() {
        // Reached for any other non-zero code, after the server message has been shown.
        new NoDataView().attachTo(this).showLoadError();
    }


    /**
     * Asks the adapter to rebind that row after the presenter has changed the comment object in
     * place.
     */
    @Override
    public void updateThanked(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void updateFlowered(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loading starts only when the base class reports the fragment visible, so tab data is
        // fetched when shown rather than when created.
        if (this.visible) {
            initBindState();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a HistoryExamActivity or this cast throws. When its current tab is 1,
        // onVisible is called here so the bind state is set up at once.
        if (((HistoryExamActivity)getActivity()).getCurrentTab() == 1) onVisible();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the bind screen, including a cancel,
        // re-runs the bind check.
        if (requestCode == REQUEST_CODE_BIND) {
            initBindState();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_growing_archives, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    @Override
    public void showTeacherComments(List<TeacherComment> mList) {

    }

    @Override
    public void showTrends(List<Trend> trends) {
        adapter.setTrends(trends);
    }

    @Override
    public void showLastExamBeat(LastExamBeat lastExamBeat) {

        // Reports no vertical scrolling, so the list never scrolls by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GrowingAdapter(lastExamBeat, this);
        recyclerView.setAdapter(adapter);
        presenter.loadTrends();
        presenter.loadWeakestKnowledge();
        presenter.loadTeacherComment();

    }


    /**
     * Clamps the fraction before blending. For example, -0.3 returns startValue and 1.5 returns
     * endValue unchanged, while 0.5 lets ArgbEvaluator mix the two ARGB colours halfway.
     */
    private int evaluateColor(int startValue, int endValue, float fraction) {
        if (fraction <= 0)
            return startValue;
        if (fraction >= 1)
            return endValue;
        return (int) argbEvaluator.evaluate(fraction, startValue, endValue);
    }

    @Override
    public void showTeacherComment(TeacherComment teacherComment) {
        adapter.setTeacherComment(teacherComment);
    }
}
