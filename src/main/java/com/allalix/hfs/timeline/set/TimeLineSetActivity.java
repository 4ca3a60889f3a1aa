/*
 * Lets the user pick a textbook for one subject from two three-column grids: press versions on top
 * and that version's books below. The subject id and the current timeline, if any, come from the
 * launching intent. onCreate wires the views and asks TimeLinePresenter for the versions; the
 * View2 methods then fill the grids and close the screen. The incoming timeline decides which
 * version starts selected and whether confirming needs a save. The chosen timeline and the subject
 * id go back to the caller as the activity result.
 */
package com.allalix.hfs.timeline.set;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.MoneyFormatter;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.List;

public class TimeLineSetActivity extends BaseActivity implements TimeLineSetContract.View2 {
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_TIMELINE = "timeline";
    VersionAdapter versionAdapter;
    BookNameAdapter bookNameAdapter;
    TimeLinePresenter presenter;
    KnowledgeTimeLine timeLine;
    int subjectId;
    private int itemSpacing; // 间隔
    /**
     * Gives every cell itemSpacing on all four sides, so two neighbouring cells sit 2 × 5 dp = 10
     * dp apart while the outer edges get 5 dp. The field is read at layout time, after onCreate
     * has set it.
     */
    RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPage("zsd_szjc_self_in");
        setContentView(R.layout.activity_timeline_set);

        // Falls back to subject 1 when the extra is absent. timeLine is null when none was passed,
        // so no version is preselected and confirming always saves.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT, 1);
        timeLine = (KnowledgeTimeLine) getIntent().getSerializableExtra(EXTRA_TIMELINE);
        itemSpacing = MoneyFormatter.dpToPx(TimeLineSetActivity.this, 5.0f);
        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(v -> finish());
        // Saves bookId -1 straight away and skips the selection and unchanged-book checks that the
        // confirm button applies.
        titleBar.setOnRightButtonClickListener(v -> {
            MobclickAgent.onEvent(this, "kb_xxjd_szjc_Bhfmr");
            saveBookChoice(-1);
        });
        RecyclerView versionRecycler = (RecyclerView) findViewById(R.id.book_version_recycler);
        versionRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        versionRecycler.addItemDecoration(spacingDecoration);
        versionAdapter = new VersionAdapter(this);
        versionRecycler.setAdapter(versionAdapter);

        RecyclerView nameRecycler = (RecyclerView) findViewById(R.id.book_name_recycler);
        nameRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        nameRecycler.addItemDecoration(spacingDecoration);
        bookNameAdapter = new BookNameAdapter(this, timeLine);
        nameRecycler.setAdapter(bookNameAdapter);

        presenter = new TimeLinePresenter(this);
        // Loading starts only after both adapters exist, because showPressVersions writes into
        // them.
        presenter.loadPressVersions(subjectId);

        findViewById(R.id.confirm).setOnClickListener(v -> {
            long bookId = bookNameAdapter.getSelectedBookId();
            // Zero or below means no book is selected, so a toast asks the user to choose a
            // textbook and nothing is saved.
            if (bookId <= 0) {
                ToastUtils.show(this, "请选择具体教材");
                return;
            }
            MobclickAgent.onEvent(this, "kb_xxjd_szjc_Bqd");
            // Example: with saved book 12, confirming 12 just closes the screen, while confirming
            // 15 saves.
            if (timeLine == null || timeLine.getBookId() != bookId) {
                presenter.saveBook(subjectId, bookId);
            } else {
                finish(); // 用户未做任何修改，不进行储存
            }
        });
    }

    @Override
    public void showPressVersions(List<SubjectBook.PressVersionsBean> pressVersionsBeen) {
        // A null or empty list leaves both grids untouched.
        if (!MoneyFormatter.isEmpty(pressVersionsBeen)) {
            SubjectBook.PressVersionsBean selectedVersion = null;
            if (timeLine == null || TextUtils.isEmpty(timeLine.getPressVersionName())) {
                // 未设置过书籍
            } else {
                // Matches by version name, and with duplicate names the last match wins. If the
                // saved name is not in the list, the first version is used below.
                for (SubjectBook.PressVersionsBean versionsBean : pressVersionsBeen) {
                    if (TextUtils.equals(versionsBean.getPressVersionName(), timeLine.getPressVersionName())) {
                        selectedVersion = versionsBean;
                    }
                }
            }
            if (selectedVersion == null) {
                selectedVersion = pressVersionsBeen.get(0);
            }
            // 初始化第一组选中
            versionAdapter.setVersions(pressVersionsBeen, selectedVersion.getPressVersionName());
            bookNameAdapter.setBooks(selectedVersion.getPressVersionName(), selectedVersion.getBooks());
        }
    }

    @Override
    public void showBooks(String pressVersionName, List<SubjectBook.BooksBean> books) {
        // Replaces the book grid with the given version's books.
        bookNameAdapter.setBooks(pressVersionName, books);
    }

    @Override
    public void saveBookChoice(long bookId) {
        // Forwards any id to the presenter without checks, including the -1 sent by the title
        // bar's right button.
        presenter.saveBook(subjectId, bookId);
    }

    @Override
    public TextView createItemView() {
        // Builds one grid cell: 33 dp tall, 10 dp side and 5 dp vertical padding, single-line text
        // ellipsized at the end. It is coloured c01 when selected and r10 otherwise, through the
        // list from createColorStateList.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MoneyFormatter.dpToPx(getContext(), 33.0f)));
        int p1 = MoneyFormatter.dpToPx(getContext(), 10.0f);
        int p2 = MoneyFormatter.dpToPx(getContext(), 5.0f);
        textView.setPadding(p1, p2, p1, p2);
        ColorStateList colorStateList = createColorStateList(getContext().getResources().getColor(R.color.c01), getContext().getResources().getColor(R.color.r10));
        textView.setTextColor(colorStateList);
        textView.setSingleLine(true);
        textView.setTextSize(14.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.knowledge_config_setting_tv_selector);
        return textView;
    }

    @Override
    public void finishWithResult(KnowledgeTimeLine knowledgeTimeLine) {
        // A null timeline means cancelled and returns no data. Otherwise the caller gets the
        // timeline and subject id under the same keys used to launch this screen.
        if (knowledgeTimeLine == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_TIMELINE, knowledgeTimeLine);
            data.putExtra(EXTRA_SUBJECT, subjectId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private ColorStateList createColorStateList(int selected, int normal) {
        int[] colors = new int[]{
                selected,
                normal,
        };
        // State lists are matched in order and the empty set matches any state, so the selected
        // entry must come first. Swapping them would paint selected cells in the normal colour.
        int[][] status = {
                {android.R.attr.state_selected},
                new int[0]
        };
        return new ColorStateList(status, colors);
    }
}
