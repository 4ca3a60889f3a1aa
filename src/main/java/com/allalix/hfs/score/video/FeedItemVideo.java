/*
 * A feed video player built on StandardGSYVideoPlayer that uses its own cover layout, sizes its
 * height from a width-to-height ratio, and handles its own play-button clicks. startPlay loads the
 * cover, tags and positions the player, hands over the url and registers this object as progress
 * listener, which keeps currentSecond in whole seconds. The userSeeking flag is set when seek-bar
 * tracking starts or in F0 and cleared in k0; while it is set, the buffering and playing overrides
 * skip their L0 calls. q0 selects the system player and the Exo cache manager, then branches on j.
 */
package com.allalix.hfs.score.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.allalix.hfs.R;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.utils.glide.GlideCustomCircleTransform;

import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class FeedItemVideo extends StandardGSYVideoPlayer  implements GSYVideoProgressListener{
    public static final String TAG = "FeedItemVideo";
    public ImageView thumbImage;
    public ImageView bottomStartImage;
    public TextView resetPlayText;
    /**
     * Width divided by height, used in onMeasure; 0 turns ratio sizing off.
     */
    public float ratio = 1.8f;
    public boolean userSeeking;

    public FeedItemVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FeedItemVideo);

        // Replaces the 1.8 default, so an XML instance without the attribute gets 0 and keeps its
        // measured height; the other constructors keep 1.8 unless setRatio is called.
        ratio = array.getFloat(R.styleable.FeedItemVideo_ratio, 0f);
        array.recycle();
    }


    public FeedItemVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FeedItemVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_video_layout_cover;
    }

    @Override
    public void z(Context context) {
        super.z(context);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        bottomStartImage = (ImageView) findViewById(R.id.bottomStart);
        resetPlayText = (TextView) findViewById(R.id.resetPlay);

        if (P0 != null && (j == -1
                || j == 0 || j == 7)) {
            P0.setVisibility(VISIBLE);
        }
    }

    public void startPlay(int position, String url, String cover) {
        // Uses the default placeholder drawable and passes 15 to loadCover for the circle
        // transform.
        loadCover(url, cover, ContextCompat.getDrawable(G, R.drawable.feed_video_default_placeholder), 15);
        setPlayTag(TAG);
        setPlayPosition(position);
        K0(url, false, null, null, "");
        getTitleTextView().setVisibility(GONE);
        getBackButton().setVisibility(GONE);

        setAutoFullWithSize(true);
        setReleaseWhenLossAudio(false); //在失去音频焦点的时候不释放
        // The bottom background image gets a center crop, then GlideCustomCircleTransform, and is
        // cached on disk like the cover.
        RequestOptions optionss = new RequestOptions()
                .transforms(new CenterCrop(), new GlideCustomCircleTransform(G, 3f,12))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(this)
                .load(R.drawable.home_bj_sp)
                .apply(optionss)
                .into((ImageView) findViewById(R.id.bottomIv));
        setGSYVideoProgressListener(this);
        // Reset so a reused view does not report the previous video's time before the first
        // progress callback.
        currentSecond = 0;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int currentSecond = 0;

    public int getCurrentTime() {
        return currentSecond;
    }

    @Override
    public void f(int progress, int secProgress, int currentPosition, int duration) {
        this.currentSecond = currentPosition / 1000;
    }


    /**
     * The placeholder is used both while loading and on error; an empty or null url skips Glide
     * and shows the placeholder directly.
     */
    public void loadCover(String videoUrl, String url, Drawable placeholder, int i) {

        RequestOptions options =  new RequestOptions().error(placeholder).placeholder(placeholder);
        options.transforms(new CenterCrop(), new GlideCustomCircleTransform(G, 3f,i)).diskCacheStrategy(DiskCacheStrategy.ALL);

        if (!TextUtils.isEmpty(url)) {
            GlideUtil.loadWithOptions(G,url, thumbImage, options);

        } else {
            thumbImage.setImageDrawable(placeholder);
        }
    }

    @Override
    public void V0(float deltaY, float screenHeight) {

    }

    @Override
    public void U0(float mDownX,float screenWidthPercent,float mGestureDownPosition) {
    }


    @Override
    public void k0() {
        // Clears the flag set by F0 or seek-bar tracking, so later buffering and playing updates
        // make their L0 calls again.
        super.k0();
        userSeeking = false;
    }

    //播放器基本状态变化监听
    @Override
    public void m0() {
        super.m0();
        Debuger.h("Sample changeUiToPlayingBufferingShow");
        // While the user is seeking, both L0 calls are skipped.
        if (!userSeeking) {
            L0(O0, View.INVISIBLE);
            L0(D0, View.INVISIBLE);
        }
    }

    //播放器基本状态变化监听
    @Override
    public void n0() {
        super.n0();
        Debuger.h("Sample changeUiToPlayingShow");
        if (!userSeeking) {
            L0(O0, View.INVISIBLE);
            L0(D0, View.INVISIBLE);
        }
    }

    //播放器基本状态变化监听
    @Override
    public void o0() {
        super.o0();
        Debuger.h("Sample changeUiToPreparingShow");
        // Unlike the two overrides above, this one makes both L0 calls even while the user is
        // seeking.
        L0(O0, View.INVISIBLE);
        L0(D0, View.INVISIBLE);
    }


    @Override
    public void F0() {
        // When u, A0 and B0 are all true, the method only calls L0(J0, 0), where 0 equals
        // View.VISIBLE, and returns without setting userSeeking or calling super.F0.
        if (u && A0 && B0) {
            L0(J0, 0);
            return;
        }
        userSeeking = true;
        super.F0();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass uses the parent's specs; when ratio is non-zero the height is then
        // forced, e.g. width 360 with ratio 1.8 gives exactly 200, and a second pass measures with
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int noPaddingWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio != 0) {
            int noPaddingHeidhtSpec = MeasureSpec.makeMeasureSpec((int)(noPaddingWidthSize / ratio), MeasureSpec.EXACTLY);
            heightMeasureSpec = noPaddingHeidhtSpec;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is set before the superclass handles the touch.
        userSeeking = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void L1() {
        // resetPlayText is hidden first, so only the 7 and 6 branches show it; the bottom icon's
        // click listener is set again on every call and always leads to q0.
        ImageView startImage = (ImageView) D0;
        resetPlayText.setVisibility(GONE);
        if (this.j == 2) {
            startImage.setImageResource(R.drawable.home_icon_bf_d);
            bottomStartImage.setImageResource(R.drawable.home_icon_bf_x);
        } else if (this.j == 7) {
            resetPlayText.setVisibility(VISIBLE);
            ((ImageView) D0).setImageResource(R.drawable.home_icon_cxbf);
            resetPlayText.setText("加载失败,点击重新播放");
        } else if (this.j == 6) {
            ((ImageView) D0).setImageResource(R.drawable.home_icon_cxbf);
            resetPlayText.setVisibility(VISIBLE);
            resetPlayText.setText("重新播放");
            O0.setVisibility(INVISIBLE);
        } else {
            startImage.setImageResource(R.drawable.home_icon_zt_d);
            bottomStartImage.setImageResource(R.drawable.home_icon_zt_x);

        }
        bottomStartImage.setOnClickListener(v -> q0());

    }

    @Override
    public void q0() {
        //系统自带内核
        PlayerFactory.b(SystemPlayerManager.class);

        // The player and cache factories are set on every click, before the url check.
        CacheFactory.b(ExoPlayerCacheManager.class);


        // With no url set in I, the click only logs and shows a toast.
        if (TextUtils.isEmpty(I)) {
            Debuger.e("********" + getResources().getString(R.string.no_url));
            ToastUtils.showShortText(G, getResources().getString(R.string.no_url));
            return;
        }
        // j equal to 0, 7 or 6 leads to b0; 2 pauses and 5 resumes.
        if (this.j == 0 || this.j == 7) {
            b0();
        } else if (this.j == 2) {
            // An exception from onVideoPause is printed and ignored, so the state still moves to
            // 5.
            try {
                onVideoPause();
            }catch (Exception e){
                e.printStackTrace();
            }

            setStateAndUi(5);
            // N is notified only when it is non-null and B() is true; u chooses which pair of N
            // calls is used.
            if (N != null && B()) {
                if (u) {
                    Debuger.h("onClickStopFullscreen");
                    N.J0(H, J, this);
                } else {
                    Debuger.h("onClickStop");
                    N.j7(H, J, this);
                }
            }
        } else if (this.j == 5) {
            if (N != null && B()) {
                if (u) {
                    Debuger.h("onClickResumeFullscreen");
                    N.c5(H, J, this);
                } else {
                    Debuger.h("onClickResume");
                    N.o3(H, J, this);
                }
            }
            // a0 runs only when both w and B are false.
            if (!w && !B) {
                a0();
            }
            try {
                getGSYVideoManager().start();
            }catch (Exception e){
                e.printStackTrace();
            }

            // The state moves to 2 even if start threw, because that exception is only printed.
            setStateAndUi(2);
        } else if (this.j == 6) {
            b0();
        }
    }


}
