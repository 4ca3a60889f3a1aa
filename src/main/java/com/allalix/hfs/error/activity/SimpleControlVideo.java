/*
 * Extends StandardGSYVideoPlayer into a player view with its own layouts, start-button icons, a
 * playback-speed popup, a short-lived speed tip, and gesture-driven seek, volume and brightness
 * dialogs. z, which the attribute constructor calls, stores the context and runs initViews.
 * initViews binds the layout's views, installs a video callback that enables speed selection and
 * sets the seek ratio from getDuration, and forwards seek bar events to the superclass. V0 sorts a
 * gesture into seek, volume or brightness by setting the flags r0, q0 and t0, and U0 reads those
 * flags to move the position, the stream volume or the brightness and to show the matching dialog.
 * Each dialog is built on first use and dropped by its dismiss method, so the next gesture
 * rebuilds it at the view's current screen position.
 */
package com.allalix.hfs.error.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.allalix.hfs.R;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

/**
 * 无默认界面控制类
 */
public class SimpleControlVideo extends StandardGSYVideoPlayer {

    public TextView speedTextView;
    public RelativeLayout rootLayout;

    //popupWindow显示的数据
    public PlaySpeedAdapter speedAdapter;
    public PlayCompleteListener playCompleteListener;
    public PopupWindow speedPopupWindow;
    public ImageView startButton;
    public OnClickStartListener onClickStartListener;
    public TextView speedTipView;
    /**
     * Posted by showSpeedTip to take the tip off rootLayout; it is the same instance each time, so
     * removeCallbacks can cancel a pending run.
     */
    private final Runnable hideSpeedTipRunnable = new Runnable() {
        @Override
        public void run() {
            rootLayout.removeView(speedTipView);
        }
    };

    //url cover
    public String coverUrl = "";
    public ProgressBar brightnessProgressBar;
    public Context playerContext;
    /**
     * Width-to-height ratio for onMeasure; 0 leaves the measured height alone.
     */
    public float aspectRatio = 0;
    public boolean fullScreen = false;
    /**
     * Last speed chosen in the popup, parsed from the label text.
     */
    public float speed = 1;
    /**
     * Starts at 0, the position of the 1.0X entry, so picking 1.0X first shows no tip.
     */
    public int selectedSpeedIndex = 0;
    public ImageView thumbImage;

    public SimpleControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SimpleControlVideo(Context context) {
        super(context);
    }


