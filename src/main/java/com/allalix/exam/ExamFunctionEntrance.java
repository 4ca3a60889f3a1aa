/*
 * Draws one exam feature entry (icon, name, description and action button) and decides what a tap
 * on the button does. The constructor inflates the layout and applies the name, des and icon XML
 * attributes. bind() then supplies the exam overview, host activity, callbacks and cache key,
 * refreshes the viewed style and sets the lock icon. Taps go through handleEntranceClick, which
 * tests the same lock conditions as bind() and then picks a dialog or a callback. Until bind()
 * supplies a non-null overview and activity, taps do nothing.
 */
package com.allalix.exam;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.button.YxButton;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ExamFunctionEntrance extends FrameLayout {

    public ImageView iconView;

    public TextView desView;

    public TextView nameView;

    public YxButton entranceButton;
    public ExamOverView overView;
    public BaseActivity activity;

    /**
     * Either callback may be null, and a null one makes its branch a no-op.
     */
    public Function0<Unit> onEntranceClick;
    public Function0<Unit> onLockedClick;
    public String vipTip;
    /**
     * Key into StudentInfoSPCache whose stored string is searched for the exam id. It stays empty
     * until bind() sets it.
     */
    public String cacheKey = "";
    /**
     * When false, the entry is never treated as locked, whatever the exam's visibility.
     */
    public boolean lockable = true;

    public ExamFunctionEntrance(Context context) {
        this(context, null);
    }

    public ExamFunctionEntrance(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamFunctionEntrance(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent, so its root's XML layout params are dropped and
        // addView gives it FrameLayout's default params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.child_view_exam_function_entrance, null, false);
        iconView = view.findViewById(R.id.ivFuncIcon);
        desView = view.findViewById(R.id.tvFuncDes);
        nameView = view.findViewById(R.id.tvFuncName);
        entranceButton = view.findViewById(R.id.btnEntrance);
        addView(view);

        // A blank or missing attribute leaves whatever the layout already shows.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExamFunctionEntrance);
        String name = typedArray.getString(R.styleable.ExamFunctionEntrance_name);
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        String des = typedArray.getString(R.styleable.ExamFunctionEntrance_des);
        if (!TextUtils.isEmpty(des)) {
            desView.setText(des);
        }
        Drawable icon = typedArray.getDrawable(R.styleable.ExamFunctionEntrance_icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        // Recycled only after all three reads, because a recycled TypedArray must not be read.
        typedArray.recycle();

        entranceButton.setOnClickListener(v -> handleEntranceClick());
    }

    public final void handleEntranceClick() {
        // bind() sets overView and activity. A tap that comes before bind(), or after bind()
        // passed null for either, is ignored.
        if (overView == null || activity == null) {
            return;
        }
        // The entry counts as not locked when the student is private, the visibility is not 2 or
        // lockable is false, and then onLockedClick runs. Locked entries go through the checks
        // below in order: a student client gets the feature-not-open dialog, a hidden parent-pay
        // policy gets the blocked dialog, and only otherwise does onEntranceClick run.
        if (HfsCommonPref.isStudentPrivate() || overView.getVisible() != 2 || !lockable) {
            if (onLockedClick != null) {
                onLockedClick.invoke();
            }
        } else if (HfsApp.getInstance().isStudentClient()) {
            // A null or empty vipTip falls back to the built-in message.
            OpenVipUtil.showFeatureNotOpenDialog(activity, TextUtils.isEmpty(vipTip) ? "\u66f4\u591a\u5b66\u60c5\u62a5\u544a\uff0c\u8bf7\u524d\u5f80\u5bb6\u957f\u7aef\u8fdb\u884c\u67e5\u770b" : vipTip);
        } else if(ShieldUtil.isParentPayHiddenForClient()){
            OpenVipUtil.showPolicyBlockedDialog(activity);
        } else {
            if (onEntranceClick != null) {
                onEntranceClick.invoke();
            }
        }
    }

    public void refreshViewedState() {
        if (overView != null) {
            String cachedExam = StudentInfoSPCache.getStringByKey(cacheKey);
            // Looks for the exam id as a substring of the cached string. A match switches the
            // button to the viewed background, color and text, and nothing in this class switches
            // it back.
            if (!TextUtils.isEmpty(cachedExam) && cachedExam.contains(overView.getExamId())) {
                entranceButton.setBackground(getContext().getDrawable(R.drawable.bg_solid_fff3f0_corner_100dp));
                entranceButton.setTextColor(Color.parseColor("#FF4D2B"));
                entranceButton.setText("\u5df2\u67e5\u770b");
            }
        }
    }

    public void bind(BaseActivity activity, ExamOverView overView, String vipTip,
                     Function0<Unit> onLockedClick, Function0<Unit> onEntranceClick, String cacheKey,
                     boolean lockable) {
        this.cacheKey = cacheKey;
        this.overView = overView;
        this.activity = activity;
        this.onEntranceClick = onEntranceClick;
        this.onLockedClick = onLockedClick;
        this.vipTip = vipTip;
        this.lockable = lockable;
        // With a null overview, the earlier viewed style and lock icon stay as they were.
        if (overView != null) {
            refreshViewedState();
            // The same three conditions as the first branch of handleEntranceClick, negated, so
            // the icon shows exactly when a tap would reach the dialog and entrance branches.
            // Example: a non-private user, visibility 2 and lockable true give locked = true.
            boolean locked = !HfsCommonPref.isStudentPrivate()
                    && this.overView.getVisible() == 2
                    && lockable;
            this.setLockStatus(locked);
        }
    }

    public void setBtnEntranceEnable(boolean enable) {
        entranceButton.setEnabled(enable);
    }

    public void setBtnEntranceText(String text) {
        entranceButton.setText(text);
    }

    public void setDes(String des) {
        desView.setText(des);
    }

    public void setLockStatus(boolean show) {
        Drawable drawableRight = null;
        if (show) {
            drawableRight = getResources().getDrawable(R.drawable.exam_icon_suo_new);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                    drawableRight.getMinimumHeight());
        }
        // A null right drawable removes any lock icon that was set before.
        nameView.setCompoundDrawables(null, null, drawableRight, null);
    }


    public void setName(String name) {
        nameView.setText(name);
    }
}
