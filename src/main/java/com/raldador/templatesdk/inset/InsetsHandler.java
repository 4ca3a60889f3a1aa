package com.raldador.templatesdk.inset;

import com.raldador.templatesdk.re.core.Destroyable;

/**
 * One tracker or fitter of a rendered ad. dispatchEvents starts it: a tracker attaches its
 * listeners, a fitter applies the window insets.
 */
public interface InsetsHandler extends Destroyable {
    default void attach() {
    }

    default void applyInsets() {
    }

    default void dispatchEvents() {
        attach();
        applyInsets();
    }
}
