/*
 * Shows one practice question whose stems each become a page of a pager with no swiping, and whose
 * options on each page are checkbox rows. onCreate reads the question and practice record from the
 * arguments, and onCreateView then binds the views and fills the shared answers list: the saved
 * response's answers if any, otherwise one null per stem. Option taps go through toggleChoice,
 * which writes one Answer per stem. The pager calls saveResponse whenever it destroys a page.
 * Gestures on the scroll area are sent to an optional fling listener, and a drag handle resizes
 * the scroll area against the pager.
 */
package com.allalix.hfs.raise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.BaseQuestionActivity;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.listener.OnMultipleChoiceSelectedListener;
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

/**
 * 练习选择题.
 */
public class ExerciseMultipleChoiceFragment extends BaseQuestionFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Bundle key for the stem index the pager opens on. newInstance writes it and onCreate reads
     * it, defaulting to 0.
     */
    public static final String ARG_POSITION = "pos";

    public View rootView;
    public LayoutInflater inflater;
    public LatexTextView descriptionView;
    public TextView titleView;
    public NoScrollViewPager pager;
    /**
     * Page count the adapter reports. It stays 0 until bindQuestionData sets it from the stem list
     * size.
     */
    public int stemCount = 0;
    public int initialPosition = 0;
    public Response response;
    public GestureScrollView scrollView;
    public GestureDetector gestureDetector;
    /**
     * Set to true only when the fling listener handles a fling. The next option click reads it to
     * skip toggling, then resets it, so a swipe that ends on an option does not also select it.
     */
    public boolean flingConsumed;

    /**
     * Y position of the last ACTION_DOWN on the drag handle. Move deltas are measured from this
     * point.
     */
    public int touchStartY;

    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Builds a fresh page for every stem the pager asks for, so checked state has to be
         * restored from answers each time.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = createStemView(container, position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Called each time the pager drops a page, so leaving a stem triggers saveResponse.
            saveResponse();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return stemCount;
        }
    }

    /**
     * 为一个stem创建question contentview
     */
    public final View createStemView(ViewGroup container, int index) {
        // Inflated without attaching, because instantiateItem adds the page to the container
        // itself.
        View v = inflater.inflate(R.layout.item_mutiple_choice, container, false);
        LatexTextView stemView = v.findViewById(R.id.tv_stem);
        // Tapping an image or table element opens a preview of that one URL. Every other element
        // type is ignored.
        stemView.setLatexClickListener((Latex latex) -> {
            if (LatexType.IMAGE.equals(latex.getType())
                    || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = new String[1];
                urls[0] = latex.getContent();
                RaiseCommon.openImagePreview(getContext(), urls);
            }

            return null;
        });
        ViewGroup optionWrapper = v.findViewById(R.id.ll_options);
        Practice practice = questionEntity.getQuestionObj();
        // index is always below the stem count, because getCount returns the stem list size.
        Stem stemObj = practice.getBlocks().getStems().get(index);
        stemView.setLatexs(LatexUtil.INSTANCE.toLatexList(stemObj.getStem()));


        // The types list is read with the same index as the stems list, so the two lists are
        // expected to line up.
        boolean singleChoice = RaiseCommon.resolveTypeByName(practice.getBlocks().getTypes()
                .get(index)) == ExerciseType.TYPE_CHOICE_SINGLE;
        HashMap<String, List<KbLatex>> options = stemObj.getOptions();

        List<String> keys = getSortedKeys(options);
        // Maps each option key to its checkbox for this page. Every option's click handler shares
        // this map, so toggleChoice can clear or read the other options.
        final HashMap<String, CheckBox> cbs = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            View item = inflater.inflate(R.layout.item_exercise_option, optionWrapper, false);
            final CheckBox cb = item.findViewById(R.id.cb_option);
            cbs.put(key, cb);
            TextView optionLable = item.findViewById(R.id.tv_option);
            LatexTextView optionContent = item.findViewById(R.id.tv_option_content);
            optionContent.setLatexClickListener((Latex latex) -> {
                if (LatexType.IMAGE.equals(latex.getType())
                        || LatexType.TABLE.equals(latex.getType())) {
                    String[] urls = new String[1];
                    urls[0] = latex.getContent();
                    RaiseCommon.openImagePreview(getContext(), urls);
                }

                return null;
            });
            final boolean d = singleChoice;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click right after a handled fling is swallowed. The flag is reset either
                    // way, so the following tap works.
                    if (!flingConsumed) {
                        toggleChoice(cbs, key, index, d);
                    }
                    flingConsumed = false;
                }
            });
            // The label is the option key plus a dot, for example "A.".
            optionLable.setText(key + ".");
            optionContent.setLatexs(LatexUtil.INSTANCE.toLatexList(options.get(key)));
            optionWrapper.addView(item);
        }
        // Runs after all rows are added, so every key already has its checkbox in the map.
        restoreCheckedState(cbs, keys, index);
        return v;
    }

    public final void restoreCheckedState(HashMap<String, CheckBox> checkBoxes, List<String> keys, int stemIndex) {
        // answers holds one slot per stem. A null slot means nothing is chosen, and no box is
        // checked.
        Answer answer = answers.get(stemIndex);
        if (null != answer) {
            for (int j = 0; j < keys.size(); j++) {
                String selectedOptions = answer.getValue();
                // Matching is substring containment on the stored value. For example, "AC" checks
                // both A and C.
                if (!TextUtils.isEmpty(selectedOptions) && selectedOptions.contains(keys.get(j))
                        && checkBoxes.containsKey(keys.get(j))) {
                    checkBoxes.get(keys.get(j)).setChecked(true);
                }
            }
        }
    }

    /**
     * Stores the question under "latex" and the record under "practiceRecord". onCreate reads both
     * back under the same keys.
     */
    public static ExerciseMultipleChoiceFragment newInstance(PractiseRecord recode, QuestionEntity questionEntityun, int pos) {
        ExerciseMultipleChoiceFragment f = new ExerciseMultipleChoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("latex", questionEntityun);
        args.putSerializable("practiceRecord", recode);
        args.putInt(ARG_POSITION, pos);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lets the hosting activity move this fragment's pager to a given stem, for example from
        // an answer sheet.
        if (context instanceof BaseQuestionActivity) {
            ((BaseQuestionActivity) context).setOnMultipleChoiceSelectedListener(new OnMultipleChoiceSelectedListener() {
                @Override
                public void onChoiceSelected(int position) {
                    pager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            questionEntity = (QuestionEntity) getArguments().getSerializable("latex");
            practiseRecord = (PractiseRecord) getArguments().getSerializable("practiceRecord");
            initialPosition = getArguments().getInt(ARG_POSITION, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // inflater and rootView must be set before bindQuestionData, because it looks up views
        // from rootView and page creation uses inflater.
        rootView = inflater.inflate(R.layout.fragment_exercise_multiple_choice, container, false);
        bindQuestionData();
        return rootView;
    }

    private void bindQuestionData() {
        Practice practice = questionEntity.getQuestionObj();
        // With no question object, nothing is bound, pager stays null and stemCount stays 0.
        if (null == practice) {
            return;
        }
        stemCount = practice.getBlocks().getStems().size();
        Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(),
                questionEntity.getQuestionId());
        // A saved response with at least one answer is reused as is. Otherwise a list is filled
        // with stemCount nulls, so answers.set(index, …) in toggleChoice has a slot for every
        // stem.
        if (null != response && null != response.getAnswers() && response.getAnswers().size() > 0) {
            answers = response.getAnswers();
        } else {
            answers = new ArrayList<>(stemCount);
            for (int i = 0; i < stemCount; i++) {
                answers.add(null);
            }
        }

        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(questionEntity.getKnowledgeName());
        descriptionView = rootView.findViewById(R.id.tv_description);
        descriptionView.setLatexClickListener((Latex latex) -> {
            if (LatexType.IMAGE.equals(latex.getType())
                    || LatexType.TABLE.equals(latex.getType())) {
                String[] urls = new String[1];
                urls[0] = latex.getContent();
                RaiseCommon.openImagePreview(getContext(), urls);
            }

            return null;
        });
        RatingBar ratingBar = rootView.findViewById(R.id.iv_diffcult);
        ratingBar.setRating(questionEntity.getDifficulty());
        // Must run before pager.setCurrentItem below, because initViews is what assigns pager.
        initViews();

        List<KbLatex> descLs = new ArrayList<>();
        // A non-empty description gets a trailing newline text element. An empty one stays empty.
        if (null != practice.getDescription() && practice.getDescription().size() > 0) {
            descLs.addAll(practice.getDescription());
            descLs.add(new KbLatex("text", "\n"));
        }

        descriptionView.setLatexs(LatexUtil.INSTANCE.toLatexList(descLs));
        pager.setCurrentItem(initialPosition);
    }

    public final void initViews() {
        scrollView = rootView.findViewById(R.id.scroll_question);
        // Long-clickable and wired to the detector, so touches on the scroll area can produce
        // flings for flingListener.
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);
        descriptionView.setGestureDetector(gestureDetector);

        pager = rootView.findViewById(R.id.pager_choice);
        // With setNoScroll(true), this fragment changes pages through setCurrentItem, from the
        // activity listener or the initial position.
        pager.setNoScroll(true);
        pager.setAdapter(new MyPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the activity which stem is now shown, if the host is a
                // BaseQuestionActivity.
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseQuestionActivity) {
                    ((BaseQuestionActivity) activity).onChoicePageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView dragView = rootView.findViewById(R.id.iv_move);
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These coordinates are relative to the handle view itself.
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // touchStartY is not updated during a move, so each ACTION_MOVE adds the
                        // whole offset since the down event to the current height.
                        int moveY = y - touchStartY;
                        return resizeByDelta(scrollView, moveY);
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = y;
                        break;
                }
                // Returning false on down and up leaves the view's own handling in place, so a
                // plain tap still shows the toast.
                return false;
            }
        });
        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "拖动试试~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 拖动改变Scrollview高度
     *
     * @return true if resized
     */
    public final boolean resizeByDelta(View view, float moveY) {
        // Assumes the scroll view sits in a RelativeLayout, otherwise the cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Stops shrinking once the height is at or below 74dp, and stops growing once the pager is
        // at or below 65dp. For example, a height of 200px with moveY -30 becomes 170px.
        if (lp.height <= CommonUtils.dp2px(74) && moveY <= 0) {
            return false;
        }

        if (pager.getHeight() <= CommonUtils.dp2px(65) && moveY >= 0) {
            return false;
        }
        // The fractional part of moveY is dropped by the int cast.
        lp.height = (int) (lp.height + moveY);
        view.setLayoutParams(lp);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets the detector keep receiving the gesture, so onFling can
        // fire.
        flingConsumed = false;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    public OnGestureFlingListener flingListener;

    public void setFlingListener(OnGestureFlingListener listener) {
        flingListener = listener;
    }

    /**
     * flingConsumed mirrors whether the listener handled the fling. It is false when no listener
     * is set.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (null != flingListener) {
            boolean handled = flingListener.onFling(e1, e2, velocityX, velocityY);
            if (handled) {
                flingConsumed = true;
                return handled;
            } else {
                flingConsumed = false;
                return handled;
            }
        }
        flingConsumed = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All scroll-area touches go to the detector, which calls the gesture methods above.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 切换option的选择与否
     * 针对单选，如果已选择并被点击会被取消
     * 多选以点击切换
     */
    public final void toggleChoice(HashMap<String, CheckBox> cbs, String acceptKey, int index, boolean isSingleChoice) {
        // Keys are appended in HashMap iteration order, not option order, so a multiple choice of
        // A and C may be stored as "AC" or "CA".
        String selectedOptions = "";
        for (Map.Entry<String, CheckBox> entry : cbs.entrySet()) {
            CheckBox cb = entry.getValue();
            if (TextUtils.equals(acceptKey, entry.getKey())) {
                // For single choice, tapping the checked option unchecks it and tapping another
                // clears the rest. For example, with A checked, tapping B gives the value "B".
                cb.setChecked(!cb.isChecked());
            } else {
                if (isSingleChoice) {
                    cb.setChecked(false);
                }
            }

            if (cb.isChecked()) {
                selectedOptions += entry.getKey();
            }
        }
        // If no box is left checked, the stem's slot goes back to null instead of holding an empty
        // Answer.
        if (!TextUtils.isEmpty(selectedOptions)) {
            Answer answer = new Answer();
            answer.setType("choice");
            answer.setValue(selectedOptions);
            answers.set(index, answer);
            // The choice listener fires only for single-choice stems, and only when an option
            // ended up selected.
            if (isSingleChoice) {
                if (null != choiceListener) {
                    choiceListener.onQuestionChoiceSelected();
                }
            }

        } else {
            answers.set(index, null);
        }
    }

}
