/*
 * Shows the knowledge-base screen from its parent class and fills it with ads: on creation an
 * IdentityScope presenter is asked for ads, it hands the list back through showAds, and a tapped
 * ad goes through openAd.
 */
package com.allalix.hfs4p.knowledgeBase;

import android.content.Intent;
import android.os.Bundle;

import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.IdentityScope;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.knowledge.index.KnowledgeBaseActivity;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

public class ParentKnowledgeBaseActivity extends KnowledgeBaseActivity implements AdContract.AdView {

    AdContract.AdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new IdentityScope(this);
        presenter.requestAds(104);
    }

    @Override
    public void openAd(AdData adData) {
        // The presenter may return null for an ad it cannot open; then no click is recorded and no
        // screen starts.
        Intent intent = presenter.buildAdIntent(this, adData);
        if (intent != null) {
            BindStudentPresenter.markAdClicked(adData.getId());
            startActivity(intent);
        }
    }

    @Override
    public void showAds(List<AdData> adDatas, int position) {
        // The position argument is not used; the parent class receives the whole list.
        super.bindAds(adDatas);
    }
}
