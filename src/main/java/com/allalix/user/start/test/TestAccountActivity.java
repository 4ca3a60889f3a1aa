/*
 * Lists the shared factory's test or release accounts in a RecyclerView and narrows them as the
 * user types into a search field. The boolean RELEASE_EXTRA picks the list and defaults to false.
 * Tapping a row puts that Account into the result Intent under CUR_ACCOUNT_EXTRA, sets RESULT_OK
 * and finishes, so the caller reads the choice from its activity result.
 */
package com.allalix.user.start.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.yxdnaui.YxTitleBar1;
import com.allalix.yxdnaui.YxTitleBar1b;

import java.util.ArrayList;
import java.util.List;

public class TestAccountActivity extends BaseActivity {

    public static final String CUR_ACCOUNT_EXTRA = "curAccount";
    public static final String RELEASE_EXTRA = "isRelease";

    public RecyclerView recyclerView;
    public EditText searchEdit;

    public AccountAdapter adapter;

    /**
     * Reused for every non-empty keyword: cleared and refilled on each change, then handed to the
     * adapter.
     */
    public List<AccountFactory.Account> filteredAccounts = new ArrayList<>();
    /**
     * After initView this points at the factory's own list, not a copy.
     */
    public List<AccountFactory.Account> accounts = new ArrayList<>();
    public boolean isRelease;


    private void initView() {
        YxTitleBar1 titleBar1 = (YxTitleBar1b) findViewById(R.id.title);
        recyclerView = findViewById(R.id.rv);
        searchEdit = findViewById(R.id.et_search);

        adapter = new AccountAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A missing extra defaults to false, which selects the test list.
        isRelease = getIntent().getBooleanExtra(RELEASE_EXTRA, false);
        if (isRelease) {
            accounts = AccountFactory.getInstance().createAccounts(isRelease);
            titleBar1.getTitleView().setText("正式环境账号");
        } else {
            // getmTestAccountList() returns the same list that createAccounts(false) would.
            accounts = AccountFactory.getInstance().getmTestAccountList();
            titleBar1.getTitleView().setText("测试环境账号");
        }
        adapter.setData(accounts);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so a blank or spaces-only search restores the full list.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    adapter.setData(accounts);
                    return;
                }
                filteredAccounts.clear();

                for (AccountFactory.Account account : accounts) {
                    // Case-sensitive substring match on the account string only: for example,
                    // "demo" matches demoxs001, but "DEMO" matches nothing.
                    if (account.getAccount().contains(keyword)) {
                        filteredAccounts.add(account);
                    }
                }

                adapter.setData(filteredAccounts);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_account);
        initView();
        // Set after initView because the adapter is created there; before that call it is still
        // null.
        adapter.setOnItemClickListener((view, position) -> {
            AccountFactory.Account account = adapter.getItem(position);
            Intent intent = new Intent();
            // Account is Serializable, so putExtra stores it as a Serializable extra that the
            // caller reads from the result Intent.
            intent.putExtra(CUR_ACCOUNT_EXTRA, account);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public class AccountAdapter extends BaseRecyclerAdapter<AccountFactory.Account, AccountAdapter.AccountViewHolder> {

        public AccountAdapter(Context context) {
            super(context);
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.list_item_test_account, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AccountViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            // Each row shows the account and the password of the item at this position in the
            // adapter's dataList, separated by five tabs.
            holder.textView.setText("账号：" + dataList.get(position).getAccount() + "\t\t\t\t\t" + "密码：" + dataList.get(position).getPwd());
        }

        public class AccountViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public AccountViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }
}
