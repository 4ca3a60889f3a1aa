/*
 * Shows a question whose stems are answered with a note of text and photos instead of choices.
 * onCreateView places the photo-notes layout into the base layout. initViews renders the
 * description and all stems as one text, then loadAnswers shows either the stored answers or the
 * button that opens the note screen. The note screen's result replaces the shared answers list
 * with an optional text answer followed by image answers and shows them. The delete dialog clears
 * the stored response, removes local image files and restores the empty state; flings on the
 * scroll area go to an external listener.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.allalix.hfs.photo.ui.SendNoteActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.view.GestureScrollView;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExercisePhotoQuestionFragment extends BaseQuestionFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private GestureScrollView scrollView;
    private GestureDetector gestureDetector;
    private OnGestureFlingListener flingListener;
    /**
     * Set when the fling listener consumes a gesture; the send button's click checks it and then
     * clears it.
     */
    private boolean flingHandled;
    protected View rootView;

    protected TextView titleView;
    protected LatexTextView stemView;
    private LayoutInflater inflater;
    private View answerLayout;
    private TextView myAnswerView;
    private ImageView sendNoteButton;
    private ViewGroup photoContainer;

    /**
     * Picks the send button icon: 0 gives the take-photo image, 1 or 2 the self variant.
     */
    private int answerType = 0;
    /**
     * Switches to the answered state: hides the send button and shows the answer area. The text
     * view stays hidden unless a "text" answer exists, each "image" answer appends one inflated
     * image row loaded from its value, and other types are skipped. Rows are added to whatever
     * photoContainer already holds.
     */
    private void showAnswers(List<Answer> answers) {
        sendNoteButton.setVisibility(View.GONE);
        answerLayout.setVisibility(View.VISIBLE);
        myAnswerView.setVisibility(View.GONE);
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = answers.get(i);
            if (TextUtils.equals(answer.getType(), "text")) {
                myAnswerView.setVisibility(View.VISIBLE);
                myAnswerView.setText(answer.getValue());
            } else if (TextUtils.equals(answer.getType(), "image")) {
                View view = inflater.inflate(R.layout.item_image_exercise, photoContainer, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                GlideUtil.loadImage(getContext(), answer.getValue(), imageView);
                photoContainer.addView(view);
            }
        }
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(question.getKnowledgeName());
        stemView = (LatexTextView) rootView.findViewById(R.id.tv_stem);
        scrollView = (GestureScrollView) rootView.findViewById(R.id.gesture_scroll_view);
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);
        // The stem view gets the same detector, so flings that start on the text also reach
        // onFling.
        stemView.setGestureDetector(gestureDetector);

        stemView.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = {latex.getContent()};
                RaiseCommon.previewImages(getContext(), urls);
            }
            return null;
        });

        Practice Practice = question.getQuestionObj();
        // Without a question object the method stops here, leaving the rating, answer area,
        // buttons and answers unset.
        if (Practice == null) {
            return;
        }

        List<Latex> stemLatex = new ArrayList<>();
        // One shared newline item is reused as the separator between parts.
        KbLatex newLine = new KbLatex("text", "\n");
        List<Stem> stems = Practice.getBlocks().getStems();
        if (Practice.getDescription() != null && Practice.getDescription().size() > 0) {
            stemLatex.addAll(Practice.getDescription());
            stemLatex.add(newLine);
        }
        // Stems are joined with a newline between each pair but none after the last, e.g.
        // description, newline, stem 0, newline, stem 1.
        for (int i = 0; i < stems.size(); i++) {
            stemLatex.addAll(stems.get(i).getStem());
            if (i != stems.size()-1) {
                stemLatex.add(newLine);
            }
        }
        stemView.setLatexs(LatexUtil.Companion.toLatexList(stemLatex));

        RatingBar diffcultView = (RatingBar) rootView.findViewById(R.id.iv_diffcult);
        diffcultView.setRating((float) question.getDifficulty());
        answerLayout = rootView.findViewById(R.id.ll_myanswer);
        myAnswerView = (TextView) rootView.findViewById(R.id.tv_my_answer);
        sendNoteButton = (ImageView) rootView.findViewById(R.id.iv_send_note);
        if (answerType == 0) {
            sendNoteButton.setImageResource(R.drawable.content_image_takephoto_selector);
        }
        if (answerType == 1 ||answerType == 2) {
            sendNoteButton.setImageResource(R.drawable.content_image_takephoto_self_selector);
        }
        sendNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flingHandled) {
                    Intent intent = new Intent(getActivity(), SendNoteActivity.class);
                    // onActivityResult matches request code 1 to read the note.
                    startActivityForResult(intent, 1);
                }
                flingHandled = false;
            }
        });
        photoContainer = (ViewGroup) rootView.findViewById(R.id.ll_photo_container);
        // The answer status label is hidden in this view.
        rootView.findViewById(R.id.tv_answer_status).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // Runs last because it needs answerLayout, sendNoteButton and photoContainer, which are
        // found above.
        loadAnswers();
    }

    private void loadAnswers() {
        Response response = PracticeStatusImpl.Companion.getResponse(practiseRecord.getPracticeId(),question.getQuestionId());
        // Only a non-empty stored answer list counts as answered; otherwise the answer area is
        // hidden and the send button shown.
        if (response != null && response.getAnswers() != null && response.getAnswers().size() > 0) {
            answers = response.getAnswers();
            showAnswers(answers);
        } else {
            answerLayout.setVisibility(View.GONE);
            sendNoteButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        builder
                .setMessage(R.string.is_delete_practice_photo)
                .setNegativeButton(R.string.close_window, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored response is fetched again, its answers set to null and
                        // written back for this practice. With no stored response, only the local
                        // state is reset.
                        Response response = PracticeStatusImpl.Companion.getResponse(practiseRecord.getPracticeId(),question.getQuestionId());
                        if (response != null) {
                            response.setAnswers(null);
                            PracticeStatusImpl.Companion.updateResponse(practiseRecord.getPracticeId(), response);
                        }
                        for (int i = 0; i < answers.size(); i ++) {
                            Answer answer = answers.get(i);
                            // Only image answers refer to files; each such path that exists on
                            // disk is deleted, and text answers are left alone.
                            if (TextUtils.equals(answer.getType(), "image")) {
                                String url = answer.getValue();
                                File file = new File(url);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        answers.clear();
                        // Keeps the first child of photoContainer and removes the rest; for
                        // example, 4 children leave 1, dropping the image rows that showAnswers
                        // added.
                        photoContainer.removeViews(1, photoContainer.getChildCount() - 1);
                        sendNoteButton.setVisibility(View.VISIBLE);
                        answerLayout.setVisibility(View.GONE);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK is handled; a cancelled note leaves the answers as they
        // were.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String content = data.getStringExtra("extra_content");
                List<String> pics = data.getStringArrayListExtra("extra_pics");
                // The note replaces all earlier answers: first a text answer if the content is
                // non-empty, then one image answer per picture path, in order.
                answers.clear();
                if (!TextUtils.isEmpty(content)) {
                    Answer answer = new Answer();
                    answer.setType("text");
                    answer.setValue(content);
                    answers.add(answer);
                }
                for (int i = 0; i < pics.size(); i ++) {
                    Answer answer = new Answer();
                    answer.setType("image");
                    answer.setValue(pics.get(i));
                    answers.add(answer);
                }
                showAnswers(answers);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys must match the ones newInstance writes.
            question = (QuestionEntity) getArguments().getSerializable("latex");
            practiseRecord = (PractiseRecord) getArguments().getSerializable("practiceRecord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        ViewGroup container1 = (ViewGroup) rootView.findViewById(R.id.ll_container);
        // The photo-notes layout is added into the base container before initViews looks up its
        // views.
        View photoLayout = inflater.inflate(R.layout.layout_exercise_photo_notes, container1, false);
        container1.addView(photoLayout);
        initViews();
        return rootView;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true on down lets the detector report a later fling.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With no listener the fling is not consumed, and flingHandled keeps its previous value.
        if (flingListener != null) {
            boolean result = flingListener.onFling(e1, e2, velocityX, velocityY);
            if (result) {
                flingHandled = true;
            } else {
                flingHandled = false;
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Packs the question and record under the keys onCreate reads back.
     */
    public static ExercisePhotoQuestionFragment newInstance(PractiseRecord record, QuestionEntity question) {
        ExercisePhotoQuestionFragment fragment = new ExercisePhotoQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("latex", question);
        bundle.putSerializable("practiceRecord", record);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

}
