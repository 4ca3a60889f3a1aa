/*
 * Loads answer-sheet page images through Glide and paints marking marks onto them: boxes, text
 * notes, pen strokes and right, error or half-right icons. A picture given as a network URL or a
 * local path is first fetched to a file. Its bounds are read, and a bitmap is then requested from
 * GlideUtil.decodeFileBitmap at the original size divided by an integer sampleSize. That factor
 * comes from comparing the picture width with the screen width. Every mark coordinate and icon is
 * divided by the same factor, so marks stay aligned with the smaller bitmap. Multi-page work runs
 * computeSampleSize, then decodeMarkedBitmaps, then the merge in mergeMarkedPages. A single page
 * goes through loadMarkedBitmap with the older MarkInfo format.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.view.GlidePaperAnswerTransform;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ImageUtils;
import com.allalix.fudao.common.glide.GlideUrlNoToken;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 描  述：做卷相关工具类
 */

public class MarkPaperUtils {

    /**
     * Read once when the class is initialised. A picture wider than this is shrunk by the integer
     * ratio picWidth / screenWidth.
     */
    public static int screenWidth = HfsApp.getInstance().getScreenWidth();

    /**
     * Shows a page image in imageView with the given transform applied at the source's full size
     * (SIZE_ORIGINAL), with the placeholder shown while loading and no animation.
     * DiskCacheStrategy.DATA keeps only the fetched source on disk, so the transform runs again on
     * each load. The request's Target is returned to the caller.
     */
    public static Target<Drawable> loadPaperImage(Context activity, String url, GlidePaperAnswerTransform glidePaperAnswerTransform, int defaultImage, ImageView imageView, RequestListener<Drawable> requestListener) {
        RequestOptions requestOptions = new RequestOptions().transform(glidePaperAnswerTransform).placeholder(defaultImage).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Target<Drawable> target;
        // An empty or null url goes through the plain loader without GlideUrlNoToken wrapping, and
        // requestListener is not attached in that case.
        if (TextUtils.isEmpty(url)) {
            target = GlideUtil.loadImage(activity, url, imageView, requestOptions);
        } else {
            if (requestListener != null) {
                target = GlideUtil.loadUrlImageWithListener(activity, new GlideUrlNoToken(url), imageView, requestOptions, requestListener);
            } else {
                target = GlideUtil.loadUrlImage(activity, new GlideUrlNoToken(url), imageView, requestOptions);
            }
        }
        return target;
    }

    /**
     * Paints MarkInfoNew marks directly into bitmap and returns the same object. The bitmap must
     * therefore be mutable, or the Canvas constructor throws IllegalStateException. Mark
     * coordinates are in the unscaled picture's pixels and are divided by sampleSize; for example,
     * a box at x=400 with w=200 and sampleSize 2 is drawn from 200 to 300. A null bitmap gives
     * null, an empty or null list returns the bitmap untouched, and list entries must be non-null.
     */
    public static Bitmap drawMarksOnBitmap(Context context, List<MarkInfoNew> markInfoList, Bitmap bitmap, int sampleSize) {
        if (bitmap == null)
            return null;

        if (markInfoList == null || markInfoList.size() == 0)
            return bitmap;

        Canvas canvas = new Canvas(bitmap);
        // One Paint is shared by all marks, so each text or shape case sets colour, style and
        // stroke width itself instead of relying on what the previous mark left.
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);

        Bitmap rightIcon = null;
        Bitmap errorIcon = null;
        Bitmap halfRightIcon = null;

        // All three icons are decoded before the loop even if no mark uses them. They are shrunk
        // by the same sampleSize so they keep their size relative to the page.
        rightIcon = decodeScaledResource(context, R.drawable.operation_icon_right, sampleSize);

        errorIcon = decodeScaledResource(context, R.drawable.operation_icon_error, sampleSize);

        halfRightIcon = decodeScaledResource(context, R.drawable.operation_icon_half_right, sampleSize);

