/*
 * Turns a HomeConfigs response into one flat list for a two-column grid that does not scroll by
 * itself. loadConfigs first lets the subclass prepare through prepareConfig, then creates the
 * presenter once and asks it to load. The results come back through showConfigs, which filters and
 * orders banners, an ad block, operations and content sections into a single list for
 * ConfigsAdapter. onViewCreated builds the grid and the adapter and then calls setupViews, so
 * adapter exists only once the view has been created. loadedCallback, set through
 * setOnLoadedListener, runs after showConfigs fills the adapter and also from onConfigsLoaded.
 */
package com.allalix.hfs.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs.R;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.feed.adapter.ConfigsAdapter;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.home.HomeConfigs;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class HomeConfigsFragment extends BaseFragment implements HomeConfigsContract.HomeConfigsView {
    protected AdPresenter adPresenter;
    protected ConfigsAdapter adapter;
    private HomeConfigsContract.HomeConfigsPresent presenter;
    private RecyclerView recyclerView;
    /**
     * Optional listener; when it is null, no one is notified.
     */
    protected Function0<Unit> loadedCallback;

    @Override
    public void onConfigsLoaded() {
        if (loadedCallback != null) {
            loadedCallback.invoke();
        }
    }

    public void setOnLoadedListener(Function0<Unit> loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    /**
     * prepareConfig runs before every load. The presenter is created on the first call and reused
     * after that, so repeated loads go through one instance.
     */
    public void loadConfigs(ControlConfig config) {
        prepareConfig(config);
        if (presenter == null) {
            presenter = new HomeConfigsPresenter(this);
        }
        presenter.loadHomeConfigs(config);
    }

    protected abstract void setupViews(View view);

    protected abstract void prepareConfig(ControlConfig config);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_configs, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Each row has two spans. Vertical scrolling is off and nested scrolling is disabled, so
        // the enclosing view handles scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConfigsAdapter();
        recyclerView.setAdapter(adapter);
        // The subclass hook runs last, so it can rely on adapter and on the inflated layout.
        setupViews(view);
    }

    @Override
    public void showConfigs(HomeConfigs configs) {
        if (configs == null) return;

        // The order in which items are added is the display order: banners, then the ad block,
        // then operations, then content sections.
        List<Object> datas = new ArrayList<>();
        List<HomeConfigs.Banner> banners = configs.getBanner();
        for (HomeConfigs.Banner banner : banners) {
            // A banner is kept only if it is shown, has items and has a positive width and height.
            // At least one of its items must also have materials. The break adds the banner once,
            // even when several items qualify.
            if (!banner.isShow() || banner.getItems().size() <= 0 || banner.getWidth() <= 0 || banner.getHeight() <= 0) continue;
            for (HomeConfigs.Banner.Items items : banner.getItems()) {
                if (items.getMateriaList().size() > 0) {
                    datas.add(banner);
                    break;
                }
            }
        }

        // The ad block is added only when it is non-null and has at least one entry.
        if (configs.getAd() != null && configs.getAd().getAdDataList().size() != 0) {
            datas.add(configs.getAd());
        }

        List<HomeConfigs.Operation> operations = configs.getOperation();
        for (HomeConfigs.Operation operation : operations) {
            if (operation.getItems().size() == 0 ||
                    operation.getWidth() <= 0 || operation.getHeight() <= 0) {
                continue;
            }
            // When showType is true, the whole operation becomes one list entry. Otherwise its
            // items are expanded into separate grid cells.
            if (operation.showType()) {
                datas.add(operation);
                continue;
            }

            // At most column*column items are kept; for example, column 2 keeps the first 4 items
            // and drops the rest. Each kept item takes the operation's width, height and column as
            // its span size, and keeps its original index as its position.
            operation.setSpanSize(operation.getColumn());
            int size = operation.getColumn() * operation.getColumn();
            List<HomeConfigs.Operation.ItemsX> items = new ArrayList<>();
            for (int i = 0; i < operation.getItems().size(); i++) {
                if (items.size() >= size){
                    break;
                }
                HomeConfigs.Operation.ItemsX itemsX = operation.getItems().get(i);
                itemsX.setWidth(operation.getWidth());
                itemsX.setHeight(operation.getHeight());
                itemsX.setPosition(i);
                itemsX.setSpanSize(operation.getColumn());
                items.add(itemsX);
            }
            datas.addAll(items);
        }


        List<HomeConfigs.Content> contents = configs.getContent();
        for (HomeConfigs.Content content : contents) {
            List<HomeConfigs.Content.ItemsXX> articles = new ArrayList<>();
            List<HomeConfigs.Content> contentItems = new ArrayList<>();
            // Theme items are collected on a copy of the content and article items in articles.
            // Items of any other type are ignored.
            HomeConfigs.Content contentTheme =new HomeConfigs.Content(content);
            if (!content.isShow() || content.getItems().size() <= 0) {
                continue;
            }
            for (int i = 0; i < content.getItems().size(); i++) {
                HomeConfigs.Content.ItemsXX itemsXX = content.getItems().get(i);
                switch (itemsXX.getType()) {
                    case "article":
                        articles.add(itemsXX);
                        break;
                    case "theme":
                        contentTheme.getItems().add(itemsXX);
                        break;
                    default:
                }
            }

            if (!ListUtils.isEmpty(articles) || contentTheme.getItems().size() > 0) {//如果没有需要展示的文章 就不展示标题
                datas.add(new HomeConfigs.ConfigsTitle("\u63a8\u8350\u9605\u8bfb"));
            }
            if (!ListUtils.isEmpty(articles)) {
                // The index marks an article's place in its run. A single article gets 3. With
                // several, the first gets 0 and the last gets 2, and middle ones keep their value;
                // for example, three articles become 0, unchanged, 2.
                if (articles.size() == 1) {
                    articles.get(0).setIndex(3);
                } else {
                    articles.get(0).setIndex(0);
                    articles.get(articles.size() - 1).setIndex(2);
                }
            }

            // Within a section, the theme block is placed before the articles.
            if (contentTheme.getItems().size() > 0){
                contentItems.add(contentTheme);
                datas.addAll(contentItems);
            }
            datas.addAll(articles);
        }



        // Replaces the adapter's data as a whole, then notifies the listener.
        adapter.setNewData(datas);
        if (loadedCallback != null) {
            loadedCallback.invoke();
        }
    }

}
