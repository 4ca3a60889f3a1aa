/*
 * Draws grading marks onto a scanned answer-sheet page as a Glide bitmap transformation. transform
 * calls processBitmap, which shrinks the page so its longer side fits within 4096 px. If the
 * school config enables paper inspection for the exam, renderPage copies the page into a pooled
 * bitmap and layers objective-answer boxes, per-question blocks (new or legacy mark format, chosen
 * by isExam2) and, on page 0, score icons. One shared red paint and a scoreType read from the
 * school config apply to every step, and scoreType 1 or 3 hides all score text and icons. Any
 * exception hands back the input bitmap.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.allalix.hfs.R;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.security.MessageDigest;
import java.util.List;

public class GlidePaperAnswerTransform extends BitmapTransformation {
    public Context context;
    /**
     * Shared red text paint, set up in initialize; the page-0 header changes its stroke width and
     * text size, and block score text drawn afterwards uses whatever it was left with.
     */
    public Paint paint;
    /**
     * Source of the exam id, page URLs, question blocks and objective boxes; initialize reads its
     * exam id, so it must be non-null when the object is built.
     */
    public PaperAnswer paperAnswer;
    /**
     * Zero-based page being drawn: it picks the page URL and the objective boxes, and only page 0
     * gets the score header and icons.
     */
    public int pageIndex;

    public static final String TAG = "GlidePaperAnswerTransform";
    /**
     * Fill for objective boxes answered correctly; RED_COLOR fills wrong ones, matching the legend
     * drawn on page 0.
     */
    public static final String BLUE_COLOR = "#1DAEF8";
    public static final String RED_COLOR = "#DE5D44";
    /**
     * Same value as RED_COLOR; used by every new-format remark (boxes, comments, lines,
     * characters).
     */
    public static final String ERROR_COLOR = "#DE5D44";
    /**
     * Score types 1 and 3 suppress the total header, per-block scores and the score icons; any
     * other value shows them.
     */
    public static final int SCORE_TYPE_FULL = 1;

    /**
     * Class name plus "1"; it feeds the disk cache key and hashCode, so the key is the same for
     * every instance.
     */
    public static final String CACHE_KEY = GlidePaperAnswerTransform.class.getName()
            + SCORE_TYPE_FULL;

    /**
     * Upper bound on the resize factor, default 1; processBitmap uses the smaller of this and the
     * 4096 cap ratio.
     */
    public float scale = 1.0f;
    /**
     * Default that initialize replaces with the exam's configured score type.
     */
    public int scoreType = 2;
    /**
     * Optional target view; when non-null, initialize puts a color filter on it.
     */
    public final ImageView imageView;

    /**
     * Runs initialize, so context is needed for resource colors and paperAnswer must already carry
     * an exam id.
     */
    public GlidePaperAnswerTransform(Context context, PaperAnswer paperAnswer, int pageIndex,
                                     ImageView imageView) {
        this.context = context;
        this.paperAnswer = paperAnswer;
        this.pageIndex = pageIndex;
        this.imageView = imageView;
        initialize();
    }

    public static GlidePaperAnswerTransform create(Context context, PaperAnswer paperAnswer,
                                                   int pageIndex, ImageView imageView) {
        return new GlidePaperAnswerTransform(context, paperAnswer, pageIndex, imageView);
    }

    /**
     * Produces the final page. Returns null for a null source, a possibly shrunk copy when paper
     * inspection is off, and otherwise the copy with all marks drawn.
     */
    public final Bitmap processBitmap(BitmapPool bitmapPool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // Caps the longer side. For example, 5000x3000 gives 4096/5000 = 0.8192, so the page
        // becomes about 4096x2458. A 2000x1000 page gives 2.048, and the min with the default
        // scale of 1 leaves it at 1.
        int textureSize = 4096;
        int width = source.getWidth(), height = source.getHeight();
        float scale = Math.min((float) textureSize / Math.max(width, height), this.scale);
        Bitmap oldBitmap = source;
        // Only shrinking is done; with a factor of 1 or more the source bitmap is used unchanged.
        if (scale < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The true flag filters while scaling. Width and height are re-read because renderPage
            // sizes its target bitmap from them.
            oldBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            width = oldBitmap.getWidth();
            height = oldBitmap.getHeight();
        }

        // 根据该考试是否开启新版卷面批改，绘制动态数据
        if (StudentInfoSPCache.getSchoolConfig().isPaperInspection(paperAnswer.getExamId())) {
            // The same effective factor is passed on, so every coordinate from the answer data is
            // multiplied by it and lines up with the resized pixels.
            return renderPage(bitmapPool, oldBitmap, scale, width, height);
        } else {
            // Inspection disabled: no overlay is drawn, though any downscale above still applies.
            return oldBitmap;
        }
    }

    /**
     * Draws one block's legacy marks. offsetLeft and offsetTop are already scaled, and each mark
     * coordinate is relative to the block and multiplied by scale.
     */
    public final void drawBlockInfo(Canvas canvas, PaperAnswer.BlockInfo paper, float offsetLeft,
                                    float offsetTop, float scale) {
        if (paper == null) {
            return;
        }

        if (paper.isDrawScore()) {
            // 分数类型 1 和 3 不绘制分数
            if (scoreType != SCORE_TYPE_FULL && scoreType != 3) {
                // Text sits 200 px left of the block's scaled right edge with its baseline 100 px
                // below the top; those two constants are not scaled. With offsetLeft 100, width
                // 1000 and scale 0.5, x = 100 + 500 - 200 = 400.
                canvas.drawText(CommonUtils.formatScore(paper.getScore()) + "分/" + CommonUtils.formatScore(
                        paper.getManfen()) + "分", (float) (
                                offsetLeft + scale * paper.getWidth() - 200),
                        (float) (offsetTop + 100), paint);
            }
        }

        List<MarkInfo> remark = paper.getRemark();
        if (remark != null && remark.size() > 0) {
            // One antialiased paint is reused for all icon bitmaps. The options decode each icon
            // at full size in ARGB_4444, and the icon is decoded again for every mark.
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

            for (int i = 0; i < remark.size(); i++) {
                MarkInfo mark = remark.get(i);
                if (mark == null) {
                    continue;
                }
                switch (mark.getType()) {
                    case 1:// 线
                        Paint linePaint = new Paint();
                        linePaint.setAntiAlias(true);
                        linePaint.setColor(Color.parseColor(RED_COLOR));
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setStrokeWidth(3);

                        // Points come as space-separated "x,y" pairs. The first pair starts the
                        // path, each middle pair is reached by a quadTo whose control is the
                        // previous point, and the last pair is joined by lineTo. For "10,20 30,40
                        // 50,60": moveTo(10,20), quadTo to (30,40), lineTo(50,60), all scaled and
                        // offset. A malformed number throws, and transform then returns the
                        // unmarked page.
                        String[] coords = mark.getPoints().split(" ");
                        Path path = new Path();
                        String[] point = coords[0].split(",");
                        float prevX = Float.valueOf(point[0]);
                        float prevY = Float.valueOf(point[1]);
                        path.moveTo(offsetLeft + prevX * scale, offsetTop + prevY * scale);
                        // The loop skips the first and last pairs; with a single pair no quadTo
                        // runs and lineTo ends on the start point.
                        for (int k = 1; k < coords.length - 1; k++) {
                            String[] temp = coords[k].split(",");
                            path.quadTo(offsetLeft + prevX * scale, offsetTop + prevY * scale,
                                    offsetLeft + (Float.valueOf(temp[0]) * scale),
                                    offsetTop + (Float.valueOf(temp[1]) * scale));
                            prevX = Float.valueOf(temp[0]);
                            prevY = Float.valueOf(temp[1]);
                        }

                        String[] pointLast = coords[coords.length - 1].split(",");
                        path.lineTo(offsetLeft + (Float.valueOf(pointLast[0]) * scale),
                                offsetTop + (Float.valueOf(pointLast[1]) * scale));
                        canvas.drawPath(path, linePaint);
                        break;
                    case 2:// "√"
                        float x = mark.getX();
                        float y = mark.getY();
                        // The icon's top-left corner goes at the scaled mark point; the icon
                        // itself is drawn at its decoded size, not scaled.
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_right, opts), x * scale + offsetLeft,
                                y * scale + offsetTop, mPaint);
                        break;
                    case 3:// "×"
                        float xx = mark.getX();
                        float yy = mark.getY();
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_error, opts), xx * scale + offsetLeft,
                                yy * scale + offsetTop, mPaint);
                        break;
                    case 4:// 半对
                        float xxx = mark.getX();
                        float yyy = mark.getY();
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_half_right, opts), xxx * scale
                                + offsetLeft, yyy * scale + offsetTop, mPaint);
                        break;
                }
            }
        }
    }

    /**
     * Legacy pages: the score header on page 0, then every block whose tag matches this page,
     * drawn with drawBlockInfo.
     */
    public final void drawLegacyPageBlocks(Canvas canvas, float scale) {
        if (paperAnswer == null) {
            return;
        }

        List<String> url = paperAnswer.getUrl();
        if (url == null || url.size() == 0) {
            return;
        }

        // pageIndex must be a valid index into the URL list; otherwise get throws and transform
        // returns the page unmarked.
        String curUrl = url.get(pageIndex);
        List<PaperAnswer.BlockInfo> blockInfoList = paperAnswer.getFilterBlockInfoList();

        if (pageIndex == 0) {
            // 总分描述
            if (paperAnswer.isDrawScore()) {
                if (scoreType != SCORE_TYPE_FULL &&
                        scoreType != 3) {
                    // Header lines go at fixed, unscaled positions 70 px apart: the total at
                    // baseline 100, objective at 170, subjective at 240.
                    String totalScoreInfo = "总得分：" + CommonUtils.formatScore(paperAnswer.getScore()) + "分";
                    String subjectScoreInfo = "-主观题：" + CommonUtils.formatScore(paperAnswer.getSubjectScore())
                            + "分";
                    String objectScoreInfo = " -客观题：" + CommonUtils.formatScore(paperAnswer.getObjectScore())
                            + "分";

                    // These calls change the shared paint, leaving text size 50 for the block
                    // score text drawn later.
                    paint.setStrokeWidth(8);
                    paint.setTextSize(60);
                    canvas.drawText(totalScoreInfo, 70, 100, paint);
                    paint.setStrokeWidth(5);
                    canvas.drawText(objectScoreInfo, 70, 170, paint);
                    canvas.drawText(subjectScoreInfo, 70, 240, paint);

                    paint.setTextSize(50);
                    paint.setStrokeWidth(8);
                    // The legend explaining blue and red fills appears only when the exam has
                    // objective boxes.
                    if (!ListUtils.isEmpty(paperAnswer.getObjectiveInfoList())) {
                        canvas.drawText("客观题说明：", 70, 310, paint);

                        paint.setStrokeWidth(5);
                        canvas.drawText("-红色填涂为错误", 70, 370, paint);
                        canvas.drawText("-蓝色填涂为正确", 70, 430, paint);
                    }
                }
            }
        }

        if (blockInfoList != null && blockInfoList.size() > 0) {
            for (int i = 0, size = blockInfoList.size(); i < size; ++i) {
                PaperAnswer.BlockInfo blockInfo = blockInfoList.get(i);
                // A block belongs to this page when the page URL starts with the block's tag; its
                // position is scaled once here and the scale is passed on for mark coordinates.
                if (curUrl.startsWith(blockInfo.getTag())) {
                    float offsetLeft = blockInfo.getPositionX() * scale;
                    float offsetTop = blockInfo.getPositionY() * scale;
                    drawBlockInfo(canvas, blockInfo, offsetLeft, offsetTop, scale);
                }
            }
        }
    }

    /**
     * Draws one block's new-format marks from remark2, with the same offset and scale rules as
     * drawBlockInfo.
     */
    public final void drawBlockInfoNew(Canvas canvas, PaperAnswer.BlockInfo blockInfo, float offsetLeft,
                                       float offsetTop, float scale) {
        if (blockInfo == null) {
            return;
        }

        if (blockInfo.isDrawScore()) {
            if (scoreType != SCORE_TYPE_FULL && scoreType != 3) {
                String questionScore = "";
                // The sub-score suffix appears only with two or more item scores. For [2, 3, 1] it
                // builds "(小题分:2,3,1)"; the closing parenthesis is added with the last entry.
                if (blockInfo.getItemScores() != null && blockInfo.getItemScores().size() > 1) {
                    for (int j = 0; j < blockInfo.getItemScores().size(); j++) {
                        if (j == 0) {
                            questionScore = "(小题分:" + blockInfo.getItemScores().get(j);
                        } else {
                            questionScore = questionScore + "," + blockInfo.getItemScores().get(j) +
                                    ((j == blockInfo.getItemScores().size() - 1) ?
                                            ")" : "");
                        }
                    }
                }

                String drawString = CommonUtils.formatScore(blockInfo.getScore()) + "分/" +
                        CommonUtils.formatScore(blockInfo.getManfen()) + "分" + questionScore;

                // The text is measured so it ends at the block's scaled right edge. With
                // offsetLeft 100, width 1000, scale 0.5 and text 180 px wide, x = 100 + 500 - 180
                // = 420.
                Rect rect = new Rect();
                paint.getTextBounds(drawString, 0, drawString.length(), rect);
                int w = rect.width();

                canvas.drawText(drawString, (float) (offsetLeft + blockInfo.getWidth() * scale - w),
                        (float) (offsetTop + 100), paint);
            }
        }

        List<MarkInfoNew> remark2 = blockInfo.getRemark2();
        if (remark2 != null && remark2.size() > 0) {
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

            for (int i = 0; i < remark2.size(); i++) {
                MarkInfoNew mark = remark2.get(i);
                switch (mark.getType()) {
                    case 1:// 方框
                        Paint linePaint = new Paint();
                        linePaint.setAntiAlias(true);
                        linePaint.setColor(Color.parseColor(ERROR_COLOR));
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setStrokeWidth(2);
                        // The box is the mark's x, y, w, h inside the block, all multiplied by
                        // scale and shifted by the block offset.
                        canvas.drawRect(offsetLeft + mark.getX() * scale,
                                offsetTop + mark.getY() * scale,
                                offsetLeft + (mark.getX() + mark.getW()) * scale,
                                offsetTop + (mark.getY() + mark.getH()) * scale, linePaint);

                        break;
                    case 2:// 批语
                        Paint textPaint = new Paint();
                        textPaint.setAntiAlias(true);
                        textPaint.setColor(Color.parseColor(ERROR_COLOR));
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setStrokeWidth(2);

                        String text1 = mark.getContent();

                        if (!TextUtils.isEmpty(text1)) {
                            // Line height is measured at size 28 but the text is drawn at 20. That
                            // height is added to the mark's y before scaling, so the baseline
                            // lands below the mark point.
                            textPaint.setTextSize(28);
                            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                            float height = fontMetrics.bottom - fontMetrics.top;
                            textPaint.setTextSize(20);

                            canvas.drawText(text1, offsetLeft + (mark.getX() * scale),
                                    offsetTop + (mark.getY() + height) * scale, textPaint);
                        }
                        break;
                    case 3:// 线
                        Paint linePaint1 = new Paint();
                        linePaint1.setAntiAlias(true);
                        linePaint1.setColor(Color.parseColor(ERROR_COLOR));
                        linePaint1.setStyle(Paint.Style.STROKE);
                        linePaint1.setStrokeWidth(2);

                        // The polyline is parsed from content exactly as in the legacy line case,
                        // with a thinner 2 px stroke.
                        String[] coords = mark.getContent().split(" ");
                        Path path = new Path();
                        String[] point = coords[0].split(",");
                        float prevX = Float.valueOf(point[0]);
                        float prevY = Float.valueOf(point[1]);
                        path.moveTo(offsetLeft + prevX * scale, offsetTop + prevY * scale);
                        for (int k = 1; k < coords.length - 1; k++) {
                            String[] temp = coords[k].split(",");
                            path.quadTo(offsetLeft + prevX * scale, offsetTop + prevY * scale,
                                    offsetLeft + (Float.valueOf(temp[0]) * scale),
                                    offsetTop + (Float.valueOf(temp[1]) * scale));
                            prevX = Float.valueOf(temp[0]);
                            prevY = Float.valueOf(temp[1]);
                        }

                        String[] pointLast = coords[coords.length - 1].split(",");
                        path.lineTo(offsetLeft + (Float.valueOf(pointLast[0]) * scale),
                                offsetTop + (Float.valueOf(pointLast[1]) * scale));
                        canvas.drawPath(path, linePaint1);
                        break;
                    case 4:// "√"
                        // As in the legacy format, the icon's top-left sits at the scaled point
                        // and the icon keeps its decoded size.
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_right, opts), offsetLeft + (mark.getX()
                                * scale), offsetTop + (mark.getY() * scale), mPaint);
                        break;
                    case 5:// "×"
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_error, opts), offsetLeft + (mark.getX()
                                * scale), offsetTop + (mark.getY() * scale), mPaint);
                        break;
                    case 6:// 半对
                        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.operation_icon_half_right, opts), offsetLeft + (mark.getX()
                                * scale), offsetTop + (mark.getY() * scale), mPaint);
                        break;
                    case 10:// 字符
                        Paint textPaint2 = new Paint();
                        textPaint2.setAntiAlias(true);
                        textPaint2.setColor(Color.parseColor(ERROR_COLOR));
                        textPaint2.setStyle(Paint.Style.FILL);
                        textPaint2.setStrokeWidth(2);

                        String text11 = mark.getContent();
                        if (!TextUtils.isEmpty(text11)) {
                            // Only the text before the first comma is drawn. Both setTextSize
                            // calls use 50, so the measured height matches the drawn size.
                            String[] parts = text11.split(",");
                            if (parts.length > 0) {
                                text11 = parts[0];
                                if (!TextUtils.isEmpty(text11)) {
                                    textPaint2.setTextSize(50);
                                    Paint.FontMetrics fontMetrics1 = textPaint2.getFontMetrics();
                                    float height2 = fontMetrics1.bottom - fontMetrics1.top;
                                    textPaint2.setTextSize(50);

                                    canvas.drawText(text11, offsetLeft + (mark.getX() * scale),
                                            offsetTop + (mark.getY() + height2) * scale, textPaint2);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * New-format pages: it matches the legacy version except that the header needs a total above
     * zero, and blocks go through drawBlockInfoNew.
     */
    public final void drawExamPageBlocks(Canvas canvas, float scale) {
        if (paperAnswer == null) {
            return;
        }
        List<String> url = paperAnswer.getUrl();
        if (url == null || url.size() == 0) {
            return;
        }

        String curUrl = url.get(pageIndex);
        List<PaperAnswer.BlockInfo> blockInfoList = paperAnswer.getFilterBlockInfoList();

        if (pageIndex == 0) {
            // 总分描述
            if (paperAnswer.getScore() > 0.0f) {
                if (paperAnswer.isDrawScore()) {
                    if (scoreType != SCORE_TYPE_FULL &&
                            scoreType != 3) {
                        String totalScoreInfo = "总得分：" + CommonUtils.formatScore(paperAnswer.getScore()) + "分";
                        String subjectScoreInfo = "-主观题：" + CommonUtils.formatScore(
                                paperAnswer.getSubjectScore()) + "分";
                        String objectScoreInfo = "-客观题：" + CommonUtils.formatScore(
                                paperAnswer.getObjectScore()) + "分";

                        paint.setStrokeWidth(8);
                        paint.setTextSize(60);
                        canvas.drawText(totalScoreInfo, 70, 100, paint);
                        paint.setStrokeWidth(5);
                        canvas.drawText(objectScoreInfo, 70, 170, paint);
                        canvas.drawText(subjectScoreInfo, 70, 240, paint);

                        paint.setTextSize(50);
                        paint.setStrokeWidth(8);
                        if (!ListUtils.isEmpty(paperAnswer.getObjectiveInfoList())) {
                            canvas.drawText("客观题说明：", 70, 310, paint);

                            paint.setStrokeWidth(5);
                            canvas.drawText("-红色填涂为错误", 70, 370, paint);
                            canvas.drawText("-蓝色填涂为正确", 70, 430, paint);
                        }
                    }
                }
            }
        }

        if (blockInfoList != null && blockInfoList.size() > 0) {
            for (int i = 0, size = blockInfoList.size(); i < size; ++i) {
                PaperAnswer.BlockInfo blockInfo = blockInfoList.get(i);
                // The same tag-prefix rule as the legacy path decides which blocks are on this
                // page.
                if (curUrl.startsWith(blockInfo.getTag())) {
                    float offsetLeft = blockInfo.getPositionX() * scale;
                    float offsetTop = blockInfo.getPositionY() * scale;
                    drawBlockInfoNew(canvas, blockInfo, offsetLeft, offsetTop, scale);
                }
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every instance writes the same bytes, so the cached result does not depend on
        // paperAnswer, pageIndex or scale.
        messageDigest.update(CACHE_KEY.getBytes(Key.CHARSET));
    }

    /**
     * outWidth and outHeight are ignored; the size comes only from the 4096 cap and scale. Any
     * exception, such as a malformed point string, returns the input bitmap unchanged.
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                            int outHeight) {
        try {
            return processBitmap(pool, toTransform);
        } catch (Exception e) {
            return toTransform;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, in line with hashCode and the single cache key.
        return o instanceof GlidePaperAnswerTransform;
    }

    @Override
    public int hashCode() {
        return CACHE_KEY.hashCode();
    }

    /**
     * Sets up the shared red paint at stroke 5 and size 50, tints the view, and loads scoreType.
     * It reads paperAnswer's exam id, so paperAnswer must be non-null.
     */
    public final void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setTextSize(50);
        paint.setColor(Color.parseColor("#ff0000"));
        // SRC_OVER paints the resource color over whatever the view draws.
        if (imageView != null) {
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.c13_a93),
                    PorterDuff.Mode.SRC_OVER);
        }
        scoreType = StudentInfoSPCache.getSchoolConfig().getScoreType(paperAnswer.getExamId());
    }

    /**
     * Returns this for chaining. It must be set before Glide runs the transformation, and it only
     * shrinks further when it is below the cap ratio.
     */
    public GlidePaperAnswerTransform setScale(float targetScale) {
        this.scale = targetScale;
        return this;
    }

    /**
     * Builds the output page. Layers go in order: the copied source, then objective boxes, then
     * blocks, then icons, so later layers cover earlier ones.
     */
    public final Bitmap renderPage(BitmapPool pool, Bitmap bitmap, float scale, int width, int height) {
        // The target is taken from Glide's pool at the already resized size, in ARGB_8888.
        Bitmap targetBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);

        Paint paint = new Paint();
        // The clamped shader filling a rect of the same size as the bitmap copies the source
        // pixels one to one into the target.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRect(new RectF(0, 0, width, height), paint);

        // Without answer data, the plain copy is returned.
        if (paperAnswer == null) {
            return targetBitmap;
        }

        // 绘制客观题答案
        drawObjectiveAnswers(canvas, scale);

        // 绘制动态数据
        if (paperAnswer.isExam2()) {
            // isExam2 picks the remark2 mark format; otherwise the legacy remark list is used.
            drawExamPageBlocks(canvas, scale);
        } else {
            drawLegacyPageBlocks(canvas, scale);
        }

        // 绘制双评 和 分数转换图标
        drawScoreIcons(width, canvas, paint);

        return targetBitmap;
    }

    /**
     * Fills each objective box on this page and writes the chosen answer inside it in black.
     */
    public final void drawObjectiveAnswers(Canvas canvas, float scale) {
        List<PaperAnswer.ObjectiveInfo> objectiveInfoList = paperAnswer.getObjectiveInfoList();
        if (objectiveInfoList == null || objectiveInfoList.isEmpty()) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        for (PaperAnswer.ObjectiveInfo anObjectiveInfoList : objectiveInfoList) {
            // Box index is compared with pageIndex, so only the boxes of this page are drawn.
            if (anObjectiveInfoList.getIndex() != pageIndex) {
                continue;
            }
            //绘制填涂框
            if (anObjectiveInfoList.isAnswerResult()) {
                paint.setColor(Color.parseColor(BLUE_COLOR));
            } else {
                paint.setColor(Color.parseColor(RED_COLOR));
            }

            paint.setStyle(Paint.Style.FILL);

            // The whole box rectangle is scaled, so its fill covers the box exactly on the resized
            // page.
            float rectLeft = anObjectiveInfoList.getPositionX() * scale;
            float rectTop = anObjectiveInfoList.getPositionY() * scale;
            float rectRight = (anObjectiveInfoList.getPositionX() + anObjectiveInfoList.getWidth()) *
                    scale;
            float rectBottom = (anObjectiveInfoList.getPositionY() + anObjectiveInfoList.getHeight())
                    * scale;
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

            //绘制答案
            if (anObjectiveInfoList.isAnswerResult()) {
                paint.setColor(Color.parseColor(BLUE_COLOR));
            } else {
                paint.setColor(Color.parseColor(RED_COLOR));
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);

            String answer = anObjectiveInfoList.getAnswer();

            // Text height equals the scaled box height. x sits one third across and the baseline
            // five sixths down. For x 100, width 30, y 40, height 12 and scale 0.5: size 6, x =
            // 110 * 0.5 = 55, baseline = 50 * 0.5 = 25.
            if (!TextUtils.isEmpty(answer)) {
                paint.setColor(Color.parseColor("#000000")); // 黑色
                float textSize = anObjectiveInfoList.getHeight() * scale;
                paint.setTextSize(textSize);

                float textLeft = anObjectiveInfoList.getPositionX() + anObjectiveInfoList.getWidth
                        () / 3.0f;
                float textTop = anObjectiveInfoList.getPositionY() + anObjectiveInfoList
                        .getHeight() *
                        5 / 6;


                canvas.drawText(answer, textLeft * scale, textTop * scale, paint);
            }
        }
    }

    /**
     * Page 0 only, when scores are drawn and scoreType is neither 1 nor 3. Icons sit 20 px from
     * the top and right edges.
     */
    public final void drawScoreIcons(int width, Canvas canvas, Paint paint) {
        if (pageIndex == 0 && paperAnswer.isDrawScore()) {
            if (scoreType == SCORE_TYPE_FULL || scoreType == 3) {
                return;
            }

            boolean isShuangPing = paperAnswer.isShuangPing();
            boolean scoreConvert = paperAnswer.isScoreConvert();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

            Bitmap fsBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.test_img_fszs, opts);
            Bitmap spBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.test_img_qzcl, opts);

            // The width of spBitmap places both icons. With page width 2000 and icon width 150,
            // spBitmap goes at x 1830 and fsBitmap just left of it at 1700.
            int iconWidth = spBitmap.getWidth();

            if (isShuangPing && scoreConvert) {
                canvas.drawBitmap(spBitmap, width - iconWidth - 20, 20, paint);
                canvas.drawBitmap(fsBitmap, width - iconWidth * 2 - 20, 20, paint);
            } else if (isShuangPing) {
                canvas.drawBitmap(spBitmap, width - iconWidth - 20, 20, paint);
            } else if (scoreConvert) {
                canvas.drawBitmap(fsBitmap, width - iconWidth - 20, 20, paint);
            }
        }
    }
}
