// Stand-in for Matisse (com.zhihu.matisse image picker): members the app calls only; the selection opens the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The pictures picked, from the system picker's answer (several as clip data, one as the data uri). */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }
}
