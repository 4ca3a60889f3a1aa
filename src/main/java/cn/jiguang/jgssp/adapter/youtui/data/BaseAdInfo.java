/*
 * Common base for this platform's ad info objects: it fixes the platform key and icon and leaves
 * the release and click hooks empty, so subclasses add any behaviour they need.
 */
package cn.jiguang.jgssp.adapter.youtui.data;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.data.ADJgBaseAdInfo;
import cn.jiguang.jgssp.ad.listener.ADJgAdListener;
import cn.jiguang.jgssp.adapter.youtui.R;

/**
 * 该平台广告信息基类
 *
 * @param <T> 广告类型监听器，必须继承于{@link ADJgAdListener}
 * @param <E> 平台SDK对应的广告对象
 */
public class BaseAdInfo<T extends ADJgAdListener, E>
        extends ADJgBaseAdInfo<T, E>//继承通用广告信息基类
{

    public BaseAdInfo(String platformPosId) {
        // Passes the platform key "youtui" and a bundled icon resource to the shared base, along
        // with the caller's position id.
        super("youtui", platformPosId, R.drawable.adjg_gdt_platform_icon);
    }


    @Override
    public void releaseAdapter() {

    }

    @Override
    public void onAdContainerClick(View adContainer) {
    }

    //如果用户自定义了点击按钮，处理其点击事件
    @Override
    public void onActionClick(ViewGroup actionContainer, View actionView) {
    }

    //如果用户自定义了关闭按钮，处理其点击事件
    @Override
    public void onCloseClick(View closeView) {
    }
}
