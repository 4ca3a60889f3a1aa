/*
 * Deprecated student variant of TransActivity that adds only a lazily created map from view id to
 * view. onCreate simply defers to the base class.
 */
package com.allalix.haofenshu.start.launcher;

import android.os.Bundle;
import android.view.View;

import com.allalix.push.TransActivity;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(message = "use TransActivity")
public final class StudentTransActivity extends TransActivity {


    public HashMap _$_findViewCache;

    @Override
    public void clearViewCache() {
        // The cache exists only after the first getCachedView call, so clearing it before then
        // does nothing.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public View getCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        // On a cache miss the view is looked up with findViewById and the result is stored. A
        // stored null reads back as a miss, so an absent id is looked up again on every call.
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }
}
