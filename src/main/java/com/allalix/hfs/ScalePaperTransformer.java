/*
 * Scales ViewPager pages so the centred page is full size and neighbours shrink linearly to a
 * floor of 0.9. Any page at offset 0.1 or more from centre stays at 0.9.
 */
package com.allalix.hfs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePaperTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1) {
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        } else if (position < 1) {
            if (position < 0) {
                // Example: position -0.05 gives scale 0.95, while -0.5 would give 0.5, which is
                // below the floor, so 0.9 is used.
                page.setScaleX(position + 1 > 0.9 ? position + 1 : 0.9f);
                page.setScaleY(position + 1 > 0.9 ? position + 1 : 0.9f);
            } else if (position == 0) {
                page.setScaleX(1);
                page.setScaleY(1);
            } else {
                // This mirrors the left side: position 0.05 gives 0.95, and 0.3 is clamped to 0.9.
                page.setScaleX(1 - position > 0.9 ? 1 - position : 0.9f);
                page.setScaleY(1 - position > 0.9 ? 1 - position : 0.9f);

            }
        } else {
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        }
    }
}
