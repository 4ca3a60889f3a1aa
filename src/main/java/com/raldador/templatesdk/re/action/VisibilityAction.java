/*
 * Shows or hides a target view according to the integer "value" in its JSON config, setting the
 * visibility through the UI dispatcher.
 */
package com.raldador.templatesdk.re.action;

import android.view.View;

import com.raldador.templatesdk.ad.impl.UiDispatcher;

import org.json.JSONObject;

public class VisibilityAction extends AbstractAction {

    public VisibilityAction(JSONObject json) {
        super(json);
    }

    @Override
    public void applyTo(View targetView) {
        // The flag is read on the calling thread; only the visibility change is posted.
        boolean flag = isVisible();
        UiDispatcher.get().post(() -> targetView.setVisibility(flag? View.VISIBLE : View.INVISIBLE));
    }

    public boolean isVisible() {
        // Only the value 1 means visible; any other number, or a missing key, gives INVISIBLE and
        // never GONE.
        return getConfig().optInt("value", 0) == 1;
    }

    @Override
    public String toString() {
        return "VisibilityAction{" +
                "conf:" + getConfig() +
                '}';
    }
}
