/*
 * Builds a video component: buildConfig wraps a generic config in a VideoComponent and returns
 * null if it is invalid. createViewHolder casts that config back, creates a VideoView sized and
 * margined from it, and wraps it in a ComponentViewHolder flagged as video. The holder carries the
 * view's video controller as user data, so code that receives the holder can reach playback
 * control without touching the view.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.templatesdk.support.ThemeColor;
import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.VideoView;
import com.raldador.templatesdk.re.layout.Size;

import java.util.List;

@REKeep
public class VideoRenderer extends com.raldador.templatesdk.re.core.BaseComponentRenderer {
    public VideoRenderer(String name) {
        super(name);
    }

    /**
     * Casts without checking, so only a VideoComponent from buildConfig is accepted. The holder is
     * flagged Video alone, whether or not the component is clickable.
     */
    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig componentConfig) {
        VideoComponent videoComponent = (VideoComponent) componentConfig;
        EvolutionLog.info("start do render: " + videoComponent.getContent());
        VideoView videoView = new VideoView(context, videoComponent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoComponent.getWidth(context).intValue(), videoComponent.getHeight(context).intValue());
        videoComponent.applyMargins(context, layoutParams);
        videoView.setLayoutParams(layoutParams);

        ComponentViewHolder componentViewHolder = new ComponentViewHolder(videoView, getName(), videoComponent.getId(), ComponentViewHolder.ComponentFlag.Video.bit, videoComponent.rect);
        // The controller is stored on the holder, so the holder is the handle for playback
        // control.
        componentViewHolder.setUserData(videoView.getVideoController());
        if (videoComponent.isInvisible()) {
            videoView.setVisibility(View.INVISIBLE);
        }

        // Applied after the visibility check; a null background keeps the VideoView's own default.
        ThemeColor background = videoComponent.getBackground();
        if (background != null) {
            videoView.setBackgroundColor(background.resolve());
        }
        componentViewHolder.setExtraKey(videoComponent.getSafeAreaGuide());
        return componentViewHolder;
    }

    /**
     * Returns null for an invalid component, so callers must check the result before calling
     * createViewHolder.
     */
    @Override
    public final ComponentConfig buildConfig(ComponentConfig componentConfig, Size size) throws ComponentException {
        ComponentConfig videoComponent = new VideoComponent(componentConfig, size);
        if (!videoComponent.isValid()) {
            return null;
        }
        return videoComponent;
    }

    public static final class VideoComponent extends BaseComponent {
        public VideoComponent(ComponentConfig componentConfig, Size size) throws ComponentException {
            super(componentConfig, size);
        }

        /**
         * Only delegates, so the result is the base class's.
         */
        @Override
        public final boolean isClickable() {
            return super.isClickable();
        }

        /**
         * A missing or empty content value yields null, which createViewHolder passes into its log
         * message.
         */
        public final String getContent() {
            String content = this.json.optString("content");
            if (!content.isEmpty()) {
                return content;
            }
            return null;
        }

        /**
         * Appends point X, point Y, raw width and raw height, in that order, after the base
         * values; the list from super is changed in place, so it must be mutable.
         */
        @Override
        public final List<Object> getValues() {
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }
    }
}
