package com.allalix.hfs.credit.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Runs the lucky draw's lights round the prize cells: a light moves from cell to cell until the draw's result
 * is known (a selected index and the loading over), then stops on the prize won and tells its name. With no
 * result after the longest run the lights stop without a prize.
 */
public class CreditDrawHelper {

    /**
     * One prize cell of the grid.
     */
    public static class BonusItem {
        private View foregroundView;
        private ImageView picView;
        private LinearLayout bgView;
        private TextView nameView;

        public View getForegroundView() {
            return foregroundView;
        }

        public void setForegroundView(View foregroundView) {
            this.foregroundView = foregroundView;
        }

        public ImageView getPicView() {
            return picView;
        }

        public void setPicView(ImageView picView) {
            this.picView = picView;
        }

        public LinearLayout getBgView() {
            return bgView;
        }

        public void setBgView(LinearLayout bgView) {
            this.bgView = bgView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }

    /**
     * Milliseconds between two steps of the light.
     */
    public static final long STEP_MILLIS = 100;
    /**
     * Steps the light takes at least, and at most while no result comes.
     */
    public static final int MIN_STEPS = 16;
    public static final int MAX_STEPS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private View containerView;
    private View coverView;
    private List<BonusItem> items;
    private int selectedIndex = -1;
    private String resultText;
    private boolean loading;
    private boolean drawing;
    private boolean active = true;
    private int current = -1;
    private int steps;

    public void attach(Context context) {
        this.context = context;
        if (context != null) {
            active = true;
        }
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * false stops the lights at once (the screen is going).
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            handler.removeCallbacksAndMessages(null);
            drawing = false;
        }
    }

    public void startDraw(List<BonusItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items = items;
        drawing = true;
        steps = 0;
        handler.postDelayed(step, STEP_MILLIS);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            current = (current + 1) % items.size();
            light(current);
            steps++;
            boolean resultKnown = selectedIndex >= 0 && !loading;
            if ((resultKnown && steps >= MIN_STEPS && current == selectedIndex) || steps >= MAX_STEPS) {
                finish(resultKnown && current == selectedIndex);
            } else {
                handler.postDelayed(this, STEP_MILLIS);
            }
        }
    };

    private void light(int index) {
        for (int i = 0; i < items.size(); i++) {
            View foreground = items.get(i).getForegroundView();
            if (foreground != null) {
                foreground.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void finish(boolean won) {
        drawing = false;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (won && context != null) {
            new AlertDialog.Builder(context)
                    .setMessage(resultText)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