    /**
     * Only this constructor reads the styled attributes and calls z itself; the other two leave
     * aspectRatio at 0 and fullScreen at false.
     */
    public SimpleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drops any child views present at this point, before z runs initViews against the view
        // tree.
        removeAllViews();
        TypedArray customArr = context.obtainStyledAttributes(attrs, R.styleable.SimpleControlVideo);
        aspectRatio = customArr.getFloat(R.styleable.SimpleControlVideo_aspectRatio, 0);
        fullScreen = customArr.getBoolean(R.styleable.SimpleControlVideo_isFullScreen, false);
        customArr.recycle();
        // Called only after aspectRatio and fullScreen are read, so any use of getLayoutId or
        // onMeasure from here on sees the styled values.
        z(context);
    }

    @Override
    public int getLayoutId() {
        // Either fullScreen or u selects the full layout; otherwise the small one is used.
        if (fullScreen || u)
            return R.layout.empty_control_video;
        return R.layout.samll_empty_control_video;
    }

    public boolean lubo;

    public boolean isLubo() {
        return lubo;
    }

    public void setLubo(boolean lubo) {
        this.lubo = lubo;
    }

    @Override
    public void L1() {
        // Runs the superclass update first, then overrides the icons of D0 and startButton with
        // drawables from this app.
        super.L1();
        ImageView mImg = (ImageView) D0;
        if (!u && startButton != null) {
            // j == 2 picks one matching pair of drawables for D0 and startButton; every other
            // value of j picks the other pair.
            if (j == 2) {
                mImg.setImageResource(R.drawable.home_icon_bf_d);
                startButton.setImageResource(R.drawable.home_icon_bf_x);
            } else {
                mImg.setImageResource(R.drawable.home_icon_zt_d);
                startButton.setImageResource(R.drawable.home_icon_zt_x);
            }
            // Gives startButton the same visibility that D0 has at this moment.
            L0(startButton, D0.getVisibility());
            // Goes through this class's q0, so onClickStartListener is also notified.
            startButton.setOnClickListener(v -> SimpleControlVideo.this.q0());
        }
    }

    @Override
    public void O0(float percent, int volumePercent) {
        // The dialog is built only once and reused until t0 dismisses it and clears n1.
        if (n1 == null) {
            View localView = LayoutInflater.from(playerContext).inflate(R.layout.layout_video_volume_dialog, null);
            if (localView.findViewById(R.id.volume_progressbar) instanceof ProgressBar) {
                q1 = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));
                if (y1 != null && q1 != null)
                    q1.setProgressDrawable(y1);
            }
            n1 = new Dialog(playerContext, R.style.video_style_dialog_progress);
            n1.setContentView(localView);
            // These three flags keep the dialog from taking focus or touches, so the gesture keeps
            // going to the player view.
            n1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            n1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            n1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            n1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = n1.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Sized to the view and placed at its on-screen position with TOP|LEFT gravity, so the
            // dialog covers the player rather than the whole screen.
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            n1.getWindow().setAttributes(localLayoutParams);

        }
        if (!n1.isShowing()) {
            n1.show();
        }
        if (q1 != null) {
            // volumePercent comes from U0 and is passed through as it is, with no clamping here.
            q1.setProgress(volumePercent);
        }
    }

    @Override
    public void M0(float percent) {
        // Built once, like the volume dialog, and cleared by r0; it is anchored with TOP|RIGHT
        // gravity.
        if (m1 == null) {
            View localView = LayoutInflater.from(playerContext).inflate(R.layout.layout_video_brightness_dialog, null);
            if (localView.findViewById(R.id.brightness_progressbar) instanceof ProgressBar) {
                brightnessProgressBar = (ProgressBar) localView.findViewById(R.id.brightness_progressbar);
            }
            m1 = new Dialog(playerContext, R.style.video_style_dialog_progress);
            m1.setContentView(localView);
            m1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            m1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            m1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            m1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = m1.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            m1.getWindow().setAttributes(localLayoutParams);

        }
        if (!m1.isShowing()) {
            m1.show();
        }
        if (brightnessProgressBar != null) {
            // percent is a fraction, for example 0.45 becomes progress 45.
            brightnessProgressBar.setProgress((int) (percent * 100));
        }
    }

    @Override
    public void N0(float percent, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // Built on first use; s1, t1, p1 and u1 are set only when the inflated layout has views of
        // the expected type, so each later use checks for null.
        if (o1 == null) {
            View localView = LayoutInflater.from(playerContext).inflate(R.layout.layout_video_progress_dialog, null);
            if (localView.findViewById(R.id.duration_progressbar) instanceof ProgressBar) {
                p1 = (ProgressBar) localView.findViewById(R.id.duration_progressbar);
                if (C1 != null)
                    p1.setProgressDrawable(C1);
            }
            if (localView.findViewById(R.id.tv_current) instanceof TextView) {
                s1 = (TextView) localView.findViewById(R.id.tv_current);
            }
            if (localView.findViewById(R.id.tv_duration) instanceof TextView) {
                t1 = (TextView) localView.findViewById(R.id.tv_duration);
            }
            if (localView.findViewById(R.id.duration_image_tip) instanceof ImageView) {
                u1 = (ImageView) localView.findViewById(R.id.duration_image_tip);
            }
            o1 = new Dialog(playerContext, R.style.video_style_dialog_progress);
            o1.setContentView(localView);
            o1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            o1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            o1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            o1.getWindow().setLayout(getWidth(), getHeight());
            // When N1 is not -11 it becomes the text color of t1; H1 is handled the same way for
            // s1 below.
            if (N1 != -11) {
                if (t1 != null) {
                    t1.setTextColor(N1);
                }
            }
            if (H1 != -11) {
                if (s1 != null) {
                    s1.setTextColor(H1);
                }
            }

            WindowManager.LayoutParams localLayoutParams = o1.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();


            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            o1.getWindow().setAttributes(localLayoutParams);
        }
        if (!o1.isShowing()) {
            o1.show();
        }
        if (s1 != null)
            s1.setText(seekTime);
        if (t1 != null)
            t1.setText(" / " + totalTime);
        // Integer percentage; for example 70000 of 600000 gives 70000 * 100 / 600000 = 11. A zero
        // or negative total skips the update.
        if (totalTimeDuration > 0) {
            if (p1 != null) {
                p1.setProgress(seekTimePosition * 100 / totalTimeDuration);
            }
        }
        // percent is the horizontal delta from U0, so its sign picks which of the two tip
        // drawables is shown.
        if (percent > 0) {
            if (u1 != null)
                u1.setBackgroundResource(R.drawable.live_icon_kj);

        } else {
            if (u1 != null)
                u1.setBackgroundResource(R.drawable.live_icon_ht);
        }
    }

    @Override
    public void s0() {
        // Dismisses the dialog from N0 and clears o1 so the next N0 builds it again at the view's
        // current position.
        if (o1 != null) {
            o1.dismiss();
            o1 = null;
        }

    }

    @Override
    public void t0() {
        // Same for the dialog from O0 and n1.
        if (n1 != null) {
            n1.dismiss();
            n1 = null;
        }
    }

    @Override
    public void r0() {
        // Same for the dialog from M0 and m1.
        if (m1 != null) {
            m1.dismiss();
            m1 = null;
        }
    }

    @Override
    public int getDuration() {
        // Both the lubo flag and the ShieldUtil check must hold; then 8000 ms is taken off, for
        // example 60000 becomes 52000. U0 clamps seeks to this value and initViews builds the seek
        // ratio from it.
        if (lubo && ShieldUtil.isParentPayHiddenForClient()) {
            return super.getDuration() - 8 * 1000;
        }
        return super.getDuration();
    }

    @Override
    public void V0(float x, float y) {
        // Gestures are handled only when u is true.
        if (!u) {
            return;
        }
        int screenWidth = CommonUtils.getScreenWidth(playerContext);
        // Nothing is decided until x or y passes e0; after that this method fixes which of the
        // branches in U0 runs.
        if (x > e0 || y > e0) {
            h0();
            // x below e0 means y passed e0, which is the vertical case: volume or brightness.
            if (x < e0) {
                boolean seekBar = Math.abs(com.shuyu.gsyvideoplayer.utils.CommonUtil.g(getContext()) - l0) > g0;
                //手动处理slide
                if (u0) {
                    // t0 is set only on the first pass while u0 is true. It needs k0 to be in the
                    // left half of the screen, for example k0 = 400 on a 1080 px screen (400 <
                    // 540), and seekBar to be true.
                    t0 = (k0 < screenWidth * 0.5f) && seekBar;
                    u0 = false;
                }
                if (!t0) {
                    q0 = seekBar;
                    // Saves the music volume at the start so U0 can add its change to this base.
                    d0 = E.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                s0 = !seekBar;
            } else {
                // Horizontal case: a seek starts only when the distance between CommonUtil.h and
                // k0 is larger than g0; c0 stores the position that U0 offsets from.
                if (Math.abs(com.shuyu.gsyvideoplayer.utils.CommonUtil.h(getContext()) - k0) > g0) {
                    r0 = true;
                    c0 = getCurrentPositionWhenPlaying();
                } else {
                    s0 = true;
                }
            }
        }
    }

    @Override
    public void U0(float x, float y, float lastY) {
        if (!u) {
            return;
        }
        int width = CommonUtils.getScreenWidth(playerContext);
        int height = CommonUtils.getScreenHeight(playerContext);
        // x and y are used directly as distances moved, not as screen coordinates.
        float deltaX = x;
        float deltaY = y;

        if (r0) {
            int totalTimeDuration = getDuration();
            // Seek target: c0 plus a share of the duration equal to deltaX / width, divided by o0.
            // For example c0 = 10000, duration 600000, deltaX 108, width 1080 and o0 = 1 give
            // 70000, which is then clamped to 0..duration.
            f0 = (int) (c0 + totalTimeDuration * deltaX / width / o0);
            if (f0 > totalTimeDuration)
                f0 = totalTimeDuration;
            if (f0 < 0)
                f0 = 0;
            String seekTime = com.shuyu.gsyvideoplayer.utils.CommonUtil.r(f0);
            String totalTime = com.shuyu.gsyvideoplayer.utils.CommonUtil.r(totalTimeDuration);

            N0(deltaX, seekTime, f0, totalTime, totalTimeDuration);
        } else if (q0) {
            // The sign is flipped so moving up raises the volume.
            deltaY = -deltaY;
            int max = E.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Three screen heights of travel cover the full range three times over. For example
            // max 15, deltaY 320 and height 1920 give 15 * 320 * 3 / 1920 = 7, added to the base
            // volume d0.
            int deltaV = (int) (max * deltaY * 3 / height);
            E.setStreamVolume(AudioManager.STREAM_MUSIC, d0 + deltaV, 0);
            //dialog中显示百分比
            int volumePercent = (int) (d0 * 100.0 / max + deltaY * 3 * 100 / height);
            O0(-deltaY, volumePercent);
        } else if (!r0 && t0) {
            deltaY = -deltaY;
            E0(deltaY / height);//deltaY / height 代表亮度百分比
            // Stores lastY in l0, the value V0 compares CommonUtil.g against.
            l0 = lastY;
        }
    }

    @Override
    public void q0() {
        // The listener is told after the superclass has handled the click.
        super.q0();
        if (onClickStartListener != null) {
            onClickStartListener.onStartClick();
        }
    }

    @Override
    public void e() {
        super.e();
        // Q runs after the superclass e.
        Q(); //释放
    }

    public interface OnClickStartListener {
        void onStartClick();
    }

    public void setOnClickStartListener(OnClickStartListener onClickStartListener) {
        this.onClickStartListener = onClickStartListener;
    }

    /**
     * The layout from getLayoutId must contain timesSpeedTv, because its click listener is set
     * right away without a null check.
     */
    public final void initViews() {
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        startButton = (ImageView) findViewById(R.id.ivStart);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRl);
        speedTextView = (TextView) findViewById(R.id.timesSpeedTv);
        speedTextView.setOnClickListener(v -> SimpleControlVideo.this.showSpeedPopup());

        if (u) {
            speedTextView.setEnabled(true);
        }
        setVideoAllCallBack(new DefaultVideoCallback() {
            @Override
            public void F0(String url, Object... objects) {
                super.F0(url, objects);
                speedTextView.setEnabled(true);
                // The seek ratio scales with length: 600000 ms gives 0.5 and 2400000 ms gives 2.0.
                // It uses this class's getDuration, so any shortened length applies.
                SimpleControlVideo.this.setSeekRatio(SimpleControlVideo.this.getDuration() / 1200000f);
            }

            @Override
            public void u0(String url, Object... objects) {
                super.u0(url, objects);
                // When j is 5 at that point, q0 is called, which also notifies
                // onClickStartListener.
                if (SimpleControlVideo.this.j == 5)
                    SimpleControlVideo.this.q0();
            }

            @Override
            public void V(String s, Object... objects) {
                super.V(s, objects);
                // On completion the current player runs Q, then this view runs O and the player
                // runs a0; the completion listener is called after all three.
                SimpleControlVideo.this.getCurrentPlayer().Q();
                SimpleControlVideo.this.O();
                SimpleControlVideo.this.getCurrentPlayer().a0();
                if (playCompleteListener != null)
                    playCompleteListener.onComplete();
            }
        });

        if (P0 != null) {
            // P0 and the cover are shown only when j is 0, -1 or 7 while initViews runs.
            if (j == 0 || j == -1 || j == 7) {
                P0.setVisibility(View.VISIBLE);
                thumbImage.setVisibility(View.VISIBLE);
            }
        }

        // Each event is passed to the superclass unchanged.
        G0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SimpleControlVideo.super.onProgressChanged(seekBar, progress, fromUser);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SimpleControlVideo.super.onStartTrackingTouch(seekBar);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SimpleControlVideo.super.onStopTrackingTouch(seekBar);

            }
        });
    }


    public final void showSpeedPopup() {
        // The popup, adapter and speed list are built on the first call only; later calls show the
        // same window again.
        if (speedPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.play_speed_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.rv_speed_choice_list);
            final List<String> speeds = new ArrayList<>();
            speeds.add("1.0X（默认）");
            speeds.add("1.25X");
            speeds.add("1.5X");
            speeds.add("1.75X");
            speeds.add("2.0X");

            speedAdapter = new PlaySpeedAdapter(getContext());
            speedAdapter.setData(speeds);
            speedAdapter.setItemClickListener(new PlaySpeedAdapter.ChoiceOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    speedAdapter.setSelectedPosition(position);
                    speedAdapter.notifyDataSetChanged();
                    String str = speeds.get(position);
                    // The text before "X" is the number, so "1.25X" gives 1.25 and "1.0X（默认）"
                    // gives 1.0.
                    speed = Float.parseFloat(str.substring(0, str.indexOf("X")));
                    setSpeed(speed);
                    speedPopupWindow.dismiss();
                    u0();
                    // The tip appears only when the chosen position differs from the last one, so
                    // picking the current speed again shows nothing.
                    if (selectedSpeedIndex != position) {
                        showSpeedTip(speed);
                        selectedSpeedIndex = position;
                    }
                }

            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(speedAdapter);


            // 260 dp wide and the full height, shown on the right edge of the window.
            speedPopupWindow = new PopupWindow(view, CommonUtils.dp2px(260), ViewGroup.LayoutParams.MATCH_PARENT);
            speedPopupWindow.setOutsideTouchable(true);
        }
        speedPopupWindow.showAtLocation(speedTextView, Gravity.RIGHT, 0, 0);
    }

    public final void showSpeedTip(float speed) {
        String tip = "已切换到" + speed + "倍速播放";
        SpannableString spannableString = new SpannableString(tip);
        // The prefix and the suffix are four characters each, so the span colors only the speed
        // text; for 1.5f the tip holds "1.5" at indexes 4 to 7.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6C00")), 4, tip.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The tip view is created once and reused; only its text and layout params change on each
        // call.
        if (speedTipView == null) {
            speedTipView = new TextView(getContext());
            speedTipView.setBackgroundResource(R.drawable.bg_speed_choice_tv);
            speedTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.T02));
            speedTipView.setTextColor(ContextCompat.getColor(getContext(), R.color.c01));
            speedTipView.setGravity(Gravity.CENTER);
        }
        speedTipView.setText(spannableString);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.width = CommonUtils.dp2px(112);
        rlParams.height = CommonUtils.dp2px(23);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.setMargins(0, 0, CommonUtils.dp2px(14), CommonUtils.dp2px(14));
        // 提示仍在显示时先移除，避免重复添加同一个 View
        rootLayout.removeView(speedTipView);
        rootLayout.addView(speedTipView, rlParams);
        // Each call posts a removal after 2000 ms; an earlier pending removal is cancelled
        // first.
        rootLayout.removeCallbacks(hideSpeedTipRunnable);
        rootLayout.postDelayed(hideSpeedTipRunnable, 2000);
    }

    @Override
    public void k0() {
        Debuger.h("changeUiToNormal");
        L0(N0, VISIBLE);
        L0(O0, VISIBLE);
        L0(D0, VISIBLE);
        L0(F0, INVISIBLE);
        L0(P0, VISIBLE);
        L0(Q0, VISIBLE);
        // J0 is GONE unless both u and B0 are true.
        L0(J0, !u || !B0 ? GONE : VISIBLE);
        // Reapplies the start-button icons after the visibility changes.
        L1();
        if (F0 instanceof ENDownloadView) {
            ((ENDownloadView) F0).m();
        }
    }

    public void startOrPause() {
        // Does nothing when j is 2; any other state goes through q0.
        if (j == 2) {
            return;
        }
        q0();
    }

    /**
     * 设置封面地址
     *
     * @param cover 地址
     */
    public void setCover(String cover) {
        coverUrl = cover;
        // An empty or null address leaves the current image as it is. playerContext must already
        // be set by z.
        if (!TextUtils.isEmpty(coverUrl)) {
            GlideUtil.loadImage(playerContext, coverUrl, thumbImage, (com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>) null);
        }
    }

    /**
     * Shows the cover again, as after setCover.
     */
    public void refreshCover() {
        if (thumbImage != null) {
            thumbImage.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置封面
     */
    public void setCover(Bitmap bitmap) {
        if (thumbImage != null) {
            thumbImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void z(Context context) {
        super.z(context);
        playerContext = context;
        initViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures once as normal, then again with an exact height of width divided by
        // aspectRatio; for example width 1080 and ratio 1.78 give height 606. This applies only
        // when aspectRatio is not 0 and u is false.
        if (aspectRatio != 0 && !u) {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec,
                    aspectRatio != 0 ? MeasureSpec.makeMeasureSpec((int) (specWidth / aspectRatio), MeasureSpec.EXACTLY) : heightMeasureSpec);
        }
    }


    public interface PlayCompleteListener {
        void onComplete();
    }

    public void setPlayCompleteListener(PlayCompleteListener listener) {
        playCompleteListener = listener;
    }

    public void onPauseUi() {
        // n0 is called only when O0 exists.
        if (O0 != null)
            n0();
    }

    public void onResumeUi() {
        // Only when j is 2 and O0 exists: n0 first, then Q0.
        if (j == 2 && O0 != null) {
            n0();
            Q0();
        }
    }
}
