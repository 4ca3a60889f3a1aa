/*
 * Shows a list of Latex items as one run of rich text: text items appear as characters, and every
 * other type becomes an image span. setLatex stores the list and first sets placeholder spans of
 * the final size, then replaces them with spans that hold the loaded, scaled bitmaps. Sizes come
 * from getLatexScale, which depends on the measured width and on a text scale refreshed on every
 * measure. Either pass's result is dropped if setLatex has since received a different list.
 * setImageClickable chooses between ClickableMovementMethod and the default movement method.
 */
package com.allalix.hfs.view.latex;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.R;
import com.allalix.hfs.photo.ImagePagerScannerActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.ui.ClickableImageSpan;
import com.allalix.ui.ClickableMovementMethod;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.raise.entity.latex.Latex;

import io.reactivex.j;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class LaTexTextView extends TextView {

    /**
     * Values of Latex.t. Only text, image and table change behaviour below; any other value, latex
     * included, is rendered as an image span.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_LATEX = "latex";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TABLE = "table";

    /**
     * The list last passed to setLatex. Both loading passes compare against it by identity so that
     * stale output is dropped.
     */
    private List<Latex> latexList;

    private float screenDensity;
    /**
     * Base scale for non-image items: 0.23 × text size / 14. For example, 42 px text gives 0.69.
     */
    private float textScale;

    /**
     * Zero until the first measure. getLatexScale then falls back to the base scales.
     */
    private int measuredWidth;
    private boolean imageClickable;

    public LaTexTextView(Context context) {
        super(context);
        init(context);
    }

    public LaTexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LaTexTextView);
        // Only this constructor reads the attribute, defaulting to true. The other two leave
        // imageClickable false, so they install the default movement method.
        imageClickable = typedArray.getBoolean(R.styleable.LaTexTextView_ImageClickable, true);

        init(context);
        typedArray.recycle();
    }

    public LaTexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImageClickable(imageClickable);
        screenDensity = (float) MoneyFormatter.getScreenDensity(context);
        //设置之后消除字体之间的距离,更容易与图片对齐。
        setIncludeFontPadding(false);
        EventLogger.d("mScreenDensity  " + screenDensity);
        computeTextScale();
    }

    private void computeTextScale() {
        textScale = 0.23f * getTextSize() / 14;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        MovementMethod mMovementMethod = getMovementMethod();
        // The detector only arrives when ClickableMovementMethod is installed; otherwise the call
        // does nothing. A later setImageClickable(true) installs a new instance that never
        // received this detector, so call this afterwards.
        if (mMovementMethod != null && mMovementMethod instanceof ClickableMovementMethod) {
            ((ClickableMovementMethod) mMovementMethod).setGestureDetector(gestureDetector);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // The text size may have changed since construction, so the text scale is refreshed along
        // with the width.
        computeTextScale();
    }

    public final void setImageClickable(boolean imageClickable) {
        this.imageClickable = imageClickable;
        MovementMethod movementMethod = imageClickable ? new ClickableMovementMethod() : getDefaultMovementMethod();
        setMovementMethod(movementMethod);
    }

    public void setLatex(List<Latex> latexList) {
        this.latexList = latexList;
        setSpannableText(latexList);
    }

    public List<Latex> getLatex() {
        return latexList;
    }

    private void setSpannableText(List<Latex> latexList) {
        // Null or empty input clears the text and starts neither loading pass.
        if (latexList == null || latexList.size() == 0) {
            setText("");
            return;
        }

        // Show empty placeholders sized like the images first, then load the real images
        j.a((Object) latexList)
                .o(item -> buildPlaceholderText(latexList))
                .a(RxSchedulers.applySchedulers())
                .b(builder -> renderLatex(latexList))
                .a(new HttpResultCallback<SpannableStringBuilder>() {
                    @Override
                    public void onResult(SpannableStringBuilder builder) {
                        // The list may have been replaced while loading. The identity check keeps
                        // an older result from overwriting newer text.
                        if (LaTexTextView.this.latexList != latexList) {
                            return;
                        }
                        setText(builder.append(" "));
                    }
                });
    }

    private SpannableStringBuilder buildPlaceholderText(List<Latex> latexList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Latex latex : latexList) {
            // The span covers the whole v string, so a non-text item shows as its drawable rather
            // than its source text. The placeholder has no bitmap and draws nothing, but its
            // bounds match those buildImageText uses, so the layout keeps its size when the images
            // arrive.
            SpannableString spannable = new SpannableString(latex.v);
            if (!TextUtils.equals(latex.t, TYPE_TEXT)) {
                Drawable drawable = new BitmapDrawable();
                float scale = getLatexScale(latex);
                drawable.setBounds(0, 0, (int) (latex.w * scale), (int) (latex.h * scale));
                spannable.setSpan(new ClickableImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(spannable);
        }
        return builder;
    }

    /**
     * Builds the final text with real bitmaps and sets it, using the same staleness check as the
     * placeholder pass.
     */
    private void renderLatex(List<Latex> latexList) {
        j.a((Object) latexList)
                .o(item -> buildImageText(latexList))
                .a(RxSchedulers.applySchedulers())
                .a(new HttpResultCallback<SpannableStringBuilder>() {
                    @Override
                    public void onResult(SpannableStringBuilder builder) {
                        if (LaTexTextView.this.latexList != latexList) {
                            return;
                        }
                        setText(builder.append(" "));
                    }
                });
    }

    private SpannableStringBuilder buildImageText(List<Latex> latexList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Latex latex : latexList) {
            SpannableString spannable = new SpannableString(latex.v);
            if (!TextUtils.equals(latex.t, TYPE_TEXT)) {
                Bitmap bitmap = loadBitmap(latex);
                Drawable drawable;
                // A failed load keeps a placeholder of the same scaled size as the first pass.
                if (bitmap == null) {
                    drawable = new BitmapDrawable();
                    float scale = getLatexScale(latex);
                    drawable.setBounds(0, 0, (int) (latex.w * scale), (int) (scale * latex.h));
                } else {
                    drawable = new BitmapDrawable(bitmap);
                    // loadBitmap has already applied the scale, so the bitmap's own size gives the
                    // bounds.
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                spannable.setSpan(new ClickableImageSpan(drawable) {
                    @Override
                    public void onClick(View view) {
                        // Only images and tables open the full-screen viewer
                        if (TextUtils.equals(latex.t, TYPE_IMAGE) || TextUtils.equals(latex.t, TYPE_TABLE)) {
                            Intent intent = new Intent(LaTexTextView.this.getContext(), ImagePagerScannerActivity.class);
                            // v serves both as span text and as the image source handed to the
                            // viewer.
                            intent.putExtra("extra_images", new String[]{latex.v});
                            LaTexTextView.this.getContext().startActivity(intent);
                        }
                    }
                }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(spannable);
        }
        return builder;
    }

    private Bitmap loadBitmap(Latex latex) {
        Bitmap sourceBitmap = null;
        Bitmap result = null;
        Drawable drawable = null;
        float scale = getLatexScale(latex);
        try {
            // Either caught exception leaves sourceBitmap null, and so does a drawable of any type
            // other than the two handled ones; the method then returns null.
            drawable = ImageLoader.loadDrawable(getContext(), latex.v);
            if (drawable instanceof BitmapDrawable) {
                sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof com.bumptech.glide.load.resource.d.c) {
                sourceBitmap = ((com.bumptech.glide.load.resource.d.c) drawable).b();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        if (sourceBitmap != null) {
            // Example: a 100×40 source at scale 3 becomes a filtered 300×120 copy, while scale 1
            // reuses the source bitmap.
            if (scale != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                result = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), matrix, true);
            } else {
                result = sourceBitmap;
            }
        }
        return result;
    }

    final float getLatexScale(Latex latex) {
        float scale = 0.0f;
        // Images use the screen density and other items use textScale, unless that would exceed
        // the view width, in which case the item is fitted to it. Example with density 3 and width
        // 600: w 100 gives scale 3, or 300 px; w 300 gives 600 / 300 = 2.
        if (TextUtils.equals(latex.t, TYPE_IMAGE)) {
            if (latex.w * screenDensity > measuredWidth) {
                scale = (float) measuredWidth / latex.w;
            } else {
                scale = screenDensity;
            }
        } else {
            if (latex.w * textScale > measuredWidth) {
                scale = (float) measuredWidth / latex.w;
            } else {
                scale = textScale;
            }
        }
        // Before the first measure the width is 0, so any positive w gets 0 / w = 0 above, and the
        // base scale is used here instead.
        if (scale <= 0) {
            if (TextUtils.equals(latex.t, TYPE_IMAGE)) {
                scale = screenDensity;
            } else {
                scale = textScale;
            }
        }
        return scale;
    }
}
