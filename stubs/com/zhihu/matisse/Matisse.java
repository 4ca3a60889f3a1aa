// Stand-in for Matisse (com.zhihu.matisse image picker): members the app calls only; the selection opens the system picker.
package com.zhihu.matisse;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class Matisse {
    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }
}
