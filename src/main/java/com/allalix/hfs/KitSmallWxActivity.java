/*
 * Shows a text field and a button; tapping the button opens a fixed mini program through WXUtil,
 * passing the field's current text as the path.
 */
package com.allalix.hfs;

import android.os.Bundle;
import android.widget.EditText;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.WXUtil;

public class KitSmallWxActivity extends BaseActivity {
    public EditText inputEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kit_samll_wx);
        inputEditText = findViewById(R.id.etPath);
        findViewById(R.id.yxBtn).setOnClickListener(v -> {
            // The check covers only a null Editable, so an empty field still launches with an
            // empty path.
            if (inputEditText.getText() != null) {
                WXUtil.launchMiniProgram(this, "YOUR_WX_MINI_PROGRAM_ID", inputEditText.getText().toString());
            }
        });
    }



}
