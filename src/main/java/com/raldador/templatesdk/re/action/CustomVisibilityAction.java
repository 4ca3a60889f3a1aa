/*
 * A visibility action built in code: the target and the visible flag come from constructor values,
 * and isVisible overrides the JSON "value" lookup.
 */
package com.raldador.templatesdk.re.action;

public class CustomVisibilityAction extends VisibilityAction {
    public final boolean visible;
    public final String target;

    public CustomVisibilityAction(boolean visible, String target) {
        super(null);
        this.visible = visible;
        this.target = target;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public boolean isValid() {
        return target != null;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
