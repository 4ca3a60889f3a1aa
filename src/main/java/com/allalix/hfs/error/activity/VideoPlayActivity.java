/*
 * Plays one video full screen, taking either a direct URL or an id that is turned into a URL by
 * one of two network requests, chosen by the caller's source tag. onCreate reads the intent
 * extras. The URL path goes straight to checkNetworkAndPlay, while the id path goes through
 * loadVideoUrl and then checkUrlAndPlay before reaching it. checkNetworkAndPlay gates playVideo on
 * the connection type and also triggers a single task report. A CoursePackDetail extra links
 * onPause, which saves the playback position, to playVideo, which seeks back to it. The music
 * volume read in onCreate is written back in onDestroy.
 */
package com.allalix.hfs.error.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.error.KnowledgeVideoTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.VolumeAndLightUtil;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.famous.FamousService1;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointVideoInfo;
import com.allalix.yxrequest.task.TASK_IDS;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import io.reactivex.Flowable;
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class VideoPlayActivity extends BaseActivity {

    public static final String TAG = "VideoPlayActivity";

    /**
     * Read by onCreate only when EXTRA_TYPE equals TYPE_VIDEO_ID.
     */
    public static final String EXTRA_VIDEO_ID = "video_id";

    public static final String EXTRA_TITLE_NAME = "title_name";

    public static final String EXTRA_VIDEO_URL = "video_url";

    public static final String EXTRA_EXTRA_DATA = "key_extra_data";

    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_FROM = "from";

    /**
     * When EXTRA_FROM equals this value, loadVideoUrl resolves the id through getSectionVideoV3;
     * any other value, including null, uses KnowledgeVideoTask.
     */
    public static final String SOURCE_DEZHI = "dezhi";

    public static final String TYPE_VIDEO_ID = "key_video_id";

    public static final String TYPE_VIDEO_URL = "key_video_url";

    /**
     * Neither start nor getStartIntent sets this extra or EXTRA_REPORT_TASK, so callers must add
     * them to the intent themselves; both default to false.
     */
    public static final String EXTRA_IS_LUBO = "key_is_lubo";

    public static  final String EXTRA_REPORT_TASK = "key_report_task";

    public SimpleControlVideo videoPlayer;

    /**
     * Set from the intent on the URL path, or from the response on the id path; playVideo reads
     * it.
     */
    public String videoUrl;
    public boolean isLoading = false;

    public LinearLayout netWorkTipLayout;

    public Button tipButton;

    public TextView netWorkTipText;

    public ConstraintLayout gestureLayout;

    public TextView gestureText;

    public RelativeLayout containerLayout;

    /**
     * Captured in onCreate so that onDestroy can put the music stream back to this level, whatever
     * the user changes during playback.
     */
    public int originalVolume = 0;

    public String fromSource = "";

    /**
     * Only a CoursePackDetail with a non-empty subject has any effect: its saved seek time is used
     * in playVideo and updated in onPause.
     */
    public Serializable extraData;

    /**
     * Cleared by reportTask on its first run, so calling checkNetworkAndPlay again after a retry
     * does not report twice.
     */
    public boolean shouldReportTask = false;

    /**
     * With TYPE_VIDEO_URL, a null or empty data value is stored as an empty string, which onCreate
     * then rejects with a toast and finish; any other type stores data under EXTRA_VIDEO_ID.
     * onCreate acts only on the two type constants.
     */
    public static Intent getStartIntent(Context context, String videoType, String data, String titleName) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_TYPE, videoType);
        if (TextUtils.equals(videoType, TYPE_VIDEO_URL)) {
            intent.putExtra(EXTRA_VIDEO_URL, TextUtils.isEmpty(data) ? "" : data);
        } else {
            intent.putExtra(EXTRA_VIDEO_ID, data);
        }
        intent.putExtra(EXTRA_TITLE_NAME, titleName);
        return intent;
    }

    /**
     * extraData is attached only when it is non-null, while the from value is always put, even
     * when it is null.
     */
    public static void start(Context context, String videoType, String data, String titleName,String from, Serializable extraData) {
        Intent intent = getStartIntent(context, videoType, data, titleName);
        if (extraData != null) {
            intent.putExtra(EXTRA_EXTRA_DATA, extraData);
        }
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video_layout);
        // initViews binds videoPlayer, so it must run before any of the player calls below.
        initViews();
        Intent intent = getIntent();
        boolean isLubo = intent.getBooleanExtra(EXTRA_IS_LUBO, false);
        shouldReportTask = intent.getBooleanExtra(EXTRA_REPORT_TASK, false);
        videoPlayer.setLubo(isLubo);
        videoPlayer.setIfCurrentIsFullscreen(true);
        String videoType = intent.getStringExtra(EXTRA_TYPE);
        fromSource = intent.getStringExtra(EXTRA_FROM);
        extraData = intent.getSerializableExtra(EXTRA_EXTRA_DATA);
        if (TextUtils.equals(videoType, TYPE_VIDEO_URL)) {
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
            if (!TextUtils.isEmpty(videoUrl)) {
                checkNetworkAndPlay();
            } else {
                Toast.makeText(this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (TextUtils.equals(videoType, TYPE_VIDEO_ID)) {
            // Rereads the intent; an empty or missing id makes loadVideoUrl show the toast and
            // finish.
            loadVideoUrl(getIntent().getStringExtra(EXTRA_VIDEO_ID));
        }

        originalVolume = VolumeAndLightUtil.getCurrentVolume(this);

    }

    /**
     * There are three outcomes: on Wi-Fi the tip is hidden and playback starts; on another
     * connection the tip asks the user to confirm before playVideo runs; with no connection the
     * button re-enters this method to retry.
     */
    public final void checkNetworkAndPlay() {
        if (NetWorkStateUtils.isNetworkConnected(this)) {
            if (NetWorkStateUtils.isWifiConnected(this)) {
                netWorkTipLayout.setVisibility(View.GONE);
                playVideo();
            } else {
                netWorkTipLayout.setVisibility(View.VISIBLE);
                netWorkTipText.setText(getString(R.string.un_wifi_state_tip));
                tipButton.setText("继续播放");
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        netWorkTipLayout.setVisibility(View.GONE);
                        playVideo();
                    }
                });
            }
            // Runs whenever a connection exists, even before the user confirms playback on a
            // non-Wi-Fi network.
            reportTask();
        } else {
            netWorkTipLayout.setVisibility(View.VISIBLE);
            netWorkTipText.setText(getString(R.string.no_net_work_tip));
            tipButton.setText("点击重试");
            tipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkAndPlay();
                }
            });
        }
    }

    /**
     * Hours appear from 60 whole minutes on. For 90,000 ms, minutes is 1, so the mm:ss pattern
     * is used.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long ms) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(ms);
        // Integer division, so 3,599,999 ms gives 59 minutes and still uses mm:ss.
        long minutes = ms / (1000 * 60);
        SimpleDateFormat fmt;
        if (minutes >= 60) {
            fmt = new SimpleDateFormat("HH:mm:ss");
        } else {
            fmt = new SimpleDateFormat("mm:ss");
        }
        // UTC keeps the value a plain duration with no local offset; for example, 3,723,000 ms
        // gives 62 minutes and formats as 01:02:03. HH is the hour of the day, so durations of 24
        // hours or more wrap around.
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(instance.getTime());
    }

    /**
     * An empty id ends the activity at once; otherwise a loading dialog is shown and one of two
     * requests fetches the URL, and each callback dismisses the dialog before checking the result.
     */
    public final void loadVideoUrl(String id) {
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showLoadingDialog("正在获取视频地址...", true);
            if (!TextUtils.isEmpty(fromSource) && TextUtils.equals(fromSource, SOURCE_DEZHI)) {
                FamousService1 famousService = ServiceCreator.create(FamousService1.class);
                Flowable<YxHttpResult<VideoUrl>> videoUrlFlowable = famousService.getSectionVideoV3(id, "video.host.example", 1, null)
                        .compose(YxSchedulers.switchSchedulers());
                // The subscription is registered with addDisposable, and the result is composed
                // with switchSchedulers before it is delivered.
                addDisposable(videoUrlFlowable.subscribeWith(new YxSubscriber<YxHttpResult<VideoUrl>>() {
                    @Override
                    public void onValue(YxHttpResult<VideoUrl> videoUrlYxHttpResult) {
                        dismissLoading();
                        // Success requires a success flag, non-null data and a non-empty src;
                        // anything less ends the activity.
                        if (videoUrlYxHttpResult.isSuccess() && videoUrlYxHttpResult.getData() != null && !TextUtils.isEmpty(videoUrlYxHttpResult.getData().getSrc())) {
                            videoUrl = videoUrlYxHttpResult.getData().getSrc();
                            checkUrlAndPlay();
                        } else {
                            Toast.makeText(VideoPlayActivity.this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }));
            } else {
                KnowledgeVideoTask task = new KnowledgeVideoTask();
                Flowable<YxHttpResult<KnowledgePointVideoInfo>> info = task.loadKnowledgeVideo(id);
                addDisposable(info.compose(YxSchedulers.switchSchedulers()).subscribeWith(new YxSubscriber<YxHttpResult<KnowledgePointVideoInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgePointVideoInfo> result) {
                        dismissLoading();
                        // This branch checks only for non-null data; an empty dataUrl is caught
                        // afterwards by checkUrlAndPlay.
                        if (result.isSuccess() && result.getData() != null) {
                            KnowledgePointVideoInfo pointVideoInfo = result.getData();
                            videoUrl = pointVideoInfo.getDataUrl();
                            checkUrlAndPlay();
                        } else {
                            Toast.makeText(VideoPlayActivity.this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }));
            }
        }


    }

    public final void showGestureTip() {
        // The tip shows only while the normal-video gesture preference is set. Tapping it hides the tip,
        // clears the flag, then shows the guide image.
        boolean shouldShow = StudentInfoSPCache.isGestureNormal();
        if (shouldShow) {
            gestureLayout.setVisibility(View.VISIBLE);
            gestureText.setOnClickListener(v -> {
                gestureLayout.setVisibility(View.GONE);
                StudentInfoSPCache.setGestureNormal(false);
                showGuideImage();
            });
        } else {
            gestureLayout.setVisibility(View.GONE);
        }
    }


    /**
     * showGestureTip runs as soon as the gesture views are bound, so the tip appears during
     * onCreate, before any URL is known.
     */
    public void initViews() {
        containerLayout = findViewById(R.id.containerRl);
        videoPlayer = findViewById(R.id.video_player);
        netWorkTipLayout = findViewById(R.id.net_work_tip_ll);
        tipButton = findViewById(R.id.tip_btn);
        netWorkTipText = findViewById(R.id.net_work_tip_tv);
        gestureLayout = findViewById(R.id.gestureCl);
        gestureText = findViewById(R.id.gestureTv);
        showGestureTip();
    }

    /**
     * Overlays a 134 by 33 dp guide image at the bottom right of the container, with 18 dp right
     * and 40 dp bottom margins. The final local lets the delayed Runnable remove this same
     * instance after 2000 ms.
     */
    public final void showGuideImage() {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.live_img_yindao);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = CommonUtils.dp2px(134);
        layoutParams.height = CommonUtils.dp2px(33);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, CommonUtils.dp2px(18), CommonUtils.dp2px(40));
        containerLayout.addView(imageView, layoutParams);

        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                containerLayout.removeView(imageView);
            }
        }, 2000);
        videoPlayer.g2();

    }

    /**
     * Shared by both id-path callbacks, so an empty resolved URL ends the activity instead of
     * reaching the network check.
     */
    public final void checkUrlAndPlay() {
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            checkNetworkAndPlay();
        }
    }

    public void playVideo() {
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, "找不到有效的视频地址", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Sets the player and cache managers through the library factories before setUp, so this
        // playback uses the ExoPlayer-based classes.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        // The second argument is false, which disables the cache for this URL; the title comes
        // from the intent extra.
        videoPlayer.setUp(videoUrl, false, getIntent().getStringExtra(EXTRA_TITLE_NAME));
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(true);
        // Routes the player's back button through onBackPressed so the callback reset there also
        // applies to it.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The end check compares positions in each progress callback; a report of position 0 with
        // duration 0 also meets the condition.
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // playback reached the end
                if (currentPosition >= duration) {
                    videoPlayer.getCurrentPlayer().Q();
                    videoPlayer.O();
                    videoPlayer.getCurrentPlayer().a0();
                }
            }
        });
        // instanceof already rejects null; the saved seek time is applied only when the subject is
        // non-empty, matching the condition in onPause.
        if (extraData != null && extraData instanceof CoursePackDetail) {
            if (!TextUtils.isEmpty(((CoursePackDetail) extraData).getSubject())) {
                long seekTime = UserInfoSPCache.getCourseVideoSeekTime((CoursePackDetail) extraData);
                videoPlayer.setSeekOnStart(seekTime);
            }
        }
        videoPlayer.c0();
    }

    /**
     * The flag is cleared before the presenter is created, so a second pass through
     * checkNetworkAndPlay skips this block; the delay and codes come from TASK_IDS.COURSE_VIDEO.
     */
    public final void reportTask() {
        if (shouldReportTask) {
            shouldReportTask = false;
            TaskPresenter presenter = new TaskPresenter(this);
            TASK_IDS courseVideo = TASK_IDS.COURSE_VIDEO;
            presenter.doTasksDelayed(courseVideo.getDuration(), courseVideo.getCodes());
        }
    }

    @Override
    public void onBackPressed() {
        // Player callbacks are removed before the activity finishes, so none of them run while it
        // is being torn down.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Playback is paused first. For a course pack with a subject, the position is saved only when
     * it is strictly between 0 and the duration, so a video that never started or has ended does
     * not overwrite the stored seek time. For example, 45,000 of 600,000 ms is saved, while
     * 600,000 of 600,000 is skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        if (extraData != null && extraData instanceof CoursePackDetail) {
            if (TextUtils.isEmpty(((CoursePackDetail) extraData).getSubject())) {
                return;
            }
            long seekPosition = videoPlayer.getGSYVideoManager().getCurrentPosition();
            long duration = videoPlayer.getGSYVideoManager().getDuration();
            if (seekPosition < duration && seekPosition != 0) {
                ((CoursePackDetail) extraData).setSeekTime(seekPosition);
                UserInfoSPCache.saveCoursePackDetail((CoursePackDetail) extraData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }


    /**
     * Restores the music volume captured in onCreate; flags of 0 mean no volume UI is shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.a0();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }


}
