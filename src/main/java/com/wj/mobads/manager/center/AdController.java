/*
 * Drives one ad load for one format: setData parses a rule's suppliers and sorts them, then
 * loadOnly takes the first, lets the subclass register its platforms, has AdapterFactory build
 * that platform's AdRequest and starts it. The adapter reports back through the BaseAdapter2
 * methods here, which pass each event on to baseListener by the listener type it implements;
 * loadAndShow adds a show once the load succeeds. adapter is the one live request: show,
 * isAdReady, the bidding calls and destroy act on it and do nothing once it is null.
 */
package com.wj.mobads.manager.center;

import android.app.Activity;
import android.text.TextUtils;

import com.wj.mobads.manager.center.full.FullScreenAdListener;
import com.wj.mobads.manager.center.inter.InterstitialAdListener;
import com.wj.mobads.manager.center.reward.RewardAdListener;
import com.wj.mobads.manager.itf.BaseAdapter2;
import com.wj.mobads.manager.itf.NativeAdapter;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.AdapterFactory;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：广告中心 base: one ad of one format for one ad source of the WJ config. The config's
 * supplier (setData) names the platform; the platform's adapter, made by AdapterFactory from the
 * platforms the format registers, loads it and reports back through BaseAdapter2.
 */
public abstract class AdController implements BaseAdapter2 {
    /**
     * A soft reference, so the activity may be collected and currentActivity may then return null.
     */
    public SoftReference<Activity> softReferenceActivity;
    /**
     * Matched by instanceof in the adapterDid methods; a listener of none of the four checked
     * types hears nothing.
     */
    public Object baseListener;
    public int adType;
    /** The ad source this controller loads, from setData. */
    public SdkSupplier supplier;
    /**
     * Refilled by each setData and sorted by SdkSupplier's own ordering; loadOnly only ever uses
     * the first entry.
     */
    public ArrayList<SdkSupplier> supplierList = new ArrayList<>();
    /** The platforms this format has adapters for: tag to the setting their adapters report to. */
    public HashMap<String, BaseAdapter2> supplierSettings = new HashMap<>();
    public AdRequest adapter;
    public boolean loadFinished = false;
    public boolean loadSuccess = false;
    public boolean destroyed = false;
    /** The platform of the ad source being loaded, and the adapter made for each platform. */
    public String currentSupplierKey;
    public HashMap<String, AdRequest> supplierAdapterMap = new HashMap<>();
    public Object interstitialCallback;
    public Object rewardCallback;
    /** Set by loadAndShow until its ad has been shown or its load has failed. */
    private boolean showAfterLoad = false;

    public AdController(Activity activity, Object listener) {
        this.softReferenceActivity = new SoftReference<>(activity);
        this.baseListener = listener;
    }

    public Activity currentActivity() {
        return softReferenceActivity.get();
    }

    /** Registers the platforms of this format (registerSupplier per platform tag). */
    public abstract void initSdkSupplier();

    /**
     * Null or empty tags are ignored; registering a tag again replaces its setting.
     */
    public void registerSupplier(String tag, BaseAdapter2 setting) {
        if (!TextUtils.isEmpty(tag)) {
            supplierSettings.put(tag, setting);
        }
    }

    /** Takes the ad sources of a rule (AdInitConfig.getRuleSingleData), best priority first. */
    public void setData(String data) {
        // Cleared first, so data without a suppliers array leaves the list empty; an exception
        // part-way keeps the suppliers read so far, unsorted.
        supplierList.clear();
        try {
            JSONArray suppliers = new JSONObject(data).optJSONArray("suppliers");
            for (int i = 0; suppliers != null && i < suppliers.length(); i++) {
                JSONObject json = suppliers.getJSONObject(i);
                SdkSupplier s = new SdkSupplier();
                s.tag = json.optString("tag");
                s.id = json.optString("id");
                s.mediaAdId = json.optString("mediaAdId");
                s.adspotId = json.optString("adspotId");
                s.bidding = json.optInt("bidding");
                s.priceFloor = json.optInt("priceFloor");
                // Absent keys keep SdkSupplier's initial values for timeout, platformNotify,
                // divideRatio and index; the config's appSecret is stored as appKey.
                s.timeout = json.optInt("timeout", s.timeout);
                s.platformNotify = json.optInt("platformNotify", s.platformNotify);
                s.divideRatio = json.optDouble("divideRatio", s.divideRatio);
                s.contextId = json.optString("contextId");
                s.adType = json.optString("adType");
                s.boxType = json.optInt("boxType");
                s.index = json.optInt("index", s.index);
                s.appId = json.optString("appId");
                s.appKey = json.optString("appSecret");
                supplierList.add(s);
            }
            Collections.sort(supplierList);
        } catch (Exception e) {
            DebugLog.logError("setData: " + e);
        }
    }

    /** Loads the first ad source with its platform's adapter; without one the load fails. */
    public void loadOnly() {
        // With no suppliers a new blank SdkSupplier is used, so the failure below still has a
        // supplier object to report.
        supplier = supplierList.isEmpty() ? new SdkSupplier() : supplierList.get(0);
        // Called on every load; registering again just overwrites the same tags.
        initSdkSupplier();
        BaseAdapter2 setting = supplierSettings.get(supplier.tag);
        adapter = setting == null ? null
                : AdapterFactory.createAdapter(supplier.tag, adType, softReferenceActivity, setting);
        // A tag with no registered setting and a factory that returns null both end here, reported
        // through adapterDidFailed.
        if (adapter == null) {
            adapterDidFailed(AdError.parseErr("", "no adapter for " + supplier.tag), supplier);
            return;
        }
        // Set before loading because the adapter passes sdkSupplier with every report, and a
        // report may come before adapter.loadOnly returns.
        adapter.sdkSupplier = supplier;
        currentSupplierKey = supplier.tag;
        supplierAdapterMap.put(supplier.tag, adapter);
        adapter.loadOnly();
    }

