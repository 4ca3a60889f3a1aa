/*
 * Places an empty-state layout, holding a message text and an icon, into a screen. It is either
 * overlaid on an activity's content frame with a spacer sized to an anchor view, or it replaces
 * every view in a fragment's root view. Each attach path inflates the same layout and stores its
 * text and image views in messageView and iconView. The show methods then write into whichever
 * layout was attached last, and do nothing if no attach has succeeded. The fragment paths hide the
 * spacer.
 */
package com.allalix.ui.nodata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allalix.ui.R;
import com.allalix.ui.YxDisplayUtil;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import java.util.ArrayList;
import java.util.List;

public class NoDataView {
    public TextView messageView;
    public ImageView iconView;

    /**
     * Text and image resource used only by showMessage. They are set by the second constructor or
     * by the chained setters.
     */
    public String message;
    public int imageResId;

    public NoDataView() {
    }

    public NoDataView(String message, int imageResId) {
        this.message = message;
        this.imageResId = imageResId;
    }

    /**
     * Attaches at once. Any object that is not an Activity or a Fragment leaves messageView and
     * iconView null, so the show methods do nothing.
     */
    public NoDataView(Object o) {
        this.attachTo(o);
    }

    public NoDataView setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public NoDataView setMessage(String message) {
        this.message = message;
        return this;
    }

    public NoDataView attachToFragment(Fragment fragment, boolean isMarginTop) {
        replaceFragmentNoData(fragment, isMarginTop);
        return this;
    }

    /**
     * Dispatches on the runtime type. Both Fragment kinds lose their existing views and get no top
     * padding, while an Activity is searched for a title bar to anchor to.
     */
    public final NoDataView attachTo(Object o) {
        if (o instanceof Activity) {
            attachToTitleBar((Activity) o);
        } else if (o instanceof Fragment) {
            resetFragmentNoData((Fragment) o);
        } else if (o instanceof android.app.Fragment) {
            ViewGroup container = (ViewGroup) ((android.app.Fragment) o).getView();
            if (container != null) {
                container.removeAllViews();
                addNoDataLayout(container, false);
            }
        }
        return this;
    }

    public void attachToActivity(Activity activity, View anchor) {
        if (anchor == null) {
            return;
        }
        // The content view is cast to FrameLayout, and the layout is added on top of the existing
        // content rather than replacing it.
        ViewGroup root = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        attachNoDataView(root, anchor);
    }

    public final void attachNoDataView(ViewGroup root, final View anchor) {
        if (anchor == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // Inflating with no parent drops the layout root's XML layout params, which is why
        // MATCH_PARENT params are set before adding.
        View noDataLayout = inflater.inflate(R.layout.view_nodata_activity, null);
        final View transparentView = noDataLayout.findViewById(R.id.transparentView);
        messageView = (TextView) noDataLayout.findViewById(R.id.noDataMessage);
        iconView = (ImageView) noDataLayout.findViewById(R.id.noDataIcon);
        // A YxTitleBar anchor gets a fixed 45 dp spacer. Other anchors may not be measured yet, so
        // their height is read after the next layout pass.
        if (anchor instanceof YxTitleBar) {
            ViewGroup.LayoutParams layoutParams = transparentView.getLayoutParams();
            layoutParams.height = YxDisplayUtil.dpToPx(root.getContext(), 45);
            transparentView.setLayoutParams(layoutParams);
        } else {
            // Match the spacer height to the anchor once it has been laid out
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = transparentView.getLayoutParams();
                    layoutParams.height = anchor.getHeight();
                    transparentView.setLayoutParams(layoutParams);
                    // Removing the listener makes the resize run once instead of on every later
                    // layout.
                    anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noDataLayout.setLayoutParams(params);
        root.addView(noDataLayout);
    }

    public final void attachToTitleBar(Activity activity) {
        // Only the first child of the content frame is searched. If it holds no YxTitleContainer
        // or YxTitleBar, nothing is attached and the show methods stay no-ops.
        ViewGroup root = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup child = (ViewGroup) root.getChildAt(0);
        if (child != null) {
            List<View> descendantsList = collectDescendants(child);
            // The first match in depth-first order wins and the loop stops, so at most one overlay
            // is added.
            for (View view : descendantsList) {
                if (view instanceof YxTitleContainer) {
                    YxTitleContainer yxTitleContainer = (YxTitleContainer) view;
                    // For a YxTitleContainer, the anchor is the title view of its base view, not
                    // the container itself.
                    attachNoDataView(root, yxTitleContainer.getBaseView().getTitleView());
                    break;
                }

                if (view instanceof YxTitleBar) {
                    YxTitleBar titleBar = (YxTitleBar) view;
                    attachNoDataView(root, titleBar);
                    break;
                }
            }
        }
    }

    /**
     * Returns every descendant in depth-first pre-order, excluding root itself. A root with
     * children A (holding A1) and B yields A, A1, B. A view that is not a ViewGroup yields an
     * empty list.
     */
    public final List<View> collectDescendants(View root) {
        List<View> descendants = new ArrayList<>();
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                descendants.add(child);
                descendants.addAll(collectDescendants(child));
            }
        }
        return descendants;
    }

