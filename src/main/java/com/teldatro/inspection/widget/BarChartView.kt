/*
 * Draws a vertical bar chart: a label column on the left with dashed horizontal grid lines, one
 * rounded bar per Data entry over a background track, and each entry's name below its bar. setData
 * derives the scale top maxMoney, the grid line count, the descending y labels and the label
 * column width, then either redraws once or runs an animator that raises animationProgress from 0
 * to 1. onDraw reads only these fields, so before setData runs it draws just the zero label and
 * the bottom line. Height falls back to 222 pixels when the parent does not fix it.
 */
package com.teldatro.inspection.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import zenmerix.integrate.utils.ColorUtils
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.spToPx
import java.math.BigDecimal
import kotlin.math.min

class BarChartView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  /**
   * 网格线画笔
   */
  private val gridPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = GRID_COLOR
      strokeWidth = dpToPx(1f).toFloat()
      pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
    }
  private val textPaint =
    TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
      color = TEXT_COLOR
      textSize = TEXT_SIZE.toFloat()
    }
  private val bgPaint: Paint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = GRID_COLOR
    }

  private var maxMoney: Float = 100f
  private var datas: ArrayList<Data> = ArrayList()
  private var yLabels: ArrayList<String> = ArrayList()
  private var gridLineCount: Int = 0
  // Starts as the width of "0" and is widened in setData to the widest y label, so all labels end
  // at the same x.
  private var labelWidth = Rect().also { textPaint.getTextBounds("0", 0, 1, it) }.width()  // y轴左边标记的数字文本的宽度
  private var labelHeight = Rect().also { textPaint.getTextBounds("0", 0, 1, it) }.height() // 一个y轴左边标记的数字文本的高度
  private var textHeight = Rect().also { textPaint.getTextBounds("0", 0, 1, it) }.height() // 底部x轴文本的高度

  // Scales every bar's height and colour, and stays at 1 unless setData starts an animation.
  private var animationProgress = 1f
  private var animator: ValueAnimator? = null

  init {
    invalidate()
  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    // 1.画y轴0刻度
    val r = Rect()
    textPaint.getTextBounds("0", 0, "0".length, r)
    // Right-aligns "0" to the label column, with its baseline at the bottom of the chart area,
    // above the names and the margin.
    canvas.drawText("0", paddingLeft + labelWidth - r.width().toFloat(), (height - paddingBottom - textHeight - BOTTOM_MARGIN).toFloat(), textPaint)    // 0

    // 2.画底线及 Y 轴刻度
    val y = (height - labelHeight / 2 - paddingBottom - textHeight - BOTTOM_MARGIN - textPaint.strokeWidth).toFloat()
    canvas.drawLine((paddingLeft + labelWidth + GRID_INSET).toFloat(), y, width - paddingRight.toFloat(), y, gridPaint)
    if (yLabels.isNotEmpty()) {
      val drawHeight = height - paddingTop - paddingBottom - BOTTOM_MARGIN - textHeight - labelHeight
      // yLabels runs from largest to smallest, so row i lies i equal steps below the top; e.g.
      // four labels with drawHeight 400 give rows 0, 100, 200 and 300 pixels down, and the zero
      // line closes the last step.
      for (i in yLabels.indices) {
        val yBounds = Rect()
        textPaint.getTextBounds(yLabels[i], 0, yLabels[i].length, yBounds)
        canvas.drawText(yLabels[i], paddingLeft + labelWidth - yBounds.width().toFloat(),
          (paddingTop + labelHeight).toFloat() + drawHeight / yLabels.size.toFloat() * i.toFloat(), textPaint)
        canvas.drawLine(
          (paddingLeft + labelWidth + GRID_INSET).toFloat(),
          paddingTop + labelHeight / 2 + drawHeight / yLabels.size.toFloat() * i.toFloat(),
          width - paddingRight.toFloat(),
          paddingTop + labelHeight / 2 + drawHeight / yLabels.size.toFloat() * i.toFloat(), gridPaint)
      }
    }

    // 3.画柱形
    if (datas.isEmpty()) return
    val barMaxHeight = (height - paddingTop - paddingBottom - labelHeight - textHeight - BOTTOM_MARGIN)
    // The width is split into two parts per bar and each bar is centred on an odd part, leaving
    // equal gaps; e.g. three bars across 600 pixels give partWidth 100 and centres 100, 300 and
    // 500 after startX. Integer division drops any remainder at the right.
    val barPartNum = datas.size * 2
    val startX = paddingLeft + labelWidth + GRID_INSET
    val partWidth: Int = (width - paddingLeft - paddingRight - labelWidth - GRID_INSET) / barPartNum

    val cornerRadius = dpToPx(4f).toFloat()
    // GradientDrawable takes x and y radii for top-left, top-right, bottom-right and bottom-left
    // in that order, so only the top corners are rounded.
    val cornerRect = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
      0f, 0f, 0f, 0f
    )

    val shapeGray = GradientDrawable()
    shapeGray.cornerRadii = cornerRect
    shapeGray.setColor(GRID_COLOR)
    for (i in datas.indices) {
      val xBounds = Rect()
      textPaint.getTextBounds(datas[i].name, 0, datas[i].name.length, xBounds)
      val barCenterX = startX + partWidth * (i * 2 + 1)
      canvas.drawText(datas[i].name, barCenterX.toFloat() - xBounds.width() / 2.toFloat(),
        (height - paddingBottom - xBounds.height() / 5).toFloat(), textPaint)

      // The full-height track runs from the top grid line down to the base.
      shapeGray.bounds = Rect(
        barCenterX - BAR_WIDTH / 2,
        paddingTop + labelHeight / 2,
        barCenterX + BAR_WIDTH / 2,
        y.toInt())
      shapeGray.draw(canvas)

      // 当前柱条金额百分比:取datas[i].money的百分比
      val progress = (datas[i].money / maxMoney) * animationProgress
      val colorStart = BAR_COLOR
      // The top colour moves toward BAR_COLOR_LIGHT in proportion to progress, so taller bars end
      // in a lighter shade.
      val colorEnd = ColorUtils.blendColors(colorStart, BAR_COLOR_LIGHT, progress)
      val shapeGradient = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorStart, colorEnd)).apply {
        cornerRadii = cornerRect
      }
      // barMaxHeight spans from the base to the top grid line, to within integer rounding, so a
      // bar equal to maxMoney fills its track.
      shapeGradient.bounds = Rect(
        barCenterX - (BAR_WIDTH / 2),
        (y - barMaxHeight * progress).toInt(),
        barCenterX + (BAR_WIDTH / 2),
        y.toInt())
      shapeGradient.draw(canvas)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width: Int = measureWithLarger(widthMeasureSpec)
    val height: Int = measureWithDefault(heightMeasureSpec)
    setMeasuredDimension(width, height)
  }

  // 宽度直接使用传入的测量规格
  private fun measureWithLarger(widthMeasureSpec: Int): Int {
    return widthMeasureSpec
  }

  private fun measureWithDefault(heightMeasureSpec: Int): Int {
    return resolveMeasure(heightMeasureSpec, 222)
  }

  @SuppressLint("SwitchIntDef")
  private fun resolveMeasure(widthMeasureSpec: Int, defaultLength: Int): Int {
    // UNSPECIFIED keeps the default; AT_MOST caps the default at the available size, e.g. 222
    // against 150 gives 150; EXACTLY takes the given size.
    var result = defaultLength
    val specSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
    when (View.MeasureSpec.getMode(widthMeasureSpec)) {
      View.MeasureSpec.EXACTLY -> result = specSize
      View.MeasureSpec.AT_MOST -> result = min(defaultLength, specSize)
    }
    return result
  }

  fun setData(datas: ArrayList<Data>, canAnim: Boolean) {
    // Cancelling first stops an earlier animation from overwriting animationProgress while the new
    // data is shown.
    animator?.cancel()
    animator = null
    animationProgress = 1f
    this.datas = datas
    // 计算最大刻度值
    maxMoney = 100f
    for (entry in datas) {
      // Raises the scale top in steps of 100 until it covers every entry; e.g. a largest money of
      // 250 gives 300, and zero or negative values leave it at 100.
      while (maxMoney < entry.money) maxMoney += 100
    }
    // One grid line per 100 up to 300 and four above that; e.g. 300 gives 3 and 700 gives 4.
    gridLineCount = when {
      maxMoney <= 0 -> 0
      maxMoney <= 100 -> 1
      maxMoney <= 200 -> 2
      maxMoney <= 300 -> 3
      else -> 4
    }
    yLabels = ArrayList()
    var r = Rect()
    textPaint.getTextBounds("0", 0, 1, r)
    labelWidth = r.width()

    if (gridLineCount <= 0) return
    for (i: Int in 1..gridLineCount) {
      val number = (maxMoney / gridLineCount * i).toString()
      // setScale(0) with no rounding mode needs a whole number. maxMoney is a multiple of 100
      // divided by at most 4, so each step is a multiple of 25; e.g. 700 gives 175, 350, 525 and
      // 700.
      val s = BigDecimal(number).setScale(0).toString()
      // Inserting at the front keeps the list in descending order for onDraw's top-to-bottom rows.
      yLabels.add(0, s)
      r = Rect()
      textPaint.getTextBounds(s, 0, s.length, r)
      if (labelWidth < r.width()) labelWidth = r.width()
    }
    if (canAnim) {
      // Runs from 0 even though animationProgress was just set to 1, so the bars grow up from the
      // base over 2 seconds.
      animator = ObjectAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
          animationProgress = it.animatedValue as Float
          postInvalidate()
        }
        start()
      }
    } else postInvalidate()
  }

  companion object {
    private val GRID_COLOR = Color.parseColor("#F0F0F0")
    private val BAR_COLOR_LIGHT = Color.parseColor("#1AB8FF")
    private val BAR_COLOR = Color.parseColor("#0B82FF")                  // 柱条渐变起始色
    private val TEXT_COLOR = Color.parseColor("#597B9E")
    private val TEXT_SIZE = spToPx(12f)
    private val BAR_WIDTH = dpToPx(16f).toInt()
    private val GRID_INSET = dpToPx(8f).toInt()
    private val BOTTOM_MARGIN = dpToPx(8f).toInt()
  }

  // money sets the bar height relative to maxMoney, and name is drawn under the bar.
  data class Data(val money: Float,              // 指标数量
                  val name: String)             // 指标名称
}
