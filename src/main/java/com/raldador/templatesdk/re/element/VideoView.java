/*
 * Builds a video display from a renderer component. The constructor creates a TVideoController,
 * stacks its BaseVideoView full-size in this FrameLayout, and applies background, corner radius,
 * mute and looping from the component's JSON. When the JSON holds an interactionSet object, a
 * VideoInteractionView is layered on top and linked both ways with the controller. Its sound,
 * progress and time controls are shown or hidden, and progress colours and an ending card are
 * applied to it. setupVideoUrl then passes the clip address on to the controller.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.renderer.VideoRenderer;
import com.raldador.templatesdk.re.renderer.ViewComponent;
import com.raldador.templatesdk.re.video.TVideoController;
import com.raldador.templatesdk.re.video.widget.BaseVideoView;
import com.raldador.templatesdk.support.ThemeColor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频展示组件<br>
 * 1.展示视频<br>
 */
public class VideoView extends FrameLayout {
    public static final String TAG = "VideoView";

    /**
     * 互动组件
     */
    public VideoInteractionView interactionView;

    /**
     * 视频控制层
     */
    public final TVideoController videoController;

    public VideoView(Context context, VideoRenderer.VideoComponent component) {
        super(context);

        //初始化视频播放器
        videoController = new TVideoController(context, component.getContent());
        BaseVideoView videoView = videoController.getVideoView();
        // Fills this FrameLayout so the video and the later overlay share the same bounds.
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (null != component.getBackground()) {
            videoView.setBackgroundColor(component.getBackground().resolve());
        }
        // Added before any interaction view, so the overlay added in initInteractionView draws
        // above the video.
        addView(videoView);

        //结束卡数据
        JSONObject endingCard = component.json.optJSONObject("endingCardSet");

        //互动组件数据
        JSONObject interactionSet = null;
        JSONObject progressSet = null;
        // getJSONObject throws when the key is missing or not an object; the exception is
        // swallowed so interactionSet stays null and the whole overlay branch below is skipped.
        try {
            interactionSet = component.json.getJSONObject("interactionSet");
        } catch (JSONException ignored) {
        }
        if (null != interactionSet) {
            // progressSet is only searched inside interactionSet, never at the top level of the
            // component JSON.
            try {
                progressSet = interactionSet.getJSONObject("progressSet");
            } catch (JSONException ignored) {
            }
        }

        //是否有结束卡
        boolean haveEnding = null != endingCard && component.json.optBoolean("haveEndingCard", false);
        //是否静音
        boolean muted = component.json.optBoolean("muted", true);
        //是否重复播放
        boolean looping = component.json.optBoolean("looping", false);

        //设置边框
        ViewComponent.ShapeConfig shape = component.getShape();
        if (null != shape) {
            videoView.setRoundRectShape(shape.radius);
        }
        // Absent keys mean muted playback (default true) and a single play-through (looping
        // default false).
        videoController.setMuted(muted);
        videoController.setLooping(looping);

        // Without interactionSet no overlay is built, getInteractionView returns null, and the
        // ending card is not bound even when haveEnding is true.
        if (null != interactionSet) {
            //初始化互动组件
            initInteractionView();
            //是否可以控制声音
            boolean soundControl = interactionSet.optBoolean("soundControl", false);
            //是否需要播放进度条
            boolean progress = interactionSet.optBoolean("progress", false);
            //是否需要播放时长
            boolean timeText = interactionSet.optBoolean("timeText", false);
            // Each flag defaults to false, so a control appears only when its key is explicitly
            // true.
            interactionView.soundControl.setVisibility(soundControl ? View.VISIBLE : View.GONE);
            interactionView.progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
            interactionView.timeLabel.setVisibility(timeText ? View.VISIBLE : View.GONE);

            //进度条样式
            if (null != progressSet) {
                // A colour is applied only when ThemeColor.parse returns non-null; otherwise the
                // drawable keeps its existing track or progress colour.
                ThemeColor backgroundColor = ThemeColor.parse(progressSet.opt("backgroundColor"));
                if (null != backgroundColor) {
                    interactionView.progressDrawable.setTrackColor(backgroundColor.resolve());
                }
                ThemeColor progressColor = ThemeColor.parse(progressSet.opt("progressColor"));
                if (null != progressColor) {
                    interactionView.progressDrawable.setProgressColor(progressColor.resolve());
                }
            }

            //绑定结束卡
            if (haveEnding) {
                // Reached only when endingCardSet is an object and haveEndingCard is true.
                interactionView.bindEndingCard(endingCard);
            }
        }
    }

    /**
     * 初始化互动组件
     */
    public void initInteractionView() {
        interactionView = new VideoInteractionView(getContext());
        interactionView.setVideoController(videoController);
        interactionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Gives the controller a back-reference so controller and overlay each hold the other.
        videoController.setInteractionView(interactionView);
        addView(interactionView);
    }

    /**
     * 获取互动组件
     *
     * @return VideoInteractionView
     */
    public VideoInteractionView getInteractionView() {
        // Null when the component had no interactionSet and initInteractionView was never called.
        return interactionView;
    }

    /**
     * 获取视频控制层
     *
     * @return TVideoController
     */
    public TVideoController getVideoController() {
        return videoController;
    }

    /**
     * 设置视频url
     */
    public void setupVideoUrl(String videoUrl) {
        videoController.setVideoUrl(videoUrl);
    }

    public static final class FINISH_VIEW_OPTIONS {
        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 2;
        public static final int FLAG_FOUR = 4;
        public static final int FLAG_ONE_COPY = FLAG_ONE;
    }

}
