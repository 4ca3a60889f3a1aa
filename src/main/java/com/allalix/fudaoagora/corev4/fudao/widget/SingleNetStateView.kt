/*
 * Draws the store's sample history as a pill-shaped bar split into up to 90 colored segments,
 * oldest on the left. Colors and bar height come from XML attributes, with resource defaults.
 * onMeasure sets each segment's width from the available width. A Timer started on attach posts a
 * redraw every 2 s to match the store's sampling. Until setStateStore is called, only the
 * background is drawn.
 */
package com.allalix.fudaoagora.corev4.fudao.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.aifudaolib.R
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.dip

/**
 * @desc 网络状态显示,
 * @note 当前状态变换为2000ms轮询,
 *       可外部通过获取接口更新历史状态
 */
@SuppressLint("Recycle", "ResourceAsColor")
class SingleNetStateView(context: Context, attrs: AttributeSet) : View(context, attrs) {


    //    取色值
    private val defaultBgColorRes = R.color.c01_15
    private val goodNetColorRes = R.color.g02
    private val badNetColorRes = R.color.r25
    private val noneNetColorRes = R.color.c06

    //    取高度
    private val defaultStateHeight = context.dip(8).toFloat()

    //    默认属性配置
    private var bgColor = defaultBgColorRes
    /**
     * These start as resource IDs; init overwrites all four with color ints resolved from the XML
     * attributes or, failing those, from the same resources.
     */
    private var goodNetColor = goodNetColorRes
    private var badNetColor = badNetColorRes
    private var noneNetColor = noneNetColorRes
    private var stateHeight = defaultStateHeight

    //    每个数据条宽度
    private var barWidth = 0f

    //   更离中部的距离
    private val marginTop: Float
        get() = stateHeight / 2

    //    空边
    private val offsetLeft by lazy {
        context.dip(0)
    }

    //    圆角 clip
    private val clipPath = Path()


    //    颜色对象
    @SuppressLint("ResourceAsColor")
    private val paint: Paint = Paint().apply {
        color = bgColor
    }


    //    状态统计源
    private var stateStore: SingleNetStateStore? = null



    //    状态轮询
    private var timer: Timer? = null

    //    绘制任务
    private inner class DrawViewTask : TimerTask() {
        override fun run() {
            // Runs on the Timer thread, so the redraw request is posted to the main-thread
            // handler.
            handler.post{
                postInvalidate()
            }
        }
    }

    /**
     * @param state 历史数据样本
     * @function 设置颜色
     */
    private fun setPaintColorFor(state: Int) {
        // STATE_NONE and any unrecognised value use the none color.
        when (state) {
            SingleNetStateStore.STATE_GOOD -> this.paint.color = goodNetColor
            SingleNetStateStore.STATE_BAD -> this.paint.color = badNetColor
            else -> this.paint.color = noneNetColor
        }
    }

    /**
     * @param canvas 绘制视图
     * @function 绘制逻辑
     */
    override fun onDraw(canvas: Canvas) {
        // 剪裁背景
        val rectF = RectF(
                0f,
                marginTop,
                width.toFloat(),
                marginTop + stateHeight
        )
        // A radius of half the height rounds both ends into a pill, and everything drawn
        // afterwards is clipped to it.
        clipPath.addRoundRect(rectF, stateHeight / 2, stateHeight / 2, Path.Direction.CCW)
        canvas.clipPath(clipPath)
        // 背景
        canvas.drawColor(bgColor)
        // 遍历绘制样本
        stateStore?.let {
            // Segment i spans i times barWidth to i+1 times barWidth; with fewer than 90 samples
            // the right-hand part stays background.
            it.stateHistory.forEachIndexed { index, i ->
                val state = i
                val left = index * barWidth + offsetLeft
                val right = left + barWidth
                setPaintColorFor(state)
                canvas.drawRect(left, marginTop, right, marginTop + stateHeight, paint)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 周期2000ms触发重绘
        if (timer == null) {
            timer = Timer()
        }
        // Redraws every 2 s, after a first 2 s delay, until detached.
        timer?.schedule(DrawViewTask(), 2000L, 2000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 结束计时
        timer?.cancel()
        timer = null
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 当前可绘的宽高
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Height is twice the bar height, so the bar, offset down by half its height, sits centred
        // vertically.
        val h = (this.stateHeight * 2).toInt()

        //每条宽度计算
        barWidth = w / SingleNetStateStore.MAX_SAMPLES.toFloat()

        setMeasuredDimension(w, h)
    }

    fun setStateStore(stateStore: SingleNetStateStore) {
        this.stateStore = stateStore
    }


    init {
        // Renders into a software layer, where the path clip in onDraw is applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // 属性初始化
        this.context.obtainStyledAttributes(attrs,
                R.styleable.SingleNetStateView).run {
            // Each default resolves the resource ID to a color int; stateHeight defaults to 8dp.
            bgColor = getColor(R.styleable.SingleNetStateView_defaultBgColor, ContextCompat.getColor(context, defaultBgColorRes))
            goodNetColor = getColor(R.styleable.SingleNetStateView_goodNetColor, ContextCompat.getColor(context, goodNetColorRes))
            badNetColor = getColor(R.styleable.SingleNetStateView_badNetColor, ContextCompat.getColor(context, badNetColorRes))
            noneNetColor = getColor(R.styleable.SingleNetStateView_noneNetColor, ContextCompat.getColor(context, noneNetColorRes))
            stateHeight = getDimension(R.styleable.SingleNetStateView_stateHeight, stateHeight)
        }
        // The paint was built before init ran, so it is recoloured here with the resolved
        // background color.
        paint.color = bgColor
    }

    // 多线程通信handler
    private var handler = Handler(Looper.getMainLooper())


}
