/*
 * Draws a 270-degree gauge whose accent arc and end marker grow toward a share of a total, with
 * the current value and unit centred inside and a description above it. setData stores the texts
 * and limits, then startAnimation runs two animators that update progress and displayValue and
 * request a redraw on every frame. Each onDraw rebuilds both paints, then draws the track, the
 * accent arc and the marker, then the value text, so paint changes made during one frame never
 * carry into the next.
 */
package com.teldatro.inspection.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.getResColor
import com.teldatro.inspection.R

/**
 * @description: 自定义圆弧显示（部件得分/评级取值等显示）
 */


class ArcView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
  /**
   * Sweep of the accent arc in degrees, from 0 up to sweepAngle while completeValue does not
   * exceed totalValue.
   */
  private var progress = 0f     //进度
  lateinit private var arcPaint: Paint
  lateinit private var textPaint: Paint
  private var displayValue = 0        // 当前转圈效果中显示的评分/取值
  private var maxValue = 0      // 显示上限（取值与满分中的较小者），转到此值时显示精确值
  private var exactValue = 0.0      // 精确值
  private var centerX = 0f
  private var centerY = 0f   // 用于绘制文字
  /**
   * Angles follow Canvas.drawArc, in degrees clockwise from the positive x axis, so the track
   * starts lower left, passes over the top, ends lower right and leaves a 90-degree gap at the
   * bottom.
   */
  private val startAngle = 135.0f    // 圆弧起始角度
  private val sweepAngle = 270.0f    // 圆弧跨过的角度
  private val padding = 10.0f     // 外圆弧边距（防止被剪裁）
  private var description = ""    // 文字描述
  private var label = ""      // 单位

  private fun drawValueText(canvas: Canvas) {    // 绘制值
    val textBound = Rect()
    // The exact value replaces the integer only on frames where the count equals maxValue and the
    // two differ; e.g. totalValue 100, completeValue 87 and exactValue 87.5 count up to 87 and
    // then show "87.5" followed by the unit.
    val contentStr =
      if (maxValue == displayValue) if (displayValue.toDouble() != exactValue) exactValue.toString() else displayValue.toString() else displayValue.toString()
    label.let { contentStr + it }.also {
      textPaint.color = AppManager.instance.application.getResColor(R.color.textAccent)
      textPaint.getTextBounds(it, 0, it.length, textBound)
      // The baseline sits one text height below the centre, so the value occupies the space just
      // under the middle.
      canvas.drawText(it, centerX, centerY + textBound.height(), textPaint)
    }
    // Colour and size are changed here after the value is drawn, and initPaints restores them on
    // the next frame.
    textPaint.color = Color.parseColor("#000000")
    textPaint.textSize = dpToPx(16.0f)
    textPaint.getTextBounds(description, 0, description.length, textBound)
    // Description baseline is 1.5 of its own text heights above the centre, then moved down by
    // 10dp.
    canvas.drawText(description, centerX, centerY - textBound.height()
      .times(1.5)
      .toFloat() + dpToPx(10.0f), textPaint)
  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    centerX = (width / 2).toFloat()
    centerY = (height / 2).toFloat()
    // Paints are rebuilt every frame because drawProgress switches arcPaint to the accent colour
    // and drawValueText changes textPaint; without this the track would be drawn in the accent
    // colour from the second frame on.
    initPaints()
    drawProgress(canvas)
    drawValueText(canvas)
  }

  private fun initPaints() {
    arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      isAntiAlias = true
      style = Paint.Style.STROKE
      color = Color.parseColor("#666666")
      alpha = 100
      strokeJoin = Paint.Join.ROUND
      strokeCap = Paint.Cap.ROUND
      strokeWidth = dpToPx(padding)
    }
    textPaint = Paint().apply {
      isAntiAlias = true
      color = Color.parseColor("#FF4A40")
      textAlign = Paint.Align.CENTER
      textSize = dpToPx(25.0f)
    }
  }

  // 绘制arc
  private fun drawProgress(canvas: Canvas) {
    // Insets the arc by padding pixels plus 5dp on the left, top and right, and by padding alone
    // at the bottom, where the gap in the arc lies.
    val rectF = RectF(padding + dpToPx(5.0f), padding + dpToPx(5.0f), width - padding - dpToPx(5.0f), height - padding)
    canvas.drawArc(rectF, startAngle, sweepAngle, false, arcPaint)      // 外部弧形
    arcPaint.color = AppManager.instance.application.getResColor(R.color.colorAccent)
    canvas.drawArc(rectF, startAngle, progress, false, arcPaint)        // 内部弧形
    val path = Path().apply {
      addArc(rectF, startAngle, sweepAngle)
    }
    val pathMeasure = PathMeasure(path, false)
    val pos = floatArrayOf(0F, 0F)
    // The marker sits at the same fraction of the path length as progress is of 270 degrees; e.g.
    // progress 135 gives half the length, the point at 270 degrees, straight above the centre.
    pathMeasure.getPosTan(pathMeasure.length * progress / sweepAngle, pos, null)

    val drawable = resources.getDrawable(R.drawable.shape_data_preview_point)   // 小圆圈
    // A 16dp square centred on that point.
    val rect = Rect(pos[0].toInt() - dpToPx(8.0f).toInt(), pos[1].toInt() - dpToPx(8.0f).toInt(), pos[0].toInt() + dpToPx(8.0f).toInt(), pos[1].toInt() + dpToPx(8.0f).toInt())
    drawable.bounds = rect
    drawable.draw(canvas)
  }

  /**
   * @param progress      进度起始角度
   * @param rateProgress  进度结束角度
   * @param completeValue 转圈数值的目标值
   * @param totalTime     转圈动画时间
   */
  private fun startAnimation(progress: Float, rateProgress: Float, completeValue: Int, totalTime: Int) {
    // Parameter progress shadows the field, so the field is reached through this@ArcView.
    ValueAnimator.ofFloat(progress, rateProgress).apply {      // 进度条效果
      duration = totalTime.toLong()
      setTarget(this@ArcView.progress)
      interpolator = LinearInterpolator()
      addUpdateListener {
        this@ArcView.progress = it.animatedValue as Float
        postInvalidate()
      }
      start()
    }
    // Counts from the value last shown to completeValue over a fixed 2500ms, regardless of
    // totalTime.
    ValueAnimator.ofInt(displayValue, completeValue).apply {   // 转圈数值
      duration = 2500
      interpolator = LinearInterpolator()
      addUpdateListener {
        displayValue = it.animatedValue as Int
        postInvalidate()
      }
      start()
    }
  }

  fun dpToPx(dp: Float): Float {
    // Uses the system display density rather than this view's context resources.
    return dp * Resources.getSystem().displayMetrics.density
  }

  fun setData(total: Int, totalValue: Int, completeValue: Int, des: String, dan: String, exactValue: Double) {
    maxValue = completeValue
    description = des
    label = dan
    this.exactValue = exactValue
    if (completeValue > totalValue) maxValue = totalValue           // 取值超过满分时，显示上限取满分
    // Maps the fraction of the total onto the 270-degree sweep; e.g. 80 of 100 gives 216 degrees.
    // Converting to float first keeps integer division from truncating the fraction to 0.
    val rateProgress: Float = completeValue.toFloat() / totalValue * sweepAngle
    startAnimation(0f, rateProgress, completeValue, 2500)
  }
}
