/*
 * Feeds a RecyclerView a mixed list of HomeConfigs.BaseConfigs and hands each item to one of seven
 * item providers, matched by the item's layout type against each provider's viewType. Grid span
 * sizes come from each item. A row's span is 2 when no item exists at that position. The
 * third-party ad provider is built with a callback that removes its row from this adapter.
 * updateThirdAdWidthScale later looks that provider up by its view type and pushes a height scale
 * into it.
 */
package com.allalix.hfs.feed.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.hfs.feed.adapter.itemProvider.ArticleProvider;
import com.allalix.hfs.feed.adapter.itemProvider.BannerProvider;
import com.allalix.hfs.feed.adapter.itemProvider.OperationItemProvider;
import com.allalix.hfs.feed.adapter.itemProvider.OperationProvider;
import com.allalix.hfs.feed.adapter.itemProvider.ThemeProvider;
import com.allalix.hfs.feed.adapter.itemProvider.ThirdAdProvider;
import com.allalix.hfs.feed.adapter.itemProvider.TitleProvider;
import com.allalix.yxrequest.home.HomeConfigs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ConfigsAdapter extends MultipleItemRvAdapter<HomeConfigs.BaseConfigs, BaseViewHolder> {

    public ConfigsAdapter() {
        // Starts with no data; items are supplied later through the base adapter's data methods.
        super(null);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, int i) {
                HomeConfigs.BaseConfigs item = ConfigsAdapter.this.getItem(i);
                if (item == null) {
                    // Positions with no backing item, such as a header or footer slot, fall back
                    // to two spans.
                    return 2;
                }
                return item.getSpanSize();
            }
        });

        // In the multi-provider base adapter, finishInitialize creates the provider delegate and
        // calls registerItemProvider, so providers exist only after this call.
        finishInitialize();
    }

    @Override
    public int getViewType(HomeConfigs.BaseConfigs data) {
        // The returned value must equal some registered provider's viewType (0 to 6 below),
        // otherwise no provider can bind the item.
        return data.getLayoutType();
    }

    public void updateThirdAdWidthScale(float widthScale) {
        // key 5 is the view type of ThirdAdProvider
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(5);
        // The lookup gives null if no provider is registered under that key. The new scale is read
        // in ThirdAdProvider.convert, so rows already bound keep their height until they are bound
        // again.
        if (provider != null) {
            ((ThirdAdProvider) provider).setWidthScale(widthScale);
        }
    }

    @Override
    public void registerItemProvider() {
        // The ad provider reports the row's adapter position, and this callback removes that row
        // from the list.
        mProviderDelegate.registerProvider(new ThirdAdProvider(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                ConfigsAdapter.this.remove(position);
                return Unit.INSTANCE;
            }
        }));
        // Providers are keyed by their viewType, not by registration order, so two providers with
        // the same viewType would collide.
        mProviderDelegate.registerProvider(new BannerProvider());
        mProviderDelegate.registerProvider(new ArticleProvider());
        mProviderDelegate.registerProvider(new OperationProvider());
        mProviderDelegate.registerProvider(new OperationItemProvider());
        mProviderDelegate.registerProvider(new ThemeProvider());
        mProviderDelegate.registerProvider(new TitleProvider());
    }

}
