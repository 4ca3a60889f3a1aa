/*
 * Binds a list of Coupons into item_mine_red_packet_wallet_failure rows. For each coupon it
 * decides whether the coupon can be used right now, then fills in its amount, kind, scope and
 * validity dates. Usability needs two things: the coupon's target check must pass for the current
 * client type (parent or not, taken from HfsApp), and its time window must be open, meaning use
 * status is 1, expiry is in the future and the available start is in the past. A row that fails
 * gets a status image for the first failing reason, a visible shadow overlay and a disabled use
 * button. Coupon type 2 shows a duration, and every other type shows a fixed or percentage
 * discount with a scope text chosen by restrict type.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.payments.entity.Coupons;

public class FailureCardAdapter extends BaseRecyclerAdapter<Coupons, FailureCardAdapter.MyViewHolder> {

    public FailureCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(dataList.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout params from the
        // row's XML root but leaves attaching the view to the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_red_packet_wallet_failure, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView moneyIcon;
        public TextView moneyText;
        public TextView moneyTypeText;
        public TextView typeText;
        public TextView expireTimeText;
        public TextView rangeText;
        public TextView useButton;
        public ImageView statusImage;
        public ImageView shadowImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            moneyIcon = itemView.findViewById(R.id.tv_money_icon);
            moneyText = itemView.findViewById(R.id.tv_red_money);
            moneyTypeText = itemView.findViewById(R.id.tv_red_money_type);
            typeText = itemView.findViewById(R.id.tv_red_type);
            expireTimeText = itemView.findViewById(R.id.tv_red_expireTime);
            rangeText = itemView.findViewById(R.id.tv_red_range);
            useButton = itemView.findViewById(R.id.tv_use_red_packet);
            statusImage = itemView.findViewById(R.id.statusIv);
            shadowImage = itemView.findViewById(R.id.shadowIv);
        }

        /**
         * Fills one row in three stages: first the status image, shadow and button state, then the
         * amount, label and scope texts, and last the validity-date line.
         */
        public void bind(Coupons coupons) {
            // The button background is set again on every bind, so a recycled holder always starts
            // from the same colour.
            useButton.setBackgroundResource(R.color.c01);

            boolean isParentClient = HfsApp.getInstance().isParentClient();
            boolean isValidClient = coupons.isTargetValid(isParentClient);
            // Times are compared as epoch milliseconds. For example, a coupon with use status 1, a
            // start of 0 and an expiry one day ahead passes, and reaching the expiry millisecond
            // already fails.
            boolean validateTime = coupons.getUseStatus() == 1 && coupons.getExpireTime() > System.currentTimeMillis() && coupons.getAvailableStartTime() < System.currentTimeMillis();

            boolean canUse = isValidClient && validateTime;
            if (canUse) {
                statusImage.setVisibility(View.GONE);
            } else {
                // The reasons are checked in a fixed order and only the first that applies is
                // shown: use status not 1, then an invalid target for this client, then expiry
                // reached, then a start time still ahead. Each reason has its own drawable.
                if (coupons.getUseStatus() != 1) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.purse_icon_ysy);
                } else if (!isValidClient) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.purse_icon_xzsy);
                } else if (coupons.getExpireTime() <= System.currentTimeMillis()) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.purse_icon_ygq);
                } else {
                    long l = coupons.getAvailableStartTime();
                    long current = System.currentTimeMillis();
                    // The clock is read again here, separately from the check that set canUse.
                    if (l > current) {
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.purse_icon_wks);
                    } else {
                        // Reached when the start time equals the earlier clock reading or the
                        // clock has since moved past it. No status image is shown, yet the row
                        // stays disabled because canUse is false.
                        statusImage.setVisibility(View.GONE);
                    }
                }
            }

            // The shadow overlay and the enabled state of the button depend on canUse alone, not
            // on which reason set the status image.
            if (!canUse) {
                shadowImage.setVisibility(View.VISIBLE);
                useButton.setEnabled(false);
            } else {
                shadowImage.setVisibility(View.GONE);
                useButton.setEnabled(true);
            }

            // Made visible on every bind because the default restrict-type branch hides it, and
            // that holder may be reused for another coupon.
            rangeText.setVisibility(View.VISIBLE);
            if (coupons.getCouponType() == 2) {
                //体验卡
                moneyTypeText.setText("");
                moneyIcon.setText("");
                typeText.setText("体验红包");
                //金额
                String duration = coupons.getDuration();
                // A null or empty duration shows "?" in the amount slot instead of a blank.
                if (duration == null || duration.equals("")) {
                    moneyText.setText("?");
                } else {
                    moneyText.setText(duration);
                }
                //使用范围
                String range = "";
                // With no goods list, the coupon's own goodType decides the scope; otherwise only
                // the first good's type does. A membership good leaves the range empty, and any
                // other type gets the subject name plus the learning-package suffix.
                if (ListUtils.isEmpty(coupons.getGoods())) {
                    if (coupons.getGoodType() != Good.MEMBERSHIP.getValue()) {
                        range = Subject.getSubjectName(coupons.getSubject()) + "学习包";
                    }
                } else {
                    if (coupons.getGoods().get(0).getGoodType() != Good.MEMBERSHIP.getValue()) {
                        range = Subject.getSubjectName(coupons.getSubject()) + "学习包";
                    }
                }
                rangeText.setText(range);
            } else {
                //支付抵扣卡
                int discountType = coupons.getDiscountType();
                //金额类型：1固定金额-元，其他按比例
                if (discountType == 1) {
                    // Discount type 1 is a fixed amount with the yuan sign. Any other type is
                    // treated as a fraction, so 0.15 is passed as 15 before two-place formatting
                    // and shown with the percent sign.
                    moneyText.setText(CommonUtils.formatDecimal(coupons.getDiscountValue(), 2));
                    moneyIcon.setText("元");
                } else {
                    moneyText.setText(CommonUtils.formatDecimal(coupons.getDiscountValue() * 100, 2));
                    moneyIcon.setText("%");
                }
                typeText.setText("支付红包");
                // The restrict type picks how the threshold line and scope text are filled: 1 and
                // 2 have their own rules, and any other value hides both.
                int type = coupons.getRestrictType();
                switch (type) {
                    case 1:
                        // Restrict type 1 has no spend threshold, so the threshold line is hidden.
                        moneyTypeText.setVisibility(View.GONE);
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            // Goods are scanned in order. The first live course or combination
                            // live course good with limitation 1 or 2 sets the course label and
                            // stops the loop: limitation 1 means all courses, 2 means only that
                            // good's name. Every other good overwrites rangeText with its own
                            // name, so the last such good before the stop, or the last good
                            // overall, is shown.
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getLimitation() == 1 && (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue())) {
                                    typeText.setText("课程红包");
                                    rangeText.setText("全部课程均可使用，红包一次性消费，不找零不兑现");
                                    break;
                                } else if (good.getLimitation() == 2 && (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue())) {
                                    typeText.setText("课程红包");
                                    rangeText.setText("仅限《" + good.getGoodName() + "》使用");
                                    break;
                                } else {
                                    rangeText.setText("仅限支付" + good.getGoodName() + "时使用");
                                }
                            }
                        } else {
                            typeText.setText("支付红包");
                        }
                        break;
                    case 2:
                        // The threshold line is hidden when discount type is 2. Otherwise it shows
                        // restrictValue formatted to two places inside the 满…使用 wording, for
                        // example 100 for a 100-yuan minimum.
                        if (coupons.getDiscountType() == 2) {
                            moneyTypeText.setVisibility(View.GONE);
                        } else {
                            moneyTypeText.setVisibility(View.VISIBLE);
                            moneyTypeText.setText("满" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "使用");
                        }
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            // The first live course or combination good stops the scan with the
                            // course label and the threshold text. Each earlier non-course good
                            // overwrites rangeText with its own name.
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                                    typeText.setText("课程红包");
                                    rangeText.setText("仅限课程金额超过" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "元时使用");
                                    break;
                                } else {
                                    rangeText.setText("仅限支付" + good.getGoodName() + "时使用");
                                }
                            }
                        } else {
                            // With no goods list, the coupon is labelled as a course coupon and
                            // gets the threshold text.
                            typeText.setText("课程红包");
                            rangeText.setText("仅限课程金额超过" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "元时使用");
                        }
                        break;
                    // Any other restrict type hides both the threshold line and the scope line.
                    default:
                        typeText.setText("支付红包");
                        moneyTypeText.setVisibility(View.GONE);
                        rangeText.setVisibility(View.GONE);
                        break;
                }
            }
            // A start time of 0 means no start date, so only the expiry date is shown. Otherwise
            // both dates are shown, each formatted as yyyy.MM.dd and joined by a hyphen.
            if (coupons.getAvailableStartTime() == 0) {
                expireTimeText.setText("有效期至：" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            } else {
                expireTimeText.setText("有效期：" + DateUtils.formatWithPattern(coupons.getAvailableStartTime(), "yyyy.MM.dd") + "-" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            }
        }
    }
}
