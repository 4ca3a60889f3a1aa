package com.allalix.hfs4p.fudao;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.fudao.api.hfs4p.HfsStatisticsProvider;
import com.allalix.hfs.utils.UmengEvent;

import org.jetbrains.annotations.NotNull;

/**
 * The host's side of the tutoring module's event statistics: the tutoring screens (the H5 bridge, the binding
 * screens, the timetable) look this service up by type and report their click events as the host's Umeng events.
 */
@Route(path = "/Hfs/StatisticsProvider")
public class HfsStatisticsProviderImpl implements HfsStatisticsProvider {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void reportEvent(@NotNull String event) {
        UmengEvent.onEvent(context, event);
    }
}
