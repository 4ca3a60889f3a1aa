/*
 * Runs a live classroom screen on the DWLive SDK: it plays the live stream, shows either the video
 * or the course document in a floating window, relays chat, and handles hand-raising voice calls
 * with the teacher. onCreate builds the views, reads the course JSON and, after a short delay,
 * starts playback. From then on, callbacks from LiveVideoView, the room layout, and the SDK's RTC
 * and chat listeners drive the UI, most of them switching to the main thread first. statisticsReq
 * counts posts, hand raises and calls, and liveTask sends those counts when the user confirms the
 * exit dialog. A roll call triggers an ad request, and its result fills a full-screen banner
 * popup.
 */
package com.allalix.live.gensee.cclive.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.livemodule.live.DWLiveChatListener;
import com.bokecc.livemodule.live.DWLiveCoreHandler;
import com.bokecc.livemodule.live.DWLiveRTCListener;
import com.bokecc.livemodule.live.doc.LiveDocComponent;
import com.bokecc.livemodule.live.morefunction.rtc.RTCVideoLayout;
import com.bokecc.livemodule.live.room.LiveRoomLayout;
import com.bokecc.livemodule.live.video.LiveVideoView;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.base.LiveBaseActivity;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.cclive.CCLiveRoomLayout;
import com.allalix.live.gensee.cclive.FloatingPopupWindow;
import com.allalix.live.gensee.cclive.live.vote.FunctionHandler;
import com.allalix.live.gensee.component.InputView;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.task.LiveTask;
import com.allalix.live.gensee.utils.KeyboardWatcher;
import com.allalix.live.gensee.utils.Utils;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.request.LiveStatisticsReq;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SDK's RTC and chat listeners, the keyboard toggle listener, the roll-call
 * listener and the ad view contract, so all of these callbacks land on this one activity and share
 * its fields.
 */
