/*
 * Feeds a RecyclerView with a list of coupons followed by one extra footer row that opens
 * FailureCardActivity with the list given to setFailureDate. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all use the same split: positions below mDataList.size()
 * are coupon rows of type 0, bound by MyViewHolder.bind, and the last position is the footer of
 * type 1. bind decides once whether a coupon can be used now. That one flag drives the status
 * badge, the grey overlay, the use button's click handler and its visibility. Usable coupons with
 * couponType 1 may navigate through ARouter, while other types are handed to the IUserCoupons
 * callback.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.user.R;
import com.allalix.user.mine.activity.FailureCardActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表adapter
 */
public class VouchersAdapter extends BaseRecyclerAdapter<Coupons, RecyclerView.ViewHolder> {

    public IUserCoupons couponCallback;
    public Context mContext;
    /**
     * Sent as a Serializable extra under the key "mFailureDate" when the footer is tapped; the
     * cast requires the List implementation given to setFailureDate to be serializable.
     */
    public List<Coupons> mFailureDate;


    /**
     * Only the reference is stored, and it is read at click time rather than bind time, so a later
     * call changes what the footer sends without rebinding.
     */
    public void setFailureDate(List<Coupons> mFailureDate) {
        this.mFailureDate = mFailureDate;
    }

    /**
     * Called when the use button of an enabled coupon whose couponType is not 1 is tapped.
     */
    public interface IUserCoupons {
        void onCouponSelected(Coupons coupon);
    }

    public VouchersAdapter(Context context, IUserCoupons callback) {
        super(context);
        mContext = context;
        this.couponCallback = callback;


    }

    /**
     * Always one more than the coupon count. Null or empty data gives 1, so only the footer shows;
     * 3 coupons give 4 rows, with index 3 being the footer.
     */
    @Override
    public int getItemCount() {
        //末尾额外添加一个失效券入口的item
        if (mDataList == null || mDataList.size() <= 0) {
            return 1;
        }
        return mDataList.size() + 1;
    }

