/*
 * Lets the user pick a payment method from a two-row list and returns the chosen id to the caller.
 * buildPayTypes assembles the rows, and the inner adapter shows them with a checked box on the row
 * whose id equals checkedId. A tap marks that row, puts its id in the result under EXTRA_PAY_TYPE
 * with RESULT_OK, and finishes. The row checked at first comes from MembershipHelper for the page
 * type passed in EXTRA_PAGE_TYPE, so that extra must be read before the adapter is built.
 */
package com.allalix.hfs.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.recharge.entity.PayTypeInfo;
import com.allalix.ui.YxTitleBar;

import java.util.ArrayList;

public class PayTypeActivity extends BaseActivity {
	public static final String WECHAT_ACTION="action_wechat";
	/**
	 * Ids returned in the result; each row carries one of these two values.
	 */
	public static final int TYPE_ALIPAY=11;
    public static final int TYPE_WECHAT=14;


	public static final String EXTRA_PAY_TYPE="value_paytype";
	public static final String EXTRA_PAGE_TYPE = "page_type";

	public static final String GOOD_TYPE_VIP = "good_type_vip";
	public static final String GOOD_TYPE_XUEBI = "good_type_xuebi";
	public static final String GOOD_TYPE_PRACTISE = "good_type_practise";
	public static final String GOOD_TYPE_LIVE = "good_type_live";
	public static final String GOOD_TYPE_COACH = "good_type_coach";
	public static final String GOOD_TYPE_FUDAO_LESSON = "good_type_fudao_lesson";

	private RecyclerView contentList;

	private PayTypeAdapter payTypeAdapter;
	private String pageType = GOOD_TYPE_VIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_topmargin);
		trackEvent("wd_zffs_self_in");
		// Replaces the default with the extra before initView, because the adapter constructor
		// reads pageType.
		pageType = getIntent().getStringExtra(EXTRA_PAGE_TYPE);
		initView();
	}

	private void initView() {
		YxTitleBar titleBar=(YxTitleBar)findViewById(R.id.title);
		titleBar.setOnLeftButtonClickListener(v -> PayTypeActivity.this.finish());
		titleBar.setTitle("支付方式");

		contentList = (RecyclerView)findViewById(R.id.lv_content);
		contentList.setLayoutManager(new LinearLayoutManager(this));
		payTypeAdapter = new PayTypeAdapter(this, buildPayTypes());
		contentList.setAdapter(payTypeAdapter);

		payTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				payTypeAdapter.selectItem(position);
				Intent intent = new Intent();
				// If the second row is tapped, the result holds 14 (TYPE_WECHAT) under
				// EXTRA_PAY_TYPE.
				intent.putExtra(EXTRA_PAY_TYPE, ((PayTypeInfo) payTypeAdapter.getItem(position)).getId());
				setResult(Activity.RESULT_OK, intent);
				PayTypeActivity.this.finish();
			}
		});
	}

	private class PayTypeAdapter extends  BaseRecyclerAdapter{

		/**
		 * Id of the checked pay type, compared against each row's id when binding; -1 matches no
		 * row.
		 */
		private int checkedId = -1;

		public PayTypeAdapter(Context context, ArrayList<PayTypeInfo> payTypes){
			super(context);
			this.items = payTypes;
			this.checkedId = MembershipHelper.getDefaultPayType(pageType);
		}

		public void setCheckedId(int checkedId) {
			this.checkedId = checkedId;
			notifyDataSetChanged();
		}

		/**
		 * Maps a row position to its pay type id; position 0 gives TYPE_ALIPAY.
		 */
		public void selectItem(int pos){
			this.setCheckedId(((PayTypeInfo)items.get(pos)).getId());
			notifyDataSetChanged();
		}

		public PayTypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_paytype, parent, false);
			return new PayTypeViewHolder(itemView);
		}

		/**
		 * The check box is set on every bind, so a recycled row never keeps the state of the row
		 * it showed before.
		 */
		public void bindItemHolder(PayTypeViewHolder vHolder, int position) {
			super.onBindViewHolder(vHolder, position);
			PayTypeInfo pt = ((PayTypeInfo)items.get(position));
			vHolder.nameText.setText(pt.getName());
			vHolder.checkBox.setChecked(pt.getId()==checkedId);
			vHolder.iconView.setImageResource(pt.getResId());
		}

		public class PayTypeViewHolder extends RecyclerView.ViewHolder{
			private TextView nameText;
			private CheckBox checkBox ;
			private ImageView iconView ;

			public PayTypeViewHolder(View view) {
				super(view);
		        nameText=(TextView)view.findViewById(R.id.tv_paytype_name);
		        checkBox=(CheckBox)view.findViewById(R.id.cb_paytype_check);
		        iconView = (ImageView)view.findViewById(R.id.iv_paytype_icon);
			}
		}
		/**
		 * The untyped overrides cast and delegate to the typed helpers, so every holder in this
		 * adapter must be a PayTypeViewHolder.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindItemHolder((PayTypeViewHolder)viewHolder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
			return createItemHolder(parent, viewType);
		}

	}

	/**
	 * Rows are built from three parallel arrays read at the same index, giving name, id and icon
	 * for each method in display order.
	 */
	public ArrayList<PayTypeInfo> buildPayTypes() {
		ArrayList<PayTypeInfo> payTypes = new ArrayList<>();
		//微信 支付宝
		String[] typesStr = new String[]{
				"支付宝", "微信"};

		int[] ids = new int[]{TYPE_ALIPAY, TYPE_WECHAT};

		int[] iconResIds = new int[] {
				R.drawable.alipay_icon, R.drawable.wechat_icon
		};

		PayTypeInfo payTypeItem;

		// The loop bound is the icon array's length, so all three arrays must stay the same
		// length.
		for (int i = 0; i < iconResIds.length; i++) {
			payTypeItem = new PayTypeInfo();
			payTypeItem.setId(ids[i]);
			payTypeItem.setName(typesStr[i]);
			payTypeItem.setResId(iconResIds[i]);

			payTypes.add(payTypeItem);
		}

		return payTypes;
	}


}
