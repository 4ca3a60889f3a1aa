/*
 * Lists an order's red-packet coupons in a RecyclerView in two groups, each headed by a title row.
 * filterCoupons sorts the coupons into usable and unusable using the current time, the client
 * type, orderPrice, goodType and goodNo. It marks each coupon with setAvailable and rebuilds items
 * as an Integer group marker followed by that group's coupons. Call setOrderPrice before
 * filterCoupons, because the price check reads orderPrice. setSelectedCoupon must also be called
 * before binding for a coupon to show as preselected. Clicking a usable row toggles a single
 * selection, held in selectedPosition and selectedCoupon, that getSelectedCoupon returns.
 */
package com.allalix.user.recharge.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.ArrayList;
import java.util.List;

public class ChoiceRedPacketAdapter extends RecyclerView.Adapter {

    /**
     * These group values are stored in items as header markers, and bindTitle uses them to choose
     * the header text.
     */
    public static final int GROUP_USABLE = 0;
    public static final int GROUP_UNUSABLE = 1;
    public static final int VIEW_TYPE_HEADER = 0; // 头部类型布局
    public static final int VIEW_TYPE_ITEM = 1;   // Item类型布局
    /**
     * Holds Integer group markers mixed with Coupons objects. It stays null until filterCoupons
     * receives a non-empty list, and getItemCount treats null as zero.
     */
    public List<Object> items;
    /**
     * A value of -1 means no row is selected. Otherwise it is the adapter position of the selected
     * coupon row.
     */
    public int selectedPosition = -1;
    public Coupons selectedCoupon = null;
    public Activity activity;
    public View emptyView;
    /**
     * Defaults to 0, so if setOrderPrice is never called, any coupon with restrictType 2 and a
     * restrict value of 0 or more is treated as unusable.
     */
    public float orderPrice;
    public int goodType;
    public String goodNo;

