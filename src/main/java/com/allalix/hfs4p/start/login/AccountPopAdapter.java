/*
 * Feeds saved login accounts into a RecyclerView dropdown, one row per account showing its name, a
 * clear icon and a divider. Reading an item through getItem also logs an analytics event and asks
 * the presenter given at construction to delete that account. The row's clear icon deletes an
 * account by calling getItem.
 */
package com.allalix.hfs4p.start.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.greendao.common.AccountDb;
import com.allalix.hfs4p.R;

public class AccountPopAdapter extends BaseRecyclerAdapter<AccountDb, AccountPopAdapter.ViewHolder> {

    LoginContract.LoginPresenter presenter;

    public AccountPopAdapter(Context context, LoginContract.LoginPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public AccountPopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountPopAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loginpop, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountPopAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AccountDb db = getItemAt(position);
        // The clear listener reads getAdapterPosition when tapped rather than the bound position,
        // so it still targets the right row after rows above it are removed.
        holder.mTvPopAccount.setText(db.getAccount());
        // Clearing an account goes through getItem, which also deletes it via the presenter
        holder.mIvPopAccountClear.setOnClickListener(v -> getItem(holder.getAdapterPosition()));
        // The divider is hidden only on the last row: with 3 accounts, position 2 equals 3 - 1 and
        // gets GONE.
        holder.mVBottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public AccountDb getItem(int position) {
        // Any caller of getItem triggers both the event and the delete; LoginActivity's row click
        // handler reads items through getItemAt instead.
        AccountDb accountDb = super.getItem(position);
        MobclickAgent.onEvent(context, "uc_dl_Bzhqc");
        if (accountDb != null) {
            presenter.deleteAccount(accountDb);
        }
        return accountDb;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pop_account)
        TextView mTvPopAccount;
        @BindView(R.id.iv_pop_account_clear)
        ImageView mIvPopAccountClear;
        @BindView(R.id.v_bottom_line)
        View mVBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
