/*
 * Base for actions configured by one JSON object. The target name comes from its "target" key, and
 * an action is valid only with a non-null object and a non-empty target.
 */
package com.raldador.templatesdk.re.action;

import org.json.JSONObject;

public abstract class AbstractAction implements Action {
    public final JSONObject json;

    public AbstractAction(JSONObject json) {
        this.json = json;
    }

    @Override
    public String getTarget() {
        return json.optString("target", "");
    }

    @Override
    public boolean isValid() {
        return json != null && !getTarget().isEmpty();
    }

    public JSONObject getConfig() {
        return json;
    }
}
