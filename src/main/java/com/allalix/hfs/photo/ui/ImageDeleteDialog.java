/*
 * Full-screen dialog that pages through image paths and lets the user delete the one on screen.
 * The index of the current page lives in the position field, kept in step by the indicator's page
 * listener. The delete button reports that index to OnPhotoDeleteListener, removes the path from
 * its own array and rebuilds the pager. updatePager touches the pager, indicator and title bar, so
 * it runs only after onCreate has found those views.
 */
package com.allalix.hfs.photo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.R;
import com.allalix.photo.adapter.ImagePagerAdapter;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;

public class ImageDeleteDialog extends Dialog {

    public static final String TAG = "ImageDeleteDialog";
    public Context context;
    public String[] paths;
    public HackyViewPager pager;
    public YxTitleBar titleBar;
    public CirclePageIndicator indicator;
    /**
     * Starts at the caller's index and is rewritten on every page change and deletion.
     */
    public int position;
    public OnPhotoDeleteListener listener;

    public ImageDeleteDialog(Context context, String[] paths, int position,
                             OnPhotoDeleteListener listener) {
        super(context, R.style.ImagePagerDialog);
        this.context = context;
        this.paths = paths;
        this.position = position;
        this.listener = listener;
    }

    public final void updatePager() {
        // A new adapter is created on each call, so after a deletion the pager reflects the
        // shortened paths array.
        pager.setAdapter(new ImagePagerAdapter(paths, context));
        pager.setCurrentItem(position);
        indicator.setViewPager(pager, position);
        // The title is one-based: position 0 with 3 paths shows 1/3.
        titleBar.setTitle((position + 1) + "/" + paths.length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_pager);
        pager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(paths.length > 1 ? View.VISIBLE : View.GONE);
        // The page listener is registered on the indicator rather than the pager; it keeps the
        // title and the position field current.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleBar.setTitle((position + 1) + "/" + paths.length);
                ImageDeleteDialog.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setRightButtonIcon(R.drawable.photo_preview_delete, v -> {
            if (listener != null) {
                // The listener gets the index into the array as it was before removal, so the
                // caller's list must be in the same order as paths.
                listener.onPhotoDelete(position);
                // Deleting the only remaining image closes the dialog instead of showing an empty
                // pager.
                if (paths.length <= 1) {
                    dismiss();
                } else {
                    String[] tmp;
                    tmp = new String[paths.length - 1];
                    int j = 0;
                    for (int i = 0; i < paths.length; i++) {
                        if (i != position) {
                            tmp[j] = paths[i];
                            j++;
                        }
                    }
                    // Step back only when the deleted page was the last: deleting index 2 of 3
                    // leaves 2 paths and position becomes 1, while deleting index 0 of 3 keeps
                    // position 0, which now shows the former second image.
                    if (position >= paths.length - 1) {
                        position--;
                    }
                    paths = tmp;
                    updatePager();
                }
            }
        });
        titleBar.setBackground(R.color.c13_a50);
        titleBar.setBottomLine(false);
        titleBar.setLeftButtonIcon(R.drawable.nav_button_back1_selector, v -> dismiss());
        updatePager();
    }

    public interface OnPhotoDeleteListener {

        void onPhotoDelete(int position);
    }
}
