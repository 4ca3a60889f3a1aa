/*
 * Full-screen pager for browsing a list of image addresses, opened through start with the list and
 * an initial page. onCreate only reads both extras; the first onResume builds the views, wiring a
 * HackyViewPager to BaseImageScannerAdapter1 (one ImageFragment per address) and a
 * CirclePageIndicator to that pager. The page-change callbacks are registered on the indicator but
 * have empty bodies.
 */
package com.allalix.exam.line.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.allalix.exam.R;
import com.allalix.exam.line.view.adapter.BaseImageScannerAdapter1;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar6a;

import java.util.ArrayList;
import java.util.List;

public class ImagePaperScannerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * These key values equal the literals used in start and onCreate, so a change to one must be
     * made to both.
     */
    public static final String imageListKey = "ImageList";
    public static final String currentPosKey = "currentPos";

    public HackyViewPager viewPager;
    public CirclePageIndicator pageIndicator;
    public List<String> imageList = new ArrayList<>();
    public int currentPos = 0;
    /**
     * Cleared after the first onResume so coming back to the activity does not rebuild the adapter
     * and reset the shown page.
     */
    public boolean needsViewInit = true;

    /**
     * Hides two parts of the title bar. With a null or empty list the pager gets no adapter and
     * stays blank.
     */
    private void initView() {
        ((YxTitleBar6a)this.findViewById(R.id.title)).findViewById(R.id.view_bottom).setVisibility(View.GONE);
        ((YxTitleBar6a)this.findViewById(R.id.title)).findViewById(R.id.layout_right).setVisibility(View.GONE);
        this.viewPager = (HackyViewPager)this.findViewById(R.id.pager);
        this.pageIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
        if (!ListUtils.isEmpty(this.imageList)) {
            byte visibility;
            // A single image needs no indicator: size 1 hides it, size 2 or more shows it.
            if (this.imageList.size() > 1) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            this.pageIndicator.setVisibility(visibility);
            this.pageIndicator.setOnPageChangeListener(this);
            this.viewPager.setAdapter(new BaseImageScannerAdapter1(this.imageList, this.getSupportFragmentManager()));
            // The item is set before the indicator is attached so both start on the same page,
            // e.g. currentPos 2 opens the third image.
            this.viewPager.setCurrentItem(this.currentPos);
            this.pageIndicator.setViewPager(this.viewPager, this.currentPos);
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Takes an ArrayList because putStringArrayListExtra requires one; currentPos is a zero-based
     * page index.
     */
    public static void start(Context context, ArrayList<String> urls, int currentPos) {
        Intent intent = new Intent(context, ImagePaperScannerActivity.class);
        intent.putExtra("currentPos", currentPos);
        intent.putStringArrayListExtra("ImageList", urls);
        context.startActivity(intent);
    }

    public final void initViewOnce() {
        this.initView();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_scanner);
        this.imageList = this.getIntent().getStringArrayListExtra("ImageList");
        // A missing position falls back to the first page.
        this.currentPos = this.getIntent().getIntExtra("currentPos", 0);
    }

    public void onResume() {
        super.onResume();
        if (this.needsViewInit) {
            this.initViewOnce();
            this.needsViewInit = false;
        }

    }
}
