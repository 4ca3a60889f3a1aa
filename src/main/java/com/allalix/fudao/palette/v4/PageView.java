/*
 * Each page keeps two off-screen layers: an opaque RGB_565 layer for images and background, and a
 * transparent ARGB_8888 layer for strokes. When not loading, the view paints both layers, then a
 * footer drawn by the layout helper. setPageNum drives the cycle. cachePage snapshots the changed
 * layers into static memory caches and writes them to disk on an IO thread. clearContent then
 * resets the view, the helper lays it out for the new number, and loadPage restores the content
 * from the memory cache or from disk. The static maps are shared by all instances, so a page still
 * being written is found by any view, and loadPage waits on that page's pending processor before
 * decoding. Strokes and data queued in the parent container are rasterized into the layers by
 * drawPendingElements, only once loading has finished.
 */
package com.allalix.fudao.palette.v4;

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
import com.allalix.fudao.palette.v4.utils.DrawUtils;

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

/**
 * Has only the code-use constructor, so it cannot be inflated from XML layouts; the lint check for
 * that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PageView extends View implements Page {

    /**
     * Called from setIsLoading with the current page number each time the flag is set, even when
     * the value does not change.
     */
    public interface OnLoadStateChangedListener {
        public void onLoadStateChanged(int page, boolean isLoading);
    }

    /**
     * While true, onDraw skips both layers and drawPendingElements leaves queued work in the
     * container; in this class it is set only through setIsLoading.
     */
    protected boolean loading = false;

    /**
     * Cache file names use a decimal of minimum width one, so page 3 gives page_3_path and
     * page_3_bitmap.
     */
    private static final String PATH_FILE_FORMAT = "page_%1d_path";

    private static final String BITMAP_FILE_FORMAT = "page_%1d_bitmap";

    /**
     * Opaque RGB_565 layer holding the background fill and placed images; bitmapCanvas draws into
     * it.
     */
    private Bitmap bitmapLayer;
    private Canvas bitmapCanvas;
    /**
     * Transparent ARGB_8888 layer holding strokes and visible data; saveAndClearPath and
     * restorePathBitmap replace it and rebuild pathCanvas with it.
     */
    private Bitmap pathBitmap;
    private Canvas pathCanvas;

    /**
     * Copy of the stroke layer taken by saveAndClearPath; restorePathBitmap copies from it, so it
     * must be set first.
     */
    private Bitmap savedPathBitmap;

    private Paint paint;
    /**
     * Holds the load subscription; clearContent disposes it and makes a new one, since a disposed
     * CompositeDisposable also disposes anything added later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private OnLoadStateChangedListener loadingListener;
    /**
     * Stays -1 until the first setPageNum, so any real page number passes the same-number check
     * and triggers a load.
     */
    private int pageNum = -1;
    private int backgroundColor;
    /**
     * 正在写入磁盘的页面，写入完成后通知并移除
     */
    private static final ConcurrentHashMap<Integer, BehaviorProcessor<Boolean>> pendingProcessors = new ConcurrentHashMap<>();

    /**
     * Static snapshots of the stroke and image layers, keyed by page number. They live from
     * cachePage until the disk write ends, and loadPage reads them first so a page being written
     * is restored without touching disk.
     */
    private static final ConcurrentHashMap<Integer, Bitmap> pathLayerCache = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<Integer, Bitmap> bitmapLayerCache = new ConcurrentHashMap<>();

    /**
     * 页面是否发生内容变化
     */
    protected volatile boolean pathDirty;
    /**
     * Set when images or background fills change in bitmapLayer; cachePage rewrites the image file
     * only when this was set.
     */
    protected volatile boolean bitmapDirty;
    protected int pageWidth;
    protected int pageHeight;
    protected CacheManager cacheManager;
    protected boolean needDrawFooter;
    protected boolean needDrawPathContent;
    protected boolean needDrawBitmapContent;
    /**
     * Positions this view for a page number and draws that page's footer.
     */
    private final PageContainer.ChildLayoutHelper layoutHelper;
    /**
     * Full-page target rectangle, used whenever one layer is drawn into another so that any source
     * bitmap is scaled to the page.
     */
    private Rect pageRect;

    /**
     * Buffers are allocated last because ensureBuffers fills the image layer with backgroundColor,
     * which initView sets. pageNum stays -1 here, so no load starts.
     */
    public PageView(Context context, int pageWidth, int pageHeight, CacheManager cacheManager, PageContainer.ChildLayoutHelper layoutHelper) {
        super(context);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.cacheManager = cacheManager;
        this.needDrawFooter = true;
        this.needDrawPathContent = true;
        this.needDrawBitmapContent = true;
        this.layoutHelper = layoutHelper;
        initView();
        pageRect = new Rect(0, 0, this.pageWidth, this.pageHeight);
        ensureBuffers();
    }

    private String getPathFileName() {
        return String.format(Locale.CHINA, PATH_FILE_FORMAT, getPageNum());
    }

    /**
     * The paint is used only for the footer. The listener is still null at this point, so clearing
     * loading here notifies nobody.
     */
    private void initView() {
        setIsLoading(false);
        this.pathDirty = false;
        backgroundColor = getResources().getColor(R.color.fudao_background);
        setDrawingCacheEnabled(false);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        paint.setTextSize(17);
        paint.setAntiAlias(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 从内存缓存或磁盘加载页面内容，若该页正在写入磁盘，则等待写入完成后再读取
     */
    protected void loadPage() {
        setIsLoading(true);
        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();

        // A memory hit needs both layers. The snapshots are only drawn from, not removed, so they
        // stay cached until the pending write releases them.
        Bitmap pathLayer = pathLayerCache.get(pageNum);
        Bitmap bitmapLayer = bitmapLayerCache.get(pageNum);
        if (pathLayer != null && bitmapLayer != null) {
            bitmapCanvas.drawBitmap(bitmapLayer, null, pageRect, null);
            pathCanvas.drawBitmap(pathLayer, null, pageRect, null);
            setIsLoading(false);
            drawPendingElements();
            return;
        }

        // If the page is still being written, the read waits for its processor to emit; otherwise
        // a one-value Flowable lets it start at once.
        Flowable<Boolean> pendingFlowable = pendingProcessors.get(getPageNum());
        if (pendingFlowable == null) {
            pendingFlowable = Flowable.just(true);
        }


        // When no write is pending, subscription and decode both run on an IO thread; results are
        // applied to the layers on the main thread.
        Disposable disposable = pendingFlowable.flatMap(new Function<Boolean, Publisher<Pair<Bitmap, Bitmap>>>() {
                    @Override
                    public Publisher<Pair<Bitmap, Bitmap>> apply(Boolean aBoolean) throws Exception {
                        return Flowable.create(new FlowableOnSubscribe<Pair<Bitmap, Bitmap>>() {
                            @Override
                            public void subscribe(FlowableEmitter<Pair<Bitmap, Bitmap>> e) throws Exception {
                                // A null result for either decoded file is skipped by the consumer
                                // below.
                                File origin = cacheManager.originFile(pathFileName);
                                File bitmap = cacheManager.originFile(bitmapFileName);
                                Bitmap res1 = PaletteBitmapFactory.decodeFile(origin.getAbsolutePath());
                                Bitmap res2 = PaletteBitmapFactory.decodeFile(bitmap.getAbsolutePath());
                                e.onNext(new Pair<>(res1, res2));
                                e.onComplete();
                            }
                        }, BackpressureStrategy.DROP);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Bitmap, Bitmap>>() {
                    @Override
                    public void accept(Pair<Bitmap, Bitmap> res) throws Exception {
                        // The image layer is drawn before the strokes, and each decoded bitmap
                        // returns to the pool once it has been copied into its layer.
                        if (res.second != null) {
                            bitmapCanvas.drawBitmap(res.second, null, pageRect, null);
                            PaletteBitmapPool.release(res.second);
                        }
                        if (res.first != null) {
                            pathCanvas.drawBitmap(res.first, null, pageRect, null);
                            PaletteBitmapPool.release(res.first);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the page keeps whatever was drawn, and loading ends so queued
                        // elements can still be applied.
                        Timber.e(throwable);
                        setIsLoading(false);
                        drawPendingElements();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Loading must be cleared before drawPendingElements, which returns early
                        // while loading.
                        setIsLoading(false);
                        drawPendingElements();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Copies the saved stroke layer back into a new mutable bitmap; savedPathBitmap must already
     * be set by saveAndClearPath.
     */
    public void restorePathBitmap() {

        pathBitmap = savedPathBitmap.copy(Bitmap.Config.ARGB_8888, true);
        pathCanvas = new Canvas(pathBitmap);
        invalidate();
    }

    /**
     * Cancels any running load so a late result cannot draw the old page into the layers. It then
     * clears strokes to transparent and fills the image layer with the background.
     */
    public void clearContent() {
        disposables.dispose();
        disposables = new CompositeDisposable();
        setIsLoading(false);
        this.pathDirty = false;
        this.bitmapDirty = false;
        pathCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawColor(this.getBackgroundColor());
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBitmapFileName() {
        return String.format(Locale.CHINA, BITMAP_FILE_FORMAT, getPageNum());
    }

    protected PageContainer getContainer() {
        return (PageContainer) getParent();
    }

    /**
     * Returns a new pooled RGB_565 composite (image layer, then strokes on top), or null when
     * either layer is missing or recycled; the result is not kept by this view.
     */
    @Override
    public Bitmap getContent() {
        final Bitmap bitmap = bitmapLayer;
        final Bitmap path = pathBitmap;
        if (bitmap == null || bitmap.isRecycled() || path == null || path.isRecycled()) {
            return null;
        }
        Bitmap res = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(res);
        if (pageRect == null) {
            pageRect = new Rect(0, 0, pageWidth, pageHeight);
        }
        canvas.drawBitmap(bitmapLayer, null, pageRect, null);
        canvas.drawBitmap(pathBitmap, null, pageRect, null);
        return res;
    }

    public OnLoadStateChangedListener getLoadingListener() {
        return loadingListener;
    }

    @Override
    public int getPageNum() {
        return this.pageNum;
    }

    /**
     * Marks the view as loading without starting a read, so onDraw hides the content and queued
     * elements stay queued until setIsLoading(false).
     */
    public void beginLoad() {
        this.pathDirty = false;
        setIsLoading(true);
    }

    /**
     * Flushes queued elements first so they are included in the save, and returns without work
     * when neither layer changed since the last save.
     */
    protected void cachePage() {
        drawPendingElements();
        if (!this.bitmapDirty && !pathDirty) {
            return;
        }
        // Snapshots copy the live layers, so the view can be cleared and reused for another page
        // while the write runs.
        final Bitmap pathLayer = PaletteBitmapPool.obtain(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_8888);
        final Bitmap bitmapLayer = PaletteBitmapPool.obtain(this.pageWidth, this.pageHeight, Bitmap.Config.RGB_565);
        new Canvas(pathLayer).drawBitmap(this.pathBitmap, null, this.pageRect, null);
        new Canvas(bitmapLayer).drawBitmap(this.bitmapLayer, null, this.pageRect, null);
        pathLayerCache.put(pageNum, pathLayer);
        bitmapLayerCache.put(pageNum, bitmapLayer);
        // Values are captured into finals because the view's fields change as soon as setPageNum
        // moves on.
        final Rect rect = new Rect(pageRect);

        final String pathFile = getPathFileName();
        final String bitmapFile = getBitmapFileName();
        final int pageNum = getPageNum();
        final boolean pathDirtyTemp = pathDirty;
        final boolean bitmapDirtyTemp = bitmapDirty;
        // Flags are cleared now, so any change made after this point marks the page dirty again
        // for the next save.
        pathDirty = false;
        this.bitmapDirty = false;
        // Registered before the write starts, so a loadPage for this number waits on it. A later
        // cachePage for the same page replaces it in the map.
        final BehaviorProcessor<Boolean> pending = BehaviorProcessor.<Boolean>create();
        pendingProcessors.put(pageNum, pending);
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                        // The thumbnail is composited and saved as JPEG; any failure there is only
                        // logged, so the origin files are still written.
                        try {
                            final Bitmap bitmap = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmapLayer, null, rect, null);
                            canvas.drawBitmap(pathLayer, null, rect, null);
                            cacheManager.saveThumbnailPage(bitmap, pageNum, Bitmap.CompressFormat.JPEG);
                        } catch (Throwable throwable) {
                            Logger.logException(throwable);
                        }
                        // Only changed layers are rewritten: strokes as PNG, which keeps
                        // transparency, and images as JPEG.
                        if (pathDirtyTemp) {
                            cacheManager.saveOrigin(pathLayer, pathFile, Bitmap.CompressFormat.PNG);
                        }
                        if (bitmapDirtyTemp) {
                            cacheManager.saveOrigin(bitmapLayer, bitmapFile, Bitmap.CompressFormat.JPEG);
                        }
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after success or error. The two-argument remove
                        // drops an entry only if it still holds this save's objects, so a newer
                        // save of the same page keeps its entries.
                        pathLayerCache.remove(pageNum, pathLayer);
                        bitmapLayerCache.remove(pageNum, bitmapLayer);
                        PaletteBitmapPool.release(pathLayer);
                        PaletteBitmapPool.release(bitmapLayer);
                        pendingProcessors.remove(pageNum, pending);
                        // Wakes any loadPage waiting in flatMap, after the snapshots have left the
                        // cache, so it decodes the newly written files.
                        pending.onNext(true);
                        pending.onComplete();
                    }
                })
                .subscribe();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Content is hidden while loading, but the footer is drawn either way.
        super.onDraw(canvas);
        // draw after loading done;
        if (!isLoading()) {
            drawContent(canvas);
        }
        if (needDrawFooter) {
            drawFooter(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is fixed to the page dimensions whatever the parent's measure specs say.
        setMeasuredDimension(pageWidth, pageHeight);
    }

    public void setIsLoading(boolean isLoading) {
        this.loading = isLoading;
        if (loadingListener != null) {
            loadingListener.onLoadStateChanged(pageNum, isLoading);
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

    /**
     * Order matters: cachePage reads the old pageNum and layers, clearContent resets them, and
     * loadPage uses the new number. Setting the same number again does nothing.
     */
    public void setPageNum(final int pageNum) {
        if (pageNum == this.pageNum) {
            return;
        }
        cachePage();
        clearContent();
        this.pageNum = pageNum;
        layoutHelper.layoutPage(this, this.pageNum);
        loadPage();
    }

    /**
     * Skips drawing when either layer is missing or recycled; each layer can also be hidden
     * through its need flag.
     */
    protected void drawContent(Canvas canvas) {
        Bitmap path = pathBitmap;
        Bitmap bitmap = bitmapLayer;
        if (path == null || path.isRecycled() || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (needDrawBitmapContent) {
            canvas.drawBitmap(bitmap, null, pageRect, null);
        }
        if (needDrawPathContent) {
            canvas.drawBitmap(path, null, pageRect, null);
        }
    }

    /**
     * Moves the strokes and data queued in the container for this page into the layers, then
     * schedules a redraw. It does nothing while loading, and without a parent it only invalidates.
     */
    public void drawPendingElements() {
        if (isLoading()) {
            return;
        }
        PageContainer container = getContainer();
        if (container == null) {
            postInvalidate();
            return;
        }
        SparseArray<PageContainer.PathHolder> holders = container.getPathHolders(getPageNum());
        if (holders != null && holders.size() > 0) {
            // draw paths;
            final int size = holders.size();
            for (int i = 0; i < size; i++) {
                PageContainer.PathHolder holder = holders.valueAt(i);
                final Path path = holder.getPath();
                // Queued geometry is in container coordinates. Shifting by -getTop() maps it into
                // page coordinates: with a page top of 1000, y=1250 lands at y=250. The stored
                // path itself is changed.
                path.offset(0, -getTop());
                pathCanvas.drawPath(path, holder.getPaint());
            }
            holders.clear();
            // The holders are cleared after drawing, so each path is rasterized once.
            this.pathDirty = true;
        }
        ArrayList<PageContainer.DataHolder> dataHolders = container.getDataHolders(getPageNum());
        if (dataHolders != null && dataHolders.size() > 0) {
            // draw data;
            for (int i = 0; i < dataHolders.size(); i++) {
                final PageContainer.DataHolder holder = dataHolders.get(i);
                holder.clipRect.offset(0, -getTop());
                final DataWrap dataWrap = holder.wrap;
                // Enabled data is erased from the stroke layer. Visible data is drawn onto the
                // strokes, except the rotate type, which is only erased. Any other data goes to
                // the image layer, where the rotate type fills its area with the background.
                if (dataWrap.isEnabled()) {
                    pathCanvas.drawRect(holder.clipRect, PaintStore.ERASER.getPaint());
                    pathDirty = true;
                } else if (dataWrap.isVisible()) {
                    if (dataWrap.getType() == DataWrap.DataType.ROTATE) {
                        pathCanvas.drawRect(holder.clipRect, PaintStore.ERASER.getPaint());
                    } else {
                        DrawUtils.drawWrappedBitmap(pathCanvas, dataWrap, holder.rect, holder.clipRect);
                    }
                    pathDirty = true;
                } else {
                    if (dataWrap.getType() == DataWrap.DataType.ROTATE) {
                        fillBackground(bitmapCanvas, holder.clipRect);
                    } else {
                        DrawUtils.drawWrappedBitmap(bitmapCanvas, dataWrap, holder.rect, holder.clipRect);
                    }
                    bitmapDirty = true;
                }
                // Each holder's bitmap goes back to the pool once it has been drawn.
                Bitmap bitmap = dataWrap.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    PaletteBitmapPool.release(bitmap);
                }
            }
            dataHolders.clear();
        }
        this.postInvalidate();
    }

    /**
     * Allocates only missing or recycled layers, so repeated calls keep existing content; a newly
     * allocated image layer starts filled with the background.
     */
    void ensureBuffers() {
        if (this.pathBitmap == null || this.pathBitmap.isRecycled()) {
            this.pathBitmap = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            this.pathCanvas = new Canvas(this.pathBitmap);
        }
        if (this.bitmapLayer == null || this.bitmapLayer.isRecycled()) {
            this.bitmapLayer = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.RGB_565);
            this.bitmapCanvas = new Canvas(this.bitmapLayer);
            this.bitmapCanvas.drawColor(getBackgroundColor());
        }
    }

    private void fillBackground(Canvas canvas, Rect rect) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(getBackgroundColor());
        canvas.drawRect(rect, fillPaint);
    }

    /**
     * Keeps a copy of the stroke layer and starts a fresh one from the pool, cleared to
     * transparent before drawing; restorePathBitmap brings the copy back.
     */
    public void saveAndClearPath() {
        savedPathBitmap = Bitmap.createBitmap(pathBitmap);
        pathBitmap = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        pathCanvas = new Canvas(pathBitmap);
        pathCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * The footer is drawn by the layout helper with this view's gray paint.
     */
    private void drawFooter(Canvas canvas) {
        layoutHelper.drawPage(canvas, pageNum, paint);
    }
}
