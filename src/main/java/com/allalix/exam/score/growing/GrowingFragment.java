/*
 * Hosts the growth-archive page. When the page initialises, it shows a bind-student prompt or
 * starts loading, depending on two stored preference flags. Loading begins with the last exam
 * result. Once that arrives, the fragment builds the section adapter and asks the presenter for
 * trends, weak knowledge points and the teacher comment, and each of those callbacks hands its
 * data to the adapter. Returning from the bind screen reruns the same check, and callbacks from
 * the comment section redraw single adapter positions.
 */
package com.allalix.exam.score.growing;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.button.YxButton;
import com.allalix.exam.R;
import com.allalix.exam.score.growing.teacherComment.CommentContract;
import com.allalix.hfs.AbstractIntentHelp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public class GrowingFragment extends BaseFragment implements GrowingContract.View, CommentContract.View {
    public static final int REQUEST_BIND_STUDENT = 100;
    /**
     * The layout is inflated without attaching it; the framework adds the returned view to the
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_growing_archives, container, false);
    }

    /**
     * The view fields are filled by bindViews from onViewCreated and are null before that.
     */
    public NestedScrollView scrollView;
    public LinearLayout noBindLayout;
    public YxButton bindButton;
    public TextView bindHelpText;
    public TextView noBindText;
    /**
     * A new presenter is created on every initBindState call, including after returning from the
     * bind screen.
     */
    public GrowingContract.Presenter presenter;
    public RecyclerView recyclerView;
    public GrowingAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        noBindLayout = view.findViewById(R.id.ll_no_bind_student);
        bindButton = view.findViewById(R.id.btn_bind_student);
        bindHelpText = view.findViewById(R.id.tv_bind_help);
        noBindText = view.findViewById(R.id.tv_no_bind_content);
        recyclerView = view.findViewById(R.id.recycler);
    }

    @Override
    public void onPageInit() {
        super.onPageInit();
        // Initialisation waits until the view exists, because initBindState uses the views that
        // bindViews looks up.
        if (viewCreated) {
            initBindState();
        }
    }

    private void initBindState() {
        presenter = new GrowingPresenter(this);
        // Data loads only when both flags are true; otherwise the bind prompt is shown.
        if (HfsCommonPref.isCommonEnabled() && HfsCommonPref.isStudentLogged()) {
            noBindLayout.setVisibility(View.GONE);
            presenter.loadLastExamBeat();
        } else {
            if (noBindText != null) {
                noBindText.setText("绑定学生才能查看成长档案~");
            }
            noBindLayout.setVisibility(View.VISIBLE);
            // The help text is underlined so it reads as a link; clicking it opens the bind
            // description dialog.
            bindHelpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bindButton.setOnClickListener(v -> {
                Intent intent = AbstractIntentHelp.createBindStudentIntent(getActivity());
                // The request code lets onActivityResult recognise the return from the bind screen
                // and rerun the check.
                intent.putExtra("is_special", false);
                startActivityForResult(intent, REQUEST_BIND_STUDENT);
            });
            bindHelpText.setOnClickListener(v -> showBindDescription());
        }
    }

    private void showBindDescription() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getContext());
        // The dialog body is a custom view whose text is left-aligned and scrollable, so a long
        // description fits inside the dialog.
        View view = LayoutInflater.from(getContext2()).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.bind_description_title).setCustomView(view).setPositiveButton(R.string.i_know, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.bind_description);
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    // Interpolates between two colors, clamping the fraction to [0, 1]
    private int evaluateColor(int color1, int color2, float fraction) {
        if (fraction <= 0) {
            return color1;
        }
        if (fraction >= 1) {
            return color2;
        }
        // Inside (0, 1), ArgbEvaluator blends each ARGB channel separately; a fraction of 0.5
        // gives the midpoint of every channel.
        return (Integer) argbEvaluator.evaluate(fraction, color1, color2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPageInit runs from here, so setup waits until the activity has been created.
        onPageInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the bind screen rechecks the login
        // flags.
        if (requestCode == REQUEST_BIND_STUDENT) {
            initBindState();
        }
    }

    @Override
    public void showLastExamBeat(LastExamBeat examBeat) {
        // Vertical scrolling is turned off in the layout manager, so the list does not scroll on
        // its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built for each exam result, which discards any sections set earlier.
        adapter = new GrowingAdapter(examBeat, this);
        recyclerView.setAdapter(adapter);
        // These loads start only after the adapter exists, because their callbacks write into it.
        presenter.loadTrends();
        presenter.loadWeakestKnowledge();
        presenter.loadTeacherComment();
    }

    @Override
    public void showTrends(List<Trend> trends) {
        adapter.setTrends(trends);
    }

    @Override
    public void showTeacherComment(TeacherComment teacherComment) {
        adapter.setTeacherComment(teacherComment);
    }

    @Override
    public void showWeakestKnowledge(List<WeakestKnowledge> knowledges) {
        adapter.setWeakestKnowledges(knowledges);
    }

    @Override
    public void showError() {
        // Shows a message-style placeholder with an error image.
        new NoDataView("暂无数据", com.allalix.ui.R.drawable.list_img_errorb).attachTo(this).showMessage();
    }

    @Override
    public void showNoData() {
        // Shows the network-error placeholder.
        new NoDataView().attachTo(this).showNetworkError();
    }

    @Override
    public void refreshFlower(int pos) {
        // Only the given position is redrawn.
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void refreshThank(int pos) {
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void showComments(List<TeacherComment> comments) {

    }
}
