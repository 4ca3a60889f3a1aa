/*
 * A page in a paged drawing surface, kept as two offscreen layers: an opaque RGB_565 layer for
 * data, filled with the background colour, and a transparent ARGB_8888 layer for strokes, pinned
 * marks and reusable data, which onDraw paints in that order above a footer. setPageNum switches
 * pages in three steps. cachePage snapshots the old page and saves it in the background, reset
 * clears both layers, and loadPage refills them from the snapshots or from the saved files.
 * drawPendingData moves strokes and data queued in the parent PageContainer onto the layers and
 * sets the dirty flags that decide whether cachePage saves anything. The snapshot and
 * save-tracking maps are static, so every PageView shares them by page number.
 */
package com.allalix.fudao.palette.v1;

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
import com.allalix.fudao.palette.v1.utils.DrawUtils;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Publisher;

import timber.log.Timber;

/**
 * 负责 path 和 data 的绘制。若页面已使用过，直接拿缓存内容出来绘制
 */

@SuppressLint("ViewConstructor")
public class PageView extends View implements Page {

    /**
     * "%1d" only sets a minimum width, so page 3 becomes "page_3_path" and page 12 becomes
     * "page_12_path"; these names key both the stored layer files and the page lookups.
     */
    private final static String PATH_NAME_FORMAT = "page_%1d_path";
    private final static String BITMAP_NAME_FORMAT = "page_%1d_bitmap";
    /**
     * Transparent stroke layer, always drawn over rgbBitmap; both come from PaletteBitmapPool at
     * exactly width×height.
     */
    private Bitmap argbBitmap;
    private Bitmap rgbBitmap;

    private Canvas argbCanvas;
    private Canvas rgbCanvas;

    /**
     * Covers the whole page, so every bitmap copied through it (layers, snapshots, decoded files)
     * is stretched to width×height.
     */
    private Rect destRect;
    protected int width;
    protected int height;
    private Paint paint;
    private int backgroundColor;
    private OnLoadStateChangedListener loadingListener;
    protected boolean loading = false;  //此页是否正在加载
    /**
     * Holds the subscription from loadPage. reset disposes it and makes a new one, because a
     * disposed CompositeDisposable also disposes anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * -1 means no page yet, so the first setPageNum call with any other value runs the full cache,
     * reset and load sequence.
     */
    private int pageNum = -1;

    protected boolean needDrawFooter;            //是否需要绘制页脚

    protected boolean needDrawPathContent;       //是否需要绘制笔记
    protected boolean needDrawBitmapContent;     //是否需要绘制cloud data

    protected CacheManager cacheManager;
    /**
     * Shared by all instances: page number to the processor of that page's save in flight.
     * loadPage waits on it before reading the page's files.
     */
    private static final ConcurrentHashMap<Integer, BehaviorProcessor<Boolean>> savingProcessors = new ConcurrentHashMap<>();
    /**
     * Copies of a page's layers that live only while its save runs, so reloading that page
     * meanwhile draws from memory rather than the files.
     */
    private static final ConcurrentHashMap<Integer, Bitmap> savedArgbBitmaps = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Bitmap> savedRgbBitmaps = new ConcurrentHashMap<>();
    private final PageContainer.ChildLayoutHelper childLayoutHelper;

    /**
     * Set by drawPendingData and cleared by cachePage, reset and startLoading (argb only);
     * cachePage saves nothing while both are false.
     */
    protected volatile boolean argbDirty;  //标识 argbCanvas 是否脏了
    protected volatile boolean rgbDirty; //标识 rgbCanvas 是否脏了

    public PageView(Context context,
                    int width,
                    int height,
                    CacheManager cacheManager,
                    PageContainer.ChildLayoutHelper childLayoutHelper) {

        // initPaint must run before initBitmaps, since initBitmaps fills the rgb layer with the
        // backgroundColor that initPaint reads; reversed, the fill would use 0.
        super(context);
        this.width = width;
        this.height = height;
        this.cacheManager = cacheManager;
        needDrawFooter = true;
        needDrawPathContent = true;
        needDrawBitmapContent = true;
        this.childLayoutHelper = childLayoutHelper;
        initPaint();
        destRect = new Rect(0, 0, this.width, this.height);
        initBitmaps();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at construction, and the parent's measure specs are ignored.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While loading, the layers may hold a partly restored page, so only the footer is drawn.
        if (!isLoading()) {
            drawBitmaps(canvas);
        }
        if (needDrawFooter) {
            drawFooter(canvas);
        }
    }

    private void initPaint() {
        // loadingListener is still null at construction, so no callback fires here.
        setIsLoading(false);
        argbDirty = false;
        backgroundColor = getResources().getColor(R.color.fudao_background);
        setDrawingCacheEnabled(false);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        paint.setTextSize(17);
        paint.setAntiAlias(true);
    }

