/*
 * Screen where the user picks the textbook used for a subject's knowledge timeline. onCreate reads
 * the subject and any current timeline, sets up one three-column grid for press versions and one
 * for books, and asks the presenter for versions. showPressVersions then picks the initial
 * version, and later version taps reach showBooks through the version adapter. The confirm button
 * saves the selected book, the title's right button saves -1 and clears a cached flag, and
 * showResult finishes with the saved timeline and subject as the result.
 */
package com.allalix.hfs.raise.timeline.view.set;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLineEventBean;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.List;

public class TimeLineSetActivity extends BaseActivity implements BookSetContract.View{
    public static final String SUBJECT_KEY = "subject";
    public static final String TIMELINE_KEY = "timeline";
    BookVersionAdapter versionAdapter;
    BookNameAdapter bookNameAdapter;
    BookSetPresenter presenter;
    /**
     * Set to 5dp in onCreate and applied on every side of each cell, so neighbouring cells sit
     * 10dp apart.
     */
    private int itemOffset;
    private int subject;
    private String pressVersion = "";
    private KnowledgeTimeLine timeLine;
    /**
     * Holds the version that showPressVersions chose or whose first book was last auto-selected.
     * showBooks compares against it to decide whether to select a book.
     */
    private String lastPressVersion= "";

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
        }
    };

    @Override
    public void showPressVersions(List<SubjectBook.PressVersionsBean> pressVersions) {
        if (CommonUtils.isEmpty(pressVersions)) {
            return;
        }
        SubjectBook.PressVersionsBean selectedVersion = null;
        if (timeLine != null && !TextUtils.isEmpty(timeLine.getPressVersionName())) {
            // The loop does not stop at a match, so if two versions share the timeline's name the
            // last one wins.
            for (SubjectBook.PressVersionsBean pressVersionsBean : pressVersions) {
                if (TextUtils.equals(pressVersionsBean.getPressVersionName(), timeLine.getPressVersionName())) {
                    selectedVersion = pressVersionsBean;
                }
            }
        }
        // With no timeline, or when its version is absent from the list, the first version is
        // used. In that case the book adapter has no entry for that name, so no book is selected
        // and confirm asks the user to pick one.
        if (selectedVersion == null) {
            selectedVersion = pressVersions.get(0);
        }
        // Recording the chosen name here keeps a later tap on the same version from replacing the
        // selection with its first book in showBooks.
        lastPressVersion = selectedVersion.getPressVersionName();
        pressVersion = lastPressVersion;
        versionAdapter.updateData(pressVersions, selectedVersion.getPressVersionName());
        // Books are set directly rather than through showBooks, so nothing is auto-selected here.
        bookNameAdapter.setBooks(selectedVersion.getPressVersionName(), selectedVersion.getBooks());
    }


    @Override
    public TextView createBookView() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getViewContext(), 33f)));
        int padding = CommonUtils.dpToPx(getViewContext(), 10f);
        int vPadding = CommonUtils.dpToPx(getViewContext(), 5f);
        textView.setPadding(padding, vPadding, padding, vPadding);
        // The text switches to the second color while the cell is selected, matching the
        // setSelected calls in both adapters.
        textView.setTextColor(createColorStateList(getViewContext().getResources().getColor(R.color.c01), getViewContext().getResources().getColor(R.color.r10)));
        textView.setSingleLine(true);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (HfsApp.getInstance().isParentClient()) {
            textView.setBackgroundResource(R.drawable.knowledge_config_setting_parent_tv_selector);
        } else {
            textView.setBackgroundResource(R.drawable.knowledge_config_setting_student_tv_selector);
        }
        return textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("zsd_szjc_self_in");
        setContentView(R.layout.activity_timeline_set);
        // The subject falls back to 1 when the intent has no extra. The timeline may be null,
        // which means no preselection and a save on every confirm.
        subject = getIntent().getIntExtra(SUBJECT_KEY, 1);
        timeLine = (KnowledgeTimeLine) getIntent().getSerializableExtra(TIMELINE_KEY);
        itemOffset = CommonUtils.dpToPx(this, 5f);
       YxTitleBar3a titleBar3a = findViewById(R.id.title);
        titleBar3a.getRightTitleView().setOnClickListener((View v) ->{
            UmengEvent.onEvent(this,"kb_xxjd_szjc_Bhfmr");
            selectBook(-1);
            // 去掉小红点
            List<KnowledgeTimeLineEventBean> timeLineEventBeanList = CommonSPCache.getKnowledgeTimeLineView();
            if (timeLineEventBeanList != null && !timeLineEventBeanList.isEmpty()) {
               for (int i = 0; i < timeLineEventBeanList.size(); i++) {
                    KnowledgeTimeLineEventBean bean = timeLineEventBeanList.get(i);
                    if (bean.getSubject() == subject) {
                        bean.setSubjectFlag(false);
                        break;
                    }
                }
            }
            // The list is written back whether or not a matching subject was found.
            CommonSPCache.saveKnowledgeTimeLineView(timeLineEventBeanList);
        });
        RecyclerView versionRecycler = findViewById(R.id.book_version_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        versionRecycler.setLayoutManager(layoutManager);
        versionRecycler.addItemDecoration(itemDecoration);
        versionAdapter = new BookVersionAdapter(this);
        versionRecycler.setAdapter(versionAdapter);

        RecyclerView bookRecycler = findViewById(R.id.book_name_recycler);
        GridLayoutManager nameLayoutManager = new GridLayoutManager(this, 3);
        bookRecycler.setLayoutManager(nameLayoutManager);
        bookRecycler.addItemDecoration(itemDecoration);
        bookNameAdapter = new BookNameAdapter(this, timeLine);
        bookRecycler.setAdapter(bookNameAdapter);
        presenter = new BookSetPresenter(this);
        presenter.loadPressVersions(subject);

        findViewById(R.id.confirm).setOnClickListener((View v) -> {
            long bookId = bookNameAdapter.getSelectedBookId();
            // 0 is what the book adapter reports when the current version has no selection.
            if (bookId <= 0) {
                ToastUtils.showShortText(this, "请选择具体教材");
            } else {
                UmengEvent.onEvent(this, "kb_xxjd_szjc_Bqd");
                // Choosing the book already in the timeline closes the screen without a request,
                // leaving the default cancelled result.
                if (timeLine != null && timeLine.getBookId() == bookId) {
                    finish();
                } else {
                    presenter.saveTimeLine(subject, bookId);
                }

            }
        });
    }

    @Override
    public void showBooks(String pressVersionName, List<SubjectBook.BooksBean> books) {
        bookNameAdapter.setBooks(pressVersionName, books);
        // An empty book list still becomes the adapter's current version, but nothing is selected
        // and the tracked names stay as they were.
        if (books != null && !books.isEmpty()) {
            pressVersion = pressVersionName;
            // Only a change of version auto-selects. For example, coming from version A and
            // tapping B, whose books have ids 7 and 9, selects 7, while tapping B again keeps the
            // user's pick.
            if (!lastPressVersion.equals(pressVersion)) {
                lastPressVersion = pressVersion;
                long firstId = books.get(0).getId();
                bookNameAdapter.setSelectedBookId(firstId);
            }

        }
    }

    @Override
    public void selectBook(long bookId) {
        presenter.saveTimeLine(subject, bookId);
    }

    @Override
    public void showResult(KnowledgeTimeLine newTimeLine) {
        // A null timeline from the save call ends with RESULT_CANCELED and no data.
        if (newTimeLine == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else  {
            Intent intent = new Intent();
            intent.putExtra(TIMELINE_KEY, newTimeLine);
            intent.putExtra(SUBJECT_KEY, subject);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private ColorStateList createColorStateList(int normal, int selected) {
        final int[] colors         = new int[]{normal,selected};
        final int[][] states = new int[2][];
        // ColorStateList uses the first matching state set, and the empty set matches every state,
        // so the selected entry must come first or it would never apply.
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
