/*
 * Shows the saved login accounts as rows in a list, each with the account text, a clear button and
 * a divider line. Pressing a row's clear button calls selectAccount, which removes the row from
 * the adapter, logs an analytics event and then asks the login presenter to delete the stored
 * account. The presenter passed to the constructor is the only link back to storage, so it must be
 * set before any row can be cleared.
 */
package com.allalix.user.start.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.user.R;
import com.allalix.user.start.presenter.LoginContract;

public class AccountPopAdapter extends BaseRecyclerAdapter<AccountDb, AccountPopAdapter.ViewHolder> {

    public LoginContract.Presenter presenter;

    public AccountPopAdapter(Context context, LoginContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AccountDb db = getItem(position);
        holder.accountText.setText(db.getAccount());
        // The click reads the holder's position when the click happens, not the bound position,
        // because removing an earlier row shifts the later rows without rebinding them.
        holder.clearButton.setOnClickListener(v -> selectAccount(holder.getAdapterPosition()));
        // Only the last row hides its divider, so with 3 accounts the row at position 2 has no
        // bottom line and positions 0 and 1 keep theirs.
        holder.bottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loginpop, parent, false));
    }

    /**
     * Returns the removed account, or null when the position is outside 0..getItemCount()-1. In
     * that case the presenter is not called, but the analytics event is still logged.
     */
    public AccountDb selectAccount(int position) {
        AccountDb db = position >= 0 && position < getItemCount() ? getItem(position) : null;
        removeItem(position);
        UmengEvent.onEvent(context, "uc_dl_Bzhqc");
        if (db != null) {
            presenter.removeAccount(db);
        }
        return db;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView accountText;
        public ImageView clearButton;
        public View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the three child views by id and stores them in the holder's public fields.
            // findRequiredView fails with an error naming the quoted field if the inflated layout
            // lacks one of the ids.
            bindViews(this, itemView);
        }

        @UiThread
        public void bindViews(ViewHolder target, View view) {
            target.accountText = Utils.findRequiredViewAsType(view, R.id.tv_pop_account, "field 'mTvPopAccount'", TextView.class);
            target.clearButton = Utils.findRequiredViewAsType(view, R.id.iv_pop_account_clear, "field 'mIvPopAccountClear'", ImageView.class);
            target.bottomLine = Utils.findRequiredView(view, R.id.v_bottom_line, "field 'mVBottomLine'");
        }
    }
}
