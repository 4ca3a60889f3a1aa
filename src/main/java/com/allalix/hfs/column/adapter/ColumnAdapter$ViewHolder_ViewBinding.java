/*
 * Connects the six views of a ColumnAdapter row holder and releases them again. The constructor
 * finds each view by id in the row and writes it into the holder's fields, throwing if one is
 * missing or of the wrong type. unbind sets those fields back to null so the holder drops its view
 * references.
 */
package com.allalix.hfs.column.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

import unnamed.BindingLogger;

public class ColumnAdapter$ViewHolder_ViewBinding implements Unbinder
{
	public ColumnAdapter.ViewHolder target;

	@UiThread
	public ColumnAdapter$ViewHolder_ViewBinding(ColumnAdapter.ViewHolder target, View source)
	{
		this.target = target;

		target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
		target.mTvColumnName = Utils.findRequiredViewAsType(source, R.id.tv_column_name, "field 'mTvColumnName'", TextView.class);
		target.mIvSubscribeIcon = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_icon, "field 'mIvSubscribeIcon'", ImageView.class);
		target.mTvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'mTvSubscribe'", TextView.class);
		target.mLlSubscribe = Utils.findRequiredViewAsType(source, R.id.ll_subscribe, "field 'mLlSubscribe'", LinearLayout.class);
		target.mTvColumnIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_column_introduction, "field 'mTvColumnIntroduction'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		// A second call finds target already null, so it reports through BindingLogger and clears
		// nothing.
		ColumnAdapter.ViewHolder target = this.target;
		if (target == null) {
			BindingLogger.fail("Bindings already cleared.");
			return;
		}
		this.target = null;

		target.mIvPic = null;
		target.mTvColumnName = null;
		target.mIvSubscribeIcon = null;
		target.mTvSubscribe = null;
		target.mLlSubscribe = null;
		target.mTvColumnIntroduction = null;
	}
}
