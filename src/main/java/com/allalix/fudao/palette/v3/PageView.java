/*
 * Shows one page of a paged drawing surface as two bitmap layers: an opaque RGB_565 content layer
 * filled with the background color, and a transparent ARGB_8888 layer for strokes drawn on top.
 * setPageNum ties the lifecycle together: it saves the old page if dirty, clears both layers, lays
 * the view out, then loads the new page. Loading uses in-memory snapshots when both exist;
 * otherwise it decodes files on the io scheduler, after any save still running for that page.
 * drawPendingContent moves strokes and data items queued in the parent PageContainer into the
 * layers and sets the dirty flags that savePage reads. The static maps are shared by every
 * instance and keyed by page number.
 */
package com.allalix.fudao.palette.v3;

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
import com.allalix.fudao.palette.v3.utils.DrawUtils;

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
     * "%1d" is a decimal of minimum width 1, so page 3 gives "page_3_path" and page -1 gives
     * "page_-1_path".
     */
    private static final String PATH_NAME_FORMAT = "page_%1d_path";
    private static final String BITMAP_NAME_FORMAT = "page_%1d_bitmap";
    /**
     * Holds one processor per page whose save is still running; loadPage waits on it so it never
     * reads half-written files.
     */
    private static final ConcurrentHashMap<Integer, BehaviorProcessor<Boolean>> savingProcessors = new ConcurrentHashMap<>();
    /**
     * Snapshots taken by savePage stay here until their save finishes, so a load of the same page
     * meanwhile draws them instead of the files.
     */
    private static final ConcurrentHashMap<Integer, Bitmap> pathBitmapCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Bitmap> contentBitmapCache = new ConcurrentHashMap<>();

    private OnLoadStateChangedListener loadingListener;

    /**
     * Set by drawPendingContent and cleared by savePage and reset; savePage writes a layer's file
     * only when its flag is set.
     */
    protected volatile boolean contentDirty;
    protected volatile boolean pathDirty;
    /**
     * Stays -1 until the first setPageNum, so any real page number passes that method's same-page
     * check.
     */
    private int pageNum = -1;

    private Bitmap contentBitmap;
    private Canvas contentCanvas;
    private Bitmap pathBitmap;
    private Canvas pathCanvas;
    /**
     * Null until clearPathLayer runs; restorePathLayer depends on it.
     */
    private Bitmap pathBackup;

    private Paint paint;
    private int bgColor;
    private Rect pageRect;

    /**
     * While true, onDraw skips both layers and drawPendingContent leaves queued items in the
     * container.
     */
    protected boolean loading = false;

    protected CacheManager cacheManager;
    protected boolean needDrawFooter;
    protected boolean needDrawBitmapContent;
    protected boolean needDrawPathContent;
    protected int width;
    protected int height;
    private CompositeDisposable disposables = new CompositeDisposable();
    private final PageContainer.ChildLayoutHelper layoutHelper;

    /**
     * init must run before ensureBitmaps, because the new content layer is filled with bgColor,
     * which init reads from resources.
     */
    public PageView(Context context, int width, int height, CacheManager cacheManager, PageContainer.ChildLayoutHelper layoutHelper) {
        super(context);
        this.width = width;
        this.height = height;
        this.cacheManager = cacheManager;

        needDrawFooter = true;
        needDrawBitmapContent = true;
        needDrawPathContent = true;
        this.layoutHelper = layoutHelper;
        init();
        pageRect = new Rect(0, 0, this.width, this.height);
        ensureBitmaps();
    }

    private String getPathFileName() {
        return String.format(Locale.CHINA, PATH_NAME_FORMAT, getPageNum());
    }

    /**
     * The listener is still null here, so this setIsLoading(false) notifies nobody.
     */
    private void init() {
        setIsLoading(false);
        pathDirty = false;
        bgColor = getResources().getColor(R.color.fudao_background);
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
     * Assumes reset has already cleared the layers, because both paths draw full-page bitmaps onto
     * the existing canvases. A cache hit finishes at once. Otherwise the chain waits for the
     * page's saving processor, or for Flowable.just(true) when no save is pending, then decodes
     * both files. The chain is subscribed on the io scheduler and drawn on the main thread.
     */
    protected void loadPage() {
        setIsLoading(true);
        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();
        Bitmap pathCache = pathBitmapCache.get(pageNum);
        Bitmap bitmapCache = contentBitmapCache.get(pageNum);
        // Both snapshots must be present; if only one were used, the other layer would stay blank.
        if (pathCache != null && bitmapCache != null) {
            // 直接从缓存中取
            contentCanvas.drawBitmap(bitmapCache, null, pageRect, null);
            pathCanvas.drawBitmap(pathCache, null, pageRect, null);
            setIsLoading(false);
            drawPendingContent();
            return;
        }
        // 若该页仍在保存中，等保存完成后再读取文件
        Flowable<Boolean> flowable = savingProcessors.get(getPageNum());
        if (flowable == null) {
            flowable = Flowable.just(true);
        }
        Disposable disposable = flowable.flatMap(new Function<Boolean, Publisher<Pair<Bitmap, Bitmap>>>() {
            @Override
            public Publisher<Pair<Bitmap, Bitmap>> apply(Boolean aBoolean) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Pair<Bitmap, Bitmap>>() {
                    @Override
                    public void subscribe(FlowableEmitter<Pair<Bitmap, Bitmap>> e) throws Exception {
                        // A decode may return null, such as for a page never saved; accept checks
                        // each bitmap separately.
                        File pathFile = cacheManager.originFile(pathFileName);
                        File bitmapFile = cacheManager.originFile(bitmapFileName);
                        e.onNext(new Pair<>(PaletteBitmapFactory.decodeFile(pathFile.getAbsolutePath()),
                                PaletteBitmapFactory.decodeFile(bitmapFile.getAbsolutePath())));
                        e.onComplete();
                    }
                }, BackpressureStrategy.DROP);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Bitmap, Bitmap>>() {
                    @Override
                    public void accept(Pair<Bitmap, Bitmap> bitmapPair) throws Exception {
                        // Each decoded bitmap is copied into its layer and then returned to the
                        // pool, so the layers never hold decoded bitmaps.
                        if (bitmapPair.second != null) {
                            contentCanvas.drawBitmap(bitmapPair.second, null, pageRect, null);
                            PaletteBitmapPool.release(bitmapPair.second);
                        }
                        if (bitmapPair.first != null) {
                            pathCanvas.drawBitmap(bitmapPair.first, null, pageRect, null);
                            PaletteBitmapPool.release(bitmapPair.first);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        // On failure the layers keep what reset left, a blank page, and queued
                        // content is still flushed onto it.
                        setIsLoading(false);
                        drawPendingContent();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoading(false);
                        // Clearing loading before the flush lets drawPendingContent draw queued
                        // items on top of the loaded page rather than leaving them queued.
                        drawPendingContent();
                    }
                });
        // Tracked so that reset cancels a load that is still running when the page changes again.
        disposables.add(disposable);
    }

    /**
     * Only valid after clearPathLayer; it puts back a mutable ARGB_8888 copy of the backup and
     * does not set pathDirty.
     */
    public void restorePathLayer() {
        pathBitmap = pathBackup.copy(Bitmap.Config.ARGB_8888, true);
        pathCanvas = new Canvas(pathBitmap);
        invalidate();
    }

    /**
     * Cancels pending loads but not saves, which are never added to disposables. It leaves pageNum
     * unchanged and clears both dirty flags, so it drops unsaved edits.
     */
    public void reset() {
        disposables.dispose();
        disposables = new CompositeDisposable();
        setIsLoading(false);
        pathDirty = false;
        contentDirty = false;
        pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        contentCanvas.drawColor(getBackgroundColor());
        invalidate();
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public String getBitmapFileName() {
        return String.format(Locale.CHINA, BITMAP_NAME_FORMAT, getPageNum());
    }

    protected PageContainer getContainer() {
        return (PageContainer) getParent();
    }

    /**
     * Merges the layers into a pooled RGB_565 bitmap, content first and strokes on top. It returns
     * null if either layer is missing or recycled.
     */
    @Override
    public Bitmap getContent() {
        Bitmap content = contentBitmap;
        Bitmap path = pathBitmap;
        if (content == null || content.isRecycled() || path == null || path.isRecycled()) {
            return null;
        }
        Bitmap mergedBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mergedBitmap);
        if (pageRect == null) {
            pageRect = new Rect(0, 0, width, height);
        }
        canvas.drawBitmap(contentBitmap, null, pageRect, null);
        canvas.drawBitmap(pathBitmap, null, pageRect, null);
        return mergedBitmap;
    }

    public OnLoadStateChangedListener getLoadingListener() {
        return loadingListener;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Only marks the page as loading; the flag stays set until loadPage finishes, reset runs or
     * setIsLoading is called.
     */
    public void startLoading() {
        pathDirty = false;
        setIsLoading(true);
    }

    /**
     * Flushes queued content first so that it is included, then returns early when neither layer
     * changed. The snapshots are copied on the calling thread. The names, page number and flags
     * are captured before the dirty flags are cleared, so the io work stays correct after
     * setPageNum changes pageNum.
     */
    protected void savePage() {
        drawPendingContent();
        if (!contentDirty && !pathDirty) {
            return;
        }
        final Bitmap pathSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        final Bitmap contentSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas tempPathCanvas = new Canvas(pathSnapshot);
        tempPathCanvas.drawBitmap(pathBitmap, null, pageRect, null);
        Canvas tempContentCanvas = new Canvas(contentSnapshot);
        tempContentCanvas.drawBitmap(contentBitmap, null, pageRect, null);
        // Cached before the write starts, so a loadPage of this page that runs before the write
        // finishes reads these snapshots.
        pathBitmapCache.put(pageNum, pathSnapshot);
        contentBitmapCache.put(pageNum, contentSnapshot);
        final Rect rectCopy = new Rect(pageRect);
        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();
        final int savedPageNum = getPageNum();
        final boolean savePath = pathDirty;
        final boolean saveBitmap = contentDirty;
        pathDirty = false;
        contentDirty = false;
        final BehaviorProcessor<Boolean> savingProcessor = BehaviorProcessor.create();
        // A newer save of the same page replaces the older processor; loads started after that
        // wait only for the newer save.
        savingProcessors.put(savedPageNum, savingProcessor);
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // The thumbnail is always written and combines both layers; any failure is logged
                // and does not stop the layer saves below.
                try {
                    Bitmap mergedBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(mergedBitmap);
                    canvas.drawBitmap(contentSnapshot, null, rectCopy, null);
                    canvas.drawBitmap(pathSnapshot, null, rectCopy, null);
                    cacheManager.saveThumbnail(mergedBitmap, savedPageNum, Bitmap.CompressFormat.JPEG);
                } catch (Throwable throwable) {
                    Logger.logException(throwable);
                }
                // Strokes are saved as PNG so their transparency is kept; the opaque content layer
                // is saved as JPEG.
                if (savePath) {
                    cacheManager.saveOrigin(pathSnapshot, pathFileName, Bitmap.CompressFormat.PNG);
                }
                if (saveBitmap) {
                    cacheManager.saveOrigin(contentSnapshot, bitmapFileName, Bitmap.CompressFormat.JPEG);
                }
                e.onNext(true);
                e.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The two-argument remove drops an entry only if it still belongs to this
                        // save, so a newer save's snapshots and processor stay in place.
                        pathBitmapCache.remove(savedPageNum, pathSnapshot);
                        contentBitmapCache.remove(savedPageNum, contentSnapshot);
                        PaletteBitmapPool.release(pathSnapshot);
                        PaletteBitmapPool.release(contentSnapshot);
                        // The processor leaves the map before it emits, so loads started after
                        // this point read the files directly.
                        savingProcessors.remove(savedPageNum, savingProcessor);
                        savingProcessor.onNext(true);
                        savingProcessor.onComplete();
                    }
                }).subscribe();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While loading, the layers hold a cleared or half-loaded page, so only the overlay is
        // drawn.
        if (!isLoading()) {
            drawLayers(canvas);
        }
        if (needDrawFooter) {
            drawLayoutOverlay(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at construction; the measure specs from the parent are ignored.
        setMeasuredDimension(width, height);
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
        // The listener is told the current pageNum on every call, even when the value does not
        // change.
        if (loadingListener != null) {
            loadingListener.onLoadStateChanged(pageNum, loading);
        }
    }

    public void setLoadingListener(OnLoadStateChangedListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setNeedDrawBitmapContent(boolean drawBitmapContent) {
        needDrawBitmapContent = drawBitmapContent;
    }

    public void setNeedDrawFooter(boolean drawFooter) {
        needDrawFooter = drawFooter;
    }

    public void setNeedDrawPathContent(boolean needDrawPathContent) {
        this.needDrawPathContent = needDrawPathContent;
    }

    /**
     * For example, changing from page 2 to 5 saves page 2 if it is dirty, clears the layers, sets
     * 5, lays out and loads page 5. savePage must run before pageNum changes so that files get the
     * old number.
     */
    public void setPageNum(int pageNum) {
        if (pageNum == this.pageNum) {
            return;
        }
        savePage();
        reset();
        this.pageNum = pageNum;
        layoutHelper.layoutPage(this, this.pageNum);
        loadPage();
    }

    /**
     * The fields are read into locals once, so the check and the draw use the same bitmaps.
     * Content goes under strokes, and each layer can be hidden by its flag.
     */
    protected void drawLayers(Canvas canvas) {
        Bitmap pathBitmap = this.pathBitmap;
        Bitmap contentBitmap = this.contentBitmap;
        if (pathBitmap == null || pathBitmap.isRecycled() || contentBitmap == null || contentBitmap.isRecycled()) {
            return;
        }
        if (needDrawBitmapContent) {
            canvas.drawBitmap(contentBitmap, null, pageRect, null);
        }
        if (needDrawPathContent) {
            canvas.drawBitmap(pathBitmap, null, pageRect, null);
        }
    }

    public void drawPendingContent() {
        // Items stay queued while loading; the loaded bitmaps would otherwise be drawn over them.
        if (isLoading()) {
            return;
        }
        PageContainer container = getContainer();
        // With no parent there is nothing to flush; postInvalidate can be called from any thread.
        if (container == null) {
            postInvalidate();
            return;
        }
        SparseArray<PageContainer.PathHolder> paths = container.getPathHolders(getPageNum());
        if (paths != null && paths.size() > 0) {
            int paintsSize = paths.size();
            for (int i = 0; i < paintsSize; i++) {
                PageContainer.PathHolder pathHolder = paths.valueAt(i);
                Path path = pathHolder.getPath();
                // 减去本页的 top 值，转换为本页内的坐标
                path.offset(0, -this.getTop());
                pathCanvas.drawPath(path, pathHolder.getPaint());
            }
            paths.clear();
            pathDirty = true;
        }
        ArrayList<PageContainer.DataHolder> datas = container.getDataHolders(getPageNum());
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                PageContainer.DataHolder data = datas.get(i);
                // Like the paths, rectCopy is shifted in place into page coordinates.
                data.rectCopy.offset(0, -this.getTop());
                DataWrap dataWrap = data.wrap;
                // A locked item clears its area on the stroke layer. A transformed item draws to
                // the stroke layer, and an untransformed one draws to the content layer. ROTATE
                // items clear that area of the stroke layer or fill it with background.
                if (dataWrap.isLocked()) {
                    pathCanvas.drawRect(data.rectCopy, PaintStore.CLEAR.getPaint());
                    pathDirty = true;
                } else {
                    if (dataWrap.isTransformed()) {
                        if (dataWrap.getDataType() == DataWrap.DataType.ROTATE) {
                            pathCanvas.drawRect(data.rectCopy, PaintStore.CLEAR.getPaint());
                        } else {
                            DrawUtils.drawBitmap(pathCanvas, dataWrap, data.rect, data.rectCopy);
                        }
                        pathDirty = true;
                    } else {
                        if (dataWrap.getDataType() == DataWrap.DataType.ROTATE) {
                            fillBackground(contentCanvas, data.rectCopy);
                        } else {
                            DrawUtils.drawBitmap(contentCanvas, dataWrap, data.rect, data.rectCopy);
                        }
                        contentDirty = true;
                    }
                }
                // Once drawn, the item's bitmap goes back to the pool.
                Bitmap wrapperBitmap = dataWrap.getBitmap();
                if (wrapperBitmap != null && !wrapperBitmap.isRecycled()) {
                    PaletteBitmapPool.release(wrapperBitmap);
                }
            }
            datas.clear();
        }
        postInvalidate();
    }

    /**
     * Allocates only a layer that is missing or recycled, so a repeat call keeps the existing
     * drawings. Only a new content layer is filled with the background.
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

    /**
     * Uses a new Paint each call, so the gray overlay paint stays unchanged.
     */
    private void fillBackground(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setColor(getBackgroundColor());
        canvas.drawRect(rect, paint);
    }

    /**
     * The backup is a copy of the current strokes, kept for restorePathLayer. The new layer is
     * cleared to transparent, and pathDirty is not set.
     */
    public void clearPathLayer() {
        pathBackup = Bitmap.createBitmap(pathBitmap);
        pathBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        pathCanvas = new Canvas(pathBitmap);
        pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * The overlay is drawn by the layout helper with the shared gray paint set up in init.
     */
    private void drawLayoutOverlay(Canvas canvas) {
        layoutHelper.drawPageOverlay(canvas, pageNum, paint);
    }

    public interface OnLoadStateChangedListener {
        /**
         * Called with the page number and the new loading state.
         */
        void onLoadStateChanged(int pageNum, boolean loading);
    }
}
