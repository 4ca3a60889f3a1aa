// Stand-in for PhotoView (com.github.chrisbanes.photoview): the image view the app uses; no pinch zoom; rotation by
// the view's own rotation, a tap anywhere on the view reports a photo tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import android.graphics.RectF;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public void setRotationBy(float rotationDegree) {
        setRotation((getRotation() + rotationDegree) % 360);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setOnTouchListener(listener == null ? null : (v, event) -> {
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP) {
                listener.onPhotoTap(this, event.getX() / Math.max(1, getWidth()), event.getY() / Math.max(1, getHeight()));
            }
            return false;
        });
    }

    public RectF getDisplayRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }
}
