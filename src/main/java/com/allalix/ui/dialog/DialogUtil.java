/*
 * Static helpers that build and show the module's dialogs and toast-like popups. Each method
 * inflates a layout and fills its views from the arguments. It then either shows the result at
 * once (the show methods, which return the toast handle or nothing) or hands back a
 * YxAlertDialog.Builder or YxBottomDialog.Builder for the caller to adjust, create and show. The
 * helpers share no state. formatFileSize and setRecyclerViewHeight are reused by the download and
 * bottom-list builders, and the short create...Alert methods forward to the matching
 * create...Builder method with the same arguments.
 */
package com.allalix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.ui.FullyGridLayoutManager;
import com.allalix.ui.JustifyTextView;
import com.allalix.ui.R;
import com.allalix.ui.YxButton;

import java.math.BigDecimal;

public class DialogUtil {

    /**
     * 按第一个条目的测量高度设置列表高度，最多显示 7 条
     */
    public static void setRecyclerViewHeight(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // The cap of 7 is applied before measuring. An adapter with 10 items and a 48 px row gives
        // 7 × 48 = 336 px, 3 items give 144 px, and an empty adapter gives a height of 0.
        int adapterItemCount = adapter.getItemCount();
        int showCount;
        if (adapterItemCount <= 7) {
            showCount = adapterItemCount;
        } else {
            showCount = 7;
        }
        // A throwaway holder of view type 0 is created only to measure one row and is never bound
        // to data, so every row is taken to be as tall as an unbound type-0 row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so the row reports its
        // natural height rather than one limited by the list.
        holder.itemView.measure(0, 0);
        int recyHeight = holder.itemView.getMeasuredHeight() * showCount;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The existing layout params are changed in place and set back, so the view requests a new
        // layout with the fixed height.
        params.height = recyHeight;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Shows a message with a single OK button; its null listener adds no extra action on click.
     */
    public static void showMessageDialog(Context context, String msg) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create()
                .show();
    }

