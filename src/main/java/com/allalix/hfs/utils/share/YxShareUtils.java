/*
 * Runs sharing for an Activity. A caller either shows a bottom dialog of platforms and gets the
 * chosen SHARE_MEDIA back through ShareClickCallBack, or calls a share method with text, title,
 * image and url. That content is stored in fields, then share dispatches on the platform. WeChat
 * targets go straight through WxShareHelper. QQ, QZONE and DINGTALK fill a ShareAction with a
 * UMWeb card when a url is set, or a UMImage otherwise. The platform picked in the dialog is saved
 * in media, so shareWithDefaultMedia and the capture methods depend on a pick being made first.
 */
package com.allalix.hfs.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.allalix.hfs.R;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.social.YxShareDialog;
import com.allalix.utils.CaptureUtils;
import com.allalix.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastHelper;

/**
 * 分享工具类
 */
public class YxShareUtils {

    /**
     * Receives the platform tapped in the share dialog; the dialog is dismissed right after this
     * returns.
     */
    public interface ShareClickCallBack {
        void onMediaSelected(SHARE_MEDIA media);
    }

    private Activity activity;
    private SHARE_MEDIA media;
    private String shareText;
    private String url;
    private String title;
    private Object image;//支持url，bitmap，file，资源id，byte[]
    private YxShareListener listener;
    /**
     * The dialog this instance shows; each new dialog call dismisses a still-visible earlier one
     * before building its replacement.
     */
    private YxShareDialog dialog;
    private String pageName;
    private String pageTag;

    public YxShareUtils(Activity activity) {
        this.activity = activity;
        // The default listener shows toasts on the activity; shareWithListener can replace it for
        // this share and later ones.
        listener = new YxShareListener(activity);
    }

    /**
     * A null listener keeps the one already set.
     */
    public void shareWithListener(String shareText, String title, Object image, String url, YxShareListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        shareWithDefaultMedia(shareText, title, image, url);
    }

    /**
     * Shares to the media last chosen in the share dialog, so a dialog pick must come before this
     * call.
     */
    public void shareWithDefaultMedia(String shareText, String title, Object image, String url) {
        this.url = url;
        this.title = title;
        this.image = image;
        this.shareText = shareText;

        share(media);
    }

    public void shareWithMedia(String shareText, String title, Object image, String url, SHARE_MEDIA
            shareMedia) {
        this.url = url;
        this.title = title;
        this.image = image;
        this.shareText = shareText;
        share(shareMedia);
    }

    /**
     * The content fields must be set before this runs. WEIXIN sends with the session scene and
     * WEIXIN_CIRCLE with the timeline scene. A non-empty url sends a webpage card with image as
     * its cover; otherwise the image alone is sent. QQ, QZONE and DINGTALK set their platform and
     * content on shareAction, which is then given the listener and shared.
     */
    private void share(SHARE_MEDIA shareMedia) {
        if (ShieldUtil.checkKedaShield(activity)) return;

        //如果url为空，且image也为空，则分享默认地址
        if (TextUtils.isEmpty(url) && image == null) url = "https://www.share-app.example";
        ShareAction shareAction = new ShareAction(activity);
        switch (shareMedia) {
            case QQ:
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                fillShareContent(shareAction);
                break;
            case QZONE:
                shareAction.setPlatform(SHARE_MEDIA.QZONE);
                fillShareContentWithTitle(shareAction);
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                WxShareHelper shareHelper = new WxShareHelper().setScene(shareMedia == SHARE_MEDIA
                        .WEIXIN ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                if (!TextUtils.isEmpty(url)) {
                    shareHelper.shareUrlWithCover(activity, url, title, shareText, image);
                } else {
                    shareHelper.shareImage(activity, image);
                }
                break;
            case DINGTALK:
                shareAction.setPlatform(SHARE_MEDIA.DINGTALK);
                fillShareContent(shareAction);
                break;
            default:
                break;
        }
        if (listener != null) {
            shareAction.setCallback(listener);
        }
        shareAction.share();
    }

    /**
     * Builds the content for QQ and DINGTALK. With a url, the share is a UMWeb link card: title
     * and description are added only when non-empty, and the thumbnail comes from image or the app
     * icon. With no url but an image, the image itself is shared with the app icon as its
     * thumbnail. With neither, only the text is attached.
     */
    public void fillShareContent(ShareAction shareAction) {
        if (!TextUtils.isEmpty(shareText)) {
            shareAction.withText(shareText);
        }
        if (!TextUtils.isEmpty(url)) {
            UMWeb umWeb = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                umWeb.setTitle(title);
            }
            if (image != null) {
                umWeb.setThumb(buildUmImage());
            } else {
                umWeb.setThumb(new UMImage(activity, R.drawable.share_app_icon));
            }
            if (!TextUtils.isEmpty(shareText)) {
                umWeb.setDescription(shareText);
            }
            shareAction.withMedia(umWeb);
        } else if (image != null) {
            UMImage umImage = buildUmImage();
            umImage.setThumb(new UMImage(activity, R.drawable.share_app_icon));
            shareAction.withMedia(umImage);
        }
    }

