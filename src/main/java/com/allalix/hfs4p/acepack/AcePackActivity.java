/*
 * Shows a list of parent tips in a RecyclerView. initViews wires the title bar, the adapter and
 * its empty view. loadData then fills the adapter from the AcePackImpl cache and sends an HTTP
 * request whose result goes to AcePackCallback. onResume reads the same cache again, so the list
 * picks up whatever was stored while the screen was away. The adapter is created in initViews and
 * must exist before loadData or onResume touch it.
 */
package com.allalix.hfs4p.acepack;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AcePackImpl;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.user.greendao.AcePackDb;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.ui.YxTitleBar;

import java.lang.reflect.Type;
import java.util.List;

public class AcePackActivity extends BaseActivity
{
    public static final String TAG = AcePackActivity.class.getSimpleName();
    private YxTitleBar titleBar;
    private RecyclerView recyclerView;
    AcePackAdapter adapter;
    List<AcePackDb> acePacks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acepack_layout);
        // initViews must run first, because loadData calls adapter.setData and adapter is only
        // created in initViews.
        initViews();
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the cache is read twice; a
        // null or empty list leaves the adapter's current data as it is.
        acePacks = AcePackImpl.getInstance().getAcePackList();
        if (acePacks != null && acePacks.size() > 0) {
            adapter.setData(acePacks);
        }
    }

    private void initViews() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setBackground(R.color.y04);
        titleBar.setLeftButton(R.drawable.nav_button_back1_selector, new BackClickListener(this));
        titleBar.setTitle("家长锦囊");
        recyclerView = (RecyclerView) findViewById(R.id.ace_pack_list);
        adapter = new AcePackAdapter(this);
        adapter.setEmptyView((View) findViewById(R.id.empty_tv));
        adapter.setOnItemClickListener(new ItemClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // show cached tips first, then refresh from the server
        acePacks = AcePackImpl.getInstance().getAcePackList();
        if (acePacks != null && acePacks.size() > 0) {
            adapter.setData(acePacks);
        }
        HttpRequest request = new HttpRequest(App.getHttpConfig());
        request.setUrl(
                UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU_ACE_PACK, YXServerAPI.PARENT_TIPS_OVERVIEW_PATH));
        // The generic Type from AcePackTypeToken is attached to the request before execute,
        // together with an AcePackCallback holding this activity.
        Type type = new AcePackTypeToken(this).getType();
        request.setType(type);
        HttpRequests.execute(App.getContext(),request,YXServerAPI.PARENT_TIPS_OVERVIEW_PATH,new AcePackCallback(this));
    }
}