public class CCLiveActivity extends LiveBaseActivity implements DWLiveRTCListener,
        KeyboardWatcher.OnKeyboardToggleListener, DWLiveChatListener,
        FunctionHandler.OnRollCallListener, AdContract.View {

    ConstraintLayout gestureLayout;
    TextView gestureText;
    ViewStub waitViewStub;
    CCLiveRoomLayout roomLayout;
    RelativeLayout topLayout;
    RelativeLayout videoContainer;
    LiveVideoView videoView;
    RTCVideoLayout rtcVideoLayout;
    /**
     * When true, the video fills videoContainer and the document sits in the floating window; when
     * false, the two swap. onCreate sets it to false before the first layout, so the document
     * starts as the main view.
     */
    private boolean isVideoPrimary = true;
    /**
     * Holds whichever of the video and the document is not in videoContainer; it is also shown and
     * hidden by the doc toggle and by the live status callbacks.
     */
    FloatingPopupWindow floatingWindow;

    FunctionHandler functionHandler;

    private AdPresenter adPresenter;
    /**
     * Assigned only by showAds, and only with a non-empty list for position 602.
     */
    private List<AdData> adDataList;
    private View adView;
    private PopupWindow adPopupWindow;
    private InputView inputView;
    View contentView;
    private ImageView adBannerImage;
    private ImageButton adClearButton;
    private View waitView;
    /**
     * Set by the stub's inflate listener so that inflateWaitView inflates the stub at most once; a
     * ViewStub removes itself from its parent on inflation and cannot be inflated again.
     */
    private boolean waitViewInflated = false;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Kept so onSaveInstanceState can write it back under the same "course_info" key it was read
     * from.
     */
    private String courseInfoJson;
    private LiveTask liveTask;
    /**
     * Accumulates post, raise-hand and called counts; the exit dialog's confirm button passes it
     * to liveTask.postStatistics.
     */
    private LiveStatisticsReq statisticsReq;

    private CourseInfo courseInfo;
    LiveDocComponent docComponent;

    private AlertDialog micDialog;
    /**
     * Lets scheduleMicDialog post at most one showMicDialog per speaking session;
     * onDisconnectSpeak and onSpeakError clear it so the next session can schedule again.
     */
    private boolean micDialogScheduled;
    /**
     * The pending 2-second hand-up action, kept so turning the toggle off or onDestroy can remove
     * it from weakHandler.
     */
    private Runnable handUpRunnable;
    /**
     * Created along with the activity, so it uses the main thread's looper, and work posted
     * through it runs on the UI thread.
     */
    private WeakHandler weakHandler = new WeakHandler(this);

    /**
     * Built lazily on the first showExitDialog call, then reused.
     */
    YxAlertDialog exitDialog;

    /**
     * Each UI action is wrapped in runOnUiThread, so these room callbacks may be delivered from
     * any thread.
     */
    LiveRoomLayout.LiveRoomStatusListener roomStatusListener = new LiveRoomLayout.LiveRoomStatusListener() {
        @Override
        public void onClickExit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExitDialog();
                }
            });
        }

        @Override
        public void onFullScreen() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Full screen here means forcing landscape orientation; nothing in this class
                    // switches back to portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }

        @Override
        public void onKickOut() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageAndClose("您已被踢出直播间");
                }
            });
        }

        @Override
        public void onSwitchVideoDoc(boolean status) {
            if (DWLiveCoreHandler.getInstance() == null) {
                return;
            }
        }

        @Override
        public void onLiveDuration(int duration) {
        }
    };

    /**
     * Maps each player state to the room layout's loading spinner. Ending and starting go through
     * showMessageAndClose and onLiveStarted, which switch to the main thread themselves.
     */
    private LiveVideoView.OnVideoStateListener videoStateListener = new LiveVideoView
            .OnVideoStateListener() {
        @Override
        public void onLoading() {
            roomLayout.showLoading(true);
        }

        @Override
        public void onLiveEnded() {
            roomLayout.showLoading(false);
            // Hides the spinner first so it does not stay over the end tip, whose close button
            // finishes the activity.
            showMessageAndClose(getString(R.string.live_end));
        }

        @Override
        public void onLoadEnd() {
            roomLayout.showLoading(false);
        }

        @Override
        public void onBanStream(String account) {
            roomLayout.showLoading(false);
        }

        @Override
        public void onUnbanStream() {

        }

        @Override
        public void onBufferStart() {
            roomLayout.showLoading(true);
        }

        @Override
        public void onBufferEnd() {
            roomLayout.showLoading(false);
        }

        // Whatever the flag's value, this callback runs the same start sequence as the PLAYING
        // status.
        @Override
        public void isPlayedBack(boolean isPlayedBack) {
            onLiveStarted();
        }

        @Override
        public void onPrepared() {
            roomLayout.showLoading(false);
        }

        @Override
        public void onLiveStatus(DWLive.PlayStatus status) {
            if (status == null) {
                return;
            }
            switch (status) {
                // The live has not begun: the floating window is hidden and the waiting view is
                // brought in from the stub instead.
                case PREPARING:
                    roomLayout.showLoading(false);
                    floatingWindow.dismiss();
                    inflateWaitView();

                    break;
                // After onLiveStarted this falls into default, which only breaks.
                case PLAYING:
                    onLiveStarted();
                default:
                    break;
            }

        }
    };

    /**
     * Mirrors the chat toggle's last state.
     */
    private boolean msgListEnabled= false;
    private CCChatView chatView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_live);
        // initViews must come first because createDocComponent adds to floatingWindow, which
        // initViews creates; after that, switchVideoDocLayout places the video in the floating
        // window and the document in the container.
        initViews();
        checkDocComponent();
        isVideoPrimary = false;
        switchVideoDocLayout();

        // Returns without binding if roomLayout was not found.
        bindRoomStatusListener();

        if (savedInstanceState == null) {
            courseInfoJson = getIntent().getStringExtra("course_info");
        } else {
            courseInfoJson = savedInstanceState.getString("course_info");
        }

        courseInfoJson = getIntent().getStringExtra("course_info");
        // An empty JSON finishes the activity before anything reads courseInfo, which the exit
        // dialog needs for the course id and mtg key.
        if (TextUtils.isEmpty(courseInfoJson)) {
            finish();
            return;
        }

        // The cast to Type selects the JsonUtils overload that takes a Type.
        courseInfo = (CourseInfo) JsonUtils.fromJson(courseInfoJson,
                (Type) CourseInfo.class);

        liveTask = new LiveTask();
        statisticsReq = new LiveStatisticsReq();
        // The roll-call listener is this activity, so onRollCall starts the ad request; the close
        // listener reuses showMessageAndClose, so the SDK's close message ends the activity
        // through the same tip.
        functionHandler = new FunctionHandler();
        functionHandler.setRollCallListener(this, this);
        functionHandler.setOnCloseListener(message -> showMessageAndClose(message));


        // Each tap swaps the two views: for example, document in the container with video floating
        // becomes video in the container with the document floating.
        floatingWindow.setOnClickListener(() -> {
            isVideoPrimary = !isVideoPrimary;
            switchVideoDocLayout();
        });
        roomLayout.setOnToggleStatusChangeListener(new CCLiveRoomLayout.OnToggleStatusChangeListener() {
            @Override
            public void onHandUpToggled(boolean enable) {
                // The hand-up action waits 2000 ms, so toggling off within that delay removes it
                // before anything is counted or sent. disConnectApplySpeak is then called whether
                // or not the request was sent.
                if (enable) {
                    weakHandler.postDelayed(handUpRunnable = new Runnable() {
                        @Override
                        public void run() {
                            statisticsReq.addRaiseHandCount();
                            DWLive.getInstance().startVoiceRTCConnect();
                        }
                    }, 2000);
                } else {
                    weakHandler.removeCallbacks(handUpRunnable);
                    DWLive.getInstance().disConnectApplySpeak();
                }
            }

            @Override
            public void onDocToggled(boolean enable) {
                if (enable) {
                    // The floating window is shown anchored to the activity's content view.
                    floatingWindow.show(contentView);
                } else {
                    floatingWindow.dismiss();
                }
            }

            @Override
            public void onChatToggled(boolean enable) {
                msgListEnabled = enable;
                // The flag also goes to chatView so the message list follows the toggle.
                chatView.setMsgListEnable(enable);
            }

            @Override
            public void onInputClick() {
                // Only shows the input view; the keyboard's close event later hides it through
                // onKeyboardClosed.
                inputView.show();
            }
        });

        // The network check runs 500 ms after onCreate. If the NetWorkStateUtils check fails, the
        // floating window is dismissed and a prompt shows the wifi_error and
        // continue_to_play strings. Playback then starts only when the user taps that prompt.
        contentView.postDelayed(() -> {
            if (NetWorkStateUtils.isWifi(this)) {
                startPlayback();
            } else {
                floatingWindow.dismiss();
                roomLayout.showTip(getString(R.string.wifi_error),
                        getString(R.string.continue_to_play), view -> {
                            startPlayback();
                        });
            }
        }, 500);
    }

    private void bindRoomStatusListener() {
        if (roomLayout == null) {
            return;
        }
        roomLayout.setLiveRoomStatusListener(roomStatusListener);

    }

    /**
     * Order matters here: chatView comes from roomLayout, and adjustChatLayout needs its layout
     * params. floatingWindow must also exist before checkDocComponent runs in onCreate.
     */
    private void initViews() {
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        topLayout = findViewById(R.id.rl_pc_live_top_layout);
        videoContainer = findViewById(R.id.rl_video_container);
        videoView = findViewById(R.id.live_video_view);
        videoView.setVideoStateListener(videoStateListener);
        roomLayout = findViewById(R.id.live_room_layout);

        gestureLayout=findViewById(R.id.gestureCl);
        gestureText=findViewById(R.id.gestureTv);
        waitViewStub = findViewById(R.id.view_wait);
        waitViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                waitViewInflated = true;
            }
        });

        inputView = findViewById(R.id.input_view);
        // An empty message only gets a toast. Anything else is counted in statisticsReq and sent
        // as a public chat message.
        inputView.setOnSendMessageListener((msg, emoji) -> {
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(CCLiveActivity.this, "聊天内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                statisticsReq.addPostCount();
                DWLive.getInstance().sendPublicChatMsg(msg);
            }
        });

        // Watches the input's edit field and reports to this activity's onKeyboardClosed.
        keyboardWatcher = new KeyboardWatcher(this, inputView.getEditView(), this);

        floatingWindow = new FloatingPopupWindow(this);
        rtcVideoLayout = findViewById(R.id.live_rtc_view);
        // When the core handler is absent, no RTC or chat callbacks are registered, so speaking
        // and chat events never reach this activity.
        DWLiveCoreHandler handler = DWLiveCoreHandler.getInstance();
        if (handler != null) {
            handler.setDwLiveRTCListener((DWLiveRTCListener) this);
            handler.setDwLiveChatListener((DWLiveChatListener) this);
        }

        chatView = roomLayout.getChatView();
        adjustChatLayout();
        // Each added message passes the chat view's list state on to the room layout's chat
        // toggle.
        chatView.setOnAddMsgListener(msgListEnabled -> roomLayout.setChatToggleEnable(msgListEnabled));

        // The ad popup is built only for the student client; otherwise adPopupWindow stays null
        // and showAdBanner returns early.
        if (HfsApp.getInstance().isStudentClient() ){
            showAdPopup();
        }
        initGestureTip();
    }

    private void initGestureTip() {
        // The tip shows while the LivePref check holds. Tapping the text hides it and writes false
        // through LivePref.setShowGestureTip.
        if(LivePref.shouldShowGestureTip()){
            gestureLayout.setVisibility(View.VISIBLE);
            gestureText.setOnClickListener(v -> {
                gestureLayout.setVisibility(View.GONE);
                LivePref.setShowGestureTip(false);
            });
        }else {
            gestureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the full-screen ad popup without showing it; showAdBanner shows it once an ad
     * arrives.
     */
    private void showAdPopup() {
        adView = LayoutInflater.from(getContext()).inflate
                (R.layout.layout_live_running_ad, null);
        adBannerImage = (ImageView) adView.findViewById(R.id.iv_banner);
        adClearButton = (ImageButton) adView.findViewById(R.id.ib_clear);
        adClearButton.setOnClickListener(v -> adPopupWindow.dismiss());

        adPopupWindow = new PopupWindow(adView, ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        adPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so key events, including back, stay with the activity. Apart from
        // onDestroy, the popup closes through the clear button or a banner tap.
        adPopupWindow.setFocusable(false);
        adPopupWindow.setOutsideTouchable(false);
        adBannerImage.setOnClickListener(v -> {
            // Records an analytics event before opening the ad target.
            UmengEvent.onEvent(CCLiveActivity.this, "ad_zbkz_Bzbkgtc");
            // Only the first ad of the list set in showAds is used; that method guarantees
            // the list is non-empty.
            Intent adIntent = adPresenter.buildAdIntent(getContext(), adDataList.get(0));
            // Opening the target is skipped when the presenter builds no intent, but the popup is
            // dismissed either way.
            if (adIntent != null) {
                startActivity(adIntent);
            }
            adPopupWindow.dismiss();
        });

    }


    /**
     * The document component exists only when the core handler reports a PDF view; otherwise
     * docComponent stays null and switchVideoDocLayout leaves it out.
     */
    private void checkDocComponent() {
        DWLiveCoreHandler handler = DWLiveCoreHandler.getInstance();
        if (handler == null) {
            return;
        }

        if (handler.hasPdfView()) {
            createDocComponent();
        }
    }

    private void createDocComponent() {
        docComponent = new LiveDocComponent(this);
        docComponent.setBackgroundColor(ContextCompat.getColor(this, R.color.c12));
        // Added to the floating window at once; switchVideoDocLayout may later move it into
        // videoContainer.
        floatingWindow.addContent(docComponent);
    }

    /**
     * Reached from both the PLAYING status and isPlayedBack, so this sequence, including the start
     * toast, can run more than once.
     */
    private void onLiveStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner stays up until onPrepared, onLoadEnd or onBufferEnd hides it.
                roomLayout.showLoading(true);
                floatingWindow.show(contentView);
                roomLayout.setCanHandUp(true);
                hideWaitView();
                roomLayout.onLiveStarted();
                ToastUtils.showShortText(CCLiveActivity.this, getString(R.string.live_start));
            }
        });
    }

    /**
     * Sizes chat from the display: on a 1920 by 1080 screen the chat becomes 480 wide and 720
     * tall, and the input button gets the same 480 width so it lines up under the chat.
     */
    private void adjustChatLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams.width = dm.widthPixels / 4;
        layoutParams.height = 2 * dm.heightPixels / 3;
        chatView.setLayoutParams(layoutParams);

        Button button = roomLayout.getInputButton();
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = layoutParams.width;
        button.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The synchronized modifier makes the check and the set of micDialogScheduled one step, so two
     * quick calls post only one dialog.
     */
    private synchronized void scheduleMicDialog() {
        if (!micDialogScheduled) {
            micDialogScheduled = true;
            weakHandler.post(() -> showMicDialog());
        }
    }

    /**
     * The dialog is built once and reused. Confirming passes the course id, the mtg key and the
     * collected statistics to liveTask.postStatistics, then finishes the activity.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogUtils
                    .buildMessageDialog(CCLiveActivity.this, getString(R.string.dialog_title_exit_live))
                    .setNegativeButton(R.string.cancle, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        liveTask.postStatistics(courseInfo.getCourseId(),
                                courseInfo.getMtgKey(), statisticsReq);
                        finish();
                    }).create();
        }
        exitDialog.show();
    }

    /**
     * Runs right after the video starts; the floating window is shown only when a PDF view exists
     * and the window is not already showing.
     */
    private void showDocIfNeeded() {
        DWLiveCoreHandler handler = DWLiveCoreHandler.getInstance();
        if (handler == null) {
            return;
        }

        // 播放课件 如果悬浮窗没有显示 显示出来
        if (handler.hasPdfView() && !floatingWindow.isShowing()) {
            floatingWindow.show(contentView);
        }
    }

    /**
     * The dialog is built on first use and reused after that. Because it cannot be cancelled, it
     * closes through its close_mic button or through onDisconnectSpeak.
     */
    private void showMicDialog() {
        if (micDialog != null) {
            micDialog.show();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mic,
                null);
        ImageView voiceImage = (ImageView) view.findViewById(R.id.mic_voice);
        // The hands-up wave animation is loaded into the dialog through Glide.
        GlideUtil.loadResource(this, R.drawable.handsup_wave,
                voiceImage);
        micDialog = new AlertDialog.Builder(this, R.style.Dialog).setView(view)
                .setCancelable(false).create();
        view.findViewById(R.id.close_mic).setOnClickListener(v -> {
            if (micDialog != null && micDialog.isShowing()) {
                micDialog.dismiss();
                // Closing the dialog also ends the voice connection and reapplies full screen,
                // since the dialog can leave the system bars visible.
                stopSpeaking();
                Utils.fullScreen(this);
            }
        });
        micDialog.show();
    }

    /**
     * Reached from the delayed wifi check in onCreate, either directly on wifi or through the
     * tip's continue button.
     */
    private void startPlayback() {
        videoView.start();
        showDocIfNeeded();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(topLayout.getWindowToken(), 0);
        }
    }

    /**
     * waitView stays null until the stub is inflated, so this does nothing before the first
     * PREPARING status.
     */
    private void hideWaitView() {
        if (waitView != null) {
            waitView.setVisibility(View.GONE);
        }
    }

    private void inflateWaitView() {
        if (!waitViewInflated) {
            waitView = waitViewStub.inflate();
        }
    }

    /**
     * Both branches first empty the container and the floating window, because a view that still
     * has a parent cannot be added elsewhere. When the video is not primary and there is no
     * document, the container stays empty.
     */
    private void switchVideoDocLayout() {
        if (isVideoPrimary) {
            videoContainer.removeAllViews();
            floatingWindow.removeAllContent();
            if (docComponent != null) {
                floatingWindow.addContent(docComponent);
            }
            videoContainer.addView(videoView);
        } else {
            videoContainer.removeAllViews();
            floatingWindow.removeAllContent();
            floatingWindow.addContent(videoView);

            if (docComponent != null) {
                ViewGroup.LayoutParams params = docComponent.getLayoutParams();
                // The document is stretched to fill the container, whatever size it had in the
                // floating window.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                docComponent.setLayoutParams(params);
                videoContainer.addView(docComponent);
            }
        }
    }

    /**
     * Shared by the dialog's close button and onDisconnectSpeak: it ends the SDK speak session,
     * tells the user, and resets the hand-up toggle.
     */
    private void stopSpeaking() {
        DWLive.getInstance().disConnectSpeak();
        ToastUtils.showShortText(this, getString(R.string.speech_end));
        roomLayout.resetHandUp();
    }

    @Override
    public void onBanChat(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The room layout decides what a chat ban disables; the ban type is not used.
                roomLayout.setChatBanned(true);
            }
        });
    }

    @Override
    public void onUnBanChat(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                roomLayout.setChatBanned(false);
            }
        });
    }

    /**
     * While the user speaks, the live video's audio is muted. Being called is counted, and the mic
     * dialog is scheduled.
     */
    @Override
    public void onEnterSpeak(boolean isSelf, boolean isMixedAccess, final String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(videoView != null){
                    videoView.setAudioEnabled(false);
                }
                statisticsReq.addCalledCount();
                scheduleMicDialog();
                if(rtcVideoLayout != null){
                    rtcVideoLayout.enterSpeak(false, isMixedAccess, userId);
                }
            }
        });
    }

    /**
     * Hides the room controls and, on API 19 and above, applies sticky immersive full-screen
     * flags.
     */
    @Override
    public void onSpeakerChanged(int speaker) {
        roomLayout.hideControls();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRtcStateChanged(int startOrStop) {

    }

    @Override
    public void onDisconnectSpeak() {
        // Cleared on the calling thread before the UI work is posted, so a new onEnterSpeak can
        // schedule the dialog again right away.
        micDialogScheduled = false;
        CCLiveActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtcVideoLayout != null) {
                    rtcVideoLayout.disconnectSpeak();
                }
                if(micDialog != null && micDialog.isShowing()){
                    micDialog.dismiss();
                }
                stopSpeaking();
                ToastUtils.showShortText(CCLiveActivity.this, "老师停止了你的发言");
                if (videoView != null) {
                    // Resuming the video here is the counterpart of the audio mute in
                    // onEnterSpeak.
                    videoView.resume();
                }
            }
        });
    }

    @Override
    public void onSpeakError(final Exception e) {
        // The flag is cleared so another speak attempt can schedule the dialog; the video is
        // resumed but the dialog is left as it is.
        micDialogScheduled = false;
        CCLiveActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtcVideoLayout != null) {
                    rtcVideoLayout.speakError(e);
                }
                if (videoView != null) {
                    videoView.resume();
                }
            }
        });
    }

    @Override
    public void onPublicChatMessage(final ChatMessage chatMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Public messages arriving while chat is hidden are dropped, not queued.
                if(roomLayout != null && roomLayout.isChatShown()){
                    chatView.addMessage(chatMessage);
                }


            }
        });
    }

    @Override
    public void onSilenceUserChatMessage(ChatMessage silentPublicChatMsg) {

    }

    @Override
    public void onHistoryChatMessage(ArrayList<ChatMessage> chatMessages) {

    }

    @Override
    public void onBroadcastMsg(String s) {

    }

    @Override
    public void onChatMessageStatus(String s) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Request code 100 is handled here; all other codes go to the base class.
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

            }
        } else {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    /**
     * A roll call starts a new ad request for position 602. The result arrives in showAds.
     */
    @Override
    public void onRollCall(int code) {
        adPresenter = new AdPresenter(this);
        adPresenter.loadAd(602);
    }

    @Override
    public void showAdLoadFailed(int type) {
    }

    /**
     * Ignores every position but 602 and any null or empty list.
     */
    @Override
    public void showAds(List<AdData> adDatas, int position) {
        if (position == 602 && adDatas != null && adDatas.size() > 0) {
            adDataList = adDatas;
            showAdBanner(adDataList);
        }
    }

    /**
     * Returns early when the popup was never built, which happens for non-student clients.
     */
    private void showAdBanner(List<AdData> adDatas) {
        if (adPopupWindow == null || adBannerImage == null) {
            return;
        }
        GlideUtil.loadImage(CCLiveActivity.this.getContext(), adDatas.get
                (0).getPicUrl(), adBannerImage, new
                RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both Glide callbacks lets Glide carry on with its
                        // default handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        // A popup already on screen is left in place, so a later roll call only reloads the image.
        if (!adPopupWindow.isShowing()) {
            adPopupWindow.showAtLocation(adView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the JSON read in onCreate so the course can be restored if the activity is
        // recreated.
        outState.putString("course_info", courseInfoJson);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with DWLiveCoreHandler.setInBackground(true) in onPause, as is the functionHandler
        // attach and detach.
        DWLiveCoreHandler.setInBackground(false);
        functionHandler.attach(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        DWLiveCoreHandler.setInBackground(true);
        functionHandler.detach();
    }

    @Override
    public void onDestroy() {
        // The popups are dismissed here because a PopupWindow still attached when the activity's
        // window goes away is reported as leaked. Any pending hand-up action is also removed, and
        // the player and keyboard watcher are released.
        super.onDestroy();
        floatingWindow.dismiss();
        weakHandler.removeCallbacks(handUpRunnable);
        if (adPopupWindow != null) {
            adPopupWindow.dismiss();
        }
        videoView.destroy();
        keyboardWatcher.release();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through the exit dialog, so statistics are
        // posted on confirm.
        showExitDialog();
    }

    /**
     * Unlike onPublicChatMessage, this adds the message without checking roomLayout.isChatShown().
     */
    @Override
    public void onPrivateChatMessage(ChatMessage chatMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                chatView.addMessage(chatMessage);
            }
        });
    }

    @Override
    public void onKeyboardClosed() {
        // Hides the input panel and reapplies full screen once the keyboard is gone.
        inputView.hide();
        Utils.fullScreen(this);
    }

    /**
     * The floating window is dismissed at once, while the prompt is posted through
     * weakHandler. Its close button finishes the activity.
     */
    void showMessageAndClose(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatingWindow.dismiss();
                weakHandler.post(()->{
                    roomLayout.showTip(message, getString(R.string.close), view -> {
                        finish();
                    });
                } );
            }
        });

    }

    /**
     * Keeps the activity weakly, so work queued on it does not keep a destroyed activity
     * reachable. Runnables posted through it are run directly by dispatchMessage and never reach
     * handleMessage.
     */
    static class WeakHandler extends Handler {

        private WeakReference<CCLiveActivity> activityRef;

        WeakHandler(CCLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CCLiveActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            }
        }
    }

}