    /** Loads the ad and shows it as soon as it has loaded. */
    public void loadAndShow() {
        // Set before loading because a synchronous success or failure clears it inside
        // adapterDidSucceed or adapterDidFailed; the check after loadOnly covers an ad that is
        // ready without success having been reported, and the flag keeps it from being shown
        // twice.
        showAfterLoad = true;
        loadOnly();
        if (showAfterLoad && isAdReady()) {
            showAfterLoad = false;
            show();
        }
    }

    public void show() {
        if (adapter != null) {
            adapter.show(null);
        }
    }

    /** Called once the ad source has answered, with an ad or without. */
    public void onLoadFinish() {
    }

    /**
     * Only logs the event with the controller's class name and the supplier's tag.
     */
    public void handleAdapterCallback(String event, SdkSupplier supplier) {
        DebugLog.logWarning(getClass().getSimpleName() + " " + event + " " + (supplier != null ? supplier.tag : ""));
    }

    /** The format's listener (the WJ ad of that format) hears its ad source's load results and events. */
    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        // onLoadFinish runs before the listener hears the result. Only the first matching type in
        // the chain is told, so a listener implementing two of them hears only the earlier one.
        // Overrides such as BannerController's skip onLoadFinish and the deferred show.
        handleAdapterCallback("adapterDidSucceed", supplier);
        onLoadFinish();
        if (baseListener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) baseListener).onLoadSuccess(supplier);
        } else if (baseListener instanceof RewardAdListener) {
            ((RewardAdListener) baseListener).onAdLoaded(supplier);
        } else if (baseListener instanceof NativeAdapter) {
            ((NativeAdapter) baseListener).onLoaded(supplier);
        } else if (baseListener instanceof FullScreenAdListener) {
            ((FullScreenAdListener) baseListener).onAdLoaded(supplier);
        }
        // The deferred show from loadAndShow, cleared before show so it happens once, and skipped
        // once destroy has run.
        if (showAfterLoad && !destroyed) {
            showAfterLoad = false;
            show();
        }
    }

    @Override
    public void adapterDidFailed(AdError error, SdkSupplier supplier) {
        handleAdapterCallback("adapterDidFailed", supplier);
        // A failed load cancels any pending show, so a later success does not show by itself.
        showAfterLoad = false;
        onLoadFinish();
        if (baseListener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) baseListener).onLoadFailed(error, supplier);
        } else if (baseListener instanceof RewardAdListener) {
            ((RewardAdListener) baseListener).onAdError(error, supplier);
        } else if (baseListener instanceof NativeAdapter) {
            ((NativeAdapter) baseListener).onLoadFailed(error, supplier);
        } else if (baseListener instanceof FullScreenAdListener) {
            ((FullScreenAdListener) baseListener).onAdFailed(error, supplier);
        }
    }

    @Override
    public void adapterDidExposure(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidExposure", supplier);
        if (baseListener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) baseListener).onAdExposure();
        } else if (baseListener instanceof RewardAdListener) {
            ((RewardAdListener) baseListener).onAdExposure();
        } else if (baseListener instanceof NativeAdapter) {
            ((NativeAdapter) baseListener).onAdExposure();
        } else if (baseListener instanceof FullScreenAdListener) {
            ((FullScreenAdListener) baseListener).onAdExposure();
        }
    }

    @Override
    public void adapterDidClicked(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClicked", supplier);
        if (baseListener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) baseListener).onAdClicked();
        } else if (baseListener instanceof RewardAdListener) {
            ((RewardAdListener) baseListener).onAdClicked();
        } else if (baseListener instanceof NativeAdapter) {
            ((NativeAdapter) baseListener).onAdClicked();
        } else if (baseListener instanceof FullScreenAdListener) {
            ((FullScreenAdListener) baseListener).onAdClicked();
        }
    }

    /**
     * False after destroy, since destroy nulls adapter.
     */
    public boolean isAdReady() {
        return adapter != null && adapter.isAdReady();
    }

    /**
     * The bidding calls are passed to the adapter argument by argument, in order; without an
     * adapter they are dropped.
     */
    public void biddingSuccess(int price, long secondPrice) {
        if (adapter != null) {
            adapter.biddingSuccess(price, secondPrice);
        }
    }

    public void biddingFailed(String winnerTag, int winnerPrice, int reason, String winnerAdspotId) {
        if (adapter != null) {
            adapter.biddingFailed(winnerTag, winnerPrice, reason, winnerAdspotId);
        }
    }

    public void thirdPlatformBidResult(boolean win, int price) {
        if (adapter != null) {
            adapter.thirdPlatformBiddingResult(win, price);
        }
    }

    public void destroy() {
        // Marked before the adapter is torn down, so a success arriving afterwards does not
        // trigger the deferred show; nulling adapter makes later show and bidding calls no-ops.
        destroyed = true;
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
