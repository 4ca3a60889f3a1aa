package com.raldador.templatesdk.re.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One ad's template as it is rendered: the template JSON, the macro values that go with it and the
 * activity it is shown in (held weakly).
 */
public class AdTemplateModel {
    public String template;
    public Map<String, String> macros;
    public WeakReference<Activity> activityRef;
}
