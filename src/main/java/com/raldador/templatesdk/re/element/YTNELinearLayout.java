/*
 * Lays out child views in a row or column with a fixed gap, cross-axis alignment, its own padding
 * and an optional maximum length, overriding LinearLayout's measure and layout. insertView and
 * appendView record an Item in children, attach the view and rebuild items, a copy sorted by each
 * Item's index key. onMeasure walks items, first applying the chosen Distribution, which edits
 * each child's margin layout params through applyLayoutParams, then measures the children and sums
 * their sizes. onLayout walks child views in the order they were attached, placing each with the
 * constructor-chosen gravity inside a rectangle that advances by child size plus spacing.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldador.templatesdk.support.ListSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 线性布局，支持LinearLayout除weight之外的特性
 */
public class YTNELinearLayout extends LinearLayout {
    public static final String TAG = "LinearLayout";

    /**
     * 添加进线性布局的元素属性
     */
    public static final class Item {
        public final View view;
        /**
         * Sort key for sortItems. It is the value passed to insertView, not a position in
         * children, so several Items may share it.
         */
        public final int index;

        public Item(View view, int index) {
            this.view = view;
            this.index = index;
        }
    }


    /**
     * 方向
     */
    public Orientation orientation;
    /**
     * 分布
     */
    public Distribution distribution;
    /**
     * 对齐方式
     */
    public Alignment alignment;
    /**
     * 元素之间的间距
     */
    public int spacing;
    /**
     * 最大长度
     */
    public int maxLength = 0;
    /**
     * 内边距
     */
    public Padding padding = Padding.EMPTY;
    /**
     * 对齐方式
     */
    public int gravity = 0;
    /**
     * 添加进去的子元素
     */
    public final List<Item> children = new ArrayList<>();
    /**
     * 按一定的规则排序后的子元素
     */
    public List<Item> items;

    /**
     * Maps the alignment to a cross-axis gravity: for rows, top, bottom or vertically centred; for
     * columns, start, end or horizontally centred.
     */
    public YTNELinearLayout(Context context, Orientation orientation, Distribution distribution, Alignment alignment, int spacing) {
        super(context);
        this.orientation = orientation;
        this.distribution = distribution;
        this.alignment = alignment;
        this.spacing = spacing;


        switch (orientation) {
            case Horizontal:
                //水平排版
                setOrientation(LinearLayout.HORIZONTAL);
                switch (alignment) {
                    // Fill sets no gravity; stretching comes from applyLayoutParams giving each
                    // child MATCH_PARENT on the cross axis.
                    case Fill:
                        //Gravity não garante FILL!
                        break;
                    case Leading:
                        gravity = Gravity.TOP;
                        break;
                    case Trailing:
                        gravity = Gravity.BOTTOM;
                        break;
                    case Center:
                        gravity = Gravity.CENTER_VERTICAL;
                        break;
                }
                break;
            case Vertical:
                //垂直排版
                setOrientation(LinearLayout.VERTICAL);
                switch (alignment) {
                    case Fill:
                        //Gravity não garante FILL!
                        break;
                    case Leading:
                        gravity = Gravity.START;
                        break;
                    case Trailing:
                        gravity = Gravity.END;
                        break;
                    case Center:
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                }
                break;
        }
        // The value is also kept in the gravity field because onLayout reads it instead of
        // getGravity below API 24.
        setGravity(gravity);
    }

    public void appendView(View view) {
        // Always uses key 0, so an appended view sorts ahead of views inserted with a positive
        // key.
        insertView(view, 0);
    }


    public void insertView(View view, int insertIndex) {
        Item newItem = new Item(view, insertIndex);
        // The position passed is the count before adding, so the first child gets no leading gap
        // and every later one gets spacing.
        applyLayoutParams(newItem, children.size());
        children.add(newItem);
        // Attachment order decides getChildAt order in onLayout, which ignores the sorted items
        // list.
        addView(view);
        sortItems();
    }

