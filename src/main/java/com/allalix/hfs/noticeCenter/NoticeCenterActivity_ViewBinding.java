/*
 * Butter Knife binding for NoticeCenterActivity. The constructor finds the title bar and the four
 * notice items in the view tree and assigns them to the activity's fields. It also attaches click
 * listeners that call the activity's page-opening methods. The item views are kept so that unbind
 * can detach those listeners and clear the fields.
 */
package com.allalix.hfs.noticeCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.NoticeItem;
import com.allalix.ui.YxTitleBar;

public class NoticeCenterActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is set to null by unbind, which is how a second unbind is detected.
     */
    private NoticeCenterActivity target;
    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View giftItemView;
    private View systemMailItemView;
    private View schoolMsgItemView;
    private View imItemView;

    @UiThread
    public NoticeCenterActivity_ViewBinding(NoticeCenterActivity activity) {
        // Binds against the window's decor view, so the whole activity layout is searched.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public NoticeCenterActivity_ViewBinding(final NoticeCenterActivity activity, View view) {
        this.target = activity;
        // Throws if the id is absent or the view is not a YxTitleBar. The description string names
        // the field in that error.
        activity.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", YxTitleBar.class);
        // Looked up once and used for both the field and the click binding, which is why the
        // description names both.
        View view2 = Utils.findRequiredView(view, R.id.giftItem, "field 'mGiftItem' and method 'goGiftCenterPage'");
        activity.mGiftItem = Utils.castView(view2, R.id.giftItem, "field 'mGiftItem'", NoticeItem.class);
        this.giftItemView = view2;
        // The debouncing listener lets a rapid double tap fire only once, so the page is not
        // opened twice.
        view2.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.goGiftCenterPage();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.systemMailItem, "field 'mSystemMailItem' and method 'goSystemMailPage'");
        activity.mSystemMailItem = Utils.castView(view3, R.id.systemMailItem, "field 'mSystemMailItem'", NoticeItem.class);
        this.systemMailItemView = view3;
        view3.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.goSystemMailPage();
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.schoolMsgItem, "field 'mSchoolMsgItem' and method 'goSchoolNoticePage'");
        activity.mSchoolMsgItem = Utils.castView(view4, R.id.schoolMsgItem, "field 'mSchoolMsgItem'", NoticeItem.class);
        this.schoolMsgItemView = view4;
        view4.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.goSchoolNoticePage();
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.imItem, "field 'mImItem' and method 'goImMsgPage'");
        activity.mImItem = Utils.castView(view5, R.id.imItem, "field 'mImItem'", NoticeItem.class);
        this.imItemView = view5;
        view5.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.goImMsgPage();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeCenterActivity activity = this.target;
        if (activity != null) {
            // Clearing target first marks the bindings as cleared, so a later call falls through
            // to the exception.
            this.target = null;
            activity.mTitle = null;
            activity.mGiftItem = null;
            activity.mSystemMailItem = null;
            activity.mSchoolMsgItem = null;
            activity.mImItem = null;
            // Removing the listeners drops the anonymous classes that hold a reference to the
            // activity.
            this.giftItemView.setOnClickListener(null);
            this.giftItemView = null;
            this.systemMailItemView.setOnClickListener(null);
            this.systemMailItemView = null;
            this.schoolMsgItemView.setOnClickListener(null);
            this.schoolMsgItemView = null;
            this.imItemView.setOnClickListener(null);
            this.imItemView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
