/*
 * Holds progress-drawable state (max, progress, secondary progress, track and progress colours)
 * for subclasses that do the drawing. The setters only store values, without redrawing or range
 * checks, so subclasses override them to update paints or call invalidateSelf.
 */
package com.raldador.templatesdk.re.element;

import android.graphics.drawable.Drawable;

public abstract class ProgressDrawable extends Drawable {
    public int trackColor;
    public int secondaryProgress = 0;
    public int progress = 0;
    /**
     * Denominator for the drawn fraction of progress.
     */
    public int max;
    public int progressColor;

    public ProgressDrawable(int max) {
        this.max = max;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public int getMax() {
        return max;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }
}
