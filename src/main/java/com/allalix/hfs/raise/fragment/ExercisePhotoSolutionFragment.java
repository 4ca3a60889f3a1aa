/*
 * Read-only review of a finished photo-practice question. It shows the stem, the difficulty, the
 * student's self-assessed result and the submitted text and photos, then hands the question object
 * to RaiseCommon.bindAnswerSections. newInstance packs an AnalysisEntity into the arguments and
 * onCreate reads it back. onCreateView wires up the gesture detector and nests the photo-answer
 * layout before initViews fills everything in. This page has no send-note or delete action, and
 * flings go straight to the outside listener with no tracking.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.view.GestureScrollView;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;

import java.util.ArrayList;
import java.util.List;

public class ExercisePhotoSolutionFragment extends BaseAnalysisFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    public LatexTextView stemText;
    public TextView statusText;
    public GestureScrollView gestureScrollView;
    public GestureDetector gestureDetector;
    public View myAnswerLayout;
    public TextView myAnswerText;
    public View sendNoteButton;
    public TextView titleText;
    public ViewGroup photoContainer;
    public LayoutInflater layoutInflater;

    public OnGestureFlingListener flingListener;
    public View rootView;

    public static ExercisePhotoSolutionFragment newInstance(AnalysisEntity entity) {
        ExercisePhotoSolutionFragment fragment = new ExercisePhotoSolutionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("latex", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            analysisEntity = (AnalysisEntity) getArguments().getSerializable("latex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        gestureScrollView = rootView.findViewById(R.id.gesture_scroll_view);
        // Touches on the scroll view are routed to the detector, which reports back to this
        // fragment's gesture callbacks.
        gestureScrollView.setOnTouchListener(this);
        gestureScrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        gestureScrollView.setGestureDetector(gestureDetector);
        ViewGroup contentView = rootView.findViewById(R.id.ll_container);
        // The photo-answer layout goes into the base layout's ll_container before initViews runs,
        // because initViews looks up all views from rootView.
        View contentLayout = inflater.inflate(R.layout.layout_exercise_photo_answer, contentView, false);
        contentView.addView(contentLayout);
        initViews();
        return rootView;
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_title);
        titleText.setText(analysisEntity.getKnowledgeName());
        RatingBar rb = rootView.findViewById(R.id.iv_diffcult);
        rb.setRating(analysisEntity.getDifficulty());
        stemText = rootView.findViewById(R.id.tv_stem);
        // Only image and table elements open the preview, with their content as the single URL.
        stemText.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = new String[]{latex.getContent()};
                RaiseCommon.openImagePreview(getContext(), urls);
            }
            return null;
        });
        Practice analysis = analysisEntity.getQuestionAnswerObj();
        // Without a question-answer object, setup stops here, before the stem, status, photos and
        // answer sections are filled in.
        if (analysis == null) {
            return;
        }
        List<KbLatex> stemLatexs = new ArrayList<>();
        // Newline element placed between parts. Description [d] with stems [a] and [b] gives d,
        // newline, a, newline, b, with no newline after the last stem.
        KbLatex lf = new KbLatex("text", "\n");
        List<Stem> stems = analysis.getBlocks().getStems();
        if (analysis.getDescription() != null && analysis.getDescription().size() > 0) {
            stemLatexs.addAll(analysis.getDescription());
            stemLatexs.add(lf);

        }
        for (int i = 0; i < stems.size(); i++) {
            stemLatexs.addAll(stems.get(i).getStem());
            if (i != stems.size() - 1) {
                stemLatexs.add(lf);
            }
        }
        LatexUtil instance = LatexUtil.INSTANCE;
        stemText.setLatexs(instance.toLatexList(stemLatexs));
        myAnswerLayout = rootView.findViewById(R.id.ll_myanswer);
        myAnswerText = rootView.findViewById(R.id.tv_my_answer);

        sendNoteButton = rootView.findViewById(R.id.iv_send_note);
        statusText = rootView.findViewById(R.id.tv_answer_status);

        // Review mode: the send-note and delete actions are hidden and the status line is shown.
        sendNoteButton.setVisibility(View.GONE);
        myAnswerLayout.setVisibility(View.VISIBLE);
        myAnswerText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_delete).setVisibility(View.GONE);

        // The score picks one of three results by exact float equality. 1.0 gives full marks and
        // 0.5 gives half. Any other value, for example 0.75 or 0, falls into the last branch with
        // the error icon.
        float score = analysisEntity.getScore();
        if (score == 1.0f) {
            statusText.setText("自评结果:全对");
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.item_right_icon), null);
        } else if (score == 0.5) {
            statusText.setText("自评结果:半对");
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.item_half_right_icon), null);
        } else {
            statusText.setText("自评结果:错误");
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.item_error_icon), null);
        }

        photoContainer = rootView.findViewById(R.id.ll_photo_container);
        List<Answer> answers = analysisEntity.getAnswers();
        // A null or empty answer list hides the photo container, and showAnswers is not called.
        if (answers != null && answers.size() > 0) {
            photoContainer.setVisibility(View.VISIBLE);
            showAnswers(answers);
        } else {
            photoContainer.setVisibility(View.GONE);
        }

        // Runs last, after the stem and answers, using the same question object that built the
        // stem.
        RaiseCommon.bindAnswerSections(rootView, analysis);
    }

    /**
     * Renders like the question page, except that images show a placeholder while they load. The
     * last text answer fills the text view, each image answer adds one inflated item, and other
     * types are skipped. Earlier items are not removed first.
     */
    public final void showAnswers(List<Answer> answers) {
        sendNoteButton.setVisibility(View.GONE);
        myAnswerLayout.setVisibility(View.VISIBLE);
        myAnswerText.setVisibility(View.GONE);
        for (int i = 0; i < answers.size(); i++) {
            Answer cont = answers.get(i);
            if (TextUtils.equals(cont.getType(), "text")) {
                myAnswerText.setVisibility(View.VISIBLE);
                myAnswerText.setText(cont.getValue());
            } else if (TextUtils.equals(cont.getType(), "image")) {
                View view = layoutInflater.inflate(R.layout.item_image_exercise, photoContainer, false);
                ImageView imageView = view.findViewById(R.id.image);
                GlideUtil.loadImageWithPlaceholder(getContext(), cont.getValue(), R.drawable.placeholder_score, imageView);
                photoContainer.addView(view);
            }
        }
    }

    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets onTouch claim the down event, so the rest of the gesture keeps
        // reaching the detector.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Passes the fling on and returns the listener's result; with no listener, the fling is
     * reported as not handled.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            return flingListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
