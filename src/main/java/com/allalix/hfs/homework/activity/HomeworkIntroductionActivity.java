/*
 * Introduction screen with three images and a row of three indicator dots, where one dot at a time
 * turns red in a repeating cycle. While the activity is started, a background thread posts a
 * message every two seconds carrying the index 0, 1, 2, 0 and so on. The handler, created on the
 * main thread, turns that dot red and the one before it grey. onStart creates a new thread and
 * onStop clears the shared volatile reference, which each thread checks before posting. If
 * KEY_FROM_SUBJECT is set, the start button is hidden and the close button only finishes.
 * Otherwise both the start button and close open the subject list and finish this screen.
 */
package com.allalix.hfs.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.titlebarfactory.ATitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.TitleBarType;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

@Route(path = "/knowledge/HomeworkIntroductionActivity")
public class HomeworkIntroductionActivity extends BaseActivity{

    private ImageView[] indicators;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    // Highlights the indicator at msg.arg1 and greys out the previous one
    private Handler indicatorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SWITCH_INDICATOR) {
                int loc = msg.arg1;
                // The previous dot wraps around: for index 0 dot 2 goes grey, and for index 1 dot
                // 0 goes grey before dot 1 turns red.
                if (loc == 0) {
                    indicators[2].setImageResource(R.drawable.operation_icon_point_gray);
                }
                if (loc == 1) {
                    indicators[0].setImageResource(R.drawable.operation_icon_point_gray);
                }
                if (loc == 2) {
                    indicators[1].setImageResource(R.drawable.operation_icon_point_gray);
                }
                indicators[loc].setImageResource(R.drawable.operation_icon_point_red);
            }
        }
    };
    /**
     * volatile makes the null written by onStop on the main thread, and a newer thread's
     * assignment, visible to an older loop's check.
     */
    private volatile Thread indicatorThread;
    private static final int MSG_SWITCH_INDICATOR = 1001;
    private ImageView startButton;
    private boolean fromSubject;
    public static final String KEY_FROM_SUBJECT = "key_from_subject";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_introduction);
        initView();
        // The title listener reads this flag when clicked and not when created, so setting it
        // after initView still takes effect.
        fromSubject = getIntent().getBooleanExtra(KEY_FROM_SUBJECT, false);
        if (fromSubject) {
            startButton.setVisibility(View.GONE);
        }
    }

    private void startIndicatorLoop() {
        indicatorThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // i % 3 yields 0, 1, 2, 0 and so on. In practice the loop ends only when it is no
                // longer the current loop (onStop clears it, a newer one replaces it), at most 2 s
                // after onStop.
                for (int i = 0; i < Integer.MAX_VALUE; i ++) {

                    if (indicatorThread != this) {
                        return;
                    }
                    int index = i % 3;
                    // Message.obtain takes a message from the global pool instead of allocating a
                    // new one every two seconds.
                    Message message = Message.obtain();
                    message.what = MSG_SWITCH_INDICATOR;
                    message.arg1 = index;
                    indicatorHandler.sendMessage(message);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        indicatorThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any switch messages still queued, so none reach the indicator views after the
        // activity is destroyed.
        indicatorHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        initTitleBar();
        firstImage = (ImageView) findViewById(R.id.first_iv);
        secondImage = (ImageView) findViewById(R.id.second_iv);
        thirdImage = (ImageView) findViewById(R.id.third_iv);
        // The array order must match the indices the thread sends, so index 0 is the first image
        // and index 2 the third.
        indicators = new ImageView[]{firstImage, secondImage, thirdImage};
        startButton = (ImageView) findViewById(R.id.start_iv);
        startButton.setOnClickListener((View v) -> {
            goToSubjectList();
        });
    }

    private void initTitleBar() {
        YxTitleContainer title = (YxTitleContainer) findViewById(R.id.title);
        title.createFactory(ATitleBarFactory.class, TitleBarType.A_1)
                .setBackImageResource(R.drawable.nav_button_add_close).showBackImage().setClickListener(new TitleBarClickListener(){
            @Override
            public void onLeftClick() {
                TitleBarClickListener.super.onLeftClick();
                if (fromSubject) {
                    finish();
                } else {
                    goToSubjectList();
                }
            }
        });
    }

    private void goToSubjectList() {
        Intent intent = new Intent(this, HomeworkSubjectActivity.class);
        startActivity(intent);
        // Finishing means that Back from the subject list does not return to the introduction.
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Every onStart starts a fresh thread, and onStop ends it.
        startIndicatorLoop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        indicatorThread = null;
    }
}