    /**
     * Used for QZONE; same as fillShareContent, except that an image-only share also carries the
     * title when one is set.
     */
    public void fillShareContentWithTitle(ShareAction shareAction) {
        if (!TextUtils.isEmpty(shareText)) {
            shareAction.withText(shareText);
        }
        if (!TextUtils.isEmpty(url)) {
            UMWeb umWeb = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                umWeb.setTitle(title);
            }
            if (image != null) {
                umWeb.setThumb(buildUmImage());
            } else {
                umWeb.setThumb(new UMImage(activity, R.drawable.share_app_icon));
            }
            if (!TextUtils.isEmpty(shareText)) {
                umWeb.setDescription(shareText);
            }
            shareAction.withMedia(umWeb);
        } else if (image != null) {
            UMImage umImage = buildUmImage();
            if (!TextUtils.isEmpty(title)) {
                umImage.setTitle(title);
            }
            umImage.setThumb(new UMImage(activity, R.drawable.share_app_icon));
            shareAction.withMedia(umImage);
        }
    }

    /**
     * Like fillShareContentWithTitle, but an image-only share uses a second UMImage built from the
     * same image as its thumbnail instead of the app icon.
     */
    public void fillShareContentWithThumb(ShareAction shareAction) {
        if (!TextUtils.isEmpty(shareText)) {
            shareAction.withText(shareText);
        }
        if (!TextUtils.isEmpty(url)) {
            UMWeb umWeb = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                umWeb.setTitle(title);
            }
            if (image != null) {
                umWeb.setThumb(buildUmImage());
            } else {
                umWeb.setThumb(new UMImage(activity, R.drawable.share_app_icon));
            }
            if (!TextUtils.isEmpty(shareText)) {
                umWeb.setDescription(shareText);
            }
            shareAction.withMedia(umWeb);
        } else if (image != null) {
            UMImage umImage = buildUmImage();
            if (!TextUtils.isEmpty(title)) {
                umImage.setTitle(title);
            }
            umImage.setThumb(buildUmImage());
            shareAction.withMedia(umImage);
        }
    }

    /**
     * Picks the UMImage constructor for the runtime type of image: Bitmap, File, String, Integer
     * resource id or byte[]. Any other type is passed as its toString text. image must be
     * non-null, and each caller checks that first.
     */
    public UMImage buildUmImage() {
        UMImage umImage;
        if (image instanceof Bitmap) {
            umImage = new UMImage(activity, (Bitmap) image);
        } else if (image instanceof File) {
            umImage = new UMImage(activity, (File) image);
        } else if (image instanceof String) {
            umImage = new UMImage(activity, (String) image);
        } else if (image instanceof Integer) {
            umImage = new UMImage(activity, (Integer) image);
        } else if (image instanceof byte[]) {
            umImage = new UMImage(activity, (byte[]) image);
        } else {
            umImage = new UMImage(activity, image.toString());
        }
        return umImage;
    }

    /**
     * Checks by package name. Returns true when the package manager finds the package. Returns
     * false for a null or empty name, or when the lookup throws NameNotFoundException.
     * GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data.
     */
    public boolean isAppInstalled(Context context, String uri) {
        if (uri == null || "".equals(uri)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void showQqAndQzoneDialog(ShareClickCallBack callBack) {
        showShareDialog(callBack, qqAndQzoneMedia());
    }

    public void showWeChatAndQqDialog(ShareClickCallBack callBack) {
        showShareDialog(callBack, weChatAndQqMediaList());
    }

    public void showAllMediaDialog(ShareClickCallBack callBack) {
        showShareDialog(callBack, allShareMedia());
    }

    public void showAllMediaDialogWithListener(ShareClickCallBack callBack,
                                               DialogInterface.OnClickListener listener) {
        showShareDialogWithListener(callBack, allShareMedia(), listener);
    }

    public void showShareDialog(ShareClickCallBack callBack, List<SHARE_MEDIA> shareMedia) {
        showShareDialogWithListener(callBack, shareMedia, null);
    }

    /**
     * Lists shareMedia in a bottom dialog through ShareAdapter; the optional listener goes to the
     * dialog builder. A tap stores the item in media, passes it to callBack and dismisses the
     * dialog. With no callBack, a tap only shows a toast and the dialog stays open. Nothing is
     * built when the shield check holds or activity is null. The dialog is built but not shown
     * while the activity is finishing.
     */
    public void showShareDialogWithListener(ShareClickCallBack callBack, List<SHARE_MEDIA> shareMedia,
                                               DialogInterface.OnClickListener listener) {
        if (ShieldUtil.checkKedaShield(activity)) return;

        // Closes an earlier dialog from this instance so two are never open at once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (activity == null) return;
        YxShareDialog.Builder builder = new YxShareDialog.Builder(activity);
        LayoutInflater.from(activity).inflate(R.layout.alert_dialog_bottom_share, null);
        final ShareAdapter adapter = new ShareAdapter(activity);
        adapter.setData(shareMedia);
        builder.setCancelOnTouchOutside(true)
                .setClickListener(listener)
                .setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            if (callBack != null) {
                media = adapter.getItem(position);
                callBack.onMediaSelected(media);
                // Reads the dialog field, which already holds this dialog because it is assigned
                // below before any tap can happen.
                dialog.dismiss();
            } else {
                ToastHelper.show("this ShareClickCallBack not be empty");
            }
        });
        dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private ArrayList<SHARE_MEDIA> qqAndQzoneMedia() {
        ArrayList<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.QQ);
        medias.add(SHARE_MEDIA.QZONE);
        return medias;
    }

    private ArrayList<SHARE_MEDIA> weChatAndQqMediaList() {
        ArrayList<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.WEIXIN);
        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        medias.add(SHARE_MEDIA.QQ);
        return medias;
    }

    /**
     * Static version of the same three-item list, usable without an instance.
     */
    public static ArrayList<SHARE_MEDIA> weChatAndQqMedia() {
        ArrayList<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.WEIXIN);
        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        medias.add(SHARE_MEDIA.QQ);
        return medias;
    }

    /**
     * Grid order in the dialog is WEIXIN, WEIXIN_CIRCLE, QQ, QZONE; DINGTALK is reached only
     * through shareByChannel.
     */
    public ArrayList<SHARE_MEDIA> allShareMedia() {
        ArrayList<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.WEIXIN);
        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        medias.add(SHARE_MEDIA.QQ);
        medias.add(SHARE_MEDIA.QZONE);
        return medias;
    }

    /**
     * Maps channel 1 to DINGTALK, 2 to QQ, 3 to QZONE, 4 to WEIXIN and 5 to WEIXIN_CIRCLE; any
     * other value stays WEIXIN. The image is pic when non-empty, else a bitmap decoded from
     * imageBase64, else null. Example: with an empty pic and a set imageBase64, the image is a
     * Bitmap, and with an empty url it is shared as an image only.
     */
    public void shareByChannel(int channel, String title, String info, String url, String pic, String imageBase64) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
        switch (channel) {
            case 1:
                shareMedia = SHARE_MEDIA.DINGTALK;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 5:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                break;
        }
        this.title = title;
        this.shareText = info;
        this.url = url;
        Object picture = pic;
        if (TextUtils.isEmpty(pic)) {
            if (!TextUtils.isEmpty(imageBase64)) {
                picture = ImageUtils.base64ToBitmap(imageBase64);
            } else {
                picture = null;
            }
        }
        this.image = picture;
        if (TextUtils.isEmpty(this.url) && this.image == null) this.url = "https://www.share-app.example";
        share(shareMedia);
    }

    /**
     * 分享webView
     */
    public void shareWebView(String pageName, String pageTag, WebView webView) {
        this.pageName = pageName;
        this.pageTag = pageTag;
        // The capture is shared as an image only, with empty text, title and url, to the media
        // chosen in the dialog.
        Bitmap bitmap = CaptureUtils.captureWebView(webView);
        shareWithDefaultMedia("", "", bitmap, "");
    }

    /**
     * 分享scrollView
     */
    public void shareScrollView(String pageName, String pageTag, ScrollView scrollView) {
        this.pageName = pageName;
        this.pageTag = pageTag;
        Bitmap bitmap = null;
        // On a capture failure, the exception goes to the crash reporter, a toast asks the user to
        // retry, and nothing is shared.
        try {
            bitmap = CaptureUtils.captureScrollViewWithHeaderFooter(activity, scrollView);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Toast.makeText(activity, "图片处理异常，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        shareWithDefaultMedia("", "", bitmap, "");
    }

    /**
     * 分享nestedScrollView
     */
    public void shareNestedScrollView(String pageName, String pageTag, NestedScrollView nestedScrollView) {
        this.pageName = pageName;
        this.pageTag = pageTag;
        Bitmap bitmap = null;
        try {
            bitmap = CaptureUtils.captureNestedScrollViewWithHeaderFooter(activity, nestedScrollView);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Toast.makeText(activity, "图片处理异常，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        shareWithDefaultMedia("", "", bitmap, "");
    }

    /**
     * 分享RecyclerView
     */
    public void shareRecyclerView(String pageName, String pageTag, RecyclerView recyclerView) {
        this.pageName = pageName;
        this.pageTag = pageTag;
        Bitmap bitmap = CaptureUtils.captureRecyclerView(recyclerView);
        shareWithDefaultMedia("", "", bitmap, "");
    }

    /**
     * 分享byte[]
     */
    public void shareBytes(String pageName, String pageTag, byte[] byts) {
        this.pageName = pageName;
        this.pageTag = pageTag;
        shareWithDefaultMedia("", "", byts, "");
    }

}
