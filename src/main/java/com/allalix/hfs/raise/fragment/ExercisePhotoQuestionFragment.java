/*
 * Shows one photo-practice question and lets the student attach a note made of text and photos as
 * the answer. onCreate reads the question and practice record from the arguments. onCreateView
 * nests the photo-notes layout inside the base exercise layout, then initViews fills in the title,
 * the formula-rendered stem and the difficulty, and loadAnswers restores any saved response.
 * Tapping the send-note button starts SendNoteActivity with request code 1, and onActivityResult
 * turns the text and picture paths it returns into answers. The delete button first asks for
 * storage permissions, then confirms and wipes both the saved response and the local image files.
 * Touches on the scroll view go through a GestureDetector that hands flings to an outside
 * listener, and the flingConsumed flag stops a fling from also counting as a button click.
 */
package com.allalix.hfs.raise.fragment;

import android.Manifest;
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
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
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

/**
 * 拍照练的题目界面
 */
public class ExercisePhotoQuestionFragment extends BaseQuestionFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Static, so every instance shares one value. 0 selects the plain take-photo icon, 1 or 2
     * selects the self variant, and any other value keeps the image set in the layout.
     */
    public static int photoMode;
    public ViewGroup photoContainer;

    /**
     * Receives the flings seen on this page; while it is null, flings are not handled.
     */
    public OnGestureFlingListener flingListener;

    public GestureScrollView gestureScrollView;
    public GestureDetector gestureDetector;
    public View myAnswerLayout;
    public TextView myAnswerText;
    public TextView titleText;
    public ImageView sendNoteButton;
    public LatexTextView stemText;
    public LayoutInflater layoutInflater;
    public View rootView;
    /**
     * onFling sets this when the listener took the gesture, and onDown and each send-note click
     * reset it, so the click handler can tell a swipe from a tap.
     */
    public boolean flingConsumed;

    /**
     * Stores both objects as serializable arguments under the keys that onCreate reads back, so
     * they are still there when the framework recreates the fragment.
     */
    public static ExercisePhotoQuestionFragment newInstance(PractiseRecord practiseRecord, QuestionEntity entity) {
        ExercisePhotoQuestionFragment fragment = new ExercisePhotoQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("latex", entity);
        bundle.putSerializable("practiceRecord", practiseRecord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match the ones written by newInstance.
        if (getArguments() != null) {
            questionEntity = (QuestionEntity) getArguments().getSerializable("latex");
            practiseRecord = (PractiseRecord) getArguments().getSerializable("practiceRecord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The photo-notes layout goes into the base layout's ll_container slot before initViews
        // runs, because initViews looks up every view from rootView.
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        ViewGroup contentView = rootView.findViewById(R.id.ll_container);
        View contentLayout = inflater.inflate(R.layout.layout_exercise_photo_notes, contentView, false);
        contentView.addView(contentLayout);
        initViews();
        return rootView;
    }


    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_title);
        titleText.setText(questionEntity.getKnowledgeName());
        stemText = rootView.findViewById(R.id.tv_stem);
        gestureScrollView = rootView.findViewById(R.id.gesture_scroll_view);
        gestureScrollView.setOnTouchListener(this);
        gestureScrollView.setLongClickable(true);
        // One detector serves the scroll view's touch listener and both custom views, and it
        // reports to this fragment's gesture callbacks.
        gestureDetector = new GestureDetector(getActivity(), this);
        gestureScrollView.setGestureDetector(gestureDetector);
        stemText.setGestureDetector(gestureDetector);
        // Only image and table elements react: their content is passed as a one-entry URL array to
        // the image preview. Other element types do nothing.
        stemText.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = new String[]{latex.getContent()};
                RaiseCommon.openImagePreview(getContext(), urls);
            }
            return null;
        });
        Practice analysis = questionEntity.getQuestionObj();
        // Without a question object, setup stops here, and the stem, difficulty, answer views and
        // saved answers are all left unset.
        if (analysis == null) {
            return;
        }
        List<KbLatex> stemLatexs = new ArrayList<>();
        // Newline element placed between parts. For example, description [d] with stems [a] and
        // [b] gives d, newline, a, newline, b, with no newline after the last stem.
        KbLatex lf = new KbLatex("text", "\n");
        List<Stem> stems = analysis.getBlocks().getStems();
        // The description and its separator are added only when the description has at least one
        // element.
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
        RatingBar rb = rootView.findViewById(R.id.iv_diffcult);
        rb.setRating(questionEntity.getDifficulty());
        myAnswerLayout = rootView.findViewById(R.id.ll_myanswer);
        myAnswerText = rootView.findViewById(R.id.tv_my_answer);

        sendNoteButton = rootView.findViewById(R.id.iv_send_note);

        if (photoMode == 0) {
            sendNoteButton.setImageResource(R.drawable.content_image_takephoto_selector);
        }
        if (photoMode == 1 || photoMode == 2) {
            sendNoteButton.setImageResource(R.drawable.content_image_takephoto_self_selector);
        }
        sendNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a click that ends a fling does not open the note screen
                if (!flingConsumed) {
                    Intent intent = new Intent(getActivity(), SendNoteActivity.class);
                    // Request code 1 is the code that onActivityResult checks for.
                    startActivityForResult(intent, 1);
                }
                flingConsumed = false;
            }
        });

        photoContainer = rootView.findViewById(R.id.ll_photo_container);
        // The self-check status line is not used while answering, so it is hidden.
        rootView.findViewById(R.id.tv_answer_status).setVisibility(View.GONE);

        rootView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permissions are requested first; the confirm dialog appears only when
                // checkPermissions runs the callback.
                PermissionUtil.Companion.create(getActivity())
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .checkPermissions(PermissionFunctions.asFunction(() -> showDeleteDialog()));
            }
        });

        // Restores any answer saved earlier for this practice and question.
        loadAnswers();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the current answers as they are.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("extra_content");
            ArrayList<String> paths = data.getStringArrayListExtra("extra_pics");
            // The note screen's result replaces the whole answer list. The text comes first if it
            // is non-empty, then one image answer per path in order, so text "x" with two paths
            // gives text, image, image.
            answers.clear();
            if (!TextUtils.isEmpty(content)) {
                Answer cont = new Answer();
                cont.setType("text");
                cont.setValue(content);
                answers.add(cont);
            }

            for (int i = 0; i < paths.size(); i++) {
                Answer cont = new Answer();
                cont.setType("image");
                cont.setValue(paths.get(i));
                answers.add(cont);
            }
            showAnswers(answers);

        }
    }

    /**
     * Looks up the stored response by practice id and question id. A response with at least one
     * answer becomes the live answer list and is displayed. With no response, or a null or empty
     * list, the answer area is hidden and the send-note button is shown.
     */
    public final void loadAnswers() {
        Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(), questionEntity.getQuestionId());
        if (response != null && response.getAnswers() != null && response.getAnswers().size() > 0) {
            answers = response.getAnswers();
            showAnswers(answers);
        } else {
            myAnswerLayout.setVisibility(View.GONE);
            sendNoteButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Swaps the send-note button for the answer area. The text view stays hidden unless a text
     * answer exists, and with several text answers the last one is shown. Each image answer
     * inflates one item into photoContainer and loads its value through GlideUtil. Types other
     * than text or image are skipped.
     */
    private void showAnswers(List<Answer> answers) {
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
                GlideUtil.loadImage(getContext(), cont.getValue(), imageView);
                photoContainer.addView(view);
            }
        }
    }

    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Clears the flag at the start of each gesture. Returning true lets onTouch report the down
     * event as handled, so the later events of the gesture keep reaching the detector.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        flingConsumed = false;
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
     * Hands the fling to the outside listener and records whether the listener took it. For
     * example, if the listener returns true, flingConsumed is set, and a click that ends that
     * gesture on the send-note button is ignored once before the flag is cleared.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            boolean consumed = flingListener.onFling(e1, e2, velocityX, velocityY);
            if (consumed) {
                flingConsumed = true;
            } else {
                flingConsumed = false;
            }
            return consumed;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the scroll view goes to the detector, and its result decides whether the
        // view's own touch handling is skipped.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The negative button only closes the dialog. Confirming clears the stored response's answers
     * and saves it, deletes the file of each image answer that still exists, empties the list and
     * restores the empty state.
     */
    public final void showDeleteDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.is_delete_practice_photo)
                .setNegativeButton(R.string.close_window, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(), questionEntity.getQuestionId());
                        if (response != null) {
                            response.setAnswers(null);
                            PracticeStatusImpl.instance.saveResponse(practiseRecord.getPracticeId(), response);
                        }
                        for (int i = 0; i < answers.size(); i++) {
                            Answer answer = answers.get(i);
                            if (TextUtils.equals(answer.getType(), "image")) {
                                String value = answer.getValue();
                                File file = new File(value);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        answers.clear();
                        // Keeps the first child of the container and removes every view after it.
                        photoContainer.removeViews(1, photoContainer.getChildCount() - 1);
                        sendNoteButton.setVisibility(View.VISIBLE);
                        myAnswerLayout.setVisibility(View.GONE);
                    }
                });
        builder.create().show();
    }
}
