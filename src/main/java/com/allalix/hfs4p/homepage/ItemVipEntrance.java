/*
 * Compound view for a VIP entrance card that shows either the HFS VIP or the career VIP, depending
 * on the type passed to setViewStatus. The constructors chain to one that inflates the layout and
 * binds five child views. setViewStatus must then be called to fill them: images, open and renew
 * visibility, expiry text, text colors and click routes. HFS status comes from
 * HfsCommonPref.isVip; career status counts as VIP when the career VIP status is above zero.
 */
package com.allalix.hfs4p.homepage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.utils.PrefUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.Objects;

public class ItemVipEntrance extends FrameLayout {
    /**
     * Only TYPE_HFS is compared in setViewStatus; any other value, this one included, gets the
     * career variant.
     */
    public static final String TYPE_SXB = "VIP_SXB";
    public static final String TYPE_HFS = "VIP_HFS";
    public ImageView topImage;
    public ImageView funcImage;
    public TextView openVipText;
    public TextView xfText;
    public TextView sxbDesText;

    public ItemVipEntrance(@NonNull Context context) {
        this(context, null);
    }

    public ItemVipEntrance(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVipEntrance(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // The layout is inflated straight into this FrameLayout, so the child lookups below search
        // it directly.
        LayoutInflater.from(context).inflate(R.layout.mine_vip_extrance, this, true);
        topImage = findViewById(R.id.ivTopImage);
        funcImage = findViewById(R.id.ivMineVipFuc);
        openVipText = findViewById(R.id.tvOpenVip);
        xfText = findViewById(R.id.tvXf);
        sxbDesText = findViewById(R.id.tvSxBDes);
    }

    public void setViewStatus(String vipType) {
        // Objects.equals also handles null, which falls to the career variant.
        boolean isHfsVip = Objects.equals(vipType, TYPE_HFS);
        topImage.setImageResource(isHfsVip ? R.drawable.icon_mine_hfs_vip : R.drawable.icon_mine_sxb_vip);
        funcImage.setImageResource(isHfsVip ? R.drawable.icon_mine_hfsvip_func : R.drawable.icon_mine_sxbvip_func);
        boolean isVip;
        if (isHfsVip) {
            isVip = HfsCommonPref.isVip();
        } else {
            isVip = UserInfoSPCache.getCareerVipStatus() > 0;
        }
        // The open button shows only for non-VIPs and the renewal text only for VIPs.
        openVipText.setVisibility(isVip ? GONE : VISIBLE);
        openVipText.setBackground(ContextCompat.getDrawable(getContext(), isHfsVip ? R.drawable.icon_bg_open_vip : R.drawable.icon_bg_sxb_btn));
        // The career description is hidden on the HFS card and for career VIPs, whatever the HFS
        // status.
        sxbDesText.setVisibility((isHfsVip || UserInfoSPCache.getCareerVipStatus() > 0) ? GONE : VISIBLE);
        xfText.setVisibility(isVip ? VISIBLE : GONE);
        // HFS expiry comes from PrefUtil formatted as a date; career expiry comes from
        // HfsCommonPref formatted as a date-time. The text is set even when it is hidden.
        String time = isHfsVip ? DateUtils.formatDate(PrefUtil.getVipEndTime()) : DateUtils.formatDateTime(HfsCommonPref.getCareerVipEndTime());
        xfText.setText(time + "到期 去续费 >");
        topImage.setOnClickListener(view -> {
            ARouter.getInstance().build(isHfsVip ? "/user/activity/RechargeActivity" : "/career/vip/activity/CareerVipOnlineOpenActivity").navigation();
        });
        // For HFS, payment info is fetched through the host BaseActivity, saved only when the code
        // is 0 and data is present, then the recharge screen opens. If the context is not a
        // BaseActivity, the click does nothing. Career opens the online-open screen.
        topImage.setOnClickListener(view -> {
            if (isHfsVip) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).addDisposable(ServiceCreator.create(UserCenterService.class)
                            .getPaymentInfo()
                            .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                                @Override
                                public void onValue(YxHttpResult<RePaymentInfo> result) {
                                    if (result.getCode() == 0 && null != result.getData()) {
                                        HfsCommonPref.saveRePaymentInfo(result.getData());
                                    }
                                    ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
                                }
                            }));
                }
            } else {
                ARouter.getInstance().build("/career/vip/activity/CareerVipOnlineOpenActivity").navigation();
            }
        });
        // The function image routes HFS to recharge and career to the career VIP screen.
        funcImage.setOnClickListener(view -> ARouter.getInstance().build(isHfsVip ? "/user/activity/RechargeActivity" : "/career/vip/activity/CareerVipActivity").navigation());
        // HFS uses a fixed ARGB color and career uses the c01 resource; both the description and
        // the renewal text take it.
        int color = isHfsVip ? Color.parseColor("#FF644428") : ContextCompat.getColor(getContext(), R.color.c01);
        sxbDesText.setTextColor(color);
        xfText.setTextColor(color);
    }


}
