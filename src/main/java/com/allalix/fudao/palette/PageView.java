/*
 * Renders one page of the palette as two off-screen layers and composites them into the view in
 * onDraw: an RGB_565 background bitmap and a transparent ARGB_8888 overlay. A page switch goes
 * through setPageNum. First, cachePage snapshots the old page's dirty layers into static maps and
 * hands them to the CacheManager inside a Flowable. Then reset clears the layers, and loadPage
 * restores the new page from a snapshot or from disk files, first waiting on any save still
 * pending for that number. drawPending rasterizes strokes and elements queued in the parent
 * PageContainer into the fitting layer and marks it dirty, so the next cachePage writes it. The
 * static maps are shared by every PageView instance.
 */
package com.allalix.fudao.palette;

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
import com.allalix.fudao.palette.utils.DrawUtils;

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
 * 绘制在PageView上的类型：
 * 粉笔，橡皮，删除框，旋转区域
 */
@SuppressLint("ViewConstructor")
public class PageView extends View implements Page {
    /**
     * Per-page file names come from these formats: page 3 gives "page_3_path" for the overlay and
     * "page_3_bitmap" for the background. The %1d only sets a minimum width of one, so larger
     * numbers keep all their digits.
     */
    private static final String pathNameFormat = "page_%1d_path";
    private static final String bitmapNameFormat = "page_%1d_bitmap";
    /**
     * 等待解决的异步任务
     */
    private static final ConcurrentHashMap<Integer, BehaviorProcessor<Boolean>> pendingLoads = new ConcurrentHashMap<>();
    /**
     * 缓存的未回收内存
     */
    private static final ConcurrentHashMap<Integer, Bitmap> cachedArgbPages = new ConcurrentHashMap<>();
    /**
     * Both snapshot maps are keyed by page number. An entry lives from cachePage until that save's
     * Action runs, so loadPage of the same page can copy pixels without decoding files. The Action
     * removes by key and value, so an older save cannot drop a newer snapshot stored for the same
     * page.
     */
    private static final ConcurrentHashMap<Integer, Bitmap> cachedRgbPages = new ConcurrentHashMap<>();

    /**
     * While true, onDraw skips the layers and drawPending returns early, so queued holders stay in
     * the container until loading ends.
     */
    protected boolean loading = false;
    /**
     * drawPending sets these flags when it draws into the matching layer. reset and cachePage
     * clear both flags, while startLoading clears only the overlay flag. cachePage skips all
     * saving when both are false and writes only the files of dirty layers.
     */
    protected volatile boolean rgbDirty;
    protected volatile boolean argbDirty;
    protected CacheManager cacheManager;
    /**
     * All three flags start true in the constructor, and each gates one part of onDraw
     * independently.
     */
    protected boolean needDrawFooter;
    protected boolean needDrawPathContent;
    protected boolean needDrawBitmapContent;
    /**
     * These fix the measured size and the size of every pooled bitmap this view obtains.
     */
    protected int width;
    protected int height;
    /**
     * reset disposes this set to cancel a load still running, so it cannot draw into the next
     * page's layers. A disposed CompositeDisposable disposes anything added later, which is why
     * reset replaces it with a new instance.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The overlay holds strokes, selection rectangles and visible elements on transparency, while
     * rgbBitmap holds the background color and elements that are neither selected nor visible.
     */
    private Bitmap argbBitmap;
    private Bitmap rgbBitmap;
    private int backgroundColor;
    /**
     * Starts at -1, so the first setPageNum with any real page number passes the equality check
     * and loads.
     */
    private int pageNum = -1;
    private final PageContainer.ChildLayoutHelper layoutHelper;
    private Paint paint;
    private Canvas argbCanvas;
    private Canvas rgbCanvas;
    private OnLoadStateChangedListener loadingListener;
    /**
     * Covers the whole view, and every drawBitmap here scales its source into this rectangle.
     */
    private Rect bounds;

    /**
     * 页面加载状态监听器
     */
    public interface OnLoadStateChangedListener {
        void onLoadStateChanged(int pageNum, boolean loading);
    }


    /**
     * initPaint must run before initBuffers, because initBuffers fills the new background layer
     * with the color that initPaint reads.
     */
    public PageView(Context context, int width, int height, CacheManager cacheManager, PageContainer.ChildLayoutHelper layoutHelper) {
        super(context);
        this.width = width;
        this.height = height;
        this.cacheManager = cacheManager;
        needDrawFooter = true;
        needDrawPathContent = true;
        needDrawBitmapContent = true;
        this.layoutHelper = layoutHelper;
        initPaint();
        bounds = new Rect(0, 0, this.width, this.height);
        initBuffers();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view always reports the fixed page size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a load is in progress the layers may be only partly restored, so they are hidden
        // and only the footer draws.
        if (!isLoading()) {
            drawBitmaps(canvas);
        }
        if (needDrawFooter) {
            drawFooter(canvas);
        }
    }