    public ChoiceRedPacketAdapter(Activity activity, int goodType, String goodNo) {
        this.activity = activity;
        this.goodType = goodType;
        this.goodNo = goodNo;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemCount() {
        // Each time RecyclerView asks for the count, this also shows emptyView when there are no
        // rows and hides it otherwise.
        int itemCount = items != null ? items.size() : 0;
        if (emptyView != null) {
            emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Coupons object, meaning the Integer group markers, is laid out as
        // a header.
        if (items.get(position) instanceof Coupons) {
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_HEADER;
    }

    public Coupons getSelectedCoupon(){
        return selectedCoupon;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void filterCoupons(List<Coupons> couponsList) {
        // A null or empty list returns early without touching items or notifying, so the previous
        // list stays on screen.
        if (couponsList == null || couponsList.size() == 0) {
            return;
        }
        items = new ArrayList<>();
        List<Coupons> usableCoupons = new ArrayList<>();
        List<Coupons> unUsableCoupons = new ArrayList<>();
        for (int i = 0; i < couponsList.size(); i++) {
            Coupons coupons = couponsList.get(i);
            // A coupon counts only if it targets this client type, has useStatus 1, has not
            // expired and has already started. Failing any of these sends it to the unusable
            // group.
            if (coupons.isTargetValid(HfsApp.getInstance().isParentClient())
                    && coupons.getUseStatus() == 1
                    && coupons.getExpireTime() > System.currentTimeMillis()
                    && coupons.getAvailableStartTime() < System.currentTimeMillis()) {
                // Only couponType 1 coupons can become usable. Every other type goes to the
                // unusable group even when it is otherwise valid.
                if (coupons.getCouponType() != 1) {
                    // 目前只添加支付红包
                    coupons.setAvailable(false);
                    unUsableCoupons.add(coupons);
                } else {
                    // With restrictType 2, the order price must be strictly above the restrict
                    // value. A value of 50 rejects a price of 50 but accepts 50.01.
                    if (!(coupons.getRestrictType() == 2 && orderPrice <= coupons.getRestrictValue())) {
                        // 满足金额条件
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            // A coupon is usable at its first good that matches. Limitation 1
                            // needs only the same goodType, while limitation 2 also needs the same
                            // goodNo. Reaching the last good without a match makes it unusable, so
                            // each coupon is added to exactly one list. For example, a single good
                            // {limitation 2, type 3, no "A"} against goodType 3 and goodNo "B" has
                            // no match at j == 0, which is the last index.
                            for (int j = 0; j < coupons.getGoods().size(); j++) {
                                Coupons.Good good = coupons.getGoods().get(j);
                                if ((good.getLimitation() == 1 && good.getGoodType() == goodType)
                                        ||
                                        (good.getLimitation() == 2
                                                && good.getGoodType() == goodType && TextUtils.equals(good.getGoodNo(), goodNo))) {
                                    coupons.setAvailable(true);
                                    usableCoupons.add(coupons);
                                    break;
                                }
                                if (j == coupons.getGoods().size() - 1) {
                                    coupons.setAvailable(false);
                                    unUsableCoupons.add(coupons);
                                }
                            }
                        } else {
                            coupons.setAvailable(false);
                            unUsableCoupons.add(coupons);
                        }
                    } else {
                        coupons.setAvailable(false);
                        unUsableCoupons.add(coupons);
                    }
                }
            } else {
                coupons.setAvailable(false);
                unUsableCoupons.add(coupons);
            }
        }
        // The usable group always comes before the unusable group, and a group with no coupons
        // gets no header.
        if (usableCoupons.size() > 0) {
            items.add(GROUP_USABLE);
            items.addAll(usableCoupons);
        }
        if (unUsableCoupons.size() > 0) {
            items.add(GROUP_UNUSABLE);
            items.addAll(unUsableCoupons);
        }
        notifyDataSetChanged();
    }

    public void setSelectedCoupon(Coupons selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {//头部类型
            // Header rows hold a boxed Integer, which is unboxed here into the group value for
            // bindTitle.
            int title = (int) items.get(position);
            RedPacketHeadHolder redPacketHeadHolder = (RedPacketHeadHolder) holder;
            redPacketHeadHolder.bindTitle(title);
        } else {
            RedPacketHolder redPacketHolder = (RedPacketHolder) holder;
            Coupons coupons = (Coupons) items.get(position);
            redPacketHolder.bind(coupons, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RedPacketHeadHolder(LayoutInflater.from(activity).inflate(R.layout.item_red_packet_head, parent, false));
        } else {
            return new RedPacketHolder(LayoutInflater.from(activity).inflate(R.layout.item_mine_red_packet, parent, false));
        }
    }

    public class RedPacketHeadHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public RedPacketHeadHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_red_usable);
        }

        public void bindTitle(int title) {
            titleView.setText(title == GROUP_USABLE ? "可用红包" : "不可用红包");
        }
    }

    public class RedPacketHolder extends RecyclerView.ViewHolder {
        public ImageView usableIcon;
        public TextView moneyText;
        public TextView moneyTypeText;
        public TextView typeText;
        public TextView expireText;
        public TextView rangeText;
        public TextView useButton;
        public ImageView arrowIcon;
        public LinearLayout container;

        public RedPacketHolder(View view) {
            super(view);
            usableIcon = view.findViewById(R.id.iv_is_use);
            moneyText = view.findViewById(R.id.tv_red_money);
            moneyTypeText = view.findViewById(R.id.tv_red_money_type);
            typeText = view.findViewById(R.id.tv_red_type);
            expireText = view.findViewById(R.id.tv_red_expireTime);
            rangeText = view.findViewById(R.id.tv_red_range);
            useButton = view.findViewById(R.id.tv_use_red_packet);
            arrowIcon = view.findViewById(R.id.iv_practise_history_arrow);
            container = view.findViewById(R.id.container_ll);
        }

        public void bind(Coupons coupons, int position) {
            // The icon shown here is hidden again by the reset below. What carries forward is
            // selectedPosition, which the check near the end compares with position to show the
            // selection icon.
            if (selectedCoupon != null && TextUtils.equals(selectedCoupon.getCouponId(), coupons.getCouponId()) && coupons.isAvailable()) {
                usableIcon.setVisibility(View.VISIBLE);
                selectedPosition = getAdapterPosition();
            }
            // Text fields are enabled only for usable coupons, and the styles below are chosen on
            // the same flag.
            moneyText.setEnabled(coupons.isAvailable());
            moneyTypeText.setEnabled(coupons.isAvailable());
            typeText.setEnabled(coupons.isAvailable());
            expireText.setEnabled(coupons.isAvailable());
            rangeText.setEnabled(coupons.isAvailable());
            // Holders are recycled, so all three views are reset before the coupon's state is
            // applied. useButton and arrowIcon are never made visible in this method.
            usableIcon.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            if (coupons.isAvailable()) {
                TextViewCompat.setTextAppearance(moneyTypeText, R.style.SingleTextStyle_41);
                TextViewCompat.setTextAppearance(useButton, R.style.SingleTextStyle_63);
                TextViewCompat.setTextAppearance(expireText, R.style.SingleTextStyle_62);
                TextViewCompat.setTextAppearance(rangeText, R.style.SingleTextStyle_62);
                TextViewCompat.setTextAppearance(typeText, R.style.SingleTextStyle_35);
                moneyText.setTextColor(ContextCompat.getColor(activity, R.color.r01));
            } else {
                moneyText.setTextColor(ContextCompat.getColor(activity, R.color.r09));
                TextViewCompat.setTextAppearance(moneyTypeText, R.style.SingleTextStyle_47);
                TextViewCompat.setTextAppearance(useButton, R.style.SingleTextStyle_64);
                TextViewCompat.setTextAppearance(expireText, R.style.SingleTextStyle_64);
                TextViewCompat.setTextAppearance(rangeText, R.style.SingleTextStyle_64);
                TextViewCompat.setTextAppearance(typeText, R.style.SingleTextStyle_37);
            }
            // The range text is cleared first because several branches below leave it unset, for
            // example membership experience coupons.
            rangeText.setText("");
            // Type 2 coupons show their duration as the main figure, or "?" when it is null or
            // empty. The range uses the coupon's own goodType when it lists no goods, or the first
            // good's type otherwise, and it stays blank for membership.
            if (coupons.getCouponType() == 2) {
                moneyTypeText.setText("");
                typeText.setText("体验红包");
                if (coupons.getDuration() != null && !coupons.getDuration().equals("")) {
                    moneyText.setText(coupons.getDuration());
                } else {
                    moneyText.setText("?");
                }
                if (ListUtils.isEmpty(coupons.getGoods())) {
                    if (coupons.getGoodType() == Good.MEMBERSHIP.getValue()) {

                    } else {
                        rangeText.setText(Subject.getSubjectName(coupons.getSubject()) + "学习包");

                    }
                } else {
                    if (coupons.getGoods().get(0).getGoodType() == Good.MEMBERSHIP.getValue()) {
                        // 会员红包
                    } else {
                        rangeText.setText(Subject.getSubjectName(coupons.getSubject()) + "学习包");

                    }
                }
            } else {
                // Discount type 1 is an amount in yuan. Any other type is a rate multiplied by
                // 100, so 0.85 is formatted from 85 with two decimals and shown with "%".
                if (coupons.getDiscountType() == 1) {
                    // 金额红包
                    moneyTypeText.setText("元");
                    moneyText.setText(CommonUtils.formatFloat(coupons.getDiscountValue(), 2));
                } else {
                    // 折扣红包
                    moneyTypeText.setText("%");
                    moneyText.setText(CommonUtils.formatFloat(coupons.getDiscountValue() * 100, 2));
                }
                typeText.setText("支付红包");
                // The default case, and any coupon whose restrictType is neither 1 nor 2, keep the
                // plain payment label with an empty range.
                switch (coupons.getRestrictType()) {
                    default:
                        typeText.setText("支付红包");
                        break;
                    case 2://满金额使用
                        // Each good that is not a course overwrites the range with its own name,
                        // so the last one wins. The first live or combination-live course good
                        // switches to the course label with the threshold text and stops the loop.
                        // For example, with goods [book, live course], the book text is replaced
                        // by the course text.
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getGoodType() == Good.LIVE_COURSE.getValue()
                                        || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                                    typeText.setText("课程红包");
                                    rangeText.setText("仅限课程金额超过" + CommonUtils.formatFloat(coupons.getRestrictValue(), 2) + "元时使用");
                                    break;
                                } else {
                                    rangeText.setText("仅限支付" + good.getGoodName() + "时使用");
                                }
                            }
                        } else {
                            typeText.setText("课程红包");
                            rangeText.setText("仅限课程金额超过" + CommonUtils.formatFloat(coupons.getRestrictValue(), 2) + "元时使用");
                        }
                        break;
                    case 1://限定商品使用
                        // A course good with limitation 1 shows the all-courses text, and one with
                        // limitation 2 shows its own name. Both stop the loop. Any other good
                        // falls through to the "仅限支付" text and overwrites the range, so the last
                        // such good wins. A coupon with no goods only gets the payment label.
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getLimitation() == 1) {
                                    if (good.getGoodType() == Good.LIVE_COURSE.getValue()
                                            || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                                        typeText.setText("课程红包");
                                        rangeText.setText("全部课程均可使用，红包一次性消费，不找零不兑现");
                                        break;
                                    }
                                } else if (good.getLimitation() == 2) {
                                    if (good.getGoodType() == Good.LIVE_COURSE.getValue()
                                            || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                                        typeText.setText("课程红包");
                                        rangeText.setText("仅限《" + good.getGoodName() + "》使用");
                                        break;
                                    }
                                }
                                rangeText.setText("仅限支付" + good.getGoodName() + "时使用");
                            }
                        } else {
                            typeText.setText("支付红包");
                        }
                        break;
                }
            }
            // A start time of 0 shows only the end date. Otherwise both dates are shown as a
            // range, each in yyyy.MM.dd.
            if (coupons.getAvailableStartTime() == 0) {
                expireText.setText("有效期至：" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            } else {
                expireText.setText("有效期：" + DateUtils.formatWithPattern(coupons.getAvailableStartTime(), "yyyy.MM.dd") + "-" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            }
            // Only usable rows get a click listener. Unusable rows have theirs cleared, because a
            // recycled holder could still carry one from a usable coupon.
            if (coupons.isAvailable()) {
                if (selectedPosition == position) {
                    usableIcon.setVisibility(View.VISIBLE);
                }
                // Clicking the selected row clears the selection, and clicking any other row
                // selects it instead. notifyDataSetChanged rebinds every row, so the previous
                // row's icon disappears and only one coupon stays selected.
                container.setOnClickListener(view -> {
                    if (selectedPosition == getAdapterPosition()) {
                        selectedPosition = -1;
                        selectedCoupon = null;
                    } else {
                        selectedPosition = getAdapterPosition();
                        selectedCoupon = coupons;
                    }
                    notifyDataSetChanged();
                });
            } else {
                container.setOnClickListener(null);
            }
        }
    }

}
