/*
 * An action addressed to a target by name, checked for validity and then applied to a view.
 */
package com.raldador.templatesdk.re.action;

import android.view.View;

import com.raldador.templatesdk.re.core.Validatable;

public interface Action extends Validatable {
    String getTarget();
    void applyTo(View targetView);
}