        for (int j = 0; j < markInfoList.size(); j++) {
            final MarkInfoNew markInfo = markInfoList.get(j);
            // Types 4, 5 and 6 draw the right, error and half-right icons with their top-left
            // corner at (x, y). Any type not listed draws nothing.
            switch (markInfo.getType()) {
                // 矩形框
                case 1:
                    myPaint.setColor(Color.parseColor("#DE5D44"));
                    myPaint.setStyle(Paint.Style.STROKE);
                    myPaint.setStrokeWidth(2);
                    // getX/getY give the top-left corner and getW/getH the size, so the right and
                    // bottom edges are x+w and y+h before scaling.
                    canvas.drawRect((float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize,
                            (float) (markInfo.getX() + markInfo.getW()) / sampleSize, (float) (markInfo.getY() + markInfo.getH()) / sampleSize, myPaint);
                    break;
                // 文字批注
                case 2: {
                    myPaint.setColor(Color.parseColor("#DE5D44"));
                    myPaint.setStyle(Paint.Style.FILL);
                    myPaint.setStrokeWidth(2);
                    String content = markInfo.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // The offset is measured from the font metrics at size 28 (bottom minus
                        // top), and the text is then drawn at size 20. The offset is added to y
                        // before dividing by sampleSize, so getY sits above the baseline by that
                        // amount.
                        myPaint.setTextSize(28);
                        Paint.FontMetrics fm = myPaint.getFontMetrics();
                        float textHeightPixel = fm.bottom - fm.top;
                        myPaint.setTextSize(20);
                        canvas.drawText(content, (float) markInfo.getX() / sampleSize, (float) (markInfo.getY() + textHeightPixel) / sampleSize, myPaint);
                    }
                    break;
                }
                // 画笔轨迹
                case 3:
                    myPaint.setColor(Color.parseColor("#DE5D44"));
                    myPaint.setStyle(Paint.Style.STROKE);
                    myPaint.setStrokeWidth(2);
                    String content = markInfo.getContent();
                    // content must be space-separated "x,y" pairs with at least one pair. An empty
                    // or malformed string makes Float.valueOf throw NumberFormatException, and
                    // null content throws NullPointerException. For example, "10,20 30,40 50,60"
                    // gives moveTo(10,20), quadTo ending at (30,40), then lineTo(50,60), each
                    // divided by sampleSize.
                    String[] points = content.split(" ");
                    Path myPath = new Path();
                    String[] split = points[0].split(",");
                    float x = Float.valueOf(split[0]);
                    float y = Float.valueOf(split[1]);
                    myPath.moveTo(x / sampleSize, y / sampleSize);      //移动到制定点

                    for (int i = 1; i < points.length - 1; i++) {
                        String[] point = points[i].split(",");
                        // Each middle point ends a quadratic segment whose control point is the
                        // previous point. x and y then advance so the next segment starts here.
                        myPath.quadTo(x / sampleSize, y / sampleSize, Float.valueOf(point[0]) / sampleSize, Float.valueOf(point[1]) / sampleSize);
                        x = Float.valueOf(point[0]);
                        y = Float.valueOf(point[1]);
                    }
                    // The last point is joined with a straight line. With a single pair the loop
                    // is skipped and lineTo repeats the start point.
                    String[] lastPoint = points[points.length - 1].split(",");
                    myPath.lineTo(Float.valueOf(lastPoint[0]) / sampleSize, Float.valueOf(lastPoint[1]) / sampleSize);//画点之间的线
                    canvas.drawPath(myPath, myPaint);
                    break;
                case 4:
                    canvas.drawBitmap(rightIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, myPaint);
                    break;
                case 5:
                    canvas.drawBitmap(errorIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, myPaint);
                    break;
                case 6:
                    canvas.drawBitmap(halfRightIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, myPaint);
                    break;
                // 文字内容，取逗号前的第一段
                case 10:
                    myPaint.setColor(Color.parseColor("#DE5D44"));
                    myPaint.setStyle(Paint.Style.FILL);
                    myPaint.setStrokeWidth(2);
                    String textContent = markInfo.getContent();
                    if (!TextUtils.isEmpty(textContent)) {
                        // Only the text before the first comma is drawn, at size 50, with the
                        // offset measured at that same size. Content starting with a comma yields
                        // an empty first segment and draws nothing, and "," alone splits to an
                        // empty array, which the length check catches.
                        String[] contentNew = textContent.split(",");
                        if (contentNew.length > 0 && !TextUtils.isEmpty(contentNew[0])) {
                            myPaint.setTextSize(50);
                            Paint.FontMetrics fm = myPaint.getFontMetrics();
                            float textHeightPixel = fm.bottom - fm.top;
                            myPaint.setTextSize(50);
                            canvas.drawText(contentNew[0], (float) markInfo.getX() / sampleSize, (float) (markInfo.getY() + textHeightPixel) / sampleSize, myPaint);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return bitmap;
    }

    /**
     * Fetches each picture in order and decodes it reduced by one sample size shared by all
     * pictures. It then draws onto it only the marks whose getI() equals the picture's position in
     * workPictures. A picture whose file or bitmap cannot be obtained is skipped, so the returned
     * list can be shorter than workPictures, while marks are still matched against the original
     * position. Null or empty workPictures gives an empty list.
     */
    public static List<Bitmap> decodeMarkedBitmaps(Context context, List<String> workPictures, List<MarkInfoNew> markInfoListNew) throws ExecutionException, InterruptedException {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (workPictures != null && workPictures.size() > 0) {
            // One shared factor, the largest any picture needs, keeps every page at the same scale
            // for merging. computeSampleSize also fetches every picture, so each one is fetched
            // twice.
            int sampleSize = computeSampleSize(context, workPictures);
            for (int paintBitmapIndex = 0; paintBitmapIndex < workPictures.size(); paintBitmapIndex++) {
                String workPicture = workPictures.get(paintBitmapIndex);
                Bitmap originBitmap = null;
                File file = null;
                if (GlideUtil.isNetworkUrl(workPicture)) {
                    file = GlideUtil.downloadUrlFile(context, new GlideUrlNoToken(workPicture), Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                } else {
                    file = GlideUtil.downloadFile(context, workPicture, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
                if (file != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                    // for example, a 2160x3000 picture with sampleSize 2 is requested at
                    // 1080x1500.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    originBitmap = GlideUtil.decodeFileBitmap(context, file, options.outWidth / sampleSize, options.outHeight / sampleSize);
                }
                if (originBitmap != null) {
                    if (markInfoListNew != null && markInfoListNew.size() > 0) {
                        List<MarkInfoNew> currentPageList = new ArrayList<>();
                        MarkInfoNew currentMarkInfo;
                        for (int index = 0; index < markInfoListNew.size(); index++) {
                            currentMarkInfo = markInfoListNew.get(index);
                            // Null entries are dropped here because drawMarksOnBitmap calls
                            // getType() on every entry.
                            if (currentMarkInfo != null) {
                                if (currentMarkInfo.getI() == paintBitmapIndex) {
                                    currentPageList.add(currentMarkInfo);
                                }
                            }
                        }
                        originBitmap = drawMarksOnBitmap(context, currentPageList, originBitmap, sampleSize);
                        bitmaps.add(originBitmap);
                    } else {
                        bitmaps.add(originBitmap);
                    }
                }
            }
        }
        return bitmaps;
    }

    /**
     * Single-picture path for the older MarkInfo format. text is a network URL or a local path,
     * and sampleSize is this picture's own width divided by screenWidth, at least 1. Marks are
     * drawn unless hideAnswer is true. Returns null when text is empty, the file cannot be fetched
     * or the bitmap cannot be decoded.
     */
    public static Bitmap loadMarkedBitmap(boolean hideAnswer, List<MarkInfo> markInfoList, String text, Context activity) throws ExecutionException, InterruptedException {
        Bitmap originBitmap = null;
        int sampleSize = 1;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        File file = null;
        if (GlideUtil.isNetworkUrl(text)) {
            file = GlideUtil.downloadUrlFile(activity, new GlideUrlNoToken(text), Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } else {
            file = GlideUtil.downloadFile(activity, text, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
        if (file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int picWidth = options.outWidth;
            // This is integer division: with screenWidth 1080, a 2500-wide picture gives 2 and a
            // 2000-wide one gives 1. Shrinking therefore starts only at twice the screen width or
            // more.
            if (picWidth > screenWidth) {
                sampleSize = picWidth / screenWidth;
            }
            originBitmap = GlideUtil.decodeFileBitmap(activity, file, options.outWidth / sampleSize, options.outHeight / sampleSize);
        }
        if (originBitmap != null) {
            if (hideAnswer) {
                originBitmap = originBitmap;
            } else {
                originBitmap = drawLegacyMarksOnBitmap(activity, markInfoList, originBitmap, sampleSize);
            }
        } else {
            return null;
        }
        return originBitmap;
    }

    /**
     * Reads the resource's bounds with inSampleSize set, so outWidth and outHeight are already the
     * sampled size (BitmapFactory rounds the factor down to a power of two). It then asks
     * GlideUtil.decodeResourceBitmap for a bitmap of that size. If that call throws, it falls back
     * to a direct BitmapFactory decode with the same sample size in ARGB_4444.
     */
    public static Bitmap decodeScaledResource(Context context, int resId, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        try {
            return GlideUtil.decodeResourceBitmap(context, resId, opts.outWidth, opts.outHeight);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException clears, before
            // taking the fallback path.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
        }
        // Must be cleared first, otherwise the fallback decode would again read bounds only and
        // return null.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    /**
     * Returns the largest per-picture factor picWidth / screenWidth over all pictures, or 1 when
     * none is wider than the screen. Each picture is fetched to read its bounds, and pictures that
     * fail to fetch are ignored. A failed bounds decode sets outWidth to -1, which never exceeds
     * screenWidth. workPictures must be non-null.
     */
    public static int computeSampleSize(Context context, List<String> workPictures) {
        int currentSampleSize = 1;
        int sampleSize = 1;
        for (int paintBitmapIndex = 0; paintBitmapIndex < workPictures.size(); paintBitmapIndex++) {
            String workPicture = workPictures.get(paintBitmapIndex);
            File file = null;
            try {
                if (GlideUtil.isNetworkUrl(workPicture)) {
                    file = GlideUtil.downloadUrlFile(context, new GlideUrlNoToken(workPicture), Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                } else {
                    file = GlideUtil.downloadFile(context, workPicture, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
            } catch (ExecutionException e) {

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (file != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int picWidth = options.outWidth;
                if (picWidth > screenWidth) {
                    // currentSampleSize is not reset per picture, but sampleSize only ever rises
                    // to it, so the result is still the maximum. For example, widths 3300 and 2200
                    // with screenWidth 1080 give 3 and 2, and the result is 3.
                    currentSampleSize = picWidth / screenWidth;
                }
                if (sampleSize < currentSampleSize) {
                    sampleSize = currentSampleSize;
                }
            }
        }
        return sampleSize;
    }

    /**
     * Loads workPicture as a Bitmap through Glide with the transform applied and waits for it with
     * get(); submit() without a size requests the original dimensions. skipMemoryCache forces a
     * fresh decode and transform on each call, while DATA caching still reuses the fetched source.
     * Glide's get() must not be called on the main thread.
     */
    public static Bitmap loadTransformedBitmap(Context context, String workPicture, GlidePaperAnswerTransform glidePaperAnswerTransform) throws ExecutionException, InterruptedException {
        RequestOptions requestOptions = new RequestOptions().transform(glidePaperAnswerTransform).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(workPicture).apply(requestOptions).submit();
        Bitmap bitmap = futureTarget.get();
        return bitmap;
    }

    /**
     * Decodes and marks every page through decodeMarkedBitmaps and hands the list to
     * ImageUtils.mergeBitmapsVertically. Null or empty workPictures returns null without fetching
     * anything.
     */
    public static Bitmap mergeMarkedPages(Context context, List<String> workPictures, List<MarkInfoNew> markInfoListNew) throws ExecutionException, InterruptedException {
        if (workPictures != null && workPictures.size() > 0) {
            List<Bitmap> bitmaps = decodeMarkedBitmaps(context, workPictures, markInfoListNew);
            return ImageUtils.mergeBitmapsVertically(bitmaps);
        }
        return null;
    }

    /**
     * Uses the same scaling scheme as drawMarksOnBitmap, but for the older MarkInfo format with
     * its own type codes. Type 1 is a pen stroke read from getPoints at stroke width 3, and 2, 3
     * and 4 are the right, error and half-right icons. Null entries are skipped, the bitmap is
     * changed in place and returned, and a null bitmap or empty list behaves as in
     * drawMarksOnBitmap.
     */
    public static Bitmap drawLegacyMarksOnBitmap(Context activity, List<MarkInfo> markInfoList, Bitmap bitmap, int sampleSize) {
        if (bitmap == null) {
            return null;
        }
        if (markInfoList == null || markInfoList.size() == 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Bitmap rightIcon = null;
        Bitmap errorIcon = null;
        Bitmap halfRightIcon = null;
        rightIcon = decodeScaledResource(activity, R.drawable.operation_icon_right, sampleSize);
        errorIcon = decodeScaledResource(activity, R.drawable.operation_icon_error, sampleSize);
        halfRightIcon = decodeScaledResource(activity, R.drawable.operation_icon_half_right, sampleSize);
        for (int j = 0; j < markInfoList.size(); j++) {
            final MarkInfo markInfo = markInfoList.get(j);
            if (markInfo != null) {
                switch (markInfo.getType()) {
                    // 画笔轨迹
                    case 1:
                        Paint myPaint = new Paint();
                        myPaint.setAntiAlias(true);
                        myPaint.setColor(Color.parseColor("#DE5D44"));
                        myPaint.setStyle(Paint.Style.STROKE);
                        myPaint.setStrokeWidth(3);
                        String content = markInfo.getPoints();
                        // Uses the same "x,y x,y ..." format and parsing as type 3 in
                        // drawMarksOnBitmap, so a null, empty or malformed points string throws.
                        String[] points = content.split(" ");
                        Path myPath = new Path();
                        String[] split = points[0].split(",");
                        float x = Float.valueOf(split[0]);
                        float y = Float.valueOf(split[1]);
                        myPath.moveTo(x / sampleSize, y / sampleSize);      //移动到制定点
                        for (int i = 1; i < points.length - 1; i++) {
                            String[] point = points[i].split(",");
                            myPath.quadTo(x / sampleSize, y / sampleSize, Float.valueOf(point[0]) / sampleSize, Float.valueOf(point[1]) / sampleSize);
                            x = Float.valueOf(point[0]);
                            y = Float.valueOf(point[1]);
                        }
                        String[] lastPoint = points[points.length - 1].split(",");
                        myPath.lineTo(Float.valueOf(lastPoint[0]) / sampleSize, Float.valueOf(lastPoint[1]) / sampleSize);//画点之间的线
                        canvas.drawPath(myPath, myPaint);
                        break;
                    case 2:
                        canvas.drawBitmap(rightIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, new Paint());
                        break;
                    case 3:
                        canvas.drawBitmap(errorIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, new Paint());
                        break;
                    case 4:
                        canvas.drawBitmap(halfRightIcon, (float) markInfo.getX() / sampleSize, (float) markInfo.getY() / sampleSize, new Paint());
                        break;
                    default:
                        break;
                }
            }
        }
        return bitmap;
    }

}
