/*
 * Combines an answer text field with one optional attached image, plus add and delete controls, in
 * either a read mode or an edit mode. loadImage starts a top-cropped Glide load, and each result
 * is posted through handler. The handler stores the message's url (null on failure) and then
 * recomputes which children are shown. updateVisibility derives every child's visibility and the
 * text field's enabled state from editMode, url and the trimmed text. Calling setEditMode alone
 * changes no views, so it needs updateVisibility afterwards.
 */
package com.allalix.app_tools.error.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.app_tools.R;
import com.allalix.hfs.ClientType;
import com.allalix.ui.CustomRoundAngleImageView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.glide.GlideCropTransform;
import com.allalix.yxdnaui.AfdDialogsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class JieDaView extends FrameLayout {

    public static final int READ_MODE = 0;
    public static final int EDIT_MODE = 1;
    public EditText jieDaEditText;
    public TextView addPicView;
    public ImageView deleteView;
    public CustomRoundAngleImageView boundImageView;
    /**
     * Starts in edit mode until a caller switches it.
     */
    public int editMode = EDIT_MODE;
    /**
     * Null means no image is attached. It is set only by the handler after a load, or cleared by
     * clearImage.
     */
    public Object url;
    public ClientType clientType = ClientType.PARENT;

    /**
     * Each constructor inflates the layout; this one passes no attributes.
     */
    public JieDaView(@NonNull Context context) {
        super(context, null);
        initViews(context);
    }

    public JieDaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public JieDaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_jie_da, this, true);
        addPicView = findViewById(R.id.tvAddPic);
        jieDaEditText = findViewById(R.id.etJieDa);
        deleteView = findViewById(R.id.ivDelete);
        boundImageView = findViewById(R.id.ivBound);
    }

    /**
     * PARENT gets a fixed amber text color, while other types take the color from a resource.
     */
    public void setClientType(Context context, ClientType type) {
        clientType = type;
        if (type == ClientType.PARENT) {
            addPicView.setBackgroundResource(R.drawable.shap_solid_fffff6e1_corner_100);
            addPicView.setTextColor(Color.parseColor("#FFFFBF00"));
        } else {
            addPicView.setBackgroundResource(R.drawable.bg_solid_fff3f0_corner_100dp);
            addPicView.setTextColor(ContextCompat.getColor(context, R.color.r01));
        }
    }

    /**
     * GONE only when there is no image and the trimmed text is empty; a single space counts as
     * empty.
     */
    public int getVisible() {
        String etJieDa = getEtJieDa();
        return (url == null && TextUtils.isEmpty(etJieDa)) ? GONE : VISIBLE;
    }

    /**
     * Clears url before refreshing, so edit mode shows the add control again and hides delete.
     */
    public void clearImage() {
        url = null;
        boundImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateVisibility();
    }

    /**
     * url is not stored here but in the handler when Glide reports back, so a failed load sets url
     * to null even if an image was shown before. Returning false lets Glide go on to put the
     * drawable or error into boundImageView itself.
     */
    public void loadImage(Context context, final Object url, int width, int height) {
        GlideUtil.loadCropImage(context, url, null, boundImageView, width, height,
                GlideCropTransform.CropType.TOP, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        handler.sendEmptyMessage(0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Message message = handler.obtainMessage();
                        message.obj = url;
                        handler.sendMessage(message);
                        return false;
                    }
                });
    }

    // applies the loaded image result on the view's looper
    public JieDaHandler handler = new JieDaHandler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setUrl(msg.obj);
            setEditMode(editMode);
            updateVisibility();
        }
    };

    private void setUrl(Object url) {
        this.url = url;
    }

    public String getEtJieDa() {
        // Trimmed text, or "" when the field or its text is absent.
        return jieDaEditText != null && jieDaEditText.getText() != null ? jieDaEditText.getText().toString().trim() : "";
    }

    public Object getUrl() {
        return url;
    }

    /**
     * In edit mode the image slot always shows; add appears only without an image and delete only
     * with one. In read mode add and delete are hidden, and the image and text show only if
     * present. For example, read mode with no url and text "abc" shows only the disabled text
     * field.
     */
    public void updateVisibility() {
        boundImageView.setVisibility(editMode == EDIT_MODE || url != null ? VISIBLE : GONE);
        addPicView.setVisibility(editMode == EDIT_MODE && url == null ? VISIBLE : GONE);
        deleteView.setVisibility(editMode == EDIT_MODE && url != null ? VISIBLE : GONE);
        String etJieDa = getEtJieDa();
        jieDaEditText.setVisibility(editMode == EDIT_MODE || !TextUtils.isEmpty(etJieDa) ? VISIBLE : GONE);
        jieDaEditText.setEnabled(editMode == EDIT_MODE);
    }

    /**
     * Only stores the mode; updateVisibility applies it.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setEtJieDaHitText(String hitText) {
        jieDaEditText.setHint(hitText);
    }

    public void setEtJieDaText(String text) {
        jieDaEditText.setText(text);
    }

    /**
     * Drops load results still waiting in the queue. A result posted after this call is still
     * applied.
     */
    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnChildrenClickListener(Function2<View, View, Unit> clickListener) {
        // The image slot and the add control share one callback, which receives the clicked child
        // and this view so a caller can tell them apart.
        OnClickListener onClickListener = v -> {
            if (clickListener != null) {
                clickListener.invoke(v, this);
            }
        };
        boundImageView.setOnClickListener(onClickListener);
        addPicView.setOnClickListener(onClickListener);
        deleteView.setOnClickListener(v -> {
            // Rapid repeat taps are ignored, and the image is cleared only after the user confirms
            // in the dialog.
            if (!CommonUtils.isFastClick()) {
                AfdDialogsKt.showSimpleDialogFromView(this, dialog -> {
                    dialog.setDialogTitle("温馨提示");
                    dialog.setContent("确认删除？");
                    dialog.setOkButton("确认", true, dialog1 -> {
                        clearImage();
                        return Unit.INSTANCE;
                    });
                    dialog.setCancelButton("取消", true, dialog1 -> Unit.INSTANCE);
                    return Unit.INSTANCE;
                }).show();
            }
        });
    }


    /**
     * Adds nothing to Handler except requiring an explicit Looper.
     */
    public static class JieDaHandler extends Handler {


        public JieDaHandler(@NonNull Looper looper) {
            super(looper);
        }
    }
}
