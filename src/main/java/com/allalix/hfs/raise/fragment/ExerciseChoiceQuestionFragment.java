/*
 * Renders one choice question for answering: a title, a difficulty rating, the stem with a type
 * label, and one checkable row per option, and records the learner's picks as an answer. Arguments
 * are read in onCreate, views are built in onCreateView through setupViews, and restoreAnswers
 * rechecks options from the stored response. A click toggles an option through onOptionSelected,
 * which rebuilds the inherited answers list that the base class saves on pause. Flings on the
 * scroll view go to the fling listener, and the flingHandled flag set in onFling keeps the same
 * gesture from also counting as an option click.
 */
package com.allalix.hfs.raise.fragment;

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
import com.allalix.latex.Latex;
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
import java.util.Set;

public class ExerciseChoiceQuestionFragment extends BaseQuestionFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    public ExerciseType exerciseType;

    public View rootView;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 题干
     */
    public LatexTextView stemView;

    /**
     * 手势滚动控件
     */
    public GestureScrollView scrollView;

    /**
     * 手势识别
     */
    public GestureDetector gestureDetector;

    public OnGestureFlingListener flingListener;

    /**
     * True when the last fling was consumed by the fling listener; each option row click reads it
     * and then clears it.
     */
    public boolean flingHandled;

    public LayoutInflater inflater;

    /**
     * Both objects travel as serializable arguments under the base-class keys, and onCreate reads
     * them back.
     */
    public static ExerciseChoiceQuestionFragment newInstance(PractiseRecord practiseRecord, QuestionEntity questionEntity) {
        ExerciseChoiceQuestionFragment fragment = new ExerciseChoiceQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LATEX, questionEntity);
        bundle.putSerializable(KEY_PRACTICE_RECORD, practiseRecord);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            questionEntity = (QuestionEntity) this.getArguments().getSerializable(KEY_LATEX);
            practiseRecord = (PractiseRecord) this.getArguments().getSerializable(KEY_PRACTICE_RECORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews inflates option rows with this inflater and hands gestureDetector to the stem
        // view, so both must be set before it runs.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        scrollView = (GestureScrollView) rootView.findViewById(R.id.gesture_scroll_view);
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);

        ViewGroup container_main = (ViewGroup) rootView.findViewById(R.id.ll_container);
        View view = inflater.inflate(R.layout.layout_exercise_choice_options, container_main, false);
        container_main.addView(view);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(questionEntity.getKnowledgeName());
        stemView = rootView.findViewById(R.id.tv_stem);
        // Lets flings that start on the stem still reach this fragment's gesture handling.
        stemView.setGestureDetector(gestureDetector);
        // Only image and table items open a preview, using their content as the single image URL.
        stemView.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] imageUrls = new String[1];
                imageUrls[0] = latex.getContent();

                RaiseCommon.openImagePreview(getContext(), imageUrls);
            }
            return null;
        });
        RatingBar ratingBar = rootView.findViewById(R.id.iv_diffcult);
        ratingBar.setRating(questionEntity.getDifficulty());

        Practice practice = questionEntity.getQuestionObj();


        // Without a question object only the title and rating are shown; no options are built and
        // no answer is restored.
        if (practice == null) {
            return;
        }

        // Whether selection is exclusive comes from the first block type name. This is separate
        // from exerciseType below, which only decides the label in front of the stem.
        ExerciseType type = RaiseCommon.resolveTypeByName(practice.getBlocks().getTypes().get(0));

        final boolean isExclusive = type == ExerciseType.TYPE_CHOICE_SINGLE;

        List<Stem> stems = practice.getBlocks().getStems();

        List<KbLatex> kbLatex = new ArrayList<>();
        exerciseType = RaiseCommon.resolveQuestionType(questionEntity);
        // Only single-choice and multiple-choice questions get a label; other types show the stem
        // without one.
        switch (exerciseType) {
            case TYPE_CHOICE_SINGLE:
                kbLatex.add(new KbLatex("text", "[单选题] "));
                break;
            case TYPE_CHOICE_MULTIPLE:
                kbLatex.add(new KbLatex("text", "[多选题] "));
                break;
        }
        // A non-empty description is placed before the stem and followed by a line break.
        if (practice.getDescription() != null && practice.getDescription().size() > 0) {
            kbLatex.addAll(practice.getDescription());
            kbLatex.add(new KbLatex("text", "\n"));
        }

        // Only the first stem and its options are rendered.
        kbLatex.addAll(stems.get(0).getStem());
        List<Latex> latexList = LatexUtil.INSTANCE.toLatexList(kbLatex);
        stemView.setLatexs(latexList);

        Stem stem = stems.get(0);
        final LinearLayout optionsView = rootView.findViewById(R.id.ll_options);
        HashMap<String, List<KbLatex>> options = stem.getOptions();
        View optionItemView;
        // Rows are added in sorted key order. checkboxMap links each key to its row's checkbox,
        // for both selecting and restoring.
        List<String> keys = getSortedKeys(options);
        final HashMap<String, CheckBox> checkboxMap = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            optionItemView = inflater.inflate(R.layout.item_exercise_option, optionsView, false);
            CheckBox checkBox = optionItemView.findViewById(R.id.cb_option);
            checkboxMap.put(key, checkBox);
            TextView tvOption = optionItemView.findViewById(R.id.tv_option);
            LatexTextView tvOptionContent = optionItemView.findViewById(R.id.tv_option_content);
            tvOptionContent.setLatexClickListener(latex -> {
                if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                    String[] imageUrls = new String[1];
                    imageUrls[0] = latex.getContent();

                    RaiseCommon.openImagePreview(getContext(), imageUrls);
                }
                return null;
            });
            // A click that ends a consumed fling is ignored. The flag is cleared after every
            // click, so only that one click is skipped.
            optionItemView.setOnClickListener(v -> {
                if (!flingHandled) {
                    onOptionSelected(checkboxMap, key, isExclusive);
                }
                flingHandled = false;
            });
            tvOption.setText(key + ".");

            List<Latex> latexOption = LatexUtil.INSTANCE.toLatexList(options.get(key));
            tvOptionContent.setLatexs(latexOption);
            optionsView.addView(optionItemView);
        }

        //答案状态恢复
        restoreAnswers(checkboxMap, keys);
    }

    //答案状态恢复
    public final void restoreAnswers(HashMap<String, CheckBox> checkBoxMap, List<String> keys) {

        // Replaces the answers list with the stored one so later toggles edit it. It then checks
        // every sorted key found in the first answer's value: a stored value AC checks A and C,
        // and an empty value checks nothing.
        PracticeStatusImpl practiseStatus = PracticeStatusImpl.instance;
        Response response = practiseStatus.findResponse(practiseRecord.getPracticeId(), questionEntity.getQuestionId());
        if (response != null && response.getAnswers() != null && response.getAnswers().size() > 0) {
            answers = response.getAnswers();
            Answer answer = answers.get(0);
            for (int i = 0; i < keys.size(); i++) {
                String key = answer.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (key.contains(keys.get(i)) && checkBoxMap.containsKey(keys.get(i))) {
                    checkBoxMap.get(keys.get(i)).setChecked(true);
                }
            }
        }
    }


    /**
     * Toggles the clicked option, unchecks all others when exclusive, and rebuilds answers from
     * scratch. The value joins the keys of checked boxes in map iteration order, not sorted order.
     * With A checked in a multiple question, clicking C yields one choice answer holding A and C;
     * unchecking the last box leaves answers empty.
     */
    public final void onOptionSelected(HashMap<String, CheckBox> checkBoxMap, String key, boolean isExclusive) {
        Set<Map.Entry<String, CheckBox>> checkBoxes = checkBoxMap.entrySet();
        Iterator<Map.Entry<String, CheckBox>> iterator = checkBoxes.iterator();

        answers.clear();

        String answerValue = "";
        while (iterator.hasNext()) {
            Map.Entry<String, CheckBox> checkBoxEntry = iterator.next();
            CheckBox checkBox = checkBoxEntry.getValue();
            if (TextUtils.equals(key, checkBoxEntry.getKey())) {
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                if (isExclusive) {
                    checkBox.setChecked(false);
                }
            }

            if (checkBox.isChecked()) {
                answerValue += checkBoxEntry.getKey();
            }
        }

        if (!TextUtils.isEmpty(answerValue)) {
            Answer answer = new Answer();
            answer.setType("choice");
            answer.setValue(answerValue);
            answers.add(answer);

            // Only exclusive questions notify the listener, and only when the click left an option
            // checked, so unchecking the chosen option sends nothing.
            if (isExclusive && choiceListener != null) {
                choiceListener.onQuestionChoiceSelected();
            }
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes onTouch return true, so the scroll view keeps delivering
        // the rest of the gesture and flings can be detected.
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Records whether the listener consumed the fling, so the option click that may follow can
        // be skipped. Without a listener nothing is consumed.
        if (flingListener != null) {
            boolean isFlingHandled = flingListener.onFling(e1, e2, velocityX, velocityY);
            flingHandled = isFlingHandled;
            return isFlingHandled;
        }
        flingHandled = false;
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the scroll view is fed to the detector, and its result decides whether
        // the event counts as consumed.
        return this.gestureDetector.onTouchEvent(event);
    }
}
