/*
 * Shows a detail page for one member privilege, picked by the PrivilegeType passed in the
 * launching intent. onCreate logs an analytics event, loads banner drawable IDs and content
 * strings from resource arrays, reads the type and inflates the layout. Only then does it call
 * initViews, which needs all three values to choose the banner, body text and bottom label.
 * Tapping the bottom bar calls openTargetActivity, which opens a screen chosen by the same type.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.error.activity.ErrorActivity;
import com.allalix.hfs4p.mine.activity.MentionFenActivity;
import com.allalix.hfs4p.psychology.PsychologyTestActivity;
import com.allalix.hfs4p.raise.activity.IntelligentExerciseActivity;
import com.allalix.hfs4p.score.activity.SampleScoreAnalysisActivity;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.ui.YxTextView;

public class PrivilegeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put a PrivilegeType here as a Serializable extra, and onCreate reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_PRIVILEGE_TYPE = "extra_privilege_type";
    private TitleView titleView;

    private ImageView bannerImage;
    private YxTextView contentText;
    private RelativeLayout bottomLayout;
    private TextView bottomText;

    /**
     * Filled from R.array.privilege_banner in onCreate; initViews reads it at fixed positions up
     * to 5.
     */
    private int[] bannerIds;
    /**
     * Filled from R.array.privilege_content. initViews uses positions 0, 1, 2, 3, 5 and 6, so the
     * resource order must match those indexes.
     */
    private String[] contentTexts;
    private PrivilegeType privilegeType;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(PrivilegeActivity.this, "click_addvalue_service_privilege");
        // Resource IDs in an array resource can only be read through a TypedArray. A non-reference
        // entry becomes 0 through the default argument. recycle releases the TypedArray once the
        // IDs are copied into plain ints.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.privilege_banner);
        int length = typedArray.length();
        int[] resIds = new int[length];
        for(int i = 0; i < length; i ++){
            resIds[i] = typedArray.getResourceId(i,0);
        }
        typedArray.recycle();
        bannerIds = resIds;

        contentTexts = getResources().getStringArray(R.array.privilege_content);

        // This is read before initViews runs because initViews switches on it.
        privilegeType = (PrivilegeType) getIntent().getSerializableExtra(EXTRA_PRIVILEGE_TYPE);

        setContentView(R.layout.activity_privilege);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector, new PrivilegeBackListener(this));
        titleView.setTitle(R.string.membercenter);
        initViews();

    }

    private void initViews() {

        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        contentText = (YxTextView) findViewById(R.id.tv_content);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(this);
        bottomText = (TextView) findViewById(R.id.tv_bottom);


        // The indexes do not follow enum order. For example, TIFEN takes banner 0 and content 6,
        // while ZNLX takes banner 4 and content 0.
        switch (privilegeType){
            case ZNLX:
                bannerImage.setImageResource(bannerIds[4]);
                contentText.setText(contentTexts[0]);
                bottomText.setText("查看智能练习");
                break;
            case QUANKE:
                bannerImage.setImageResource(bannerIds[1]);
                contentText.setText(contentTexts[1]);
                bottomText.setText("进入" + getText(R.string.membercenter_quanke));
                break;
            case CUOTIBEN:
                bannerImage.setImageResource(bannerIds[2]);
                contentText.setText(contentTexts[2]);
                bottomText.setText("进入" + getText(R.string.membercenter_cuotiben));
                break;
            case ZIYUAN:
                bannerImage.setImageResource(bannerIds[3]);
                contentText.setText(contentTexts[5]);
                // ZIYUAN hides the bottom bar, so no tap reaches openTargetActivity for this type;
                // its label is still set.
                bottomLayout.setVisibility(View.GONE);
                bottomText.setText("进入" + getText(R.string.membercenter_ziyuan));
                break;
            case TIFEN:
                bannerImage.setImageResource(bannerIds[0]);
                contentText.setText(contentTexts[6]);
                bottomText.setText("查看提分计划");
                break;
            case YXHXX:
                bannerImage.setImageResource(bannerIds[5]);
                contentText.setText(contentTexts[3]);
                bottomText.setText("查看心理测评");
                break;
        }
    }


    @Override
    public void onClick(View view) {

        // Only the bottom bar registers this listener, in initViews.
        switch (view.getId()) {

            case R.id.rl_bottom:
                openTargetActivity();
                break;


        }

    }

    private void openTargetActivity() {
        Intent intent = new Intent();
        switch (privilegeType) {

            case ZNLX:
                intent.setClass(this, IntelligentExerciseActivity.class);
                startActivity(intent);
                // Only ZNLX closes this page after launching its target; the other types leave it
                // on the back stack.
                finish();
                break;
            case QUANKE:
                intent.setClass(this, SampleScoreAnalysisActivity.class);
                startActivity(intent);
                break;
            case CUOTIBEN:
                intent.setClass(this, ErrorActivity.class);
                startActivity(intent);
                break;
            case TIFEN:
                intent.setClass(this, MentionFenActivity.class);
                startActivity(intent);
                break;
            case YXHXX:
                intent.setClass(this, PsychologyTestActivity.class);
                startActivity(intent);
                break;
        }
    }



    /**
     * Enums are Serializable, which lets an intent carry one under EXTRA_PRIVILEGE_TYPE.
     */
    public enum PrivilegeType {
        ZNLX,
        QUANKE,
        CUOTIBEN,
        ZIYUAN,
        TIFEN, //提分计划
        YXHXX;
    }
}
