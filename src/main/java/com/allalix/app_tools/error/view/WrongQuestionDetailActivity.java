/*
 * Shows a list of wrong questions, passed in as a JSON array, as swipeable pages with previous and
 * next buttons and an "n/total" label. Each page is a fresh WrongQuestionFragment built by
 * WrongQuesAdapter. A title-bar menu offers two actions. Edit opens WrongQuestionEditActivity for
 * a result and writes the returned question back into the page index saved at launch. Delete
 * confirms in a dialog, then asks WrongQuesPresenter to delete the question. removeQuestion posts
 * an event, drops the question from the adapter and finishes the page once a question is marked or
 * the list is empty.
 */
package com.allalix.app_tools.error.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.present.WrongQuesPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.apptools.QuesMarkReq;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/appTools/view/WrongQuestionDetailActivity")
public class WrongQuestionDetailActivity extends BaseActivity  implements KnowledgeContract.WrongQuesView {

    /**
     * Holds the question list; deleteQuesByQid also reads its questions field directly.
     */
    public WrongQuesAdapter adapter;
    public ViewPager viewPager;
    public TextView tvIndex;
    public TextView tvLastQues;
    public TextView tvNextQues;
    public static final String EXTRA_JSON = "json_extra";
    public static final String EXTRA_ITEM_INDEX = "item_index";
    /**
     * Request code for start(); the caller gets the result under it.
     */
    public static int REQUEST_CODE_DETAIL = 1003;
    /**
     * Page index saved when edit is launched; onActivityResult writes the edited question back
     * here, not to the page showing on return.
     */
    public int currentIndex = 0;
    /**
     * Built on the first menu tap and reused after that.
     */
    public MorePopWindow morePopWindow;
    public YxTitleBar3a titleBar4;
    /**
     * Built on the first popup dismissal, shared by later ones, and released in onDestroy.
     */
    public UiHandler uiHandler;


