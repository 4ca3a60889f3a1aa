/*
 * Sets up the Beizi SDK for the platform, with client-side bidding and parallel loading both
 * turned on. init sets the OAID version first and then starts asynchronous initialization. The
 * result reaches the platform through InitCallback, which is given this initer.
 */
package cn.jiguang.jgssp.adapter.beizi;

import android.content.Context;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.config.ADJgInitConfig;

import com.beizi.fusion.BeiZis;

public class ADSuyiIniter extends ADBaseIniter {

    @Override
    public String getAdapterVersion() {
        return "5.6.1.7.10131";
    }

    @Override
    public void init(Context context, String mediaId, String mediaSecret,  ADJgInitConfig adJgInitConfig) {
        BeiZis.setOaidVersion("1.2.1");
        // The platform's stored context is passed instead of the context argument, and the init
        // config goes to the SDK wrapped in InitConfigHolder.
        BeiZis.asyncInit(ADJgSdk.getInstance().getContext(),
                mediaId,
                new InitConfigHolder(adJgInitConfig),
                new InitCallback(this));
    }

    @Override
    public void setPersonalizedAdEnabled(boolean personalizedAdEnabled) {
        BeiZis.setSupportPersonalized(personalizedAdEnabled);
    }

    @Override
    public boolean isClientBid() {
        return true;
    }

    @Override
    public boolean isParallelLoad() {
        return true;
    }
}
