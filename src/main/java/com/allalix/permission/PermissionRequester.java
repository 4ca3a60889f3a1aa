/*
 * Offers two routes to Granter. You can store the names with permission and then call
 * request(callback). Or you can call request(names) to get a PermissionRequest and execute it
 * later. Each call to request(names) creates its own Granter.
 */
package com.allalix.permission;

import androidx.fragment.app.FragmentActivity;

import com.allalix.permission.callback.PermissionGrantedCallback;

/**
 * Builder front end of {@link Granter}: {@code with(activity).permission(..).request(callback)} or
 * {@code with(activity).request(..).execute(callback)}.
 */
public class PermissionRequester {

    private final FragmentActivity activity;
    private String[] permissions;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionGrantedCallback callback) {
        // Uses the array stored by permission. If permission was never called, the varargs
        // overload receives null.
        request(permissions).execute(callback);
    }

    public PermissionRequest request(String... permissions) {
        // Granter.create(activity).request(...) yields the handler that PermissionRequest.execute
        // starts later.
        return new PermissionRequest(Granter.create(activity).request(permissions));
    }
}
