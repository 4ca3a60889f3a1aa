/*
 * Static entry points that return Glide's request manager for a given scope, cast to GlideRequests
 * so callers get GlideRequest builders. The scope passed in decides whose lifecycle pauses and
 * clears the requests. Each cast succeeds only when Glide creates GlideRequests as its manager
 * type; otherwise every with call throws ClassCastException.
 */
package com.allalix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Glide's generated entry point for the app module: the same as {@link Glide#with} but typed as
 * {@link GlideRequests} (Glide builds those through GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // A plain Context may be the application, in which case the requests live as long as the
        // app.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // Tying requests to the fragment lets them stop with it, instead of with its hosting
        // activity.
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
