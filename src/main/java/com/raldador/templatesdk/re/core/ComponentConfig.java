/*
 * Wraps a component's JSON config, which may be null, and counts it valid when no value from
 * getValues is null; the base list is empty, so a plain config always passes.
 */
package com.raldador.templatesdk.re.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComponentConfig implements Validatable {
    public final JSONObject json;

    public ComponentConfig(JSONObject config) {
        this.json = config;
    }

    @Override
    public boolean isValid() {
        for (Object it : getValues()) {
            if (it == null) {
                return false;
            }
        }
        return true;
    }

    public List<Object> getValues() {
        return new ArrayList();
    }
}
