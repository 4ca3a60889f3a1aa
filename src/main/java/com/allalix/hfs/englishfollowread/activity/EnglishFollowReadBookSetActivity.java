/*
 * Hosts the textbook settings screen. It sets a tracking event id, inflates its layout, makes the
 * title bar's left button close the screen, and places a settings fragment built from the
 * ScoreEnglishReadPK passed in the Intent.
 */
package com.allalix.hfs.englishfollowread.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadBookSetFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

/**
 * 跟读课本设置页
 */
public class EnglishFollowReadBookSetActivity extends BaseActivity {

    private YxTitleContainer titleBar;
    public static final String KEY_ENGLISH_DATA = "key_english_data";

    private void initView() {
        titleBar = (YxTitleContainer) findViewById(R.id.title);
        // Only the left button is handled, and it finishes the activity.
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
        setEventId("ky_szjc_self_in");
        setContentView(R.layout.activity_english_follow_read_book_set);
        initView();
        // Read under KEY_ENGLISH_DATA; if the extra is absent this is null and is still handed to
        // the fragment.
        ScoreEnglishReadPK data = (ScoreEnglishReadPK) getIntent().getSerializableExtra(KEY_ENGLISH_DATA);

        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added in onCreate only on first creation; a restored one is kept.
            fragmentTransaction.add(R.id.fragment_container_fl, EnglishFollowReadBookSetFragment.newInstance(data));
            fragmentTransaction.commit();
        }
    }
}
