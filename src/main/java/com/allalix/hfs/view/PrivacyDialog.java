/*
 * Shows a centred, full-width dialog with privacy terms, where two bracketed titles in the text
 * open web pages and two buttons record the user's choice. onCreate sets the layout and then
 * initContent, which builds the styled text and wires the buttons. Agree stores the common flag as
 * true, runs ThirdInitUtils.init and HfsApp's setAuth, then calls onAgree. Disagree stores false
 * and calls onDisagree. Both buttons dismiss the dialog, and every show clears the stored common
 * flags first.
 */
package com.allalix.hfs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.ThirdInitUtils;

public class PrivacyDialog extends Dialog {

    public onClickAgreeListener agreeListener;

    public PrivacyDialog(@NonNull Context context, onClickAgreeListener listener) {
        super(context, R.style.Dialog);
        agreeListener = listener;
    }

    public final void initContent() {
        TextView tvContent = findViewById(R.id.tvPrivacyContent);
        TextView tvNotAgree = findViewById(R.id.tvNotAgree);
        TextView tvAgree = findViewById(R.id.tvAgree);
        String content = getContext().getString(R.string.privacy_content);
        // Index math marks the first two 《…》 titles, e.g. for "a《X》b《Y》" it gives preIndex 1,
        // firstEnd 4, preLastIndex 5 and preLastIndex2 8, so the spans cover [1,4) and [5,8); the
        // string resource must contain two such pairs.
        int preIndex = content.indexOf("\u300a");
        int preLastIndex = content.indexOf("\u300a", preIndex + 1);
        int lastIndex = content.indexOf("\u300b");
        int firstEnd = lastIndex + 1;
        // The search starts two characters after the first 》, skipping it, and the +1 makes the
        // end exclusive so the closing bracket is inside the span.
        int preLastIndex2 = content.indexOf("\u300b", lastIndex + 2) + 1;
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(content);
        tvNotAgree.setOnClickListener(v -> {
            HfsCommonPref.setCommonFlag(false);
            agreeListener.onDisagree();
            dismiss();
        });
        // Order matters here: the flag is stored and third-party setup and auth run before the
        // listener is told, so onAgree sees them done.
        tvAgree.setOnClickListener(v -> {
            HfsCommonPref.setCommonFlag(true);
            ThirdInitUtils.init();
            HfsApp.getInstance().setAuth();
            agreeListener.onAgree();
            dismiss();
        });
        final ClickableSpan useLicense = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent toWebView = new Intent(getContext(), WebViewActivity.class);
                toWebView.putExtra("url", Constants.USE_LICENSE_URL);
                getContext().startActivity(toWebView);
            }

            // Not calling super keeps the default link colour and underline off, so the r25
            // ForegroundColorSpan sets the title's look.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        final ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent toWebView = new Intent(getContext(), WebViewActivity.class);
                toWebView.putExtra("url", Constants.PRIVACY_POLICY_URL + 0);
                getContext().startActivity(toWebView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        final ClickableSpan children = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent toWebView = new Intent(getContext(), WebViewActivity.class);
                toWebView.putExtra("url", Constants.CHILDREN_PRIVACY_URL);
                getContext().startActivity(toWebView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        int color = ContextCompat.getColor(getContext(), R.color.r25);
        ForegroundColorSpan useLicenseSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(color);
        ForegroundColorSpan childrenSpan = new ForegroundColorSpan(color);

        // Both titles get the same r25 colour; the tap targets are the first title opening
        // USE_LICENSE_URL and the second opening PRIVACY_POLICY_URL with 0 appended.
        spannable.setSpan(privacySpan, preIndex, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(useLicenseSpan, preLastIndex, preLastIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(useLicense, preIndex, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacy, preLastIndex, preLastIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(ContextCompat.getColor(getContext(), R.color.c01));
        tvContent.setText(spannable);
    }

    public int position = -1;

    /**
     * show() resets position to -1, so the value has to be assigned after it.
     */
    public void showAt(int pos) {
        show();
        position = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_view);
        initContent();
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before its attributes are changed.
        super.show();
        position = -1;
        HfsCommonPref.clearCommonFlags();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets MATCH_PARENT reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public interface onClickAgreeListener {
        void onAgree();

        void onDisagree();
    }
}
