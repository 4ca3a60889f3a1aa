/*
 * Deprecated subclass of TransActivity that keeps a lazily created map from view id to view, so
 * repeated lookups of the same id reuse the earlier findViewById result.
 */
package com.allalix.hfs4p.start.launcher;

import android.view.View;

import com.allalix.push.TransActivity;

import java.util.HashMap;

@kotlin.Deprecated(message = "use TransActivity")
public final class ParentTransActivity extends TransActivity {
  public HashMap viewCache3;

  @Override
  public void clearViewCache() {
    if (viewCache3 != null) {
      viewCache3.clear();
    }
  }

  @Override
  public View getCachedView(int viewId) {
    if (viewCache3 == null) {
      viewCache3 = new HashMap();
    }

    // A null result is stored too, so an id with no view is looked up again on each call.
    View result = (View) viewCache3.get(viewId);
    if (result == null) {
      result = this.findViewById(viewId);
      viewCache3.put(viewId, result);
    }

    return result;
  }
}
