/*
 * Builds WeChat SDK send requests for three kinds of share: a plain image, a webpage link with a
 * thumbnail, and a mini program card. An instance carries a scene value set through the chained
 * setScene. It also holds an IWXAPI handle that the instance methods create on first use and then
 * reuse. Images come through loadBitmap, and the image and webpage paths fall back to the
 * share_logo drawable when loading gives nothing. Thumbnails are PNG-encoded, and each request
 * gets a transaction id made from a type prefix and the current time.
 */
package com.allalix.hfs.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.config.entity.AdData;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/**
 * 类描述：通用微信分享辅助类
 */
public class WxShareHelper {
    /**
     * Edge length in pixels of the square thumbnail; it is also the target size for URL loads in
     * loadBitmap.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Passed unchanged as req.scene by shareImage and sendWebpage. shareMiniProgram does not use
     * it and always sends to the session scene.
     */
    private int scene = 0;
    /**
     * Created on the first shareImage or shareUrlWithCover call with the app's WeChat id, then
     * kept for later calls on the same instance.
     */
    private IWXAPI api;

    public WxShareHelper() {
    }

    /**
     * Returns this so a caller can chain straight into a share call, as in new
     * WxShareHelper().setScene(s).shareImage(...).
     */
    public WxShareHelper setScene(int scene) {
        this.scene = scene;
        return this;
    }

    /**
     * 发送图片
     * @param data 可以是url 也可以是bitmap 或者drawable资源ID
     */
    public void shareImage(Context context, Object data) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId(), false);
        }
        Bitmap bitmap = loadBitmap(context, data);
        if (bitmap == null) {
            bitmap = loadBitmap(context, R.drawable.share_logo);
        }
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is scaled from the full bitmap before that bitmap is recycled. A recycled
        // bitmap cannot be read, so swapping these two steps would make the scaling fail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = bitmapToPngBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * A String is fetched synchronously through GlideUtil at THUMB_SIZE. A Bitmap goes through
     * createScaledBitmap at its own width and height. Anything else is cast to an int drawable id,
     * decoded and scaled to a THUMB_SIZE square. A null input fails the unboxing, and any other
     * type fails the cast. Every exception, these included, is caught and returns null.
     */
    private Bitmap loadBitmap(Context context, Object data) {
        try {
            if (data instanceof String) {
                return GlideUtil.getBitmapSync(context, data, THUMB_SIZE, THUMB_SIZE);
            } else if (data instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data;
                return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            }
            return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), (int) data), THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A String thumb is loaded asynchronously with Glide, and the request is sent from the load
     * callback, so this method returns before anything is sent. Any other thumb is loaded at once
     * through loadBitmap and sent immediately. Both paths use share_logo when the image cannot be
     * loaded.
     */
    public void shareUrlWithCover(final Context context, final String url, final String title, final String desc, Object thumb) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId(), false);
        }
        if (thumb instanceof String) {
            Glide.with(context).asBitmap()
                    .load(thumb)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            sendWebpage(url, title, desc, resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Bitmap bitmap = loadBitmap(context, R.drawable.share_logo);
                            sendWebpage(url, title, desc, bitmap);
                            // Recycled only after sendWebpage has encoded its thumbnail into PNG
                            // bytes.
                            bitmap.recycle();
                        }
                    });
        } else {
            Bitmap bitmap = loadBitmap(context, thumb);
            if (bitmap == null) {
                bitmap = loadBitmap(context, R.drawable.share_logo);
            }
            sendWebpage(url, title, desc, bitmap);
            bitmap.recycle();
        }
    }

    /**
     * A null or empty title or description becomes an empty string, so the message never carries
     * null text. The bitmap is scaled to a THUMB_SIZE square for the thumbnail. The caller keeps
     * ownership of the original and recycles it afterwards.
     */
    private void sendWebpage(String url, String title, String desc, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = TextUtils.isEmpty(title) ? "" : title;
        msg.description = TextUtils.isEmpty(desc) ? "" : desc;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bitmapToPngBytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Example: type "img" at millisecond time 12345 gives "img12345"; a null type gives just
     * "12345".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output. Closing a
     * ByteArrayOutputStream has no effect, so the array is complete before close.
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a mini program card to the session scene through its own IWXAPI handle. The title
     * comes from the ad data's title, and the image from its cover, or share_logo when there is no
     * data or no cover. A null adData returns without doing anything.
     */
    public static void shareMiniProgram(final Context context, final String userName, final String path, final
    AdData adData) {
        if (adData == null) {
            return;
        }
        final String title = adData.getData() == null ? "" : adData.getData().getTitle();
        final Object resource;
        if (adData.getData() != null && !TextUtils.isEmpty(adData.getData().getCover())) {
            resource = adData.getData().getCover();
        } else {
            resource = R.drawable.share_logo;
        }
        Disposable disposable = null;
        try {
            // Flowable.fromCallable defers getBitmapSync until subscription, so the image load
            // runs on the io scheduler together with the delivery to onValue. A load exception
            // goes to the subscriber's error path.
            disposable = Flowable.fromCallable(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() throws Exception {
                            return GlideUtil.getBitmapSync(context, resource, Integer.MIN_VALUE,
                                    Integer.MIN_VALUE);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new YxSubscriber<Bitmap>() {
                        @Override
                        public void onValue(Bitmap bitmap) {
                            IWXAPI api = WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId());

                            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                            // A missing or empty ad URL falls back to the default page URL.
                            miniProgramObj.webpageUrl = adData.getData() == null || TextUtils.isEmpty(adData.getData().getUrl())
                                    ? "https://www.share-app.example" : adData.getData().getUrl();
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                            miniProgramObj.userName = userName;
                            miniProgramObj.path = path;
                            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                            msg.title = title;
                            msg.description = "";
                            // The loaded bitmap is encoded as it is, without the THUMB_SIZE
                            // scaling the other two share paths apply.
                            msg.thumbData = bitmapToPngBytes(bitmap);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("miniProgram");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The subscription is handed to a BaseActivity context through addDisposable. With any
        // other context, nothing here keeps a reference to it.
        if (context instanceof BaseActivity && disposable != null) {
            ((BaseActivity)context).addDisposable(disposable);
        }
    }
}
