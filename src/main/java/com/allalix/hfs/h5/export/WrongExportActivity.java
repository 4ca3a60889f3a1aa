/*
 * Shows the export web page for an exam in a WrongExportFragment and puts the page's title into
 * the title bar. A "type=" value inside the examId extra chooses which behaviour event is recorded
 * when the right title button opens the export record screen.
 */
package com.allalix.hfs.h5.export;

import android.os.Bundle;

import com.allalix.hfs.Constants;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.yxdnaui.YxTitleBar3a;

import kotlin.Unit;

public class WrongExportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_wrong);
        YxTitleBar3a titleBar = findViewById(R.id.titleBar);
        String examId = getIntent().getStringExtra("examId");
        int type = 1;
        // For examId "12&type=2&x=1", splitting on "type=" leaves "2&x=1", and the text before "&"
        // parses to 2. A value that cannot be parsed leaves type at 1.
        if (examId!=null && examId.contains("type=")) {
            String[] array =  examId.split("type=");
            if (array.length>1){
                try {
                    type = Integer.parseInt(array[1].split("&")[0]);
                }catch (NumberFormatException e){

                }
            }
        }
        // A fragment restored after recreation is reused and only a new one is added, so the
        // container never holds two.
        WrongExportFragment restored = (WrongExportFragment) getSupportFragmentManager().findFragmentById(R.id.llContainer);
        WrongExportFragment fragment = restored != null ? restored : new WrongExportFragment();
        Bundle bundle = new Bundle();
        // The whole examId, including any type part, is appended to the page URL.
        bundle.putString("url", Constants.mobileWebUrl("pages/export/index")+"?examId="+examId);
        fragment.setArguments(bundle);
        fragment.setTitleListener(title -> {
            titleBar.getTitleView().setText(title);
            return Unit.INSTANCE;
        });
        int finalType = type;
        titleBar.getRightTitleView().setOnClickListener(v -> {
            try {
                UserBehaviorEnum ubEnum;
                // Type 1 and any unknown value record the same event as the default.
                switch (finalType){
                    case 1:
                        ubEnum = UserBehaviorEnum.EXPORT_CTDZ;
                        break;
                    case 2:
                        ubEnum = UserBehaviorEnum.EXPORT_JYFSL;
                        break;
                    case 3:
                        ubEnum = UserBehaviorEnum.EXPORT_CTJGL;
                        break;
                    default:
                        ubEnum = UserBehaviorEnum.EXPORT_CTDZ;
                }
                // A failure while recording is ignored, and the record screen opens anyway.
                UserBehaviorManager.INSTANCE.record(ubEnum.getButton(),ubEnum.getPage(),null,false);
            }catch (Exception e){

            }
            ExportRecorderActivity.start(this,false);
        });
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llContainer,fragment).commitAllowingStateLoss();
        }
    }
}
