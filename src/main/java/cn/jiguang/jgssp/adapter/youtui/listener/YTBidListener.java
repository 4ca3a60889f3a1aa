/*
 * Reports this platform's bid price to the host bidding framework and relays win and loss results
 * back to the platform ad object. The ECPM given at construction is scaled down by 100 for the
 * host, while notices send prices in cents, taken from the host's price list multiplied by 100 or
 * from ECPM itself.
 */
package cn.jiguang.jgssp.adapter.youtui.listener;

import cn.jiguang.jgssp.bid.ADSuyiBidNotice;
import cn.jiguang.jgssp.bid.ADSuyiBidResponsed;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.event.AdnTypeEnum;
import com.seldenix.ssp.ad.event.CurrencyEnum;
import com.seldenix.ssp.ad.event.LoseReasonEnum;

import java.math.BigDecimal;
import java.util.ArrayList;

public class YTBidListener implements ADSuyiBidResponsed {
    // 广告数据源
    private SAAllianceAd bidding;
    // 本次竞价预估 ECPM
    private int ECPM;
    // 广告位id
    private String platformPosIdStr;

    public YTBidListener(SAAllianceAd ad, int ecpm, String platformPosIdStr) {
        this.bidding = ad;
        // ECPM is kept in the platform's units, which getCPM divides by 100 and the single-price
        // or null-list win notice sends as is.
        ECPM = ecpm;
        this.platformPosIdStr = platformPosIdStr;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public double getCPM() {
        // A missing ad object or a negative ECPM returns ECPM unscaled, logging only for -1;
        // otherwise ECPM is divided by 100, for example 1250 gives 12.5.
        if ((bidding == null || (ECPM < 0))) {
            if (ECPM == -1) {
                ADJgLogUtil.d("广点通（优量汇）渠道当前无竞价权限 ECPM : " + ECPM);
            }
            return ECPM;
        }
        return BigDecimal.valueOf(ECPM).divide(BigDecimal.valueOf(100)).doubleValue();
    }


    @Override
    public String getPlatform() {
        return "youtui";
    }

    @Override
    public String getPlatformPosId() {
        // 平台广告位id
        return platformPosIdStr;
    }

    @Override
    public ADSuyiBidNotice getNotice() {
        return new ADSuyiBidNotice() {
            @Override
            public void sendWinNotice(ArrayList<Double> diffList) {
                // With two or more prices, the second entry is converted to cents, e.g. [15.0,
                // 12.34] reports 1234.0; with one entry or a null list the stored ECPM is
                // reported; an empty list sends no notice.
                if (diffList != null && diffList.size() > 1) {
                    if (bidding != null) {
                        BigDecimal adYuanPrice = BigDecimal.valueOf(diffList.get(1));
                        BigDecimal multiply = adYuanPrice.multiply(new BigDecimal(100));
                        // 价格换算为分
                        float v = multiply != null ? multiply.floatValue() : ECPM;
                        bidding.notifyBiddingWin(v, CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING, null);
                    }
                }else if (diffList != null && diffList.size() == 1) {
                    if (bidding != null) {
                        //上报胜出竞价数据（单位：分）
                        bidding.notifyBiddingWin(ECPM, CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING, null);
                    }
                }else if (diffList == null) {
                    if (bidding != null) {
                        //上报胜出竞价数据（单位：分）
                        bidding.notifyBiddingWin(ECPM, CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING, null);
                    }
                }
            }

            @Override
            public void sendLossNotice(int lossReason, ArrayList<Double> diffList) {
                // The loss price defaults to 0 and otherwise is the first list entry in cents,
                // e.g. [9.5] gives 950.0.
                float v = 0 ;
                if (diffList != null && diffList.size() > 0) {
                    BigDecimal adYuanPrice = BigDecimal.valueOf(diffList.get(0));
                    BigDecimal multiply = adYuanPrice.multiply(new BigDecimal(100));
                    // 价格换算为分
                    v = multiply.floatValue();
                }
                if (bidding != null) {
                    // Reasons 1, 2 and 3 map to price-low, load-timeout and no-showing; any other
                    // value, or a missing ad object, sends no loss notice.
                    switch (lossReason) {
                        case 1:
                            //上报失败竞价数据，以下为价格低于第一名（单位：分）
                            bidding.notifyBiddingLose(v, CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING,LoseReasonEnum.PRICE_LOW,null);
                            break;
                        case 2:
                            //上报失败竞价数据，以下为广告请求超时
                            bidding.notifyBiddingLose(v,CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING,LoseReasonEnum.LOAD_TIMEOUT,null);
                            break;
                        case 3:
                            //上报失败竞价数据，以下为其他原因
                            bidding.notifyBiddingLose(v,CurrencyEnum.CNY, AdnTypeEnum.YT_BIDDING, LoseReasonEnum.NO_SHOWING,null);
                            break;
                    }
                }
            }
        };
    }
}
