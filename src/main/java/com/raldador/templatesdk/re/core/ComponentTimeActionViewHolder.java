/*
 * Holder that forwards pause, resume and time updates to its view, but only when the view itself
 * implements TimeActionable; otherwise each call does nothing. ComponentArchive collects these
 * holders for Changeable components and drives them from dispatchEvent and from its pause and
 * resume methods.
 */
package com.raldador.templatesdk.re.core;

import android.view.View;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.layout.Rect;

@REKeep
public class ComponentTimeActionViewHolder<V extends View> extends ComponentViewHolder implements TimeActionable<Integer> {
    public V targetView;

    public ComponentTimeActionViewHolder(V view, String type, String id, int order, Rect rect) {
        super(view, type, id, order, rect);
        this.targetView = view;
    }

    @Override
    public void pause() {
        if (this.targetView instanceof TimeActionable) {
            ((TimeActionable) this.targetView).pause();
        }
    }

    @Override
    public void resume() {
        if (this.targetView instanceof TimeActionable) {
            ((TimeActionable) this.targetView).resume();
        }
    }

    @Override
    public void onTimeUpdate(Integer curTs) {
        if (this.targetView instanceof TimeActionable) {
            ((TimeActionable) this.targetView).onTimeUpdate(curTs);
        }
    }
}