    /**
     * 等距
     */
    public final void distributeEqualSpacing() {
        // Tests height even for rows. Without params or with wrap_content, only margins are
        // reapplied with the current spacing.
        if (getLayoutParams() == null || getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //利用wrap_content, width height跟随view的宽度或者高度，无法等距排序
            for (int i = 0; i < children.size(); ++i) {
                applyLayoutParams(children.get(i), i);
            }
            return;
        }

        int sumWidth = 0;
        // Uses sizes from the previous layout pass; before the first layout getWidth and getHeight
        // return 0.
        for (int i = 0; i < children.size(); ++i) {
            final View child = children.get(i).view;
            switch (orientation) {
                case Horizontal:
                    sumWidth += child.getWidth();
                    break;
                case Vertical:
                    sumWidth += child.getHeight();
                    break;
            }
        }

        //计算新间距
        int newSpacing = 0;
        switch (orientation) {
            case Horizontal:
                //计算最小分距
                if (getWidth() > sumWidth && children.size() > 1) {
                    // Example: a 300px row holding children of 50, 50 and 50 leaves 150 spare,
                    // split over 2 gaps, giving spacing 75.
                    newSpacing = (int) ((float) (getWidth() - sumWidth) / (children.size() - 1));
                }
                break;
            case Vertical:
                if (getHeight() > sumWidth && children.size() > 1) {
                    newSpacing = (int) ((float) (getHeight() - sumWidth) / (children.size() - 1));
                }
                break;
        }
        //设置间距
        spacing = newSpacing;
        // With one child or no spare room newSpacing stays 0, so spacing is reset to 0 before
        // margins are reapplied.
        for (int i = 0; i < children.size(); ++i) {
            applyLayoutParams(children.get(i), i);
        }
    }

    /**
     * 填充
     *
     * @param totalWidth 总长度
     */
    public final void distributeFill(int totalWidth) {
        // Removes the gaps first, e.g. 200px with 3 children and spacing 10 leaves 180.
        totalWidth -= (children.size() - 1) * spacing;
        // When the gaps alone exceed the length, child sizes and margins are left as they were.
        if (totalWidth < 0) {
            //元素太多，无法排列
            return;
        }

        int itemWidth = totalWidth;

        // Walks in sorted order, capping each child at what is left. Example: 180 left, children
        // 100, 100, 50: the first keeps 100 (80 left), the second is set to 80, then 80 minus its
        // old width 100 clamps to 0, so the third is set to 0.
        for (int i = 0; i < items.size(); ++i) {
            final View child = items.get(i).view;
            ViewGroup.MarginLayoutParams childLayoutParams = getMarginParams(child);

            switch (orientation) {
                case Horizontal:
                    //超过剩余长度，将layout_width改成剩余长度
                    if (child.getWidth() > itemWidth) {
                        childLayoutParams.width = itemWidth;
                    }

                    // Subtracts the child's current laid-out width, not the capped value just
                    // written.
                    itemWidth -= child.getWidth();
                    if (itemWidth < 0) {
                        itemWidth = 0;
                    }
                    break;
                case Vertical:
                    if (child.getHeight() > itemWidth) {
                        childLayoutParams.height = itemWidth;
                    }
                    itemWidth -= child.getHeight();
                    if (itemWidth < 0) {
                        itemWidth = 0;
                    }
                    break;
            }

            child.setLayoutParams(childLayoutParams);
        }


        // Margins are reapplied by position in children after the sizes change.
        for (int i = 0; i < children.size(); ++i) {
            applyLayoutParams(children.get(i), i);
        }
    }

    /**
     * 平等填充
     *
     * @param totalWidth 最大长度
     */
    public final void distributeFillEqually(int totalWidth) {
        // Example: 320px, 4 children, spacing 10 gives 290 / 4 = 72.5, truncated to 72, so a few
        // pixels can remain unused.
        totalWidth -= (children.size() - 1) * spacing;
        int width = (int) (totalWidth / (float) children.size());

        for (int i = 0; i < children.size(); ++i) {
            final View child = children.get(i).view;
            ViewGroup.MarginLayoutParams childLayoutParams = getMarginParams(child);

            switch (orientation) {
                case Horizontal:
                    // Only the main-axis size is forced; the cross-axis size is left to
                    // applyLayoutParams and alignment.
                    childLayoutParams.width = width;
                    break;
                case Vertical:
                    childLayoutParams.height = width;
                    break;
            }

            child.setLayoutParams(childLayoutParams);
        }

        for (int i = 0; i < children.size(); ++i) {
            applyLayoutParams(children.get(i), i);
        }
    }

    /**
     * Returns the child's own instance when it already has margins, so edits change it in place;
     * otherwise a new instance (copying width and height when params exist) that callers must set
     * back with setLayoutParams.
     */
    public final ViewGroup.MarginLayoutParams getMarginParams(View view) {
        final ViewGroup.LayoutParams viewLayout = view.getLayoutParams();
        if (viewLayout == null) {
            return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (viewLayout instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) viewLayout;
        } else {
            return new ViewGroup.MarginLayoutParams(viewLayout);
        }
    }

