/*
 * Holds one page of the drawing surface as two stacked bitmaps: an opaque content layer filled
 * with the background colour, and a transparent stroke layer drawn over it. applyPendingDrawing
 * takes the strokes and data items the parent PageContainer has queued for this page number, draws
 * them into those layers and sets the dirty flags. setPageNum switches pages by saving the old
 * page, clearing, laying out and then loading the new one. savePage keeps copies of the layers in
 * static per-page maps and writes files on the io scheduler, while a per-page BehaviorProcessor
 * lets a load of the same page wait for that write. While loading, onDraw skips the layers and
 * queued drawing is deferred.
 */
package com.allalix.fudao.palette.v4_newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4_newui.utils.DrawUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class PageView extends View implements Page {
    /**
     * Stroke-layer file name pattern; page 3 gives "page_3_path", since "%1d" only sets a minimum
     * width of 1.
     */
    private static final String pathNameFormat = "page_%1d_path";
    private static final String bitmapNameFormat = "page_%1d_bitmap";
    /**
     * Static, so it is shared by every PageView and keyed by page number. It holds the processor
     * of a save still being written; loadPage waits on it, and the save's doFinally removes it.
     */
    private static final ConcurrentHashMap<Integer, BehaviorProcessor<Boolean>> behaviorProcessors = new ConcurrentHashMap<>();
    /**
     * Stroke-layer copies made by savePage, kept until that page's file write ends, so loadPage
     * can use them without reading disk; rgbBitmaps does the same for the content layer.
     */
    private static final ConcurrentHashMap<Integer, Bitmap> argbBitmaps = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Bitmap> rgbBitmaps = new ConcurrentHashMap<>();
    /**
     * Set when applyPendingDrawing changes the matching layer; savePage writes only the layers
     * whose flag is set.
     */
    protected volatile boolean contentDirty;
    protected volatile boolean pathDirty;

    /**
     * Transparent ARGB_8888 layer for strokes and visible data items; the RGB_565 content layer
     * below it starts filled with the background colour.
     */
    private Bitmap pathBitmap;
    private Canvas pathCanvas;
    private Bitmap contentBitmap;
    private Canvas contentCanvas;
    private Paint paint;
    private int backgroundColor;
    private OnLoadStateChangedListener loadingListener;
    /**
     * Copy of the stroke layer taken by snapshotPath and read back by restorePathBitmap.
     */
    private Bitmap savedPathBitmap;

    protected boolean loading = false;

    /**
     * Holds only load subscriptions, so clearPage can cancel a load; save subscriptions are not
     * added here, so a save keeps running after the page changes.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * -1 means no page has been assigned yet, so the first setPageNum to any other number passes
     * its equality check.
     */
    private int pageNum = -1;
    protected int width;
    protected int height;
    protected CacheManager cacheManager;
    protected boolean needDrawFooter;
    protected boolean needDrawPathContent;
    protected boolean needDrawBitmapContent;
    private final PageContainer.ChildLayoutHelper layoutHelper;
    /**
     * Full-page destination rect used for every layer copy.
     */
    private Rect bounds;

    /**
     * The view size is fixed to w×h. initView must run before ensureBitmaps because it sets the
     * background colour that the new content layer is filled with.
     */
    public PageView(Context context, int w, int h, CacheManager cacheManager,
                    PageContainer.ChildLayoutHelper layoutHelper) {
        super(context);
        this.width = w;
        this.height = h;
        this.cacheManager = cacheManager;
        needDrawFooter = true;
        needDrawPathContent = true;
        needDrawBitmapContent = true;
        this.layoutHelper = layoutHelper;
        initView();
        bounds = new Rect(0, 0, width, height);
        ensureBitmaps();
    }

    private String getPathFileName() {
        return String.format(Locale.CHINA, pathNameFormat, getPageNum());
    }

    private void initView() {
        setIsLoading(false);
        pathDirty = false;
        backgroundColor = getResources().getColor(R.color.fudao_background);
        setDrawingCacheEnabled(false);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        paint.setTextSize(17.0F);
        paint.setAntiAlias(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * First uses in-memory copies left by a save that has not finished writing. Otherwise it waits
     * for any pending save of this page, then decodes both files on the io thread and copies them
     * into the layers on the main thread. Loading stays on until completion or error, and both of
     * those apply the drawing queued meanwhile.
     */
    protected void loadPage() {
        setIsLoading(true);
        String pathFileName = getPathFileName();
        String bitmapFileName = getBitmapFileName();
        Bitmap saveArgb = argbBitmaps.get(pageNum);
        Bitmap saveRgb = rgbBitmaps.get(pageNum);
        // Both copies are put into the maps together, so they are only used when both exist.
        if (saveArgb != null && saveRgb != null) {
            contentCanvas.drawBitmap(saveRgb, null, bounds, null);
            pathCanvas.drawBitmap(saveArgb, null, bounds, null);
            setIsLoading(false);
            applyPendingDrawing();
            return;
        }
        // wait for a pending save of this page before reading its files
        Flowable<Boolean> hold = behaviorProcessors.get(getPageNum());
        // With no save in flight, a single value starts the file read at once.
        if (hold == null) {
            hold = Flowable.just(true);
        }
        Disposable disposable = hold.flatMap(new Function<Boolean, Publisher<Pair<Bitmap, Bitmap>>>() {
            @Override
            public Publisher<Pair<Bitmap, Bitmap>> apply(Boolean aBoolean) {
                return Flowable.create(new FlowableOnSubscribe<Pair<Bitmap, Bitmap>>() {
                    @Override
                    public void subscribe(FlowableEmitter<Pair<Bitmap, Bitmap>> emitter) {
                        // The Pair's first is the stroke file and its second is the content file;
                        // either decoded bitmap may be null and is then skipped.
                        File f1 = cacheManager.originFile(pathFileName);
                        File f2 = cacheManager.originFile(bitmapFileName);
                        emitter.onNext(new Pair<>(PaletteBitmapFactory.decodeFile(f1.getAbsolutePath()), PaletteBitmapFactory.decodeFile(f2.getAbsolutePath())));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.DROP);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Bitmap, Bitmap>>() {
                    @Override
                    public void accept(Pair<Bitmap, Bitmap> res) {
                        if (res.second != null) {
                            contentCanvas.drawBitmap(res.second, null, bounds, null);
                            // The decoded bitmap is handed back to the pool once its pixels are
                            // copied into the layer.
                            PaletteBitmapPool.recycle(res.second);
                        }
                        if (res.first != null) {
                            pathCanvas.drawBitmap(res.first, null, bounds, null);
                            PaletteBitmapPool.recycle(res.first);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed read still ends loading, so queued drawing lands on the cleared
                        // page.
                        Timber.e(throwable);
                        setIsLoading(false);
                        applyPendingDrawing();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        setIsLoading(false);
                        applyPendingDrawing();
                    }
                });
        // Registered so that clearPage can cancel this read if the page changes before it
        // finishes.
        disposables.add(disposable);
    }

    public void restorePathBitmap() {
        // Needs an earlier snapshotPath; the stroke layer becomes a mutable copy of that snapshot.
        pathBitmap = savedPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
        pathCanvas = new Canvas(pathBitmap);
        invalidate();
    }

    public void clearPage() {
        // A disposed CompositeDisposable also disposes anything added to it later, so a fresh one
        // replaces it.
        disposables.dispose();
        disposables = new CompositeDisposable();
        setIsLoading(false);
        // Clearing the flags keeps the discarded drawing from being saved under the next page
        // number.
        pathDirty = false;
        contentDirty = false;
        pathCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        contentCanvas.drawColor(getBackgroundColor());
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBitmapFileName() {
        return String.format(Locale.CHINA, bitmapNameFormat, getPageNum());
    }

    protected PageContainer getContainer() {
        // Null when the view has no parent.
        return (PageContainer) getParent();
    }

    /**
     * Composites content and then strokes into a new RGB_565 bitmap from the pool, which this view
     * does not keep. It returns null if either layer is missing or recycled.
     */
    @Override
    public Bitmap getContent() {
        Bitmap content = this.contentBitmap;
        Bitmap path = this.pathBitmap;
        if (content == null || content.isRecycled() || path == null || path.isRecycled()) {
            return null;
        }
        Bitmap bitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        if (bounds == null) {
            bounds = new Rect(0, 0, width, height);
        }
        canvas.drawBitmap(this.contentBitmap, null, bounds, null);
        canvas.drawBitmap(this.pathBitmap, null, bounds, null);
        return bitmap;
    }

    public OnLoadStateChangedListener getLoadingListener() {
        return loadingListener;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Marks the page as loading without starting a load, so applyPendingDrawing defers until
     * setIsLoading(false).
     */
    public void beginLoading() {
        pathDirty = false;
        setIsLoading(true);
    }

    /**
     * Runs before the page number changes, so it captures the names, index and dirty flags first
     * and then resets the flags. The copies stay readable by loadPage until the write ends.
     */
    protected void savePage() {
        // Queued drawing is flushed first so that it counts toward the dirty flags.
        applyPendingDrawing();
        if (!contentDirty && !pathDirty) {
            return;
        }
        // Writing from fresh copies lets the live layers be cleared right away by setPageNum.
        final Bitmap argbBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        final Bitmap rgbBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        new Canvas(argbBitmap).drawBitmap(pathBitmap, null, bounds, null);
        new Canvas(rgbBitmap).drawBitmap(contentBitmap, null, bounds, null);

        argbBitmaps.put(pageNum, argbBitmap);
        rgbBitmaps.put(pageNum, rgbBitmap);

        final Rect boundsCopy = new Rect(bounds);

        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();
        final int pageIndex = getPageNum();
        final boolean hadPath = pathDirty;
        final boolean hadContent = contentDirty;

        pathDirty = false;
        contentDirty = false;

        // Published before the write starts, so a loadPage of this page made from now on waits for
        // it.
        final BehaviorProcessor<Boolean> processor = BehaviorProcessor.create();
        behaviorProcessors.put(pageIndex, processor);

        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> emitter) {
                try {
                    // The thumbnail is always written when either layer changed; a failure is
                    // logged and does not stop the origin files.
                    Bitmap thumbnail = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
                    Canvas thumbnailCanvas = new Canvas(thumbnail);
                    thumbnailCanvas.drawBitmap(rgbBitmap, null, boundsCopy, null);
                    thumbnailCanvas.drawBitmap(argbBitmap, null, boundsCopy, null);
                    cacheManager.saveThumbnailImage(thumbnail, pageIndex, Bitmap.CompressFormat.JPEG);
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                }
                if (hadPath) {
                    // PNG keeps the stroke layer's alpha, while the opaque content layer is
                    // written as JPEG.
                    cacheManager.saveOrigin(argbBitmap, pathFileName, Bitmap.CompressFormat.PNG);
                }
                if (hadContent) {
                    cacheManager.saveOrigin(rgbBitmap, bitmapFileName, Bitmap.CompressFormat.JPEG);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() {
                // remove(key, value) leaves alone entries a newer save of the same page has put
                // in. Entries are removed before recycling so no later loadPage draws a recycled
                // bitmap.
                argbBitmaps.remove(pageIndex, argbBitmap);
                rgbBitmaps.remove(pageIndex, rgbBitmap);
                PaletteBitmapPool.recycle(argbBitmap);
                PaletteBitmapPool.recycle(rgbBitmap);
                behaviorProcessors.remove(pageIndex, processor);
                BehaviorProcessor<Boolean> hold = processor;
                if (hold != null) {
                    // Signals loads waiting on this page that the files are written; this runs
                    // after completion or error.
                    hold.onNext(true);
                    hold.onComplete();
                }
            }
        }).subscribe();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While loading, only the overlay is drawn.
        if (!isLoading()) {
            drawBitmaps(canvas);
        }
        if (needDrawFooter) {
            drawLayoutContent(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the constructor size.
        setMeasuredDimension(width, height);
    }

    /**
     * The listener is told on every call, even when the state is unchanged, together with the
     * current page number.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
        OnLoadStateChangedListener loadingListener = this.loadingListener;
        if (loadingListener != null) {
            loadingListener.onLoadStateChanged(pageNum, loading);
        }
    }

    public void setLoadingListener(OnLoadStateChangedListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setNeedDrawBitmapContent(boolean needDrawBitmapContent) {
        this.needDrawBitmapContent = needDrawBitmapContent;
    }

    public void setNeedDrawFooter(boolean needDrawFooter) {
        this.needDrawFooter = needDrawFooter;
    }

    public void setNeedDrawPathContent(boolean needDrawPathContent) {
        this.needDrawPathContent = needDrawPathContent;
    }

    public void setPageNum(int pageNum) {
        // Passing the same number does nothing, which avoids a needless save and reload.
        if (pageNum == this.pageNum) return;
        // savePage must run before the reassignment because it reads pageNum for file names and
        // map keys.
        savePage();
        clearPage();
        this.pageNum = pageNum;
        layoutHelper.layoutPage(this, this.pageNum);
        loadPage();
    }

    protected void drawBitmaps(Canvas canvas) {
        Bitmap pathBitmap = this.pathBitmap;
        Bitmap contentBitmap = this.contentBitmap;
        // If either layer is unusable, nothing is drawn.
        if (pathBitmap == null || pathBitmap.isRecycled()) {
            return;
        }

        if (contentBitmap == null || contentBitmap.isRecycled()) {
            return;
        }

        if (needDrawBitmapContent) {
            canvas.drawBitmap(contentBitmap, null, bounds, null);
        }
        if (needDrawPathContent) {
            canvas.drawBitmap(pathBitmap, null, bounds, null);
        }
    }

    /**
     * Returns early while loading; the queued items stay in the container until the load finishes
     * and calls this again. When detached, it only schedules a redraw.
     */
    public void applyPendingDrawing() {
        if (isLoading()) {
            return;
        }
        PageContainer container = getContainer();
        if (container == null) {
            postInvalidate();
            return;
        }
        // draw paths
        SparseArray<PageContainer.PathHolder> pathHolders = container.getPathHolders(getPageNum());
        if (pathHolders != null && pathHolders.size() > 0) {
            PageContainer.PathHolder holder;
            Path path;
            for (int i = 0, length = pathHolders.size(); i < length; i++) {
                holder = pathHolders.valueAt(i);
                path = holder.getPath();
                // Converts container coordinates to page-local ones; with a page top of 1200, a
                // point at y=1250 lands at y=50. The offset changes the held Path itself.
                path.offset(0, -getTop());
                pathCanvas.drawPath(path, holder.getPaint());
            }
            // Cleared after drawing so that each queued item is drawn once.
            pathHolders.clear();
            pathDirty = true;
        }
        // draw datas
        ArrayList<PageContainer.DataHolder> dataHolders = container.getDataHolders(getPageNum());
        if (dataHolders != null && dataHolders.size() > 0) {
            for (int i = 0; i < dataHolders.size(); i++) {
                PageContainer.DataHolder holder = dataHolders.get(i);
                holder.boundsCopy.offset(0, -getTop());
                DataWrap wrap = holder.wrap;
                // If wrap.isLocked() is true, its area is cut out of the stroke layer. If it is
                // visible, it is drawn on the stroke layer, except ROTATE, which is only cut out.
                // Otherwise it is drawn into the content layer, with ROTATE painted over in the
                // background colour.
                if (wrap.isLocked()) {
                    pathCanvas.drawRect(holder.boundsCopy, PaintStore.CLEAR.getPaint());
                    pathDirty = true;
                } else if (wrap.isVisible()) {
                    if (wrap.getType() == DataWrap.DataType.ROTATE) {
                        pathCanvas.drawRect(holder.boundsCopy, PaintStore.CLEAR.getPaint());
                    } else {
                        DrawUtils.drawWrapBitmap(pathCanvas, wrap, holder.bounds, holder.boundsCopy);
                    }
                    pathDirty = true;
                } else {
                    if (wrap.getType() == DataWrap.DataType.ROTATE) {
                        drawBackgroundRect(contentCanvas, holder.boundsCopy);
                    } else {
                        DrawUtils.drawWrapBitmap(contentCanvas, wrap, holder.bounds, holder.boundsCopy);
                    }
                    contentDirty = true;
                }
                // The wrap's bitmap goes back to the pool after it has been drawn.
                Bitmap bitmap = wrap.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    PaletteBitmapPool.recycle(bitmap);
                }
            }
            dataHolders.clear();
        }
        // postInvalidate works from any thread.
        postInvalidate();
    }

    /**
     * Recreates only the layers that are missing or recycled; a new content layer is filled with
     * the background colour.
     */
    void ensureBitmaps() {
        if (pathBitmap == null || pathBitmap.isRecycled()) {
            pathBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            pathCanvas = new Canvas(pathBitmap);
        }
        if (contentBitmap == null || contentBitmap.isRecycled()) {
            contentBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
            contentCanvas = new Canvas(contentBitmap);
            contentCanvas.drawColor(getBackgroundColor());
        }
    }

    private void drawBackgroundRect(Canvas canvas, Rect bounds) {
        Paint paint = new Paint();
        paint.setColor(getBackgroundColor());
        canvas.drawRect(bounds, paint);
    }

    public void snapshotPath() {
        // Keeps a copy of the strokes, then starts a new stroke layer cleared to transparent so no
        // earlier pixels show.
        savedPathBitmap = Bitmap.createBitmap(pathBitmap);
        PaletteBitmapPool.recycle(pathBitmap);
        pathBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        pathCanvas = new Canvas(pathBitmap);
        pathCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public interface OnLoadStateChangedListener {
        /**
         * Called from setIsLoading with the page number and the new state.
         */
        void onLoadStateChanged(int pageNum, boolean isLoading);
    }

    private void drawLayoutContent(Canvas canvas) {
        // The layoutHelper draws the footer overlay for this page with the shared grey text paint.
        layoutHelper.drawOverlay(canvas, pageNum, paint);
    }
}