    /**
     * The index chooses the first page shown; an index outside the parsed list leaves the pager on
     * page 0.
     */
    public static void start(BaseActivity baseActivity, String questionsAsJson, int index) {
        Intent intent = new Intent(baseActivity, WrongQuestionDetailActivity.class);
        intent.putExtra(EXTRA_JSON, questionsAsJson);
        intent.putExtra(EXTRA_ITEM_INDEX, index);
        baseActivity.startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRemainRight(RemainRightResult result) {

    }

    @Override
    public void showErrorMessage(String msg) {

    }

    @Override
    public void hideProgress2() {

    }

    @Override
    public void showTip(String msg) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only edit results carrying extras are handled; the result code is not read, so any
        // returned "wrongQues" extra replaces the question at currentIndex.
        if (requestCode == WrongQuestionEditActivity.REQUEST_CODE_EDIT && data != null && data.getExtras() != null) {
            WrongQues question = (WrongQues)data.getExtras().getSerializable("wrongQues");
            adapter.replaceAt(currentIndex, question);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_detail);
        tvIndex = findViewById(R.id.tvIndex);
        viewPager = findViewById(R.id.viewpager);
        tvLastQues = findViewById(R.id.tvLastQues);
        tvNextQues = findViewById(R.id.tvNextQues);
        titleBar4 = findViewById(R.id.yxTitleBar);
        // The right title view opens the edit/delete popup anchored on itself.
        titleBar4.getBottomView().setVisibility(View.GONE);
        titleBar4.getRightTitleView().setOnClickListener(v -> showMoreMenu(v));
        adapter = new WrongQuesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // onPageSelected keeps the label in step with swipes and button moves, as position + 1
        // over the current count.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter == null) {
                    tvIndex.setText("");

                } else {
                    tvIndex.setText((position + 1) + "/" + adapter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Without the JSON extra the pager stays empty. For 5 questions and index 2, page 3 is
        // selected and the label reads "3/5"; an empty list or a bad index leaves the label unset.
        if (getIntent() != null && getIntent().getStringExtra(EXTRA_JSON) != null) {
            int index = getIntent().getIntExtra(EXTRA_ITEM_INDEX, 0);
            List<WrongQues> questions = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_JSON), new TypeToken<List<WrongQues>>() {
            }.getType());
            adapter.setData(questions);
            if (adapter.getCount() > 0 && index >= 0 && index < adapter.getCount()) {
                viewPager.setCurrentItem(index);
                tvIndex.setText((index + 1) + "/" + adapter.getCount());

            }
        }
        // The next button stops on the last page with a toast; the previous button below stops on
        // page 0 the same way.
        tvNextQues.setOnClickListener(v -> {
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            int nextIndex = viewPager.getCurrentItem() + 1;
            if (nextIndex >= adapter.getCount()) {
                showToast("已是最后一题");
                return;
            }
            if (nextIndex >= 0 && nextIndex < adapter.getCount()) {
                viewPager.setCurrentItem(nextIndex);
            }
        });
        tvLastQues.setOnClickListener(v -> {
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            int nextIndex = viewPager.getCurrentItem() - 1;
            if (nextIndex < 0) {
                showToast("已是第一题");
                return;
            }
            if (nextIndex >= 0 && nextIndex < adapter.getCount()) {
                viewPager.setCurrentItem(nextIndex);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Drops a pending re-enable message so the handler does not act after the activity is
        // gone.
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showWrongQues(WrongQues wrongQues) {

    }

    /**
     * Asks the presenter to delete only if the qid is in the current list; the adapter is not
     * changed here, since removeQuestion does that.
     */
    public void deleteQuesByQid(String qid) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < adapter.questions.size(); i++) {
            WrongQues ques = adapter.questions.get(i);
            if (ques != null && !TextUtils.isEmpty(ques.getQid()) && ques.getQid().equals(qid)) {
                WrongQuesPresenter presenter = new WrongQuesPresenter(this);
                presenter.deleteWrongQues(qid);
                return;
            }
        }
    }

    /**
     * Returns the visible question's qid, or null when the list is empty or the slot holds null.
     */
    public final String getCurrentQid() {
        if (adapter != null && adapter.getCount() > 0) {
            int selectedIndex = viewPager.getCurrentItem();
            WrongQues question = adapter.getItemAt(selectedIndex);
            if (question != null) {
                return question.getQid();
            }
        }
        return null;
    }

    // Posts the removal, then closes the page if it was marked or no question is left
    public final void removeQuestion(String qid, boolean isMarked) {
        // Posts a WrongQues that carries only the qid on the default bus before the local list
        // changes.
        EventBus.getDefault().post(new WrongQues(qid));
        adapter.removeByQid(qid);
        if (isMarked || adapter.getCount() <= 0) {
            finish();
            return;
        }
        // The pager keeps its position after removal, so the next question moves into view. For
        // example, removing from "3/5" shows "3/4".
        tvIndex.setText(viewPager.getCurrentItem() + 1 + "/" + adapter.getCount());
    }

    /**
     * The status goes into the mark request, and a successful mark removes the question with
     * isMarked true, which closes the page.
     */
    public void markQuestion(final int status) {
        final String qid = getCurrentQid();
        if (TextUtils.isEmpty(qid)) {
            return;
        }
        WrongQuesPresenter presenter = new WrongQuesPresenter(this);
        presenter.markQuestion(new QuesMarkReq(qid, status), qid1 -> {
            removeQuestion(qid1, true);
            return Unit.INSTANCE;
        });
    }

    /**
     * A removal reported through the view callback is not treated as marked, so the page stays
     * open while questions remain.
     */
    @Override
    public void showWarning(String qid) {
        removeQuestion(qid, false);
    }

    /**
     * The popup and its listeners are built once. Item 0 edits the visible question and any other
     * item asks to delete it.
     */
    public final void showMoreMenu(View anchor) {
        if (morePopWindow == null) {
            morePopWindow = new MorePopWindow(this);
            morePopWindow.setOnItemClickListener(integer -> {
                if (morePopWindow != null && morePopWindow.isShowing()) {
                    morePopWindow.dismiss();
                }
                if (integer == 0) {
                    if (adapter == null || adapter.getCount() <= 0) {
                        return Unit.INSTANCE;
                    }
                    int selectedIndex = viewPager.getCurrentItem();
                    WrongQues responseLesson = adapter.getItemAt(selectedIndex);
                    if (responseLesson != null) {
                        // Saved before launch so the edit result lands in the slot that was
                        // edited.
                        currentIndex = selectedIndex;
                        WrongQuestionEditActivity.start(WrongQuestionDetailActivity.this, responseLesson);
                    }
                } else {
                    // The qid is read again when deletion is confirmed, so it matches the page
                    // shown at that moment.
                    AfdDialogsKt.showInputDialog(WrongQuestionDetailActivity.this, dialog -> {
                        dialog.setContent("确认删除错题?");
                        dialog.setPositiveButton("确认删除", true, dialog1 -> {
                            String qid = getCurrentQid();
                            if (!TextUtils.isEmpty(qid)) {
                                deleteQuesByQid(qid);
                            }
                            return Unit.INSTANCE;
                        });
                        dialog.setNegativeButton("取消", true, dialog12 -> Unit.INSTANCE);
                        return Unit.INSTANCE;
                    }).display();
                }
                return Unit.INSTANCE;
            });
            // Each dismissal re-enables the anchor 1000 ms later. The handler keeps the anchor
            // from the first call.
            morePopWindow.setOnDismissListener(() -> {
                if (uiHandler == null) {
                    uiHandler = new UiHandler(anchor);
                }
                uiHandler.sendEmptyMessageDelayed(0, 1000);
            });
        }
        // Disabled while the popup is up, so the anchor cannot open it again until the delayed
        // message arrives.
        anchor.setEnabled(false);
        PopupWindowCompat.showAsDropDown(morePopWindow, anchor, 0, 0, Gravity.END);
    }


    /**
     * Popup with two rows that report 0 or 1 to the listener; a tap with no listener set does
     * nothing.
     */
    public static class MorePopWindow extends PopupWindow {
        public Function1<Integer, Unit> listener;

        public MorePopWindow(Context context) {
            this(context, null);
        }

        public MorePopWindow(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MorePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        public final void initView(final Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.more_popup_layout, null, false);
            setContentView(contentView);
            // Touches outside the popup dismiss it, which triggers the dismiss listener.
            setOutsideTouchable(true);
            contentView.findViewById(R.id.item1).setOnClickListener(v -> {
                if (listener != null) {
                    listener.invoke(0);
                }
            });
            contentView.findViewById(R.id.item2).setOnClickListener(v -> {
                if (listener != null) {
                    listener.invoke(1);
                }
            });
        }

        public void setOnItemClickListener(Function1<Integer, Unit> l) {
            this.listener = l;
        }
    }

    /**
     * Holds the view weakly, so a pending message does not keep it alive. Any message re-enables
     * the view if it still exists.
     */
    public static final class UiHandler extends Handler {
        public WeakReference<View> viewRef;

        public UiHandler(View view) {
            viewRef = new WeakReference<View>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setEnabled(true);
            }
        }
    }

