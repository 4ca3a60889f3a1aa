package com.raldador.templatesdk.re.core;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Where an archive builder takes its context from (held weakly).
 */
public class LayoutSource {
    public WeakReference<? extends Context> contextRef;

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }
}
