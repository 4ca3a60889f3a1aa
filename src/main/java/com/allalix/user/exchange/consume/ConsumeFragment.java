/*
 * Turns startActivityForResult into a Flowable. A headless fragment opens the consume activity,
 * whose class it resolves through ARouter, and keeps one PublishProcessor per request code until
 * that activity returns. onActivityResult then removes the processor, emits one YxHttpResult (the
 * returned one on RESULT_OK, a default one otherwise) and completes it.
 */
package com.allalix.user.exchange.consume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConsumeFragment extends Fragment {
    public static final String RESULT_EXTRA_KEY = "yxHttpResult";
    /**
     * Holds the last code launched; each launchConsumeForResult call overwrites it.
     */
    public VirtualGoodCode goodCode;
    /**
     * Maps each request code, which is the good's code, to its pending result. A later launch with
     * the same code replaces the earlier processor.
     */
    public Map<Integer, PublishProcessor<YxHttpResult>> pendingResults = new HashMap<>();

    public ConsumeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callers must subscribe to the returned Flowable before the activity returns, because a
     * PublishProcessor does not replay a value to late subscribers.
     */
    public Flowable<YxHttpResult> launchConsumeForResult(VirtualGoodCode goodsCode, Serializable request){
        this.goodCode = goodsCode;
        int requestCode = goodsCode .getCode();

        PublishProcessor<YxHttpResult> publishProcessor = PublishProcessor.create();

        pendingResults.put(requestCode, publishProcessor);

        Postcard postcard = ARouter.getInstance().build("/user/CreditConsumeActivity");
        // Resolves the route so getDestination gives the activity class. The intent is then built
        // by hand so this fragment can receive the result.
        LogisticsCenter.completion(postcard);
        Intent activityIntent = new Intent(getContext(), postcard.getDestination());
        activityIntent.putExtra("exchangeBody", request);
        activityIntent.putExtra("goodCode", goodsCode);

        // Starting the activity from the fragment sends the result back to this fragment's
        // onActivityResult with the same request code.
        startActivityForResult(activityIntent, requestCode);
        return publishProcessor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removing the entry makes each processor fire at most once. Results for codes not in the
        // map are ignored.
        PublishProcessor<YxHttpResult> result = pendingResults.remove(requestCode);
        if(result == null) {
            return;
        }

        // A result other than RESULT_OK still emits a value, the default result, so a waiting
        // subscriber gets one item and then completion either way.
        if(resultCode == Activity.RESULT_OK) {
            result.onNext((YxHttpResult) data.getSerializableExtra(RESULT_EXTRA_KEY));
        }else {
            result.onNext(YxHttpResult.defaultResult());
        }
        result.onComplete();
    }
}