    public final void resetFragmentNoData(Fragment fragment) {
        // A fragment whose view is not created yet gets nothing attached.
        ViewGroup mContainer = (ViewGroup) fragment.getView();
        if (mContainer == null) {
            return;
        }
        // Every existing child of the fragment's root is removed, so the empty state replaces its
        // content.
        mContainer.removeAllViews();
        addNoDataLayout(mContainer, false);
    }

    /**
     * Same as resetFragmentNoData except that isMarginTop is passed through.
     */
    public final void replaceFragmentNoData(Fragment fragment, boolean isMarginTop) {
        ViewGroup mContainer = (ViewGroup) fragment.getView();
        if (mContainer == null) {
            return;
        }
        mContainer.removeAllViews();
        addNoDataLayout(mContainer, isMarginTop);
    }

    public final void addNoDataLayout(ViewGroup container, boolean isMarginTop) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View noDataLayout = inflater.inflate(R.layout.view_nodata_activity, null);
        View transparentView = noDataLayout.findViewById(R.id.transparentView);
        LinearLayout contentView = (LinearLayout) noDataLayout.findViewById(R.id.contentView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // With isMarginTop, the content's top margin is set to 0 dp and 46 dp of top padding is
        // added instead.
        if (isMarginTop) {
            params.topMargin = YxDisplayUtil.dpToPx(container.getContext(), 0);
            contentView.setLayoutParams(params);
            contentView.setPadding(0, YxDisplayUtil.dpToPx(container.getContext(), 46), 0, 0);
        }
        // The spacer takes no space in the fragment paths.
        transparentView.setVisibility(View.GONE);
        messageView = (TextView) noDataLayout.findViewById(R.id.noDataMessage);
        iconView = (ImageView) noDataLayout.findViewById(R.id.noDataIcon);
        ViewGroup.LayoutParams noDataParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noDataLayout.setLayoutParams(noDataParams);
        container.addView(noDataLayout);
    }

    public void showDefaultNoData() {
        // Without a prior successful attach, these views are null and the call is ignored. The
        // other show methods follow the same rule.
        if (messageView == null || iconView == null) {
            return;
        }
        messageView.setText("暂无数据");
        iconView.setImageResource(R.drawable.mine_img_wushuju);
    }

    public void showNoDataAlt() {
        if (messageView == null || iconView == null) {
            return;
        }
        messageView.setText("暂无数据");
        iconView.setImageResource(R.drawable.img_wushuju);
    }

    public void showNoCourse() {
        if (messageView == null || iconView == null) {
            return;
        }
        messageView.setText("暂无课程");
        iconView.setImageResource(R.drawable.img_wukecheng);
    }

    public void showNetworkError() {
        if (messageView == null || iconView == null) {
            return;
        }
        messageView.setText("请检查网络");
        iconView.setImageResource(R.drawable.img_wuwangluo);
    }

    public void showMessage() {
        if (messageView == null || iconView == null) {
            return;
        }
        // Concatenating with an empty string shows the text null when no message was set.
        messageView.setText(message + "");
        iconView.setImageResource(imageResId);
    }
}
