/*
 * Adds nothing to BaseActivity; onCreate only forwards to the base class and sets no content
 * itself.
 */
package com.allalix.hfs;

import android.os.Bundle;

import com.allalix.hfs.base.BaseActivity;

public class EmptyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
