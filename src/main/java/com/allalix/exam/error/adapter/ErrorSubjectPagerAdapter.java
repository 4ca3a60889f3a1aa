/*
 * Backs a two-page pager on the wrong-question home. Page 0 is a three-column grid of subjects
 * driven by one ErrorSubjectAdapter, and page 1 is a text list of weak knowledge points. The
 * subject adapter is created once and reused whenever page 0 is built, so setData and the unlock
 * listener reach it whether or not the page exists. Weak points are stored and drawn into
 * weakView, which is set only once page 1 is built, so data arriving earlier is drawn then.
 */
package com.allalix.exam.error.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLockStatusManager;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.List;

/**
 * 错题本首页的两张卡片：考试错题的科目（ErrorSubjectAdapter）和各科的薄弱知识点
 */
public class ErrorSubjectPagerAdapter extends PagerAdapter {

    private static final String[] TITLES = {"考试错题", "薄弱知识点"};

    private final Context context;
    private final ErrorSubjectAdapter subjectAdapter;
    private List<WeakKnowledgePointInfo> weakKnowledgePoints;
    private TextView weakView;

    public ErrorSubjectPagerAdapter(Context context) {
        this.context = context;
        subjectAdapter = new ErrorSubjectAdapter(context);
    }

    public void setData(List<WrongSubject> wrongSubjects, ErrorLockedDetailEntity lockedDetail) {
        subjectAdapter.setData(wrongSubjects);
        subjectAdapter.setLockedDetail(lockedDetail);
    }

    public void setWeakKnowledgePoints(List<WeakKnowledgePointInfo> weakKnowledgePoints) {
        this.weakKnowledgePoints = weakKnowledgePoints;
        showWeakKnowledgePoints();
    }

    public void setOnUnLockSubjectSuccessfullyListener(ErrorLockStatusManager.OnUnLockSubjectSuccessfullyListener listener) {
        subjectAdapter.setUnlockListener(listener);
    }

    private void showWeakKnowledgePoints() {
        // Before page 1 exists there is no view; the points stay stored and instantiateItem draws
        // them.
        if (weakView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (weakKnowledgePoints != null) {
            for (WeakKnowledgePointInfo info : weakKnowledgePoints) {
                // Subjects without points are skipped. Example: math with points A and B gives
                // 'math', '  A' and '  B', one per line, and trim drops the final newline.
                if (info.getKnowledges() == null || info.getKnowledges().isEmpty()) {
                    continue;
                }
                text.append(info.getSubject()).append('\n');
                for (WeakKnowledgePointInfo.KnowledgePoint point : info.getKnowledges()) {
                    text.append("  ").append(point.getName()).append('\n');
                }
            }
        }
        // When nothing was appended, because the data is null or every subject is empty, the
        // no-weak-points string is shown instead of a blank page.
        weakView.setText(text.length() == 0 ? context.getString(R.string.error_no_weak_knowledge) : text.toString().trim());
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page;
        if (position == 0) {
            // The page layout's root must be a RecyclerView for this cast to succeed.
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context)
                    .inflate(R.layout.page_error_subjects, container, false);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.setAdapter(subjectAdapter);
            page = recyclerView;
        } else {
            page = LayoutInflater.from(context).inflate(R.layout.page_error_weak_knowledge, container, false);
            weakView = page.findViewById(R.id.tv_weak_knowledge);
            showWeakKnowledgePoints();
        }
        // The view added here is also the returned key, which isViewFromObject compares by
        // identity and destroyItem removes.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
