/*
 * Binds the goods-list header's horizontal RecyclerView and the LinearLayout that wraps it to the
 * header holder's fields, and nulls both on unbind. GoodAdapter reads these fields to fill the
 * list and to toggle the block's visibility. A second unbind throws IllegalStateException.
 */
package com.allalix.hfs.credit.mall.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GoodAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private GoodAdapter.HeadViewHolder target;

  @UiThread
  public GoodAdapter$HeadViewHolder_ViewBinding(GoodAdapter.HeadViewHolder target, View source) {
    this.target = target;

    target.mRecommonedGoodListRv = Utils.findRequiredViewAsType(source, R.id.recommonedGoodListRv, "field 'mRecommonedGoodListRv'", RecyclerView.class);
    // Throws with the quoted field description if the id is missing or the view is not a
    // LinearLayout.
    target.mRecommonedGoodContent = Utils.findRequiredViewAsType(source, R.id.recommonedGoodContent, "field 'mRecommonedGoodContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodAdapter.HeadViewHolder target = this.target;
    // The first unbind clears target, so any repeat ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommonedGoodListRv = null;
    target.mRecommonedGoodContent = null;
  }
}
