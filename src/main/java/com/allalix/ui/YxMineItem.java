/*
 * Builds one row of a "mine" screen as a vertical LinearLayout that inflates yx_mine_item into
 * itself and keeps its child views in public fields. It then applies the optional XML attributes
 * for the left icon, the text, the arrow icon and the divider line. All constructors lead to the
 * three-argument one, which runs this setup during construction. Afterwards callers change the row
 * through the setters or through the fields directly.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * “我的界面”中item的自定义控件
 */

public class YxMineItem extends LinearLayout {

    /**
     * These stay null until findViews runs.
     */
    public View root;
    public ImageView image;        //左侧图标
    public TextView content;       //item内容
    public ImageView arrow;        //箭头
    public View lines;             //下划线
    public ImageView redPoint;

    public TextView statusText;

    public YxMineItem(Context context) {
        this(context, null);
    }

    public YxMineItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public YxMineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * 初始化view
     */
    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        // Runs after the super constructor has applied any XML background, so that background is
        // replaced by this color.
        setBackgroundColor(getResources().getColor(R.color.c01));
        // attachToRoot is true, so the inflated children sit directly under this view and
        // findViewById on it finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.yx_mine_item, this, true);
        // Must follow inflation; before it the ids are not in this hierarchy and every field would
        // be null.
        findViews();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.YxMineItem, defStyleAttr, 0);
        // Each attribute is applied only when present, so absent ones keep what the inflated
        // layout declares.
        if (ta.hasValue(R.styleable.YxMineItem_drawableMineLeft)) {
            Drawable drawableLeft = ta.getDrawable(R.styleable.YxMineItem_drawableMineLeft);
            image.setImageDrawable(drawableLeft);
        }
        if (ta.hasValue(R.styleable.YxMineItem_mineItemText)) {
            String itemText = ta.getString(R.styleable.YxMineItem_mineItemText);
            // An empty string is skipped too, keeping the layout's text.
            if (!TextUtils.isEmpty(itemText)) {
                content.setText(itemText);
            }
        }
        if (ta.hasValue(R.styleable.YxMineItem_drawableArraw)) {
            Drawable drawableArraw = ta.getDrawable(R.styleable.YxMineItem_drawableArraw);
            arrow.setImageDrawable(drawableArraw);
        }

        if (ta.hasValue(R.styleable.YxMineItem_hasLine)) {
            // The true fallback is never reached because hasValue already confirmed the attribute.
            boolean hasLine = ta.getBoolean(R.styleable.YxMineItem_hasLine, true);
            if (hasLine) {
                lines.setVisibility(VISIBLE);
            } else {
                lines.setVisibility(GONE);
            }
        }

        ta.recycle();
    }

    /**
     * 寻找view
     */
    public final void findViews() {
        root =  findViewById(R.id.root);
        image = (ImageView) findViewById(R.id.image);
        content = (TextView) findViewById(R.id.content);
        arrow = findViewById(R.id.arraw);
        lines = findViewById(R.id.lines);
        redPoint = findViewById(R.id.redPointIv);
        statusText = (TextView) findViewById(R.id.statusTv);
    }

    /**
     * 是否显示红点
     * @param show
     */
    public void setRedPointVisible(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the row.
        if (show) {
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    /**
     * 非空时设置并显示状态文本
     * @param text
     */
    public void setStatusText(String text) {
        // Null or empty text does nothing, so an earlier status and its visibility remain and
        // cannot be cleared here.
        if (!TextUtils.isEmpty(text)) {
            statusText.setText(text);
            statusText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置item显示的文字
     * @param text
     */
    public void setContent(String text) {
        // No empty check here, unlike the mineItemText attribute, so an empty string does blank
        // the text.
        content.setText(text);
    }
}
