package com.allalix.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one QR code with the camera and returns its text as extra {@link #EXTRA_RESULT} under
 * result code {@link #RESULT_CODE_SCANNED}. Callers ask for the camera permission before starting it.
 */
public class CaptureActivity extends AppCompatActivity {

    public static final int RESULT_CODE_SCANNED = 1;
    public static final String EXTRA_RESULT = "CaptureResult";

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        barcodeView.decodeSingle(result -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, result.getText());
            setResult(RESULT_CODE_SCANNED, data);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