    /**
     * Unlike showMessageDialog, the text is left-aligned and the single positive button carries
     * the caller's listener.
     */
    public static void showConfirmDialog(Context context, String msg,
                                         DialogInterface.OnClickListener onClickListener) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setMessageGravity(Gravity.LEFT);
        builder.setPositiveButton("好的", onClickListener);
        builder.create()
                .show();
    }

    public static void showMessageWithKnowButton(Context context, String msg, String titleString) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(titleString);
        builder.setPositiveButton(R.string.i_know, null);
        builder.create()
                .show();
    }

    /**
     * Same layout and flow as showToast, but the text comes from a string resource. The dialog is
     * started with showIndefinitely, so the returned handle is how the caller reaches it
     * afterwards.
     */
    public static YxToastDialog showResourceToast(Context context, @StringRes final int msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast1, null);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_dialog_message);
        messageTv.setText(msg);
        YxToastDialog dialog = new YxToastDialog(context, view);
        dialog.showIndefinitely();
        return dialog;
    }

    public static YxToastDialog showToast(Context context, final String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast1, null);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_dialog_message);
        messageTv.setText(msg);
        YxToastDialog dialog = new YxToastDialog(context, view);
        dialog.showIndefinitely();
        return dialog;
    }

    /**
     * Same as showToast, except that the iv_dialog_loading view of the shared toast layout is set
     * to GONE before the dialog is built.
     */
    public static YxToastDialog showLoadingToast(Context context, final String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast1, null);
        view.findViewById(R.id.iv_dialog_loading).setVisibility(View.GONE);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_dialog_message);
        messageTv.setText(msg);
        YxToastDialog dialog = new YxToastDialog(context, view);
        dialog.showIndefinitely();
        return dialog;
    }

    /**
     * Uses the two-text toast layout with a mode text and a message. Unlike the dialog_toast1
     * helpers, it shows for the given number of milliseconds.
     */
    public static YxToastDialog showResultToast(Context context, String mode, String msg, long durationMillis) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast2, null);
        TextView modeTv = (TextView) view.findViewById(R.id.mode);
        TextView messageTv = (TextView) view.findViewById(R.id.msg);
        modeTv.setText(mode);
        messageTv.setText(msg);
        YxToastDialog dialog = new YxToastDialog(context, view);
        dialog.showFor(durationMillis);
        return dialog;
    }

    /**
     * Shows an image resource with the mode text in dialog_toast3 for durationMillis milliseconds.
     */
    public static YxToastDialog showIconResultToast(Context context, @DrawableRes int resId, String mode, long durationMillis) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast3, null);
        ImageView resultImg = (ImageView) view.findViewById(R.id.iv_result);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_result);
        resultImg.setImageResource(resId);
        messageTv.setText(mode);
        YxToastDialog dialog = new YxToastDialog(context, view);
        dialog.showFor(durationMillis);
        return dialog;
    }

    /**
     * 传入文件的大小（字节），大于 1MB 时返回以 MB 为单位的字符串，否则以 KB 为单位
     */
    public static String formatFileSize(long size) {
        // BigDecimal keeps the division exact, so the only rounding is the single ROUND_UP to two
        // decimals.
        BigDecimal sizeBig = new BigDecimal(size);
        // ROUND_UP rounds away from zero, so any nonzero remainder bumps the second decimal. For
        // example, 1,572,864 bytes gives exactly 1.50, returned as "1.5MB".
        float sizeFloat = sizeBig.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP)
                .floatValue();
        // The test is strictly greater than 1, so exactly 1,048,576 bytes (1.00) falls through and
        // is reported as "1024.0KB".
        if (sizeFloat > 1) {
            return sizeFloat + "MB";
        } else {
            // Example: 500 bytes is 0.00047… MB, which rounds up to 0.01 and so lands here. Then
            // 500 / 1024 = 0.488… rounds up to 0.49, giving "0.49KB"; 0 bytes gives "0.0KB".
            sizeFloat = sizeBig.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
            return sizeFloat + "KB";
        }
    }

    public static YxBottomDialog.Builder createBottomListDialog(Context context, RecyclerView.Adapter adapter) {
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_bottom_list, null);
        RecyclerView recyclerView = (RecyclerView) contentView
                .findViewById(R.id.recycle_dialog_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Runs once the adapter is set and fixes the list to at most seven rows tall, so longer
        // lists scroll inside the bottom dialog.
        setRecyclerViewHeight(recyclerView, adapter);
        builder.setCustomView(contentView);
        return builder;
    }

    /**
     * Wires the two buttons of alert_dialog_bottom_b to the listeners; the button texts stay as
     * the layout defines them.
     */
    public static YxBottomDialog.Builder createBottomTwoButtonDialog(Context context,
                                                                     View.OnClickListener button1Listener, View.OnClickListener button2Listener) {
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bottom_b,
                null);
        contentView.findViewById(R.id.btn_pop_1).setOnClickListener(button1Listener);
        contentView.findViewById(R.id.btn_pop_2).setOnClickListener(button2Listener);
        builder.setCustomView(contentView);
        return builder;
    }

    /**
     * Same layout as createBottomTwoButtonDialog, but the two views are cast to YxButton so their
     * texts can be replaced.
     */
    public static YxBottomDialog.Builder createBottomTwoButtonTextDialog(Context context,
                                                                         String button1Text, String button2Text, View.OnClickListener button1Listener,
                                                                         View.OnClickListener button2Listener) {
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bottom_b,
                null);
        YxButton button1 = (YxButton) contentView.findViewById(R.id.btn_pop_1);
        YxButton button2 = (YxButton) contentView.findViewById(R.id.btn_pop_2);
        button1.setText(button1Text);
        button2.setText(button2Text);
        button1.setOnClickListener(button1Listener);
        button2.setOnClickListener(button2Listener);
        builder.setCustomView(contentView);
        return builder;
    }

    /**
     * Unlike createBottomListDialog, no height cap is applied here. The grid has four columns, and
     * a tap on the background dismisses the dialog.
     */
    public static YxBottomDialog.Builder createBottomShareDialog(Context context, RecyclerView.Adapter adapter) {
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bottom_share,
                null);
        // setCustomView returns the builder, so the dismiss-on-background flag is chained onto the
        // same builder that is returned.
        builder.setCustomView(contentView).setDismissOnBackgroundClick(true);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.grid_dialog_bottom);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        return builder;
    }

    public static YxAlertDialog.Builder createOkAlertBuilder(Context context, String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder;
    }

    /**
     * The title is shown inside the custom content view, made VISIBLE here, rather than passed to
     * builder.setTitle as the other text builders do.
     */
    public static YxAlertDialog.Builder createTextAlertBuilder(Context context,
                                                               @NonNull String titleString, @NonNull String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text, null);
        builder.setCustomView(contentView);
        TextView title = (TextView) contentView.findViewById(R.id.tv_dialog_message_title);
        title.setVisibility(View.VISIBLE);
        title.setText(titleString);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setGravity(Gravity.LEFT);
        // Left gravity plus a scrolling movement method lets a long message scroll within the
        // TextView.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * Reuses alert_dialog_text but hides its inner title view and puts the title on the builder
     * instead. The message comes from a string resource.
     */
    public static YxAlertDialog.Builder createMessageAlertBuilder(Context context, @StringRes int id, String titleString) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(titleString).setCustomView(contentView);
        contentView.findViewById(R.id.tv_dialog_message_title).setVisibility(View.GONE);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(id);
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * Same as createMessageAlertBuilder with the types swapped: the message is any CharSequence,
     * so styled text keeps its spans, and the title is a string resource.
     */
    public static YxAlertDialog.Builder createTitledMessageBuilder(Context context,
                 @NonNull CharSequence message, @StringRes int titleString) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(titleString).setCustomView(contentView);
        contentView.findViewById(R.id.tv_dialog_message_title).setVisibility(View.GONE);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * A dialog offering two choices, one a row with its word; tapping one runs its listener.
     */
    public static YxAlertDialog.Builder createChoiceDialog(Context context, String firstChoice, String secondChoice,
                                                           View.OnClickListener onFirst, View.OnClickListener onSecond) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_choice, null);
        TextView first = (TextView) contentView.findViewById(R.id.choice_first);
        TextView second = (TextView) contentView.findViewById(R.id.choice_second);
        first.setText(firstChoice);
        second.setText(secondChoice);
        // The listeners are set on the two text views only, and each receives the tapped view.
        // Nothing here dismisses the dialog after a tap.
        first.setOnClickListener(onFirst);
        second.setOnClickListener(onSecond);
        builder.setCustomView(contentView);
        return builder;
    }

    /**
     * Same construction as createMessageAlertBuilder, but with a plain String message and a String
     * title.
     */
    public static YxAlertDialog.Builder createTitledTextAlertBuilder(Context context,
                                                                     @NonNull String message, String titleString) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(titleString).setCustomView(contentView);
        contentView.findViewById(R.id.tv_dialog_message_title).setVisibility(View.GONE);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * The caller supplies an object that later pushes progress into the listener registered here.
     * With a null progressInterface, the dialog is still built but its fields are never updated.
     */
    public static YxAlertDialog.Builder createDownloadProgressBuilder(
            Context context, ProgressInterface progressInterface) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_download, null);
        final ProgressBar progressBar = (ProgressBar) contentView
                .findViewById(R.id.pro_dialog_progress);
        final TextView tv_totalsize = (TextView) contentView.findViewById(R.id.tv_dialog_totalsize);
        final TextView tv_completesize = (TextView) contentView
                .findViewById(R.id.tv_dialog_completesize);
        final TextView tv_percent = (TextView) contentView.findViewById(R.id.tv_dialog_percent);
        if (progressInterface != null) {
            // The listener keeps final references to the inflated views, so every onProgress call
            // updates the same dialog content.
            progressInterface.setProgressListener(new onProgressUpdateListener() {
                @Override
                public void onProgress(int completedSize, int totalSize) {
                    // Both sizes go through formatFileSize, so 512 of 2048 bytes shows "0.5KB"
                    // beside "/2.0KB".
                    tv_totalsize.setText("/" + formatFileSize(totalSize));
                    tv_completesize.setText(formatFileSize(completedSize));
                    // Multiplying by 1f forces float division before scaling: 512 of 2048 gives
                    // 0.25 × 100 = 25. The cast truncates, so 999 of 1000 shows 99 rather than
                    // 100.
                    int percent = (int) (1f * completedSize / totalSize * 100);
                    tv_percent.setText(percent + "%");
                    progressBar.setProgress(percent);
                }
            });
        }
        builder.setCustomView(contentView);
        // Marked not cancelable while progress runs, so closing it is left to the caller.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Implemented by the code that produces download progress. It receives the listener from
     * createDownloadProgressBuilder and calls it with byte counts.
     */
    public static interface ProgressInterface {
        void setProgressListener(onProgressUpdateListener listener);
    }

    /**
     * Called with the completed and total sizes in bytes; the listener above formats both and
     * derives the percentage.
     */
    public interface onProgressUpdateListener {
        void onProgress(int completedSize, int totalSize);
    }

    /**
     * Only the message is set from the resource; no buttons or title are added.
     */
    public static YxAlertDialog.Builder createTitleResAlertBuilder(Context context, @StringRes int id) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(id);
        return builder;
    }

    /**
     * Like createOkAlertBuilder but with no button, so buttons are left to the caller.
     */
    public static YxAlertDialog.Builder createMessageOnlyBuilder(Context context, String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(message);
        return builder;
    }

    /**
     * The EditText is not returned, so the TextWatcher is the caller's only access to the typed
     * text.
     */
    public static YxAlertDialog.Builder createInputAlertBuilder(Context context,
                                                                String hintString, TextWatcher textWatcher) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_input, null);
        EditText et_content = (EditText) contentView.findViewById(R.id.et_alert_dialog_content);
        et_content.setHint(hintString);
        et_content.addTextChangedListener(textWatcher);
        // Positive auto-dismiss is switched off for this builder only; the other alert builders
        // here leave that setting untouched.
        builder.setPositiveAutoDismiss(false);
        builder.setCustomView(contentView);
        return builder;
    }

    /**
     * Plain forwarder; its arguments must stay in step with createTextAlertBuilder.
     */
    public static YxAlertDialog.Builder createTextAlert(Context context, @NonNull String titleString,
                                                        @NonNull String message) {
        return createTextAlertBuilder(context, titleString, message);
    }

    public static YxAlertDialog.Builder createMessageAlert(Context context, @StringRes int id,
                                                           String titleString) {
        return createMessageAlertBuilder(context, id, titleString);
    }

    public static YxAlertDialog.Builder createTitledMessageAlert(Context context,
                             @NonNull CharSequence message, @StringRes int titleString) {
        return createTitledMessageBuilder(context, message, titleString);
    }

    public static YxAlertDialog.Builder createTitledTextAlert(Context context, @NonNull String message,
                                                              String titleString) {
        return createTitledTextAlertBuilder(context, message, titleString);
    }

    public static YxAlertDialog.Builder createDownloadAlert(
            Context context, ProgressInterface progressInterface) {
        return createDownloadProgressBuilder(context, progressInterface);
    }

    public static YxAlertDialog.Builder createTitleResAlert(Context context, @StringRes int id) {
        return createTitleResAlertBuilder(context, id);
    }

    public static YxAlertDialog.Builder createMessageOnlyAlert(Context context, String string) {
        return createMessageOnlyBuilder(context, string);
    }

    public static YxAlertDialog.Builder createInputAlert(Context context, String hintString,
            TextWatcher textWatcher) {
        return createInputAlertBuilder(context, hintString, textWatcher);
    }

    /**
     * C type dialog.
     * Shows an image above a scrollable message.
     */
    public static YxAlertDialog.Builder createIconResAlert(Context context, @StringRes int id,
                                                           @DrawableRes int drawable) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_c, null);
        // After the content view is attached, the image is applied as the ImageView's background
        // resource, which stretches it to the view's bounds.
        builder.setCustomView(contentView);
        ((ImageView) contentView.findViewById(R.id.image)).setBackgroundResource(drawable);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(id);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * Same as createIconResAlert, but with a String message.
     */
    public static YxAlertDialog.Builder createIconTextAlert(Context context, String message,
                                                            @DrawableRes int drawable) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_c, null);
        builder.setCustomView(contentView);
        ((ImageView) contentView.findViewById(R.id.image)).setBackgroundResource(drawable);
        TextView messageTextView = (TextView) contentView.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    public static YxAlertDialog.Builder createLevelAlert(Context context, @StringRes int id,
                                                         String titleString) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text_level,
                null);
        builder.setTitle(titleString).setCustomView(contentView);
        contentView.findViewById(R.id.tv_dialog_message_title).setVisibility(View.GONE);
        // The alert_dialog_text_level layout must hold a JustifyTextView with this id, or the cast
        // throws ClassCastException. Otherwise the flow matches createMessageAlertBuilder.
        TextView messageTextView = (JustifyTextView) contentView.findViewById(R.id.message);
        messageTextView.setText(id);
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return builder;
    }

    /**
     * Sets no text, only the alert_dialog_progress layout, and marks the dialog not cancelable, so
     * the caller must dismiss the created dialog itself.
     */
    public static YxAlertDialog.Builder createProgressAlert(Context context) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_progress, null);
        builder.setCustomView(contentView);
        builder.setCancelable(false);
        return builder;
    }
}
