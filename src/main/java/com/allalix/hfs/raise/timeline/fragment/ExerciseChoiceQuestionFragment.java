/*
 * Shows one single- or multiple-choice question from a practice and records which options are
 * chosen. newInstance packs the question and the practice record into the arguments, and onCreate
 * unpacks them. onCreateView builds the layout and calls setupViews, which renders the title,
 * difficulty, stem and one row per option, then re-checks options from any saved response. Taps on
 * option rows go through toggleOption, which rebuilds the shared answers list that the base class
 * saves on pause. A gesture detector forwards flings to an outside listener, and flingHandled
 * keeps a consumed fling from also counting as an option tap.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.view.GestureScrollView;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExerciseChoiceQuestionFragment extends BaseQuestionFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    protected View rootView;

    private GestureScrollView scrollView;
    private GestureDetector gestureDetector;

    private LatexTextView stemView;
    private TextView titleView;
    private LayoutInflater inflater;

    private ExerciseType exerciseType;

    /**
     * Receives flings from onFling; when it reports a fling as handled, the next option click is
     * ignored.
     */
    private OnGestureFlingListener gestureFlingListener;
    /**
     * Set when the listener consumes a fling, and cleared by onDown, by the next option click and
     * by an unhandled fling.
     */
    private boolean flingHandled;

    /**
     * Both objects are stored as Serializable arguments so that onCreate can read them back when
     * the fragment is created.
     */
    public static ExerciseChoiceQuestionFragment newInstance(PractiseRecord practiseRecord, QuestionEntity questionEntity) {
        ExerciseChoiceQuestionFragment fragment = new ExerciseChoiceQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(QUESTION_KEY, questionEntity);
        args.putSerializable(PRACTICE_RECORD_KEY, practiseRecord);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGestureFlingListener(OnGestureFlingListener gestureFlingListener) {
        this.gestureFlingListener = gestureFlingListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (QuestionEntity) getArguments().getSerializable(QUESTION_KEY);
            practiseRecord = (PractiseRecord) getArguments().getSerializable(PRACTICE_RECORD_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for setupViews, which inflates one row per option after this point.
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        scrollView = (GestureScrollView) this.rootView.findViewById(R.id.gesture_scroll_view);
        // The scroll view sends its touches to onTouch and so to the detector, which is also
        // handed to the stem view in setupViews.
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);

        ViewGroup container_ll = (ViewGroup) rootView.findViewById(R.id.ll_container);
        // The options block is appended to the base layout's container, and ll_options inside it
        // later receives the option rows.
        View container_options = inflater.inflate(R.layout.layout_exercise_choice_options, container_ll, false);
        container_ll.addView(container_options);

        setupViews();

        return rootView;
    }

    /**
     * Reads only the first saved answer and checks each key contained in its value, so a value of
     * "AC" checks A and C. The saved list replaces answers, so a pause without new taps saves the
     * same selection again. Missing or empty saved answers leave every box unchecked.
     */
    private void restoreSelection(HashMap<String, CheckBox> map, List<String> sortedKey) {
        Response response = PracticeStatusImpl.instance.getResponse(practiseRecord.getPracticeId(), question.getQuestionId());

        if (response == null || response.getAnswers() == null || response.getAnswers().size() <= 0) {
            return;
        } else {
            this.answers = response.getAnswers();
            Answer answer = answers.get(0);
            for (int i = 0; i < sortedKey.size(); i++) {
                String value = answer.getValue();
                if (!TextUtils.isEmpty(value) && value.contains(sortedKey.get(i)) && map.containsKey(sortedKey.get(i))) {
                    map.get(sortedKey.get(i)).setChecked(true);
                }
            }
        }
    }

    /**
     * Rebuilds answers from scratch on every tap. The tapped box flips, and in radio mode every
     * other box is unchecked. The keys of all checked boxes are joined, in the map's iteration
     * order, into one "choice" answer. In multiple mode with A checked, tapping C gives a value
     * holding A and C; in radio mode, tapping B after A gives "B". If nothing stays checked,
     * answers remains empty and the listener is not called.
     */
    private void toggleOption(HashMap<String, CheckBox> map, String key, boolean radio) {

        Iterator iterator = map.entrySet().iterator();
        this.answers.clear();
        String selected = "";

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            CheckBox checkBox = (CheckBox) entry.getValue();
            if (TextUtils.equals(key, (String) entry.getKey())) {
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                if (radio) {
                    checkBox.setChecked(false);
                }
            }
            if (checkBox.isChecked()) {
                selected += ((String) entry.getKey());
            }
        }

        if (!TextUtils.isEmpty(selected)) {
            Answer answer = new Answer();
            answer.setType("choice");
            answer.setValue(selected);
            answers.add(answer);
            // Only single-choice selections notify the listener; multiple-choice changes are just
            // recorded.
            if (radio && choiceListener != null) {
                choiceListener.onChoiceSelected();
            }
        }
    }

    private void setupViews() {

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(question.getKnowledgeName());

        stemView = (LatexTextView) rootView.findViewById(R.id.tv_stem);
        stemView.setGestureDetector(gestureDetector);
        // Image and table fragments open in the image viewer with their content; clicks on other
        // fragments do nothing.
        stemView.setLatexClickListener((latex) -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                RaiseCommon.showImages(getContext(), new String[]{latex.getContent()});
            }
            return null;
        });

        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.iv_diffcult);
        ratingBar.setRating(question.getDifficulty());

        Practice practise = question.getQuestionObj();
        // Without a question object, only the title, the stem click handling and the difficulty
        // are set up; no stem text or options are built or restored.
        if (practise == null) {
            return;
        }
        String firstType = practise.getBlocks().getTypes().get(0);
        // Radio behaviour comes from the first block type, while the label below comes from
        // getExerciseType, so the two are decided separately.
        boolean radio = RaiseCommon.parseExerciseType(firstType) == ExerciseType.TYPE_CHOICE_SINGLE;
        List<Stem> stems = practise.getBlocks().getStems();
        List<KbLatex> latexes = new ArrayList<>();

        exerciseType = RaiseCommon.getExerciseType(question);

        // Other exercise types get no label prefix.
        switch (exerciseType) {
            case TYPE_CHOICE_SINGLE:
                latexes.add(new KbLatex("text", "[单选题] "));
                break;
            case TYPE_CHOICE_MULTIPLE:
                latexes.add(new KbLatex("text", "[多选题] "));
                break;
        }

        // Description fragments, when present, come before the stem and are separated from it by a
        // line break.
        if (practise.getDescription() != null && practise.getDescription().size() > 0) {
            latexes.addAll(practise.getDescription());
            latexes.add(new KbLatex("text", "\n"));
        }
        // Only the first stem is shown, and its options are the ones rendered below.
        latexes.addAll(stems.get(0).getStem());

        this.stemView.setLatexs(LatexUtil.INSTANCE.toLatexList(latexes));
        Stem stem = stems.get(0);

        LinearLayout options_ll = (LinearLayout) rootView.findViewById(R.id.ll_options);

        HashMap<String, List<KbLatex>> map = stem.getOptions();
        List<String> sortedKey = getSortedKeys(map);
        HashMap<String, CheckBox> optionsMap = new HashMap<>();

        for (int i = 0; i < sortedKey.size(); i++) {

            final String key = sortedKey.get(i);
            View optionView = inflater.inflate(R.layout.item_exercise_option, options_ll, false);
            // Maps each key to its checkbox so that toggleOption and restoreSelection can find
            // boxes by key.
            optionsMap.put(key, (CheckBox) optionView.findViewById(R.id.cb_option));
            TextView textView = (TextView) optionView.findViewById(R.id.tv_option);
            LatexTextView contentTextView = (LatexTextView) optionView.findViewById(R.id.tv_option_content);
            contentTextView.setLatexClickListener((latex) -> {
                if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                    RaiseCommon.showImages(getContext(), new String[]{latex.getContent()});
                }
                return null;
            });

            final boolean finalRadio = radio;
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that ends a fling handled by the listener is skipped; the flag is
                    // cleared either way so later taps work.
                    if (!flingHandled) {
                        toggleOption(optionsMap, key, finalRadio);
                    }
                    flingHandled = false;
                }
            });
            // Labels each row with its key followed by a dot, for example "B.".
            textView.setText(key + ".");
            contentTextView.setLatexs(LatexUtil.INSTANCE.toLatexList(map.get(key)));
            options_ll.addView(optionView);
        }
        // Runs last because it needs every checkbox to be in optionsMap already.
        restoreSelection(optionsMap, sortedKey);
    }

    // 滑动监听
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The listener's result becomes flingHandled, so a handled swipe suppresses the click that
        // follows it; with no listener, no fling is consumed.
        if (gestureFlingListener != null) {
            boolean handled = gestureFlingListener.onFling(e1, e2, velocityX, velocityY);
            if (handled) {
                flingHandled = true;
            } else {
                flingHandled = false;
            }
            return handled;
        } else {
            flingHandled = false;
            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets the detector keep receiving the gesture. Without it,
        // onFling is never reached. A new gesture starts with no consumed fling.
        flingHandled = false;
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the scroll view passes through the detector, and the detector's result is
        // returned as whether the touch was consumed.
        return this.gestureDetector.onTouchEvent(event);
    }
}