    /**
     * Text form of a MeasureSpec mode; any other value is shown as its raw number.
     */
    public final String describeMeasureSpec(int mode) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return "EXACTLY 必须符合指定的大小";
            case MeasureSpec.AT_MOST:
                return "AT_MOST 小于等于指定的大小";
            case MeasureSpec.UNSPECIFIED:
                return "UNSPECIFIED 可以任意大小";
        }

        return "unknown(" + mode + ")";
    }

    /**
     * Matches by identity and removes only the first matching Item; items are re-sorted even when
     * nothing matched, and remaining margins are not recomputed.
     */
    public void removeItem(View view) {
        Item removeItem = null;
        for (Item item : children) {
            if (item.view == view) {
                removeItem = item;
                break;
            }
        }
        if (removeItem != null) {
            children.remove(removeItem);
            removeView(view);
        }
        sortItems();
    }

    /**
     * 根据插入顺序重新排序添加
     */
    public final void sortItems() {
        // A fresh copy, so children keeps insertion order while items holds the sorted view.
        items = new ArrayList<>(children);
        //API>=24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches sort ascending by index.
            items.sort(Comparator.comparingInt((Item item) -> item.index));
        } else {
            //API<24
            ListSorter.sort(items, (o1, o2) -> {
                return Integer.compare(o1.index, o2.index);
            });
        }

    }

    /**
     * 应用布局
     *
     * @param item  子元素
     * @param index 顺序
     */
    public final void applyLayoutParams(Item item, int index) {
        final View child = item.view;
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams(child);

        int marginLength = spacing;
        // index is the position passed in, not Item.index; only position 0 drops the leading gap,
        // so spacing appears between children, never before the first.
        if (index == 0) {
            //第一个元素不需要添加边距
            marginLength = 0;
        }

        //设置自身位置以及边距
        switch (orientation) {
            case Horizontal:
                //水平布局设置开头边距，以及垂直轴的对齐方式
                layoutParams.setMarginStart(marginLength);
                // Fill clears both cross-axis margins and stretches to the parent; Leading clears
                // only the top margin, Trailing only the bottom; Center changes nothing.
                switch (alignment) {
                    case Fill:
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    case Leading:
                        layoutParams.topMargin = 0;
                        break;
                    case Trailing:
                        layoutParams.bottomMargin = 0;
                        break;
                }
                break;
            case Vertical:
                //垂直布局设置顶部边距，以及水平轴的对其方式
                layoutParams.topMargin = marginLength;
                switch (alignment) {
                    case Fill:
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    case Leading:
                        layoutParams.setMarginStart(0);
                        break;
                    case Trailing:
                        layoutParams.setMarginEnd(0);
                        break;

                }
                break;
        }
        // Needed when getMarginParams returned a new instance; setting params also requests a new
        // layout.
        child.setLayoutParams(layoutParams);

    }

    /**
     * Reused on every onLayout pass so layout allocates nothing.
     */
    public final Rect contentRect = new Rect();
    public final Rect childRect = new Rect();

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Built in local coordinates, e.g. l=0, r=300 with 10px side padding gives a content span
        // of 10 to 290.
        contentRect.left = padding.left;
        contentRect.top = padding.top;
        contentRect.right = (r - l) - padding.right;
        contentRect.bottom = (b - t) - padding.bottom;
        final int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int gravity;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gravity = getGravity();
                } else {
                    gravity = this.gravity;
                }
                // Positions the child within the remaining contentRect using only the cross-axis
                // gravity.
                Gravity.apply(gravity, childWidth, childHeight, contentRect, childRect);
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
                switch (orientation) {
                    case Horizontal:
                        // Moves the start edge past this child and one gap, e.g. left 10, child
                        // 80, spacing 10 gives left 100 for the next child.
                        contentRect.left += childWidth + spacing;
                        break;
                    case Vertical:
                        contentRect.top += childHeight + spacing;
                        break;
                }
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shadows the field so measuring follows the sorted order.
        final List<Item> children = this.items;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int maxWidth = 0;
        int maxHeight = 0;
        int accumulatedTotalSize = 0;
        int availableMeasureSpace;
        int widthSize = 0;
        int heightSize = 0;

        // Counts visible children for the equal-spacing gap count below.
        int dim = 0;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).view.getVisibility() != GONE) {
                dim++;
            }
        }
        //已占用的宽高，从内边距开始，沿排列方向累加
        int usedWidth = padding.left + padding.right;
        int usedHeight = padding.top + padding.bottom;
        switch (orientation) {
            case Horizontal:
                availableMeasureSpace = MeasureSpec.getSize(widthMeasureSpec) - usedWidth;
                // Holds the layout-param size on the main axis, which may be MATCH_PARENT or
                // WRAP_CONTENT as negative constants; only a positive pixel size enables the
                // spacing recalculation below.
                widthSize = layoutParams.width;
                break;
            case Vertical:
            default:
                availableMeasureSpace = MeasureSpec.getSize(heightMeasureSpec) - usedHeight;
                widthSize = layoutParams.height;
                break;
        }

        // Runs before measuring so the rewritten child params feed into measureChildWithMargins.
        if (distribution == Distribution.FillEqually) {
            distributeFillEqually(availableMeasureSpace);
        } else if (distribution == Distribution.EqualSpacing) {
            distributeEqualSpacing();
        } else if (distribution == Distribution.Fill) {
            distributeFill(availableMeasureSpace);
        }

        int childState;
        childState = 0;

        int index = 0;
        for (int i = 0; i < children.size(); i++) {
            final View child = children.get(i).view;
            if (child.getVisibility() == GONE) {
                continue;
            }
            index++;
            // Passing the running used sizes makes each later child measure against only the space
            // still left.
            measureChildWithMargins(child, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
            switch (orientation) {
                case Horizontal:
                    // The first visible child adds no gap. Example: padding 10+10, children 100
                    // and 50, spacing 8 gives 120, then 178.
                    usedWidth += child.getMeasuredWidth() + (index == 1 ? 0 : spacing);
                    accumulatedTotalSize += child.getMeasuredWidth();
                    // Cross-axis size is the largest child plus padding on that axis.
                    maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + padding.top + padding.bottom);
                    maxWidth = usedWidth;
                    break;
                case Vertical:
                default:
                    usedHeight += child.getMeasuredHeight() + (index == 1 ? 0 : spacing);
                    accumulatedTotalSize += child.getMeasuredHeight();
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + padding.left + padding.right);
                    maxHeight = usedHeight;
                    break;
            }
            // Merges children's too-small flags so the parent sees them in the resolved size.
            childState = combineMeasuredStates(childState, child.getMeasuredState());

        }

        // Recomputes the gap after measuring, e.g. 300 available, children totalling 150, 3
        // visible gives 75 + 1 = 76; onLayout then uses the new value, while this pass's sums
        // still used the old one.
        if (widthSize > 0 && availableMeasureSpace > accumulatedTotalSize && dim > 1
                && distribution == Distribution.EqualSpacing) {
            spacing = (int) ((float) (availableMeasureSpace - accumulatedTotalSize) / (dim - 1)) + 1;
        }

        // Caps only the main axis; 0 or less means no cap.
        if (maxLength > 0) {
            switch (orientation) {
                case Horizontal:
                    maxWidth = Math.min(maxWidth, maxLength);
                    break;
                case Vertical:
                    maxHeight = Math.min(maxHeight, maxLength);
                    break;
            }
        }
        // Reconciles the summed sizes with the parent's specs; the child state is shifted into the
        // height bits for the height call.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Immutable; the constructor takes top, left, bottom, right in that order, which differs from
     * View.setPadding.
     */
    public static final class Padding {
        public static final Padding EMPTY = new Padding(0, 0, 0, 0);
        public final int top;
        public final int left;
        public final int bottom;
        public final int right;

        public Padding(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        @Override
        public final String toString() {
            return "Padding{" +
                    "top=" + top +
                    ", left=" + left +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    '}';
        }
    }

    /**
     * 最大长度
     */
    public void setMaxLength(int maxLength) {
        // Only stores the value; it applies from the next onMeasure.
        this.maxLength = maxLength;
    }

    /**
     * 内边距
     */
    public void setPadding(Padding padding) {
        // Separate from View's own padding; this class's measure and layout read this field.
        this.padding = padding;
    }

    /**
     * 元素排列方向
     */
    public enum Orientation {
        Horizontal,
        Vertical
    }

    /**
     * 元素分布
     * Fill: 根据子元素的具体属性，计算布局
     * FillEqually：忽略元素属性，全部相同布局，并进行等距排版
     * EqualSpacing：忽略元素属性，等距排版
     */
    public enum Distribution {
        Fill,
        FillEqually,
        EqualSpacing
    }

    /**
     * 元素对齐方式
     * Fill: 填充父布局
     */
    public enum Alignment {
        Fill,
        Leading,
        Center,
        Trailing
    }

}
