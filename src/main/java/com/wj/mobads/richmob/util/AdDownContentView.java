/*
 * Shows the app details of a download ad from an AdResponse.AdInfo: name, version, function,
 * permission and privacy entries. The constructor inflates the layout into this view and caches
 * the five text views, so setData works only afterwards. setData hides each entry whose data is
 * empty. For the function, privacy and permission entries it attaches a click handler that opens
 * RichDownActivity with a title and a text-or-URL extra.
 */
package com.wj.mobads.richmob.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.wj.mobads.R;
import com.wj.mobads.richmob.entity.AdResponse;
import com.wj.mobads.richmob.helper.RichDownActivity;

import java.util.List;

public class AdDownContentView extends LinearLayoutCompat {

    /**
     * Cached once in the constructor; setData switches their visibility and click handlers.
     */
    private TextView tvName, tvVersion, tvFunction, tvPermission, tvPrivacy;
    /**
     * Kept so the click handlers can build intents and start RichDownActivity.
     */
    private Context context;

    public AdDownContentView(Context context) {
        this(context, null);
    }

    public AdDownContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDownContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, the layout becomes this view's children and the returned view is
        // this layout itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.rich_mob_down_content, this, true);
        tvName = inflate.findViewById(R.id.ar_tv_name);
        tvVersion = inflate.findViewById(R.id.ar_tv_version);
        tvFunction = inflate.findViewById(R.id.ar_tv_function);
        tvPermission = inflate.findViewById(R.id.ar_tv_permission);
        tvPrivacy = inflate.findViewById(R.id.ar_tv_privacy);
        // The whole view gets its own listener, separate from the per-entry handlers that setData
        // sets.
        setOnClickListener(new ViewClickListener());
    }

    /**
     * info must not be null, since its fields are read without a check.
     */
    public void setData(final AdResponse.AdInfo info) {
        if (!TextUtils.isEmpty(info.appName)) {
            // The subtitle follows the app name after one space, for example Foo and Lite give Foo
            // Lite; a subtitle without a name is not shown.
            StringBuilder sb = new StringBuilder(info.appName);
            if (!TextUtils.isEmpty(info.subtitle)) {
                sb.append(" ");
                sb.append(info.subtitle);
            }
            tvName.setText(sb.toString());
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.version)) {
            tvVersion.setText(info.version);
            tvVersion.setVisibility(View.VISIBLE);
        } else {
            tvVersion.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.functionUrl)) {
            tvFunction.setVisibility(View.VISIBLE);
            tvFunction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RichDownActivity.class);
                    intent.putExtra("CONTENT_TITLE", "功能");
                    intent.putExtra("CONTENT_TEXT_URL", info.functionUrl);
                    context.startActivity(intent);
                }
            });
        } else {
            tvFunction.setVisibility(View.GONE);
        }
        final List<String> privacys = info.privacyUrls;
        if (privacys != null && privacys.size() > 0) {
            tvPrivacy.setVisibility(View.VISIBLE);
            tvPrivacy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RichDownActivity.class);
                    intent.putExtra("CONTENT_TITLE", "隐私");
                    // Only the first privacy URL is opened, even when the list holds more.
                    intent.putExtra("CONTENT_TEXT_URL", info.privacyUrls.get(0));
                    context.startActivity(intent);
                }
            });
        } else {
            tvPrivacy.setVisibility(View.GONE);
        }
        final List<String> permissions = info.permissions;
        if (permissions != null && permissions.size() > 0) {
            tvPermission.setVisibility(View.VISIBLE);
            tvPermission.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RichDownActivity.class);
                    intent.putExtra("CONTENT_TITLE", "权限");
                    StringBuilder sb = new StringBuilder();
                    // Entries starting with http are skipped, and each other non-empty entry
                    // becomes one line of text.
                    for (String permission : permissions) {
                        if (!TextUtils.isEmpty(permission)) {
                            if (!permission.startsWith("http")) {
                                sb.append(permission);
                                sb.append("\n");
                            }
                        }
                    }
                    // If no plain entry was collected, the first list item is sent instead. So a
                    // list holding only an http entry sends that entry, while a list holding
                    // CAMERA and an http entry sends CAMERA plus a newline.
                    intent.putExtra("CONTENT_TEXT_URL", TextUtils.isEmpty(sb) ? permissions.get(0) : sb.toString());
                    context.startActivity(intent);
                }
            });
        } else {
            tvPermission.setVisibility(View.GONE);
        }
    }

}
