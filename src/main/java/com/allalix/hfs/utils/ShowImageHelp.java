/*
 * Loads marked answer-sheet images off the main thread and shows them in an ImageView. Each method
 * builds the bitmap on an io thread through MarkPaperUtils, then switches to the main thread with
 * YxSchedulers.ioToMain. On success it sets the bitmap, optionally adds the c13_a93 colour filter,
 * and calls the Glide RequestListener's onResourceReady; otherwise it shows the score placeholder
 * and calls onLoadFailed. A missing bitmap travels downstream as an empty string, because RxJava 2
 * streams cannot carry null, which is why the items are typed Object. The returned Disposable is
 * the caller's handle to cancel the load.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.allalix.hfs.R;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ImageUtils;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShowImageHelp {

    /**
     * 展示马克批注的图片
     * @param hasTint     有遮挡
     */
    public static Disposable loadMarkInfoImage(final Context ctx, final List<MarkInfo> uris
            , String path, final ImageView iv, final RequestListener<Bitmap> listener, final boolean hasTint, boolean appendOld) {
        // A null path is replaced by an empty string, since Flowable.just rejects null.
        return Flowable.just(path == null ? "" : path)
                .map((Function<String, Object>) s -> {
                    Bitmap bitmap=null;
                    try {
                        // ExecutionException is swallowed and leaves bitmap null, so a failed
                        // decode ends in the placeholder branch rather than in an error signal.
                        bitmap=MarkPaperUtils.loadMarkedBitmap(appendOld,uris,s,ctx);
                    } catch (ExecutionException e) {
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching InterruptedException cleared;
                        // the null bitmap still falls through to the placeholder.
                        Thread.currentThread().interrupt();
                    }
                    // The empty string stands for failure; any non-Bitmap value takes the else
                    // branch in onValue.
                    return bitmap==null?"":bitmap;
                })
                .compose(YxSchedulers.<Object>ioToMain())
                .subscribeWith(new YxSubscriber<Object>() {
                    @Override
                    public void onValue(Object o) {
                        if (o instanceof Bitmap) {
                            iv.setImageBitmap((Bitmap)o);
                            if (hasTint) {
                                // SRC_OVER paints the colour over the bitmap. None of these
                                // methods clears the filter, so it stays on the view for later
                                // images until cleared elsewhere.
                                iv.setColorFilter(ContextCompat.getColor(ctx, R.color.c13_a93), PorterDuff.Mode.SRC_OVER);
                            }
                            if (null != listener) {
                                // The listener receives only the bitmap; model, target and data
                                // source are passed as null, so listener code must not depend on
                                // them.
                                listener.onResourceReady((Bitmap)o, null, null, null, false);
                            }
                        } else {
                            iv.setImageResource(R.drawable.placeholder_score);
                            if (null != listener) {
                                listener.onLoadFailed(new GlideException("加载失败～"), null, null, false);
                            }
                        }
                    }
                });

    }

    /**
     * 展示马克批注的图片
     * @param hasTint     有遮挡
     * @param isHandwriting   为true时不使用markInfo
     */
    public static Disposable loadMarkInfoNewImage(final Context ctx, final ImageView iv, List<String> path, final List<MarkInfoNew> markInfo
            , final RequestListener<Bitmap> listener, final boolean hasTint, boolean isHandwriting) {
        // A null list becomes an empty list so the map step still runs and its result decides
        // between bitmap and placeholder.
        return Flowable.just(path == null ? (new ArrayList<String>()) : path)
                .map((Function<List<String>, Object>) imgPaths -> {
                    Bitmap bitmap=null;

                    try {
                        // When isHandwriting is true the mark list is replaced by null, so the
                        // pages are merged without marks.
                        bitmap=MarkPaperUtils.mergeMarkedPages(ctx,imgPaths,isHandwriting?null:markInfo);
                    } catch (ExecutionException e) {
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return bitmap==null?"":bitmap;
                })
                .compose(YxSchedulers.<Object>ioToMain())
                .subscribeWith(new YxSubscriber<Object>() {

                    @Override
                    public void onValue(Object o) {
                        if (o instanceof Bitmap) {
                            if (null != listener) {
                                // Unlike loadMarkInfoImage, the listener is notified before the
                                // bitmap is set on the view.
                                listener.onResourceReady((Bitmap)o, null, null, null, false);
                            }
                            iv.setImageBitmap((Bitmap)o);
                            if (hasTint) {
                                iv.setColorFilter(ContextCompat.getColor(ctx, R.color.c13_a93), PorterDuff.Mode.SRC_OVER);
                            }
                        } else {
                            iv.setImageResource(R.drawable.placeholder_score);
                            if (null != listener) {
                                listener.onLoadFailed(new GlideException("加载失败～"), null, null, false);
                            }
                        }
                    }
                });
    }

    public static Disposable loadCombinedImage(Context ctx, ImageView iv, List<String> path
            , final RequestListener<Bitmap> listener, final boolean hasTint) {
        // With BUFFER backpressure the emitter sends exactly one item, the merged bitmap or an
        // empty string, and then completes.
        return Flowable.create(e -> {
            List<Bitmap> resultList = new ArrayList<>();
            try {
                // If decoding throws ExecutionException, the catch below leaves resultList empty,
                // and mergeBitmapsVertically then decides between a bitmap and the placeholder.
                List<Bitmap> bitmapList = MarkPaperUtils.decodeMarkedBitmaps(ctx, path,null);
                int margin = CommonUtils.dp2px(28f);
                // Only pages wider than the target width are shrunk; none are enlarged. For
                // example, with a target of 996px, a page 1992px wide gets scale 0.5 and is
                // zoomed, while an 800px page (scale 1.245) is kept as decoded.
                int screenWidth=CommonUtils.getScreenWidth(ctx)- margin;
                for(Bitmap bitmap:bitmapList){
                    float scaled=screenWidth*1f/bitmap.getWidth();
                    if(scaled<1f){
                        Bitmap resultBitmap=ImageUtils.zoomBitmap(bitmap, scaled);
                        resultList.add(resultBitmap);
                    }else {
                        resultList.add(bitmap);
                    }
                }
            } catch (ExecutionException ignored) {
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
            }
            // Pages are stacked top to bottom in the order of path.
            Bitmap result = ImageUtils.mergeBitmapsVertically(resultList);
            if (null != result) {
                e.onNext(result);
            }
            else {
                e.onNext("");
            }
            e.onComplete();
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain())
                .subscribe(o -> {
                    if ((o == null)) {
                        return;
                    }
                    if (o instanceof Bitmap) {
                        if (null != listener) {
                            listener.onResourceReady((Bitmap)o, null, null, null, false);
                        }
                        // Here the colour filter is applied before the bitmap is set, the reverse
                        // of the other two methods.
                        if (hasTint) {
                            iv.setColorFilter(ContextCompat.getColor(ctx, R.color.c13_a93), PorterDuff.Mode.SRC_OVER);
                        }
                        iv.setImageBitmap((Bitmap)o);
                    } else {
                        iv.setImageResource(R.drawable.placeholder_score);
                        if (null != listener) {
                            listener.onLoadFailed(new GlideException("加载失败～"), null, null, false);
                        }
                    }
                });
    }
}
