/*
 * Payment-method picker built from a fixed two-entry list: ALIPAY_ID 11 and WECHAT_ID 14. The
 * inner PayTypeAdapter holds one selectedId, first read from UserSession.getPayType(pageType).
 * Binding checks only the row whose id equals selectedId, so at most one box is checked. Taps go
 * to PayTypeSelectListener, and selectItem maps a tapped position to its id.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.base.BaseAdapter;
import com.allalix.hfs4p.mine.entity.PayTypeInfo;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.view.TitleView;

import java.util.ArrayList;

/**
 * 购买页面  选择支付类型
 * <p/>
 */
public class PayTypeActivity extends BaseActivity {
    /*
     **************************** 常量 START ******************************
     */

    public static final int ALIPAY_ID = 11;

    public static final int WECHAT_ID = 14;
    /**
     * 页面类型
     */
    public static final String EXTRA_PAGE_TYPE = "page_type";
    /**
     * 返回数据的类型 key
     */
    public static final String EXTRA_VALUE_PAYTYPE = "value_paytype";
    /**
     * VIP充值
     */
    public static final String GOOD_TYPE_VIP = "good_type_vip";
    /**
     * 学币充值
     */
    public static final String GOOD_TYPE_XUEBI = "good_type_xuebi";
    /**
     * 练习 购买
     */
    public static final String GOOD_TYPE_PRACTISE = "good_type_practise";


    /*
     **************************** 常量 END ******************************
     */
    /*
     **************************** 控件 START ******************************
     */
    /**
     * 标题栏
     */
    private TitleView titleView;

    private RecyclerView list;
    /*
     **************************** 控件 END ******************************
     */
    /*
     **************************** 字段 START ******************************
     */
    PayTypeAdapter adapter;

    /**
     * The default is overwritten in onCreate by the intent extra, which becomes null if the caller
     * omitted it.
     */
    private String pageType = GOOD_TYPE_VIP;

    /*
     **************************** 字段 END ******************************
     */

    /*
     **************************** 方法 START ******************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_topmargin);
        // This must run before initViews, because the adapter constructor reads pageType.
        pageType = getIntent().getStringExtra(EXTRA_PAGE_TYPE);
        initViews();
    }

    /**
     * 初始化 view 方法
     */
    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector, new PayTypeBackListener(this));
        titleView.setTitle("");

        list = (RecyclerView) findViewById(R.id.lv_content);
        list.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PayTypeAdapter(this, buildPayTypeList());

        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayTypeSelectListener(this));
    }

    /**
     * 生成支付类型列表
     *
     * @return PayTypeInfo 的实体list
     */
    public ArrayList<PayTypeInfo> buildPayTypeList() {
        ArrayList<PayTypeInfo> payTypes = new ArrayList<>();

        // The three arrays are parallel and indexed together; the loop is bounded by drawableIds,
        // so names and ids need at least as many entries.
        String[] names = {"", ""};
        int[] ids = {ALIPAY_ID, WECHAT_ID};
        int[] drawableIds = {R.drawable.alipay_icon, R.drawable.wechat_icon};

        for (int i = 0; i < drawableIds.length; i++) {
            PayTypeInfo info = new PayTypeInfo();
            info.setId(ids[i]);
            info.setName(names[i]);
            info.setResId(drawableIds[i]);
            payTypes.add(info);
        }
        return payTypes;
    }

    class PayTypeAdapter extends BaseAdapter {

        /**
         * -1 matches neither ALIPAY_ID nor WECHAT_ID, so no box is checked until a real id is set.
         */
        private int selectedId = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPayTypeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPayType((PayTypeViewHolder) holder, position);
        }

        public PayTypeAdapter(Context context, ArrayList<PayTypeInfo> items) {
            super(context);
            this.items = items;
            // The inner class reads the outer activity's pageType, so the remembered method is
            // looked up per purchase type.
            selectedId = UserSession.getPayType(pageType);
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
            d();
        }

        /**
         * 选择 item 的方法
         *
         * @param position item 位置
         */
        public void selectItem(int position) {
            // Selection is stored by id, not position; tapping position 1 stores 14, the WeChat
            // id.
            int selectedId = ((PayTypeInfo) items.get(position)).getId();
            setSelectedId(selectedId);
            d();
        }

        /**
         * 创建时调用的方法
         *
         * @param parent   父布局
         * @param viewType 类型
         * @return ViewHolder
         */
        public PayTypeViewHolder createPayTypeHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(this.context).inflate(
                    R.layout.list_item_paytype, parent, false);
            return new PayTypeViewHolder(item);
        }

        /**
         * 添加数据时调用的方法
         *
         * @param holder   ViewHolder
         * @param position 位置
         */
        public void bindPayType(PayTypeViewHolder holder, int position) {
            // The base adapter's binding runs first, then this row's fields are filled.
            super.onBindViewHolder(holder, position);
            PayTypeInfo payType = (PayTypeInfo) items.get(position);
            holder.nameText.setText(payType.getName());
            // With selectedId 14, the WeChat row is checked and the Alipay row is unchecked.
            holder.checkBox.setChecked(payType.getId() == selectedId);
            holder.iconView.setImageResource(payType.getResId());
        }

        /**
         * 支付类型 ViewHolder
         */
        public class PayTypeViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private CheckBox checkBox;
            private ImageView iconView;

            /**
             * The child views are looked up once per holder, so each bind only sets their values.
             */
            public PayTypeViewHolder(View item) {
                super(item);
                this.nameText = ((TextView) item.findViewById(R.id.tv_paytype_name));

                this.checkBox = ((CheckBox) item.findViewById(R.id.cb_paytype_check));

                this.iconView = ((ImageView) item.findViewById(R.id.iv_paytype_icon));
            }
        }
    }

    /*
     **************************** 方法 END ******************************
     */
}