    private void initPaint() {
        // The listener is still null during construction, so this only sets the flag.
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
        disposables.dispose();
        disposables = new CompositeDisposable();
        setIsLoading(false);
        argbDirty = false;
        rgbDirty = false;
        // CLEAR mode wipes the overlay to fully transparent; drawing TRANSPARENT with the default
        // mode would leave existing strokes untouched.
        argbCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        rgbCanvas.drawColor(getBackgroundColor());
        invalidate();

    }

    /**
     * Only the overlay flag is cleared here; a pending background change keeps its dirty state.
     */
    public void startLoading() {
        argbDirty = false;
        setIsLoading(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The listener is notified on every call, even when the value does not change.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
        if (loadingListener != null) {
            loadingListener.onLoadStateChanged(pageNum, loading);
        }
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        // Setting the current page again is a no-op, so the layers are not cleared and reloaded.
        // The order below matters: cachePage must run while pageNum still names the old page,
        // because snapshots and file names are keyed by getPageNum().
        if (pageNum == this.pageNum) {
            return;
        }
        cachePage();
        reset();
        this.pageNum = pageNum;
        layoutHelper.layoutPage(this, this.pageNum);
        loadPage();
    }

    /**
     * 初始化缓冲区
     */
    void initBuffers() {
        // A recycled bitmap is replaced too, and the canvas is rebuilt because a Canvas stays
        // bound to the bitmap it was created with.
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

    /**
     * 绘制缓冲区数据
     */
    protected void drawBitmaps(Canvas canvas) {
        // Locals keep the null and recycled checks and the draws on the same bitmap references.
        Bitmap argb = argbBitmap;
        Bitmap rgb = rgbBitmap;
        if (argb == null || argb.isRecycled() || rgb == null || rgb.isRecycled()) {
            return;
        }
        // Background goes first and overlay second, so transparent overlay pixels show the
        // background beneath.
        if (needDrawBitmapContent) {
            canvas.drawBitmap(rgb, null, bounds, null);
        }
        if (needDrawPathContent) {
            canvas.drawBitmap(argb, null, bounds, null);
        }
    }

    /**
     * 缓存当前页面数据
     */
    protected void cachePage() {
        // Queued holders are flushed into the layers first so they reach the snapshot, unless the
        // page is still loading.
        drawPending();
        if (!rgbDirty && !argbDirty) {
            return;
        }
        // The snapshots copy the live layers, so reset can clear those layers right after this
        // returns while the save still reads the copies.
        final Bitmap argbSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        final Bitmap rgbSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas argbTempCanvas = new Canvas(argbSnapshot);
        argbTempCanvas.drawBitmap(argbBitmap, null, bounds, null);
        Canvas rgbTempCanvas = new Canvas(rgbSnapshot);
        rgbTempCanvas.drawBitmap(rgbBitmap, null, bounds, null);
        cachedArgbPages.put(pageNum, argbSnapshot);
        cachedRgbPages.put(pageNum, rgbSnapshot);

        // Bounds, names and page number are captured now, because setPageNum changes pageNum right
        // after this method returns.
        final Rect boundsCopy = new Rect(bounds);

        final String pathName = getPathFileName();
        final String bitmapName = getBitmapFileName();
        final int pageNum = getPageNum();


        // The flags are copied and then cleared, so edits made after this point count toward the
        // next save, not this one.
        final boolean argbDirty = this.argbDirty;
        final boolean rgbDirty = this.rgbDirty;
        this.argbDirty = false;
        this.rgbDirty = false;
        // The processor is registered before the save starts. loadPage for the same page chains on
        // it and reads files only after the Action completes it.
        final BehaviorProcessor<Boolean> pendingProcessor = BehaviorProcessor.create();
        pendingLoads.put(pageNum, pendingProcessor);
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) {
                try {

                    // The thumbnail is the background with the overlay on top, flattened to
                    // RGB_565 and saved as JPEG. A failure here is logged and does not stop the
                    // origin saves below.
                    Bitmap tempSnapshot = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(tempSnapshot);
                    canvas.drawBitmap(rgbSnapshot, null, boundsCopy, null);
                    canvas.drawBitmap(argbSnapshot, null, boundsCopy, null);
                    cacheManager.saveThumbnail(tempSnapshot, pageNum, Bitmap.CompressFormat.JPEG);
                } catch (Throwable throwable) {
                    Logger.logException(throwable);
                }
                if (argbDirty) {
                    // The overlay is written as PNG so its transparency survives; the background
                    // has no alpha and goes to JPEG.
                    cacheManager.saveOrigin(argbSnapshot, pathName, Bitmap.CompressFormat.PNG);
                }
                if (rgbDirty) {
                    cacheManager.saveOrigin(rgbSnapshot, bitmapName, Bitmap.CompressFormat.JPEG);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP).c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .e(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The snapshots are released only if the maps still hold these exact
                        // objects. The processor is completed so that any load waiting on this
                        // page proceeds.
                        cachedArgbPages.remove(pageNum, argbSnapshot);
                        cachedRgbPages.remove(pageNum, rgbSnapshot);
                        PaletteBitmapPool.recycle(argbSnapshot);
                        PaletteBitmapPool.recycle(rgbSnapshot);
                        pendingLoads.remove(pageNum, pendingProcessor);
                        BehaviorProcessor<Boolean> behaviorProcessor = pendingProcessor;
                        if (behaviorProcessor != null) {
                            behaviorProcessor.onNext(true);
                            behaviorProcessor.onComplete();
                        }
                    }
                })
                .M();
    }

