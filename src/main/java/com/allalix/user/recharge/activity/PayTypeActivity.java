/*
 * Lists two payment methods and returns the one the user taps. The list is built from parallel
 * arrays of ids, names and icons. The adapter pre-ticks the row whose id matches the value
 * HfsCommonPref stores under the pageType key. Tapping a row ticks it, puts its id in the result
 * under VALUE_PAYTYPE_KEY with RESULT_OK, and finishes the activity.
 */
package com.allalix.user.recharge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.user.recharge.entity.PayTypeInfo;
import com.allalix.yxdnaui.YxTitleBar1b;

import java.util.ArrayList;

/**
 * {@link PayTypeActivity} 支付方式选择activity类
 */

@Route(path = "/user/activity/PayTypeActivity")
public class PayTypeActivity extends BaseActivity {

    public static final String VALUE_PAYTYPE_KEY = "value_paytype";
    public static final String ACTION_WECHAT_KEY = "action_wechat";
    public static final String PAGE_TYPE_KEY = "page_type";
    /**
     * Values a caller may send under PAGE_TYPE_KEY; whichever string arrives becomes the key for
     * the stored payment id.
     */
    public static final String GOOD_TYPE_VIP = "good_type_vip";
    public static final String GOOD_TYPE_XUEBI = "good_type_xuebi";
    public static final String GOOD_TYPE_PRACTISE = "good_type_practise";
    public static final String GOOD_TYPE_LIVE = "good_type_live";
    public static final String GOOD_TYPE_COACH = "good_type_coach";
    public static final String GOOD_TYPE_FUDAO_LESSON = "good_type_fudao_lesson";

    public RecyclerView recyclerView;
    public MyAdapter adapter;
    /**
     * Must hold its final value before initView runs, because the MyAdapter constructor reads it.
     */
    public String pageType = GOOD_TYPE_VIP;

    private void initView() {
        YxTitleBar1b titleBar = findViewById(R.id.title);
        titleBar.getTitleView().setText("支付方式");

        recyclerView = findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(this, buildPayTypeList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is ticked just before the result is returned; the screen finishes right
                // after.
                adapter.selectItem(position);
                PayTypeInfo payTypeInfo = (PayTypeInfo) adapter.getItem(position);
                // The result is returned only when getItem yields a PayTypeInfo; otherwise the
                // screen stays open.
                if (payTypeInfo != null) {
                    Intent i = new Intent();
                    i.putExtra(VALUE_PAYTYPE_KEY, payTypeInfo.getId());
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    /**
     * The three arrays are matched by index and must stay the same length, since the loop is
     * bounded by ids.length. Index 0 gives id 111 with the Alipay name and icon; index 1 gives id
     * 14 with the WeChat name and icon.
     */
    public ArrayList<PayTypeInfo> buildPayTypeList() {
        ArrayList<PayTypeInfo> data = new ArrayList<>();
        int[] ids = {111, 14};
        String[] names = {"支付宝", "微信"};
        int[] res = {R.drawable.alipay_icon, R.drawable.wechat_icon};
        for (int i = 0; i < ids.length; i++) {
            PayTypeInfo info = new PayTypeInfo();
            info.setId(ids[i]);
            info.setName(names[i]);
            info.setResId(res[i]);
            data.add(info);
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_topmargin);
        startPageTimer("wd_zffs_self_in");
        // If PAGE_TYPE_KEY is absent, pageType keeps the GOOD_TYPE_VIP default.
        // It is then used as a preference key.
        String type = getIntent().getStringExtra(PAGE_TYPE_KEY);
        if (type != null) pageType = type;
        initView();
    }

    public class MyAdapter extends BaseRecyclerAdapter<PayTypeInfo, MyAdapter.ViewHolder> {

        /**
         * -1 matches no row; the constructor replaces it with the stored value. A stored value
         * equal to neither 111 nor 14 leaves every box unticked.
         */
        public int checkedId = -1;

        public MyAdapter(Context context, ArrayList<PayTypeInfo> data) {
            super(context);
            // Items are copied into the base class's dataList, which all binding and selection
            // read from.
            dataList.addAll(data);
            checkedId = HfsCommonPref.getStudentCountByKey(pageType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            PayTypeInfo info = dataList.get(position);
            holder.nameView.setText(info.getName());
            // Since the two ids differ, at most one row is ticked at a time.
            holder.checkBox.setChecked(info.getId() == checkedId);
            holder.iconView.setImageResource(info.getResId());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public CheckBox checkBox;
            public ImageView iconView;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_paytype_name);
                checkBox = itemView.findViewById(R.id.cb_paytype_check);
                iconView = itemView.findViewById(R.id.iv_paytype_icon);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_paytype, parent, false));
            return holder;
        }

        /**
         * Changes only the in-memory selection and redraws every row; the stored preference is not
         * written here.
         */
        public void setCheckedId(int checkedId) {
            this.checkedId = checkedId;
            notifyDataSetChanged();
        }

        public void selectItem(int position) {
            // Out-of-range positions are ignored; for example, position 2 in the two-item list
            // changes nothing.
            if (position >= 0 && !dataList.isEmpty() && position < dataList.size()) {
                setCheckedId(dataList.get(position).getId());
                notifyDataSetChanged();
            }
        }
    }

}
