/*
 * Shows a caller-supplied array of MineTabItem entries as item_my_fragment rows, each with the
 * item's icon and name. A null or empty array gives zero rows.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.mine.MineTabItem;
import com.allalix.user.R;

public class MyFragmentAdapter extends BaseRecyclerAdapter {

	public MineTabItem[] tabItems;

	public MyFragmentAdapter(Context context, MineTabItem[] tabItems) {
		super(context);
		this.tabItems = tabItems;
	}

	@Override
	public int getItemCount() {
		return tabItems != null && tabItems.length > 0 ? tabItems.length : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// The cast holds because onCreateViewHolder creates MyFragmentViewHolder for every view
		// type.
		MyFragmentViewHolder h = (MyFragmentViewHolder) holder;
		h.nameView.setText(tabItems[position].getName());
		h.iconView.setImageResource(tabItems[position].getIcon());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null root, the layout_ attributes on the row's XML root are not applied, and
		// RecyclerView supplies default layout params when it attaches the row.
		return new MyFragmentViewHolder(View.inflate(context, R.layout.item_my_fragment, null));
	}

	public class MyFragmentViewHolder extends RecyclerView.ViewHolder {
		public ImageView iconView;
		public TextView nameView;

		public MyFragmentViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.image_view);
			nameView = (TextView) itemView.findViewById(R.id.nameTv);
		}
	}
}
