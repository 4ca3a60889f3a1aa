/*
 * Shows one question made of several sub-questions (stems), with each stem on its own page of
 * choice options in a pager that code can move but swipes cannot. onCreate reads the question,
 * record and starting page from the arguments. onCreateView inflates the layout, and loadQuestion
 * fills the shared answers list with one slot per stem, taken from the stored response or filled
 * with nulls, before building the views. Each page renders its options as checkboxes, restores
 * checks from answers and writes the chosen keys back on tap; removing a page saves the response.
 * Flings on the scroll area go to an external listener, and a drag handle resizes the stem area
 * against the pager.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.listener.OnMultipleChoiceSelectedListener;
import com.allalix.hfs.raise.timeline.activity.PkBaseQuestionActivity;
import com.allalix.hfs.raise.view.GestureScrollView;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.ui.NoScrollViewPager;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseMultipleChoiceFragment extends BaseQuestionFragment
        implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Argument key for the stem page shown first; onCreate reads it into initialPosition.
     */
    public static final String POSITION_KEY = "pos";
    private GestureScrollView scrollView;
    private GestureDetector gestureDetector;

    protected LatexTextView descriptionView;
    protected TextView titleView;

    private NoScrollViewPager choicePager;
    private OnGestureFlingListener flingListener;
    /**
     * Y of the last ACTION_DOWN on the drag handle, measured relative to the handle; each move
     * delta is taken from it.
     */
    private int touchY;
    private int initialPosition = 0;

    private LayoutInflater inflater;
    /**
     * Set by onFling when the fling listener consumed the gesture. Each option click checks it and
     * then clears it, so a tap that ends a fling does not toggle an option.
     */
    private boolean flingHandled;
    /**
     * Number of stems, which is both the pager's page count and the size of answers.
     */
    private int stemCount = 0;

    protected View rootView;
    private Response response;

    /**
     * 加载题干
     */
    private void loadQuestion() {
        // Without a question object nothing is built, so the pager and views stay unset.
        Practice Practice = question.getQuestionObj();
        if (Practice == null) {
            return;
        }
        stemCount = Practice.getBlocks().getStems().size();
        response = PracticeStatusImpl.Companion.getResponse(practiseRecord.getPracticeId(),question.getQuestionId());
        // Stored answers are reused only when the list is non-empty. Otherwise the list gets one
        // null per stem so that get and set by page position work; for example, 3 stems give
        // [null, null, null].
        if (response != null && response.getAnswers() != null && response.getAnswers().size() > 0) {
            answers = response.getAnswers();
        } else {
            answers = new ArrayList<>(stemCount);
            for (int i = 0; i < stemCount; i++) {
                answers.add(null);
            }
        }

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(question.getKnowledgeName());
        descriptionView = (LatexTextView) rootView.findViewById(R.id.tv_description);
        // Tapping an image or table inside the text opens a preview of its content as a one-item
        // list; other latex types do nothing.
        descriptionView.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = {latex.getContent()};
                RaiseCommon.previewImages(getContext(), urls);
            }
            return null;
        });
        RatingBar diffcultView = (RatingBar) rootView.findViewById(R.id.iv_diffcult);
        diffcultView.setRating((float) question.getDifficulty());

        initViews();
        List<Latex> descriptions = new ArrayList<>();
        if (Practice.getDescription() != null && Practice.getDescription().size() > 0) {
            descriptions.addAll(LatexUtil.Companion.toLatexList(Practice.getDescription()));
            // A trailing newline text item follows a non-empty description; with no description,
            // nothing is added.
            descriptions.add(new KbLatex("text", "\n"));
        }
        descriptionView.setLatexs(descriptions);
        // Runs after initViews has set the adapter; the page from the arguments only exists if it
        // is below stemCount.
        choicePager.setCurrentItem(initialPosition);
    }

    private void initViews() {
        scrollView = (GestureScrollView) rootView.findViewById(R.id.scroll_question);
        // Touches on the scroll area reach the gesture detector through onTouch. The same detector
        // is given to the description view, so flings on the text are seen too.
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);
        descriptionView.setGestureDetector(gestureDetector);
        choicePager = (NoScrollViewPager) rootView.findViewById(R.id.pager_choice);
        // Swiping between stems is off, so pages change only through setCurrentItem, from
        // initialPosition or from the activity's selection listener.
        choicePager.setNoScroll(true);
        choicePager.setAdapter(new MyPagerAdapter());
        choicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells a hosting PkBaseQuestionActivity which stem is now showing; other hosts
                // get no notice.
                FragmentActivity activity = getActivity();
                if (activity instanceof PkBaseQuestionActivity) {
                    ((PkBaseQuestionActivity) activity).onStemPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView moveView = (ImageView) rootView.findViewById(R.id.iv_move);
        moveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each move is measured from this down position; for example, down at y=40
                        // and a move to y=55 gives +15 pixels of growth.
                        touchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = y - touchY;
                        // The move is consumed only while adjustHeight actually applied the
                        // resize.
                        return adjustHeight(scrollView, moveY);
                }
                return false;
            }
        });
        moveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap on the handle shows a hint toast instead of resizing.
                Toast.makeText(getContext(), "拖动试试~", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener lets the activity jump to a stem page. It uses choicePager, so it relies on
        // onCreateView having already run.
        if (context instanceof PkBaseQuestionActivity) {
            ((PkBaseQuestionActivity) context).setOnMultipleChoiceSelectedListener(new OnMultipleChoiceSelectedListener() {
                @Override
                public void onSelected(int position) {
                    choicePager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys must match the ones newInstance writes.
            question = (QuestionEntity) getArguments().getSerializable("latex");
            practiseRecord = (PractiseRecord) getArguments().getSerializable("practiceRecord");
            initialPosition = getArguments().getInt(POSITION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_multiple_choice, container, false);
        // All views are built here, so onCreate must already have read the question arguments.
        loadQuestion();
        return rootView;
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true on down lets the detector go on to report a fling for this gesture.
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
        // flingHandled mirrors the listener's result, and it is cleared when no listener is set.
        if (flingListener != null) {
            boolean result = flingListener.onFling(e1, e2, velocityX, velocityY);
            if (result) {
                flingHandled = true;
            } else {
                flingHandled = false;
            }
            return result;
        } else {
            flingHandled = false;
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Packs the question, the record and the starting stem page under the keys onCreate reads
     * back.
     */
    public static ExerciseMultipleChoiceFragment newInstance(PractiseRecord record, QuestionEntity question, int position) {
        ExerciseMultipleChoiceFragment fragment = new ExerciseMultipleChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("latex", question);
        bundle.putSerializable("practiceRecord", record);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resizes view by y pixels: y > 0 grows it and y < 0 shrinks it, so a height of 300 with y=-20
     * gives 280. Shrinking stops once the height is at or below 74dp, and growing stops once the
     * choice pager is at or below 65dp tall. In those cases nothing changes and false is returned.
     */
    private boolean adjustHeight(View view, float y) {
        // Casts to RelativeLayout params, so the view must sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params.height <= CommonUtils.dp2px(getContext(), 74) && y <= 0) {
            return false;
        }
        if (choicePager.getHeight() <= CommonUtils.dp2px(getContext(), 65) && y >= 0) {
            return false;
        }
        params.height = (int) (params.height + y);
        view.setLayoutParams(params);
        return true;
    }


    /**
     * One page per stem. Each page view also serves as its own key object, since isViewFromObject
     * compares them by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return stemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Saves the response each time a stem page leaves the pager, so the choices made on it
            // are stored.
            saveResponse();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = createStemView(container, position);
            container.addView(rootView);
            return rootView;
        }

    }

    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * 构建小题概览
     */
    private View createStemView(ViewGroup container, int position) {
        // Builds one stem page: the stem text, then one checkbox row per option key in the order
        // getSortedKeys gives, then checks restored from answers.
        View rootView = inflater.inflate(R.layout.item_mutiple_choice, container, false);
        LatexTextView stemView = (LatexTextView) rootView.findViewById(R.id.tv_stem);
        stemView.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = {latex.getContent()};
                RaiseCommon.previewImages(getContext(), urls);
            }
            return null;
        });
        LinearLayout optionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_options);
        Stem stem = question.getQuestionObj().getBlocks().getStems().get(position);
        stemView.setLatexs(LatexUtil.Companion.toLatexList(stem.getStem()));
        // Single or multiple choice is decided per stem from the types list at the same index, so
        // types and stems must line up.
        boolean isSingle = RaiseCommon.getExerciseType(question.getQuestionObj().getBlocks().getTypes().get(position)) == ExerciseType.TYPE_CHOICE_SINGLE;
        HashMap<String, List<KbLatex>> options = stem.getOptions();
        List<String> keys = getSortedKeys(options);
        // Shared by every option click on this page, so that selectOption can update all of its
        // checkboxes together.
        final HashMap<String, CheckBox> checkBoxes = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            final String option = keys.get(i);
            View itemOption = inflater.inflate(R.layout.item_exercise_option, optionsLayout, false);
            final CheckBox checkBox = (CheckBox) itemOption.findViewById(R.id.cb_option);
            checkBoxes.put(option, checkBox);
            TextView optionView = (TextView) itemOption.findViewById(R.id.tv_option);
            LatexTextView optionContentView = (LatexTextView) itemOption.findViewById(R.id.tv_option_content);
            optionContentView.setLatexClickListener(latex -> {
                if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                    String[] urls = {latex.getContent()};
                    RaiseCommon.previewImages(getContext(), urls);
                }
                return null;
            });
            final boolean finalIsSingle = isSingle;
            itemOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flingHandled) {
                        selectOption(checkBoxes, option, position, finalIsSingle);
                    }
                    flingHandled = false;
                }
            });
            // The option label is the key followed by a dot, e.g. "B.".
            optionView.setText(option + ".");
            optionContentView.setLatexs(LatexUtil.Companion.toLatexList(options.get(option)));
            optionsLayout.addView(itemOption);
        }

        restoreChecked(checkBoxes, keys, position);
        return rootView;
    }

    /**
     * Checks each option whose key occurs anywhere in the stored answer value; for example, value
     * "AC" checks A and C. A null answer or an empty value leaves every box unchecked.
     */
    private void restoreChecked(HashMap<String, CheckBox> checkBoxes, List<String> keys, int position) {
        Answer answer = answers.get(position);
        if (answer != null) {
            for (int i = 0; i < keys.size(); i++) {
                String valueStr = answer.getValue();
                if (!TextUtils.isEmpty(valueStr)
                        && valueStr.contains(keys.get(i))
                        && checkBoxes.containsKey(keys.get(i))) {
                    checkBoxes.get(keys.get(i)).setChecked(true);
                }
            }
        }
    }

    /**
     * 保存选中的选项
     */
    private void selectOption(HashMap<String, CheckBox> checkBoxes, String selected, int position, boolean isSingle) {
        String value = "";
        for (Map.Entry<String, CheckBox> checkBoxEntry : checkBoxes.entrySet()) {
            CheckBox checkBox = checkBoxEntry.getValue();
            if (TextUtils.equals(selected, checkBoxEntry.getKey())) {
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                if (isSingle) {
                    checkBox.setChecked(false);
                }
            }
            if (checkBox.isChecked()) {
                value = value + checkBoxEntry.getKey();
            }
        }
        if (!TextUtils.isEmpty(value)) {
            Answer answer = new Answer();
            answer.setType("choice");
            answer.setValue(value);
            answers.set(position, answer);
            if (isSingle && choiceListener != null) {
                choiceListener.onChoiceSelected();
            }
        } else {
            answers.set(position, null);
        }
    }

}