    /**
     * Builds a new fragment per page from the questions list.
     */
    public static class WrongQuesAdapter extends FragmentStatePagerAdapter {
        public List<WrongQues> questions = new ArrayList<>();

        public WrongQuesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the given list itself rather than a copy, so the remove and replace methods
         * change the caller's list too.
         */
        public void setData(List<WrongQues> questions) {
            this.questions = questions;
            notifyDataSetChanged();
        }

        /**
         * Removes only the first question whose non-empty qid matches; no match leaves the list
         * untouched.
         */
        public void removeByQid(String qid) {
            if (getCount() <= 0) {
                return;
            }
            for (int i = 0; i < questions.size(); i++) {
                WrongQues ques = questions.get(i);
                if (ques != null && !TextUtils.isEmpty(ques.getQid()) &&
                        ques.getQid().equals(qid)) {
                    questions.remove(ques);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        public void removeAt(int index) {
            if (getCount() <= 0 || index < 0 || index >= getCount()) {
                return;
            }
            questions.remove(index);
            notifyDataSetChanged();
        }

        public WrongQues getItemAt(int index) {
            if (getCount() <= 0 || index < 0 || index >= getCount()) {
                return null;
            }
            return questions.get(index);
        }

        /**
         * An index outside 0..count-1 is ignored rather than thrown on.
         */
        public void replaceAt(int index, WrongQues question) {
            if (getCount() <= 0 || index < 0 || index >= getCount()) {
                return;
            }
            questions.set(index, question);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if (ListUtils.isEmpty(questions)) {
                return 0;
            } else {
                return questions.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets mode 0 and its question, then uses layout wrong_ques_iv1 with no
            // callback; an out-of-range position gets no question.
            Bundle params = new Bundle();
            params.putInt("mode", 0);
            if (getCount() > 0 && position >= 0 && position < getCount()) {
                params.putSerializable("wrongQues", questions.get(position));
            }
            return WrongQuestionFragment.create(params, null, () -> R.layout.wrong_ques_iv1);
        }

        /**
         * Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so
         * removals and replacements show at once.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