    /**
     * Reads mDataList.size() without the null check getItemCount has, so it relies on mDataList
     * being non-null whenever rows are laid out. With 3 coupons, positions 0 to 2 give 0 and
     * position 3 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        //根据position获取对应的条目类型
        if (position < mDataList.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same test as getItemViewType, so each cast matches the holder type that
        // onCreateViewHolder created for this position.
        if (position < mDataList.size()) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            Coupons entity = mDataList.get(position);
            viewHolder.bind(entity);
        } else {
            EndViewHolder viewHolder = (EndViewHolder) holder;
            // setFlags replaces every paint flag with underline alone, so anti-aliasing is
            // switched back on right after to keep the text smooth.
            viewHolder.tvFailure.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.tvFailure.getPaint().setAntiAlias(true);
            // The listener is rebuilt on each bind and reads mFailureDate only when clicked, so it
            // sends whatever list is current at that moment.
            viewHolder.tvFailure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FailureCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mFailureDate", (Serializable) mFailureDate);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // All coupon rows share the one callback given to the adapter's constructor.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_red_packet_wallet, parent, false), couponCallback);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.vouchers_fragment_end, parent, false);
            return new EndViewHolder(view);
        }
    }

    /**
     * Holds the views of one coupon row plus the callback; bind resets every visibility and
     * enabled state it touches because holders are reused across coupons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMoneyIcon;
        public TextView tvRedMoney;
        public TextView tvRedMoneyType;
        public TextView tvRedType;   //红包类型
        public TextView tvExpireTime;
        public TextView tvRedRange;
        public TextView tvUseRedPacket;
        public ImageView shadowIv;
        public ImageView statusIv;
        public IUserCoupons callback;

        public MyViewHolder(View itemView, IUserCoupons callback) {
            super(itemView);
            this.callback = callback;
            tvMoneyIcon = itemView.findViewById(R.id.tv_money_icon);
            tvRedMoney = itemView.findViewById(R.id.tv_red_money);
            tvRedMoneyType = itemView.findViewById(R.id.tv_red_money_type);
            tvRedType = itemView.findViewById(R.id.tv_red_type);
            tvExpireTime = itemView.findViewById(R.id.tv_red_expireTime);
            tvRedRange = itemView.findViewById(R.id.tv_red_range);
            tvUseRedPacket = itemView.findViewById(R.id.tv_use_red_packet);
            shadowIv = itemView.findViewById(R.id.shadowIv);
            statusIv = itemView.findViewById(R.id.statusIv);
        }

        /**
         * A coupon is usable only if all four checks pass: its target fits the current client type
         * from HfsApp.isParentClient(), useStatus is 1, expireTime is after now and
         * availableStartTime is before now. The clock is read again for each comparison. Example:
         * target valid, useStatus 1, start 0 and expiry tomorrow gives isEnable true.
         */
        public void bind(final Coupons coupons) {
            boolean isEnable;
            boolean targetValid = coupons.isTargetValid(HfsApp.getInstance().isParentClient());
            if (targetValid && coupons.getUseStatus() == 1
                    && coupons.getExpireTime() > System.currentTimeMillis()
                    && coupons.getAvailableStartTime() < System.currentTimeMillis()) {
                isEnable = true;

                // A listener is attached only on enabled rows. On a reused holder a listener from
                // an earlier bind can remain, and the setEnabled(false) further down is what stops
                // it from firing on a disabled row.
                tvUseRedPacket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For couponType 1 only the first good's type is checked. Live and
                        // combination courses go to openMainTab; membership, live-course
                        // membership and third-exam goods open RechargeActivity on page 0; any
                        // other type, or no goods, does nothing.
                        if (coupons.getCouponType() == 1) {
                            if (!ListUtils.isEmpty(coupons.getGoods())
                                    && (coupons.getGoods().get(0).getGoodType() == Good.LIVE_COURSE.getValue() || coupons.getGoods().get(0).getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue())) {
                                openMainTab(coupons);

                            } else if (!ListUtils.isEmpty(coupons.getGoods())
                                    && (coupons.getGoods().get(0).getGoodType() == Good.MEMBERSHIP.getValue() || coupons.getGoods().get(0).getGoodType() == Good.LIVE_COURSE_MEMBERSHIP.getValue()
                                    || coupons.getGoods().get(0).getGoodType() == Good.THIRD_EXAM_GOOD.getValue())) {
                                ARouter.getInstance().build("/user/activity/RechargeActivity").withInt("extra_page", 0).navigation();
                            }
                        } else {
                            // Every other coupon type goes to the callback, and a null callback
                            // makes the tap do nothing.
                            if (callback != null) {
                                callback.onCouponSelected(coupons);
                            }
                        }

                    }
                });
            } else {
                isEnable = false;
            }

            if (isEnable) {
                statusIv.setVisibility(View.GONE);
            } else {
                // The badge is chosen in priority order: used, then not applicable to this client,
                // then expired, then not started. The last branch is reached only in edge cases
                // such as availableStartTime equal to the current millisecond.
                if (coupons.getUseStatus() != 1) {
                    //已使用
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setImageResource(R.drawable.purse_icon_ysy);
                } else {
                    if (!targetValid) {
                        //不适用对象
                        statusIv.setVisibility(View.VISIBLE);
                        statusIv.setImageResource(R.drawable.purse_icon_xzsy);
                    } else if (coupons.getExpireTime() <= System.currentTimeMillis()) {
                        //已过期
                        statusIv.setVisibility(View.VISIBLE);
                        statusIv.setImageResource(R.drawable.purse_icon_ygq);
                    } else if (coupons.getAvailableStartTime() > System.currentTimeMillis()) {
                        //未开始
                        statusIv.setVisibility(View.VISIBLE);
                        statusIv.setImageResource(R.drawable.purse_icon_wks);
                    } else {
                        //未使用
                        statusIv.setVisibility(View.GONE);
                    }
                }
            }
            // Both branches are written so a reused holder never keeps the overlay or the enabled
            // state of a previous coupon.
            if (!isEnable) {
                shadowIv.setVisibility(View.VISIBLE);
                tvUseRedPacket.setEnabled(false);
            } else {
                shadowIv.setVisibility(View.GONE);
                tvUseRedPacket.setEnabled(true);
            }

            tvRedRange.setVisibility(View.VISIBLE);
            // couponType 2 shows the duration string in the large text, or "?" when it is null or
            // empty, and shows no unit. The range text is the subject name plus the study-pack
            // suffix, unless the good type is membership, in which case it stays blank. That good
            // type comes from the first good, or from the coupon's own goodType when there are no
            // goods.
            if (coupons.getCouponType() == 2) {
                tvRedMoneyType.setText("");
                tvMoneyIcon.setText("");
                tvRedType.setText("体验红包");
                String duration = coupons.getDuration();
                if (duration != null && !duration.equals("")) {
                    tvRedMoney.setText(duration);
                } else {
                    tvRedMoney.setText("?");
                }
                String range = "";
                if (ListUtils.isEmpty(coupons.getGoods())) {
                    if (coupons.getGoodType() != Good.MEMBERSHIP.getValue()) {
                        range = Subject.getSubjectName(coupons.getSubject()) + "学习包";
                    }
                } else {
                    if (coupons.getGoods().get(0).getGoodType() != Good.MEMBERSHIP.getValue()) {
                        range = Subject.getSubjectName(coupons.getSubject()) + "学习包";
                    }
                }
                tvRedRange.setText(range);
            } else {
                // discountType 1 is a fixed amount shown in yuan; any other value is a rate scaled
                // by 100 and shown with "%", so 0.85 is formatted from 85.
                if (coupons.getDiscountType() == 1) {
                    tvRedMoney.setText(CommonUtils.formatDecimal(coupons.getDiscountValue(), 2));
                    tvMoneyIcon.setText("元");
                } else {
                    tvRedMoney.setText(CommonUtils.formatDecimal(coupons.getDiscountValue() * 100, 2));
                    tvMoneyIcon.setText("%");
                }
                tvRedType.setText("支付红包");
                // In restrictType 1 the first course good with limitation 1 or 2 sets the course
                // texts and ends the loop. Every other good overwrites the range text with its own
                // name, so without a matching course good the last good's name wins. Example:
                // goods [membership A, course B with limitation 2] first write A's line, then B's
                // "only for" line, then stop.
                switch (coupons.getRestrictType()) {
                    case 1:
                        tvRedMoneyType.setVisibility(View.GONE);
                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getLimitation() == 1
                                        && (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue())) {
                                    tvRedType.setText("课程红包");
                                    tvRedRange.setText("全部课程均可使用，红包一次性消费，不找零不兑现");
                                    break;
                                } else if (good.getLimitation() == 2
                                        && (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue())) {
                                    tvRedType.setText("课程红包");
                                    tvRedRange.setText("仅限《" + good.getGoodName() + "》使用");
                                    break;
                                } else {
                                    tvRedRange.setText("仅限支付" + good.getGoodName() + "时使用");
                                }
                            }
                        } else {
                            tvRedType.setText("支付红包");
                        }


                        break;
                    // The spend-threshold label is shown only when discountType is not 2. In the
                    // loop the first course good sets the course threshold text and stops, while
                    // other goods overwrite the range with their own name. An empty goods list is
                    // treated like a course coupon.
                    case 2:
                        if (coupons.getDiscountType() == 2) {
                            tvRedMoneyType.setVisibility(View.GONE);
                        } else {
                            tvRedMoneyType.setVisibility(View.VISIBLE);
                            tvRedMoneyType.setText("满" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "使用");
                        }

                        if (!ListUtils.isEmpty(coupons.getGoods())) {
                            for (int i = 0; i < coupons.getGoods().size(); i++) {
                                Coupons.Good good = coupons.getGoods().get(i);
                                if (good.getGoodType() == Good.LIVE_COURSE.getValue() || good.getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                                    tvRedType.setText("课程红包");
                                    tvRedRange.setText("仅限课程金额超过" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "元时使用");
                                    break;
                                } else {
                                    tvRedRange.setText("仅限支付" + good.getGoodName() + "时使用");
                                }
                            }
                        } else {
                            tvRedType.setText("课程红包");
                            tvRedRange.setText("仅限课程金额超过" + CommonUtils.formatDecimal(coupons.getRestrictValue(), 2) + "元时使用");
                        }

                        break;
                    // Any other restrictType hides both the threshold label and the range line;
                    // the range is made visible again at the start of the next bind.
                    default:

                        tvRedType.setText("支付红包");
                        tvRedMoneyType.setVisibility(View.GONE);
                        tvRedRange.setVisibility(View.GONE);
                        break;
                }
            }

            // An availableStartTime of 0 means there is no start date, so only the expiry is
            // shown. Otherwise start and end are both printed as yyyy.MM.dd, joined by "-".
            if (coupons.getAvailableStartTime() == 0) {
                tvExpireTime.setText("有效期至：" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            } else {
                tvExpireTime.setText("有效期：" + DateUtils.formatWithPattern(coupons.getAvailableStartTime(), "yyyy.MM.dd")
                        + "-" + DateUtils.formatWithPattern(coupons.getExpireTime(), "yyyy.MM.dd"));
            }
            // The coupon's own goodType decides whether the button appears at all. Any value other
            // than 1 hides and disables it, overriding the enabled state set above. For couponType
            // 1 whose first good is a course, a disabled coupon gets INVISIBLE so the row keeps
            // its layout space; every other case shows the button.
            if (coupons.getGoodType() != 1) {
                tvUseRedPacket.setVisibility(View.GONE);
                tvUseRedPacket.setEnabled(false);
            } else {
                tvUseRedPacket.setVisibility(View.VISIBLE);
                if (coupons.getCouponType() == 1) {
                    if (ListUtils.isEmpty(coupons.getGoods())) {
                    } else {
                        if (coupons.getGoods().get(0).getGoodType() == Good.LIVE_COURSE.getValue() || coupons.getGoods().get(0).getGoodType() == Good.COMBINATION_LIVE_COURSE.getValue()) {
                            if (isEnable) {
                                tvUseRedPacket.setVisibility(View.VISIBLE);
                            } else {
                                tvUseRedPacket.setVisibility(View.INVISIBLE);
                            }
                        } else
                            tvUseRedPacket.setVisibility(View.VISIBLE);
                    }
                } else
                    tvUseRedPacket.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Opens tab 1 of the main activity only when the first good's limitation is 1. A coupon
         * limited to one specific course, limitation 2, leaves the tap with no effect.
         */
        public final void openMainTab(Coupons coupons) {
            if (!ListUtils.isEmpty(coupons.getGoods())) {
                if (coupons.getGoods().get(0).getLimitation() == 1) {
                    ARouter.getInstance().build("/app/mainActivity").withInt("launch_tab_key", 1).navigation();
                }
            }
        }
    }

    /**
     * Footer holder; its underline and click handler are applied in onBindViewHolder, not here.
     */
    public class EndViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFailure;

        public EndViewHolder(View itemView) {
            super(itemView);
            tvFailure = itemView.findViewById(R.id.tv_failure);
        }
    }

    /**
     * Does not call the base implementation. It only sets visibility from the data present at call
     * time, so it has to be called again after the list changes.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (mDataList != null && mDataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