    public void reset() {
        // Disposing first stops an unfinished load of the previous page from drawing into the
        // layers after they are cleared below.
        disposables.dispose();
        disposables = new CompositeDisposable();
        setIsLoading(false);
        argbDirty = false;
        rgbDirty = false;
        // CLEAR makes the stroke layer fully transparent; RGB_565 has no alpha, so the data layer
        // is refilled with the background colour instead.
        argbCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        rgbCanvas.drawColor(getBackgroundColor());
        invalidate();
    }

    public void startLoading() {
        argbDirty = false;
        setIsLoading(true);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
        if (loadingListener != null) {
            // Reports the current pageNum, so during setPageNum the reset callback names the old
            // page and the loadPage callback names the new one.
            loadingListener.onLoadStateChanged(pageNum, loading);
        }
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        // Selecting the current page again keeps its layers and does not reload.
        if (pageNum == this.pageNum) {
            return;
        }
        // cachePage must run while the layers and pageNum still belong to the old page, since its
        // file names and map keys come from pageNum; pageNum changes only after reset, before
        // layout and loading use it.
        cachePage(); // 先将原页面缓存
        reset(); //清空资源
        this.pageNum = pageNum;
        childLayoutHelper.layoutPage(this, this.pageNum);
        loadPage(); //加载页面
    }

    void initBitmaps() {
        // Existing bitmaps are kept unless null or recycled, and a Canvas is created only for a
        // new bitmap.
        if (argbBitmap == null || argbBitmap.isRecycled()) {
            argbBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            argbCanvas = new Canvas(argbBitmap);
        }

        if (rgbBitmap == null || rgbBitmap.isRecycled()) {
            rgbBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
            rgbCanvas = new Canvas(rgbBitmap);
            rgbCanvas.drawColor(getBackgroundColor());
        }
    }

    protected void drawBitmaps(Canvas canvas) {
        // Local copies keep the recycled check and the draw on the same bitmap objects.
        Bitmap argbBitmap = this.argbBitmap;
        Bitmap rgbBitmap = this.rgbBitmap;
        if (argbBitmap == null || argbBitmap.isRecycled() || rgbBitmap == null || rgbBitmap.isRecycled()) {
            return;
        }
        // Data layer first, then the transparent stroke layer on top, the same order used for
        // thumbnails and getContent.
        if (needDrawBitmapContent) {
            canvas.drawBitmap(rgbBitmap, null, destRect, null);
        }
        if (needDrawPathContent) {
            canvas.drawBitmap(argbBitmap, null, destRect, null);
        }
    }

