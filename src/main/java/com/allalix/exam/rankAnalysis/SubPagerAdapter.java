/*
 * A PagerAdapter that makes one centred TextView per page from a caller-owned list of
 * MineScoreBean. Each view is added to the container on demand and removed when the pager destroys
 * that page. The page view itself is returned as the page's key object.
 */
package com.allalix.exam.rankAnalysis;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 同组对比顶部轮播的“我的成绩”：每页一行，名称后接数值
 */
public class SubPagerAdapter extends PagerAdapter {

    private final List<MineScoreBean> mineScores;

    public SubPagerAdapter(List<MineScoreBean> mineScores) {
        this.mineScores = mineScores;
    }

    @Override
    public int getCount() {
        return mineScores.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the same view it added as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MineScoreBean bean = mineScores.get(position);
        TextView textView = new TextView(container.getContext());
        textView.setGravity(Gravity.CENTER);
        // For example, name X with value 12 shows X：12, while a null value shows just X.
        textView.setText(bean.getValue() == null ? bean.getName() : bean.getName() + "：" + bean.getValue());
        container.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
