/*
 * Renders views into ARGB_8888 bitmaps: a WebView at its measured size, FrameLayout-based
 * containers at the summed height of their children, a RecyclerView by binding every adapter item
 * offscreen and stacking the rows, and a plain View at its current size. The header/footer variant
 * stacks the pic_header drawable, the content and the pic_footer drawable, each scaled to the
 * content width. It then shrinks the result so its longer side is at most 4096 pixels.
 * Intermediate bitmaps are recycled once drawn.
 */
package com.allalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.collection.LruCache;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.haofenshu.utils.R;

public class CaptureUtils {
    public static Bitmap captureWebView(WebView webView) {
        //测量使得drawCache有效
        webView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        // The size comes from the UNSPECIFIED measure above rather than the WebView's on-screen
        // size.
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // 把view中的内容绘制在画布上
        if (bitmap != null) {
            webView.draw(new Canvas(bitmap));
        }

        return bitmap;
    }

    /**
     * The height is the sum of the children's heights, so a ScrollView's single content child
     * gives its full scrollable height. For example, children of 300 and 500 give an
     * 800-pixel-high bitmap. A zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap captureFrameLayout(FrameLayout frameLayout) {
        int height = 0;
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            height += frameLayout.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(),
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        frameLayout.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureNestedScrollView(NestedScrollView nestedScrollView){
        // NestedScrollView extends FrameLayout, so it reuses the summed-children capture.
        return captureFrameLayout(nestedScrollView);
    }

    public static Bitmap captureScrollView(ScrollView scrollView){
        // ScrollView extends FrameLayout too.
        return captureFrameLayout(scrollView);
    }

    public static Bitmap captureFrameLayoutWithHeaderFooter(Context context, FrameLayout frameLayout) throws Exception {
        Bitmap bitmapScroll = captureFrameLayout(frameLayout);
        if (null != bitmapScroll) {
            int scrollWidth = bitmapScroll.getWidth();
            int scrollHeight = bitmapScroll.getHeight();
            Bitmap bitmapHeader = decodeResourceBitmap(context, R.drawable.pic_header);
            Bitmap bitmapFooter = decodeResourceBitmap(context, R.drawable.pic_footer);

            // Both images keep their aspect ratio while their width is matched to the content.
            bitmapHeader = scaleBitmapToWidth(bitmapHeader, bitmapScroll.getWidth());
            bitmapFooter = scaleBitmapToWidth(bitmapFooter, bitmapScroll.getWidth());

            if (null != bitmapHeader) {
                // The output height is the content height plus each decoded image's height.
                scrollHeight += bitmapHeader.getHeight();
            }

            if (null != bitmapFooter) {
                scrollHeight += bitmapFooter.getHeight();
            }

            Bitmap result = Bitmap.createBitmap(scrollWidth,
                    scrollHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            // The header goes at the top, the content directly below it, and the footer below the
            // content.
            canvas.drawBitmap(bitmapHeader, 0, 0, null);
            if (null != bitmapHeader) {
                canvas.drawBitmap(bitmapScroll, 0, bitmapHeader.getHeight(), null);
                canvas.drawBitmap(bitmapFooter, 0, bitmapHeader.getHeight() + bitmapScroll.getHeight(), null);

                bitmapHeader.recycle();
            }

            // Only the composed result stays alive after this point.
            bitmapScroll.recycle();

            if (null != bitmapFooter) {
                bitmapFooter.recycle();
            }

            // This caps the longer side at 4096. For example, 1080×6000 scales by 4096/6000 ≈
            // 0.683, giving about 737×4096.
            int maxSize = Math.max(scrollWidth, scrollHeight);
            int destSize = 4096;
            if (maxSize > destSize) {
                float scale = destSize * 1f / maxSize;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaleBitamp = Bitmap.createBitmap(result, 0, 0, scrollWidth, scrollHeight, matrix, true);
                return scaleBitamp;
            }


            return result;
        }

        // Only reached when the content capture returned null.
        return null;
    }

    public static Bitmap captureNestedScrollViewWithHeaderFooter(Context context, NestedScrollView nestedScrollView) throws Exception {
        return captureFrameLayoutWithHeaderFooter(context,nestedScrollView);
    }

    public static Bitmap captureScrollViewWithHeaderFooter(Context context, ScrollView scrollView) throws Exception {
        return captureFrameLayoutWithHeaderFooter(context,scrollView);
    }

    public static Bitmap decodeResourceBitmap(Context context, int id) throws Exception {
        // BitmapFactory returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Captures every adapter item, not just those on screen. It returns null when there is no
     * adapter or the adapter has no items.
     */
    public static Bitmap captureRecyclerView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Bitmap bitmap = null;
        if (adapter != null && adapter.getItemCount() > 0) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            // This is one eighth of the heap in kilobytes. Without a sizeOf override, LruCache
            // counts each entry as 1, so the limit is a number of rows, and evicted rows are
            // simply skipped when drawing.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(cacheSize);
            for (int i = 0; i < size; i++) {
                // Each item gets a fresh holder bound to its position. The holder is measured at
                // exactly the RecyclerView's width with unbounded height, then laid out, so
                // captureView sees real dimensions.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = captureView(holder.itemView);
                if (drawingCache != null) {
                    lruCache.put(String.valueOf(i), drawingCache);
                }
                // The total height includes rows whose capture returned null, which leaves blank
                // white bands.
                height += holder.itemView.getMeasuredHeight();
            }

            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White fills any area not covered by a row bitmap.
            canvas.drawColor(Color.WHITE);

            // The height counter is reused as the y offset, so rows of 120 and 200 pixels are
            // drawn at y 0 and y 120.
            height = 0;
            for (int i = 0; i < size; i++) {
                Bitmap rowBitmap = lruCache.get(String.valueOf(i));
                if (rowBitmap != null) {
                    canvas.drawBitmap(rowBitmap, 0f, height, paint);
                    height += rowBitmap.getHeight();
                    // Each row is recycled right after drawing to free memory before the next one.
                    rowBitmap.recycle();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap scaleBitmapToWidth(Bitmap destBitmap, int dstWidth) throws Exception {
        int width = destBitmap.getWidth();
        int height = destBitmap.getHeight();
        // The factor is applied to both axes. For example, 720×200 with a target of 1080 scales by
        // 1.5 to give 1080×300.
        float scale = dstWidth * 1f / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaleBitamp = Bitmap.createBitmap(destBitmap, 0, 0, width, height, matrix, true);

        return scaleBitamp;
    }

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset puts the scrolled-to region at the bitmap's
        // origin instead of the view's top-left content.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
