/*
 * Wires a LiveCzFragment to its layout: two TextView fields are filled from the given source view,
 * and a click on the card record row calls showLiveCardRecord. unbind reverses this and may run
 * only once per binding.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class LiveCzFragment_ViewBinding implements Unbinder {
  private LiveCzFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same row view.
   */
  private View liveCardRecordView;

  @UiThread
  public LiveCzFragment_ViewBinding(final LiveCzFragment target, View source) {
    this.target = target;

    View view;
    target.mLiveCzEndTimeTv = Utils.b(source, R.id.live_cz_end_time_tv, "field 'mLiveCzEndTimeTv'", TextView.class);
    target.mLiveCzCardBalanceTv = Utils.b(source, R.id.live_cz_card_balance_tv, "field 'mLiveCzCardBalanceTv'", TextView.class);
    view = Utils.a(source, R.id.live_cz_card_record_ll, "method 'showLiveCardRecord'");
    liveCardRecordView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void a(View v) {
        target.showLiveCardRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCzFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveCzEndTimeTv = null;
    target.mLiveCzCardBalanceTv = null;

    liveCardRecordView.setOnClickListener(null);
    liveCardRecordView = null;
  }
}