    /**
     * 加载当前页内容
     */
    protected void loadPage() {
        // Loading is set first, so drawPending calls before the restore finishes leave holders
        // queued instead of drawing onto half-restored layers.
        setIsLoading(true);
        final String pathName = getPathFileName();
        final String bitmapName = getBitmapFileName();
        Bitmap argbBitmap = cachedArgbPages.get(pageNum);
        Bitmap rgbBitmap = cachedRgbPages.get(pageNum);
        // The memory path is used only when both snapshots exist; otherwise both layers come from
        // disk.
        if (argbBitmap == null || rgbBitmap == null) {
            Flowable<Boolean> preFlowable = pendingLoads.get(getPageNum());
            if (preFlowable == null) {
                // With no save pending, a single true value runs the same decoding chain without
                // waiting.
                preFlowable = Flowable.just(true);
            }
            Disposable disposable = preFlowable.a(new Function<Boolean, Publisher<Pair<Bitmap, Bitmap>>>() {
                @Override
                public Publisher<Pair<Bitmap, Bitmap>> apply(Boolean aBoolean) throws Exception {
                    //加载Bitmap和path
                    return Flowable.create(new FlowableOnSubscribe<Pair<Bitmap, Bitmap>>() {
                        @Override
                        public void subscribe(FlowableEmitter<Pair<Bitmap, Bitmap>> emitter) {
                            // Both files are decoded into a pair, overlay first and background
                            // second. Either element may be null, and the consumer below skips a
                            // null one.
                            File argbDiskCache = cacheManager.getOriginFile(pathName);
                            File rgbDiskCache = cacheManager.getOriginFile(bitmapName);
                            emitter.onNext(new Pair<>(PaletteBitmapFactory.decodeFile(argbDiskCache.getAbsolutePath()),
                                    PaletteBitmapFactory.decodeFile(rgbDiskCache.getAbsolutePath())));
                            emitter.onComplete();
                        }
                    }, BackpressureStrategy.DROP);
                }
            }).c(Schedulers.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(new Consumer<Pair<Bitmap, Bitmap>>() {
                        @Override
                        public void accept(Pair<Bitmap, Bitmap> pair) throws Exception {
                            // Each decoded bitmap is drawn into its live layer and then returned
                            // to the pool, so it must not be kept afterwards.
                            if (pair.second != null) {
                                rgbCanvas.drawBitmap(pair.second, null, bounds, null);
                                PaletteBitmapPool.recycle(pair.second);
                            }
                            if (pair.first != null) {
                                argbCanvas.drawBitmap(pair.first, null, bounds, null);
                                PaletteBitmapPool.recycle(pair.first);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error, loading still ends and the queued holders are flushed, so
                            // the page stays usable with whatever was restored.
                            Timber.e(throwable);
                            setIsLoading(false);
                            drawPending();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Completion ends loading and flushes strokes that were queued while
                            // the restore ran.
                            setIsLoading(false);
                            drawPending();
                        }
                    });
            // Tracked so that reset can cancel this load if the page changes first.
            disposables.a(disposable);
        } else {
            // Snapshots in memory are copied synchronously, so loading ends within this call.
            rgbCanvas.drawBitmap(rgbBitmap, null, bounds, null);
            argbCanvas.drawBitmap(argbBitmap, null, bounds, null);
            setIsLoading(false);
            drawPending();
        }
    }

    private String getPathFileName() {
        return String.format(Locale.CHINA, pathNameFormat, getPageNum());
    }

    public String getBitmapFileName() {
        return String.format(Locale.CHINA, bitmapNameFormat, getPageNum());
    }

    @Override
    public Bitmap getContent() {
        // Returns a new pooled RGB_565 bitmap with the overlay composited onto the background, or
        // null when either layer is missing or recycled.
        Bitmap rgbBitmap = this.rgbBitmap;
        Bitmap argbBitmap = this.argbBitmap;
        if (rgbBitmap == null || rgbBitmap.isRecycled() || argbBitmap == null || argbBitmap.isRecycled()) {
            return null;
        }
        Bitmap temp = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
        Canvas tempCanvas = new Canvas(temp);
        if (bounds == null) {
            bounds = new Rect(0, 0, width, height);
        }
        tempCanvas.drawBitmap(this.rgbBitmap, null, bounds, null);
        tempCanvas.drawBitmap(this.argbBitmap, null, bounds, null);
        return temp;
    }

    /**
     * Moves every queued path and data holder for this page from the container into the layers,
     * then clears the container's lists so each holder is drawn once.
     */
    public void drawPending() {
        if (isLoading()) {
            return;
        }

        PageContainer pageContainer = getContainer();
        // Without a parent container nothing is queued, so the view only invalidates.
        if (pageContainer == null) {
            postInvalidate();
            return;
        }
        SparseArray<PageContainer.PathHolder> pathHolders = pageContainer.getPathHolders(getPageNum());
        if (pathHolders != null && pathHolders.size() > 0) {
            for (int i = 0, size = pathHolders.size(); i < size; i++) {
                PageContainer.PathHolder pathHolder = pathHolders.valueAt(i);
                Path path = pathHolder.getPath();
                // Holder paths are offset in place by this view's top, which turns container
                // coordinates into page-local ones.
                path.offset(0, -getTop());
                argbCanvas.drawPath(path, pathHolder.getPaint());
            }
            pathHolders.clear();
            argbDirty = true;
        }
        ArrayList<PageContainer.DataHolder> dataHolders = pageContainer.getDataHolders(getPageNum());
        if (dataHolders != null && dataHolders.size() > 0) {
            for (int i = 0; i < dataHolders.size(); i++) {
                PageContainer.DataHolder holder = dataHolders.get(i);
                holder.rectCopy.offset(0, -getTop());
                DataWrap dataWrap = holder.wrap;
                // A selected element draws only its selection rectangle on the overlay. A visible
                // element is drawn on the overlay, and any other element is drawn into the
                // background layer. A ROTATE element is painted as a background-colored rectangle
                // in either case.
                if (dataWrap.getSelected()) {
                    argbCanvas.drawRect(holder.rectCopy, PaintStore.SELECTED_RECT.getPaint());
                    argbDirty = true;
                } else if (dataWrap.getVisible()) {
                    if (dataWrap.getType() == DataWrap.DataType.ROTATE) {
                        fillRect(argbCanvas, holder.rectCopy);
                    } else {
                        DrawUtils.drawWrappedBitmap(argbCanvas, dataWrap, holder.rect, holder.rectCopy);
                    }
                    argbDirty = true;
                } else {
                    if (dataWrap.getType() == DataWrap.DataType.ROTATE) {
                        //画背景色
                        fillRect(rgbCanvas, holder.rectCopy);
                    } else {
                        DrawUtils.drawWrappedBitmap(rgbCanvas, dataWrap, holder.rect, holder.rectCopy);
                    }
                    rgbDirty = true;
                }
                // Whatever branch ran, the element's bitmap is returned to the pool afterwards.
                Bitmap bitmap = dataWrap.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    PaletteBitmapPool.recycle(bitmap);
                }
            }
            dataHolders.clear();
        }
        // postInvalidate is used because this method can also run from Flowable callbacks, not
        // only from view code.
        postInvalidate();
    }

    private void fillRect(Canvas canvas, Rect rect) {
        // A fresh Paint with the default fill style covers the rectangle with the page background
        // color.
        Paint rectPaint = new Paint();
        rectPaint.setColor(getBackgroundColor());
        canvas.drawRect(rect, rectPaint);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    private void drawFooter(Canvas canvas) {
        // Label placement and text are left to the layout helper, which uses this view's gray
        // paint.
        layoutHelper.drawPageLabel(canvas, pageNum, paint);
    }

    protected PageContainer getContainer() {
        // Returns null while the view is detached, which drawPending checks for.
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
}
