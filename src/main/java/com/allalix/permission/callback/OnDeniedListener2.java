package com.allalix.permission.callback;

import java.util.List;

/** Called with the permissions the user denied. */
public interface OnDeniedListener2 {

    void onDenied(List<String> denied);
}
