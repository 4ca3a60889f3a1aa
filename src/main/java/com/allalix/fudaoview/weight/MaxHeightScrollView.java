/*
 * A NestedScrollView whose measured height is capped by a maximum, read from the maxScrollHeight
 * attribute or set in code. onMeasure rewrites the height spec only when the cap is positive, so 0
 * leaves measuring unchanged.
 */
package com.allalix.fudaoview.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;

import com.allalix.fudaoview.R;

/**
 * 支持最大高度的ScrollView
 */
public class MaxHeightScrollView extends NestedScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // getLayoutDimension also accepts match_parent or wrap_content, which give negative values
        // and therefore no cap; the default is the current field value, 0 when the attribute is
        // absent.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightScrollView_maxScrollHeight, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // E.g. a cap of 500 with a parent AT_MOST 800 becomes AT_MOST 500, while a parent EXACTLY
        // 300 is kept as it is.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightSpec) > maxHeight)) {
            // The parent's spec is replaced only when it allows more than maxHeight, so the view
            // may be shorter than maxHeight but never taller, nor taller than the parent offered.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // The new value applies at the next measure pass; no layout is requested here.
        this.maxHeight = maxHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
