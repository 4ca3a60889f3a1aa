/*
 * Hosts the textbook catalog screen. It reads two serialized objects from the Intent and sets up
 * the title bar so its left button closes the screen. On first creation it adds a catalog fragment
 * built from the book resource.
 */
package com.allalix.hfs.englishfollowread.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadCatalogFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

/**
 * 跟读课本
 */
public class EnglishFollowReadCatalogActivity extends BaseActivity {

    private YxTitleContainer titleBar;
    private ScoreEnglishReadPK pkData;
    private EnglishFollowReadBookResource bookResource;

    private void initView() {
        titleBar = (YxTitleContainer) findViewById(R.id.title);
        titleBar.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_follow_read_catalog);

        Intent data = getIntent();
        // These extra keys are string literals, not constants, so callers must use exactly these
        // names; an absent extra leaves the field null.
        pkData = (ScoreEnglishReadPK) data.getSerializableExtra("key_english_pk_data");
        bookResource = (EnglishFollowReadBookResource) data.getSerializableExtra("key_english_catalog");

        initView();
        // Checking for saved state keeps a restored fragment from being added a second time after
        // recreation.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container_fl, EnglishFollowReadCatalogFragment.newInstance(bookResource));
            fragmentTransaction.commit();
        }
    }

}
