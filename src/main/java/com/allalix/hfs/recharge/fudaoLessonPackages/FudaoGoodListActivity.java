/*
 * Shows the purchasable lesson packages in a horizontal list and runs the purchase flow from them.
 * onCreate wires the adapter and loads the list, and the first package's prices appear once data
 * arrives. Each item click moves the selection and redraws the price panel. The pay button hands
 * the selected package to FudaoPaymentActivity; a payment id coming back starts
 * FudaoPaySuccessfulActivity, whose boolean result decides whether the order list opens before
 * this screen finishes and passes that result on.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.util.ResultLauncher;
import com.allalix.hfs.recharge.MyPayOrderListActivity;
import com.allalix.hfs.recharge.fudaoLessonPackages.adapter.GoodListAdapter;
import com.allalix.networkmodule.callback.HttpResultCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.RequestConfig2;
import com.allalix.yxrequest.payments.entity.FudaoGoodList;
import com.allalix.yxrequest.payments.entity.FudaoGoodList.FudaoLessonPackage;

import java.util.List;

public class FudaoGoodListActivity extends BaseActivity {
    @BindView(R.id.rv_good)
    RecyclerView mRvGood;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_large)
    ImageView mIvLarge;
    @BindView(R.id.promotionPriceTv)
    TextView mPromotionPriceTv;

    GoodListAdapter goodAdapter;

    /**
     * Created once in onCreate and used for both child screens, which are started with request
     * codes 10 and 11.
     */
    ResultLauncher resultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fudao_list);
        ButterKnife.bind(this);

        resultLauncher = new ResultLauncher(this);

        mRvGood.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodAdapter = new GoodListAdapter(this);
        mRvGood.setAdapter(goodAdapter);
        // A click marks the item selected in the adapter, which gotoPayment reads later, and
        // redraws the price panel for that position.
        goodAdapter.setOnItemClickListener((view, position) -> {
            goodAdapter.setSelectedPosition(position);
            showSelectedPrice(position);
        });

        loadGoodList();
    }

    @OnClick(R.id.btn_payment)
    void gotoPayment() {
        // An empty list returns silently; a non-empty list with nothing selected shows a toast
        // instead.
        if (goodAdapter.getItemCount() == 0) return;
        FudaoLessonPackage lesson = goodAdapter.getSelected();
        if (lesson == null) {
            showToast("没有选择商品");
            return;
        }
        MobclickAgent.onEvent(this, "ad_sy_fdksb_Bqzf");
        Intent intent = new Intent(this, FudaoPaymentActivity.class);
        intent.putExtra("extra_fudao_lesson", lesson);
        // the payment screen returns the payment id on success
        resultLauncher.startForResult(intent, 10)
                .a(new HttpResultCallback<YxHttpResult>() {
                    @Override
                    public void onResult(YxHttpResult data) {
                        if (data.isSuccess()) {
                            // The payment id is cast from the untyped result data, so the payment
                            // screen must put a String there.
                            String paymentId = (String) data.getData();
                            startPaySuccessful(paymentId);
                        }
                    }
                });
    }

    void startPaySuccessful(String paymentId) {
        Intent intent = new Intent(FudaoGoodListActivity.this, FudaoPaySuccessfulActivity.class);
        intent.putExtra(FudaoPaySuccessfulActivity.EXTRA_PAYMENT_ID, paymentId);
        resultLauncher.startForResult(intent, 11)
                .a(new HttpResultCallback<YxHttpResult>() {
                    @Override
                    public void onResult(YxHttpResult data) {

                        // The result is forwarded unchanged under the same "yxHttpResult" key, and
                        // setResult runs before finish so the caller gets RESULT_OK whichever
                        // branch is taken.
                        Intent intent = new Intent();
                        intent.putExtra("yxHttpResult", data);
                        setResult(RESULT_OK, intent);
                        if (data.isSuccess()) {
                            // The child reports true after the student's details were submitted
                            // and false when the user left without them; only true opens the order
                            // list.
                            boolean success = (boolean) data.getData();
                            if (success) {
                                startActivity(new Intent(FudaoGoodListActivity.this, MyPayOrderListActivity.class));
                            }
                        }
                        finish();
                    }
                });
    }

    void loadGoodList() {
        showProgress();
        FudaoApi api = new FudaoApi();
        addDisposable(api.getGoodList().a(RequestConfig2.applySchedulers())
                .b(() -> dismissProgress())
                .e(new HttpResultCallback<YxHttpResult<FudaoGoodList>>() {
                    @Override
                    public void onResult(YxHttpResult<FudaoGoodList> result) {
                        // A failed or empty response returns without touching the adapter, so the
                        // list stays empty and the pay button does nothing.
                        if (!result.isSuccess() || result.getData() == null) return;
                        List<FudaoLessonPackage> list = result.getData().getFudaoLessonPackages();
                        showGoodList(list);
                    }
                }));
    }

    /**
     * showSelectedPrice(0) reads the first item, so it is only called when there is at least one package.
     */
    void showGoodList(List<FudaoLessonPackage> list) {
        goodAdapter.setData(list);
        if (goodAdapter.getItemCount() > 0) showSelectedPrice(0);
    }

    void showSelectedPrice(int index) {
        // The index must be valid for the adapter; callers pass a clicked position, or 0 after
        // checking the count.
        FudaoLessonPackage good = goodAdapter.getItem(index);
        // A promotion price above zero shows the regular price struck through beside the promotion
        // price; for example, a price of 199 with a promotion of 99 shows both, while a promotion
        // of 0 takes the else branch.
        if (good.getPromotionPrice() > 0.0f) {
            mTvPrice.setVisibility(View.VISIBLE);
            mTvPrice.getPaint().setAntiAlias(true);
            // strike-through is added to the paint's existing flags.
            mTvPrice.getPaint().setFlags(mTvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mTvPrice.setText("￥" + MoneyFormatter.formatPrice(good.getPrice()));
            mPromotionPriceTv.setText("￥" + MoneyFormatter.formatPrice(good.getPromotionPrice()));
        } else {
            // INVISIBLE rather than GONE keeps the struck price's space in the layout, and the
            // regular price moves into the promotion view.
            mTvPrice.setVisibility(View.INVISIBLE);
            mPromotionPriceTv.setText("￥" + MoneyFormatter.formatPrice((good.getPrice())));
        }
        // The name line is the lesson count followed by a unit, so 20 lessons gives "20课时".
        mTvName.setText(good.getLessonCount() + "课时");

        ImageLoader.load(this, good.getLargePicture(), R.drawable.order_big_a, mIvLarge);
    }
}
