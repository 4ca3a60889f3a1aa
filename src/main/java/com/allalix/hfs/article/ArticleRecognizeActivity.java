/*
 * Hosts a web page that drives a native camera: the page calls methods on the JavaScript bridge
 * registered as HFS to place a CameraView over part of the screen, switch lens and flash, and take
 * pictures. initCamera must run first; it inflates the camera layout from a ViewStub, sets its
 * margins from the page's JSON, requests camera and storage permissions and installs a capture
 * listener. Each picture is Base64-encoded, its bitmap measured, and the result handed back
 * through the page function takeSuccess. The cameraView field is shared by all bridge methods and
 * stays null until initCamera succeeds.
 */
package com.allalix.hfs.article;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.allalix.hfs.R;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.utils.CommonUtils;

import kotlin.Unit;

import org.json.JSONObject;

public class ArticleRecognizeActivity extends WebViewActivity {

    public static String RECOGNIZE_URL_KEY = "recognize_url_key";
    public CameraView cameraView;
    public ViewStub cameraStub;
    @Override
    public void parseIntent() {
        // The address is copied under the key "url" and the title is asked hidden before
        // super.parseIntent runs, so the superclass sees the rewritten extras.
        String url = getIntent().getStringExtra(RECOGNIZE_URL_KEY);
        getIntent().putExtra("url", url);
        getIntent().putExtra("IS_HIDE_TITLE", true);
        super.parseIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setBackgroundColor(0);
        jsInterface = new NewWebviewOpenJsInterface(this, webView) {

            @JavascriptInterface
            public void initCamera(final String parmas) {
                // JavaScript bridge methods are invoked off the main thread, so all view work is
                // posted to the UI thread; any failure inside, including bad JSON, is silently
                // dropped.
                runOnUiThread(() -> {
                    try {
                        cameraStub = findViewById(R.id.viewStub);
                        cameraStub.setLayoutResource(R.layout.layout_camera);
                        // Inflating replaces the stub in the layout, so this setup can succeed
                        // only once per activity.
                        cameraView = (CameraView) cameraStub.inflate();
                        JSONObject jsonObject = new JSONObject(parmas);
                        // optInt yields 0 for a missing or non-numeric key, so an omitted side
                        // gets no margin; each value is treated as dp and converted to pixels.
                        int bottom = jsonObject.optInt("bottom");
                        int top = jsonObject.optInt("top");
                        int left = jsonObject.optInt("left");
                        int right = jsonObject.optInt("right");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
                        layoutParams.bottomMargin = CommonUtils.dp2px(bottom);
                        layoutParams.rightMargin = CommonUtils.dp2px(right);
                        layoutParams.leftMargin = CommonUtils.dp2px(left);
                        layoutParams.topMargin = CommonUtils.dp2px(top);
                        // The camera view is tied to the activity's lifecycle only once all three
                        // permissions are granted.
                        PermissionUtil.Companion.with(ArticleRecognizeActivity.this).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).showRationale(true).onGranted(() -> {
                            cameraView.setLifecycleOwner(ArticleRecognizeActivity.this);
                            return Unit.INSTANCE;
                        });
                        // A one-element array lets the listener store the encoded image despite
                        // Java's effectively-final rule.
                        final String[] code = {""};
                        // Dropping earlier listeners keeps one capture from reporting more than
                        // once.
                        cameraView.clearCameraListeners();
                        cameraView.addCameraListener(new CameraListener() {
                            @Override
                            public void onCameraError(CameraException e) {
                                super.onCameraError(e);
                                toast("拍照失败，请重拍");
                            }

                            @Override
                            public void onPictureTaken(byte[] picture) {
                                // Flag 2 is Base64.NO_WRAP, so the string has no line breaks and
                                // can sit inside the single-quoted JavaScript literal below.
                                code[0] = Base64.encodeToString(picture, 2);
                                JSONObject jsonObject = new JSONObject();
                                CameraUtils.decodeBitmap(picture, bitmap -> {
                                    try {
                                        jsonObject.putOpt("url", code[0]);
                                        jsonObject.putOpt("width", bitmap.getWidth());
                                        jsonObject.putOpt("height", bitmap.getHeight());
                                    } catch (Exception e) {
                                    } finally {
                                        if (bitmap != null) {
                                            if (!bitmap.isRecycled()) {
                                                bitmap.recycle();
                                            }
                                        }
                                        // Sitting in finally, the callback reaches the page even
                                        // if a putOpt fails, carrying whatever fields were set.
                                        mWebView.evaluateJavascript("javascript:takeSuccess('" + jsonObject.toString() + "')", null);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                });
            }

            @JavascriptInterface
            public void setFacing(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int facing = jsonObject.optInt("facing");
                    // Facing 0, or a missing key, selects the back camera; any other number
                    // selects the front. Before initCamera the null view throws and the stack
                    // trace is printed.
                    cameraView.setFacing(facing == 0 ? Facing.BACK : Facing.FRONT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void setFlash(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int flash = jsonObject.optInt("status");
                    // Status 0 or a missing key turns the flash off; any other value lights it as
                    // a torch; errors are ignored.
                    cameraView.setFlash(flash == 0 ? Flash.OFF : Flash.TORCH);
                } catch (Exception e) {
                }
            }

            @JavascriptInterface
            public void takePhoto(String parmas) {
                // Requires a successful initCamera first; before that cameraView is null and the
                // call does nothing. The argument is ignored.
                if (cameraView != null) {
                    cameraView.capturePicture();
                }
            }
        };
        // The bridge becomes the JavaScript global HFS, so the page calls for example
        // HFS.takePhoto().
        webView.addJavascriptInterface(jsInterface, "HFS");
    }

}
