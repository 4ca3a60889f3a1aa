/*
 * Binds GiveAndWishGiftActivity's annotated view fields to views in its layout and clears them on
 * unbind. Each field is looked up by its resource id and checked against the expected view class.
 * If a view is missing or has the wrong type, the lookup fails during construction, and the
 * message names the field. unbind sets every bound field back to null and can run only once per
 * instance.
 */
package com.allalix.hfs.credit.give.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class GiveAndWishGiftActivity_ViewBinding implements Unbinder {
    private GiveAndWishGiftActivity target;

    @UiThread
    public GiveAndWishGiftActivity_ViewBinding(GiveAndWishGiftActivity target) {
        // Uses the activity window's decor view as the search root, so setContentView must already
        // have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiveAndWishGiftActivity_ViewBinding(GiveAndWishGiftActivity target, View source) {
        // Kept so that unbind can reach the same activity and clear its fields.
        this.target = target;

        // Each lookup takes the id, a field name for the error message and the class to cast to. A
        // cast mismatch stops binding at that field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.mWishAndGiveObjectTv = Utils.findRequiredViewAsType(source, R.id.wishAndGiveObjectTv, "field 'mWishAndGiveObjectTv'", TextView.class);
        target.mOwnCountTv = Utils.findRequiredViewAsType(source, R.id.ownCountTv, "field 'mOwnCountTv'", TextView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", ImageView.class);
        target.mNicknameTv = Utils.findRequiredViewAsType(source, R.id.nicknameTv, "field 'mNicknameTv'", TextView.class);
        target.mRealNameTv = Utils.findRequiredViewAsType(source, R.id.realNameTv, "field 'mRealNameTv'", TextView.class);
        target.mCreditNameTv = Utils.findRequiredViewAsType(source, R.id.creditNameTv, "field 'mCreditNameTv'", TextView.class);
        target.mCreditCountTv = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
        target.mWishAndGiveDesTv = Utils.findRequiredViewAsType(source, R.id.wishAndGiveDesTv, "field 'mWishAndGiveDesTv'", TextView.class);
        target.mWishAndGiveDesContainer = Utils.findRequiredViewAsType(source, R.id.wishAndGiveDesContainer, "field 'mWishAndGiveDesContainer'", LinearLayout.class);
        target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'mSubmitBtn'", Button.class);
        target.mGoodNameDesTv = Utils.findRequiredViewAsType(source, R.id.goodNameDesTv, "field 'mGoodNameDesTv'", TextView.class);
        target.mNeedCreditCountTv = Utils.findRequiredViewAsType(source, R.id.needCreditCountTv, "field 'mNeedCreditCountTv'", TextView.class);
        target.mOrTv = Utils.findRequiredViewAsType(source, R.id.orTv, "field 'mOrTv'", TextView.class);
        target.mNeedXuebiCountTv = Utils.findRequiredViewAsType(source, R.id.needXuebiCountTv, "field 'mNeedXuebiCountTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiveAndWishGiftActivity target = this.target;
        // Guards against a second unbind, because the first call sets the target reference to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are, so this instance does not keep holding the activity.
        this.target = null;

        // Sets each bound field to null so the activity no longer holds its views after unbinding.
        target.mTitle = null;
        target.mWishAndGiveObjectTv = null;
        target.mOwnCountTv = null;
        target.mAvatarIv = null;
        target.mNicknameTv = null;
        target.mRealNameTv = null;
        target.mCreditNameTv = null;
        target.mCreditCountTv = null;
        target.mWishAndGiveDesTv = null;
        target.mWishAndGiveDesContainer = null;
        target.mSubmitBtn = null;
        target.mGoodNameDesTv = null;
        target.mNeedCreditCountTv = null;
        target.mOrTv = null;
        target.mNeedXuebiCountTv = null;
    }
}
