/*
 * Runs a block only after the given permissions are granted through GranterUtils with its dialog;
 * the Fragment version delegates to its activity, and onDenied defaults to doing nothing.
 */
package com.allalix.fudao.common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.withPermission(
    permissions: Array<String>,
    onDenied: () -> Unit = {},
    onGranted: () -> Unit
) {
    GranterUtils.create(this)
        .withPermissions(*permissions)
        .checkPermissionsWithDialog(onGranted, onDenied)
}

fun Fragment.withPermission(
    permissions: Array<String>,
    onDenied: () -> Unit = {},
    onGranted: () -> Unit
) {
    requireActivity().withPermission(permissions, onDenied, onGranted)
}