    /**
     * 清除此页数据，并将此页保存到缓存
     */
    protected void cachePage() {
        // Queued input is flushed first so the snapshot includes it and the dirty flags are
        // current; while loading, this flush does nothing.
        drawPendingData();
        if (!rgbDirty && !argbDirty) {//如果没脏，就不要存了
            return;
        }
        // Pool copies of both layers, put in the shared maps under this page so that loadPage can
        // use them before the files exist.
        final Bitmap argbSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        final Bitmap rgbSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        new Canvas(argbSnapshot).drawBitmap(argbBitmap, null, destRect, null);
        new Canvas(rgbSnapshot).drawBitmap(rgbBitmap, null, destRect, null);
        savedArgbBitmaps.put(pageNum, argbSnapshot);
        savedRgbBitmaps.put(pageNum, rgbSnapshot);

        final Rect destSnapshot = new Rect(destRect);

        // Names and page number are captured now, because setPageNum changes pageNum right after
        // this method returns.
        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();
        final int pageNumber = getPageNum();

        // Flags are captured, then cleared, so the background work writes only the layers dirty at
        // this moment.
        final boolean tempArgbDirty = argbDirty;
        final boolean tempRgbDirty = rgbDirty;

        argbDirty = false;
        rgbDirty = false;

        // Replaces any older processor for this page, so a later loadPage waits for the newest
        // save.
        final BehaviorProcessor<Boolean> savingProcessor = BehaviorProcessor.<Boolean>create();
        savingProcessors.put(pageNumber, savingProcessor);

        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) {
                try {
                    // The thumbnail is built from the data layer with strokes over it; any failure
                    // is only logged, and the page files below are still saved.
                    Bitmap thumbnail = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(thumbnail);
                    canvas.drawBitmap(rgbSnapshot, null, destSnapshot, null);
                    canvas.drawBitmap(argbSnapshot, null, destSnapshot, null);
                    cacheManager.saveThumbnail(thumbnail, pageNumber, Bitmap.CompressFormat.JPEG);
                } catch (Throwable e) {
                    Logger.exception(e);
                }

                // Strokes go to PNG to keep transparency; the opaque data layer goes to JPEG.
                if (tempArgbDirty) {
                    cacheManager.savePage(argbSnapshot, pathFileName, Bitmap.CompressFormat.PNG);
                }
                if (tempRgbDirty) {
                    cacheManager.savePage(rgbSnapshot, bitmapFileName, Bitmap.CompressFormat.JPEG);
                }
                // Emits a single true, then completes.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .e(new Action() {
                    @Override
                    public void run() {
                        // This save's snapshots leave the maps before they return to the pool, so
                        // later loads read the files instead of a recycled bitmap. Its processor is
                        // then signalled and completed so that waiting loads proceed.
                        savedArgbBitmaps.remove(pageNumber, argbSnapshot);
                        savedRgbBitmaps.remove(pageNumber, rgbSnapshot);
                        PaletteBitmapPool.recycle(argbSnapshot);
                        PaletteBitmapPool.recycle(rgbSnapshot);
                        // The two-argument remove drops the entry only if it still maps to this
                        // processor, so a newer save of the same page keeps its own.
                        savingProcessors.remove(pageNumber, savingProcessor);
                        savingProcessor.onNext(true);
                        savingProcessor.onComplete();
                    }
                })
                .M();
    }

    /**
     * 加载页面内容
     */
    protected void loadPage() {
        // Loading makes onDraw skip the layers and makes drawPendingData leave queued input in the
        // container until the page is restored.
        setIsLoading(true);
        final String pathFileName = getPathFileName();
        final String bitmapFileName = getBitmapFileName();

        final Bitmap argbSaved = savedArgbBitmaps.get(pageNum);
        final Bitmap rgbSaved = savedRgbBitmaps.get(pageNum);
        // The in-memory path needs both snapshots; if only one is present, the page is read from
        // the files instead. The layers were already cleared by reset.
        if (argbSaved != null && rgbSaved != null) {
            rgbCanvas.drawBitmap(rgbSaved, null, destRect, null);
            argbCanvas.drawBitmap(argbSaved, null, destRect, null);
            setIsLoading(false);
            drawPendingData();
            return;
        }

        // If this page has a save in flight, file reading waits for its processor; otherwise
        // Flowable.just(true) lets it start at once.
        Flowable<Boolean> savingFlowable = savingProcessors.get(getPageNum());
        if (savingFlowable == null) {
            savingFlowable = Flowable.just(true);
        }

        Disposable disposable = savingFlowable
                .a(new Function<Boolean, Publisher<Pair<Bitmap, Bitmap>>>() {
                    @Override
                    public Publisher<Pair<Bitmap, Bitmap>> apply(final Boolean aBoolean) {
                        return Flowable.create(new FlowableOnSubscribe<Pair<Bitmap, Bitmap>>() {

                            @Override
                            public void subscribe(FlowableEmitter<Pair<Bitmap, Bitmap>> emitter) {
                                File argbFile = cacheManager.pageFile(pathFileName);
                                File rgbFile = cacheManager.pageFile(bitmapFileName);
                                // The first pair member is the stroke layer and the second the
                                // data layer; the consumer accepts null for either one.
                                emitter.onNext(new Pair<>(PaletteBitmapFactory.decodeFile(argbFile.getAbsolutePath()),
                                        PaletteBitmapFactory.decodeFile(rgbFile.getAbsolutePath())));
                                emitter.onComplete();
                            }
                        }, BackpressureStrategy.DROP);
                    }
                })
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .b(new Consumer<Pair<Bitmap, Bitmap>>() {

                    @Override
                    public void accept(Pair<Bitmap, Bitmap> pair) {

                        // Each decoded bitmap is copied into its layer, then returned to the pool.
                        if (pair.second != null) {
                            rgbCanvas.drawBitmap(pair.second, null, destRect, null);
                            PaletteBitmapPool.recycle(pair.second);
                        }
                        if (pair.first != null) {
                            argbCanvas.drawBitmap(pair.first, null, destRect, null);
                            PaletteBitmapPool.recycle(pair.first);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors still end loading and flush queued input, so the page does not
                        // stay in the loading state.
                        Timber.e(throwable);
                        setIsLoading(false);
                        drawPendingData();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        setIsLoading(false);
                        drawPendingData();
                    }
                });
        // Added so that reset or the next page switch can cancel this load.
        disposables.a(disposable);
    }

    private String getPathFileName() {
        // A fixed locale keeps the number format the same whatever the device locale is.
        return String.format(Locale.CHINA, PATH_NAME_FORMAT, getPageNum());
    }

    public String getBitmapFileName() {
        return String.format(Locale.CHINA, BITMAP_NAME_FORMAT, getPageNum());
    }

    @Override
    public Bitmap getContent() {
        // Returns a new pool bitmap with the data layer and strokes merged, or null if either
        // layer is missing or recycled; this view keeps no reference to it.
        Bitmap rgb = rgbBitmap;
        Bitmap argb = argbBitmap;
        if (rgb == null || rgb.isRecycled() || argb == null || argb.isRecycled()) {
            return null;
        }
        Bitmap result = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        if (destRect == null) {
            destRect = new Rect(0, 0, width, height);
        }
        canvas.drawBitmap(rgbBitmap, null, destRect, null);
        canvas.drawBitmap(argbBitmap, null, destRect, null);
        return result;
    }

    public void drawPendingData() {
        // While loading, nothing is drawn, and queued items stay in the container for a later
        // call.
        if (isLoading()) return;
        PageContainer container = getContainer();
        // Without a PageContainer parent there is no queue to read, so the view only redraws.
        if (container == null) {
            postInvalidate();
            return;
        }

        //先绘制笔迹
        SparseArray<PageContainer.PathHolder> pathHolderSparseArray = container.getPathHolders(getPageNum());
        if (pathHolderSparseArray != null && pathHolderSparseArray.size() > 0) {
            for (int i = 0, size = pathHolderSparseArray.size(); i < size; i++) {
                PageContainer.PathHolder pathHolder = pathHolderSparseArray.valueAt(i);
                Path path = pathHolder.getPath();
                // The holder's path is shifted in place from container to page coordinates; with
                // getTop() 2000, a point at y 2150 lands at 150.
                path.offset(0, -getTop());  //绘制时此页不一定是第0页
                argbCanvas.drawPath(path, pathHolder.getPaint());
            }
            // Holders are cleared after drawing so each stroke reaches the layer only once.
            pathHolderSparseArray.clear();
            argbDirty = true;
        }

        //遍历 data
        ArrayList<PageContainer.DataHolder> dataHolders = container.getDataHolders(getPageNum());
        if (dataHolders != null && dataHolders.size() > 0) {
            for (int i = 0; i < dataHolders.size(); ++i) {
                PageContainer.DataHolder dataHolder = dataHolders.get(i);
                DataWrap dataWrap = dataHolder.wrap;
                // The targetRect is shifted in place, the same way as the paths above.
                dataHolder.targetRect.offset(0, -getTop());
                // Pinned data becomes a rectangle in the PINNED paint on the stroke layer.
                // Reusable data goes to the stroke layer and all other data to the data layer. On
                // either layer, ROTATE data paints background colour over its target instead of
                // content.
                if (dataWrap.isPinned()) { //钉住的
                    argbCanvas.drawRect(dataHolder.targetRect, PaintStore.PINNED.getPaint());
                    argbDirty = true;
                } else if (dataWrap.isReusable()) {  //画到图层 2
                    if (dataWrap.getDataType() == DataWrap.DataType.ROTATE) {
                        drawBackground(argbCanvas, dataHolder.targetRect);
                    } else {
                        DrawUtils.drawData(argbCanvas, dataWrap, dataHolder.sourceRect, dataHolder.targetRect);
                    }
                    argbDirty = true;
                } else { //画到图层 1
                    if (dataWrap.getDataType() == DataWrap.DataType.ROTATE) {
                        drawBackground(rgbCanvas, dataHolder.targetRect);
                    } else {
                        DrawUtils.drawData(rgbCanvas, dataWrap, dataHolder.sourceRect, dataHolder.targetRect);
                    }
                    rgbDirty = true; //脏了
                }
                // After drawing, the data's bitmap goes back to the pool whichever branch ran.
                Bitmap bitmap = dataWrap.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    PaletteBitmapPool.recycle(bitmap);
                }
            }
            dataHolders.clear();  //执行完之后就清除掉
        }

        // postInvalidate can be called off the main thread, unlike invalidate.
        postInvalidate();
    }

    private void drawBackground(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setColor(getBackgroundColor());
        canvas.drawRect(rect, paint);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    private void drawFooter(Canvas canvas) {
        // The footer uses the shared gray paint built in initPaint.
        childLayoutHelper.drawPageOverlay(canvas, pageNum, paint);
    }

    protected PageContainer getContainer() {
        // The parent must be a PageContainer; it is null when detached.
        return (PageContainer) getParent();
    }

    public void setNeedDrawFooter(boolean needDrawFooter) {
        this.needDrawFooter = needDrawFooter;
    }

    public void setNeedDrawPathContent(boolean needDrawPathContent) {
        this.needDrawPathContent = needDrawPathContent;
    }

    public void setNeedDrawBitmapContent(boolean needDrawBitmapContent) {
        this.needDrawBitmapContent = needDrawBitmapContent;
    }

    public OnLoadStateChangedListener getLoadingListener() {
        return loadingListener;
    }

    public void setLoadingListener(OnLoadStateChangedListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public interface OnLoadStateChangedListener {
        /**
         * Called on every setIsLoading, with the page number current at that moment.
         */
        public void onLoadStateChanged(int page, boolean isLoading);
    }
}
