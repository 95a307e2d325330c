/*
 * Draws a horizontal track with two thumbs and turns a touch x into a value between the smallest
 * and largest step. positions holds the values at which the thumbs are drawn, and steps holds the
 * sorted allowed values. While a thumb is dragged, its raw position follows the finger through
 * clapped, and valueFrom and valueTo are set to what approximate gives for each position. On
 * release, the positions are set to those two values. Listeners get STARTED on touch down,
 * CHANGING on each move, and FINISHED on release and after every setValues.
 */
package com.jalvivex.jalvivex.widget.rangeslider

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.shape.MaterialShapeDrawable
import com.jalvivex.jalvivex.widget.rangeslider.util.approximate
import com.jalvivex.jalvivex.widget.rangeslider.util.canScrollVertically
import com.jalvivex.jalvivex.widget.rangeslider.util.clapped
import com.jalvivex.jalvivex.widget.rangeslider.util.lerp
import com.jalvivex.jalvivex.widget.rangeslider.util.setBounds
import com.jalvivex.jalvivex.widget.rangeslider.util.stateful

/**
 * Range slider with two thumbs whose positions snap to a given list of steps (the steps need not be evenly spaced).
 * valueFrom / valueTo are the steps the thumbs stand on.
 */
class FlexibleStepRangeSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class ValueChangeState { STARTED, CHANGING, FINISHED }

    fun interface OnValueChangeListener {
        fun onValueChange(minValue: Float, maxValue: Float, state: ValueChangeState)
    }

    private val density = resources.displayMetrics.density
    /**
     * Thumb radius in pixels, from 12dp; at density 2 it is 24 px.
     */
    private val thumbRadius = (12 * density).toInt()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4 * density; strokeCap = Paint.Cap.ROUND }
    private val thumbs = listOf(MaterialShapeDrawable(), MaterialShapeDrawable()).onEach {
        it.setBounds(thumbRadius)
        it.fillColor = ColorStateList.valueOf(Color.WHITE)
        it.setStroke(2 * density, Color.GRAY)
    }
    private var trackColorInactive = ColorStateList.valueOf(Color.LTGRAY)
    private var trackColorActive = ColorStateList.valueOf(Color.DKGRAY)
    private val listeners = mutableListOf<OnValueChangeListener>()
    /**
     * min and max read first() and last(), so an empty list passed to setValues makes them throw.
     */
    private var steps: List<Float> = listOf(0f, 1f)
    /**
     * Index 0 is the lower thumb and index 1 the upper one. While dragging, these values can lie
     * between steps.
     */
    private val positions = floatArrayOf(0f, 1f)
    /**
     * Is -1 when no drag is under way, and then ACTION_MOVE and ACTION_UP are ignored.
     */
    private var activeThumb = -1

    var valueFrom: Float = 0f
        private set
    var valueTo: Float = 1f
        private set

    fun addOnValueChangeListener(listener: OnValueChangeListener) {
        listeners.add(listener)
    }

    fun setTrackColorActive(color: ColorStateList) {
        trackColorActive = color
        invalidate()
    }

    fun setValues(values: List<Float>, from: Float, to: Float) {
        // Sorting makes first() and last() the minimum and maximum the track spans.
        steps = values.sorted()
        valueFrom = steps.approximate(from)
        valueTo = steps.approximate(to)
        positions[0] = valueFrom
        positions[1] = valueTo
        // Also fires FINISHED for values set from code, not only for user drags.
        notifyListeners(ValueChangeState.FINISHED)
        invalidate()
    }

    private val min get() = steps.first()
    private val max get() = steps.last()
    /**
     * The track is inset by the thumb radius so thumbs at either end stay inside the padding.
     */
    private val trackStart get() = paddingLeft + thumbRadius.toFloat()
    private val trackEnd get() = width - paddingRight - thumbRadius.toFloat()

    /**
     * Linear in value, not in step index. With steps 0, 10, 100 and a track from 24 to 424, value
     * 10 lands at 24 + 400 × 0.1 = 64. When min equals max, every value is placed at trackStart,
     * which avoids dividing by zero.
     */
    private fun xOf(value: Float) = if (max == min) trackStart else lerp(trackStart, trackEnd, (value - min) / (max - min))
    /**
     * coerceIn clamps a finger left of the track to min and a finger right of it to max.
     */
    private fun valueOf(x: Float) = lerp(min, max, ((x - trackStart) / (trackEnd - trackStart)).coerceIn(0f, 1f))

    private fun notifyListeners(state: ValueChangeState) = listeners.forEach { it.onValueChange(valueFrom, valueTo, state) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is the thumb diameter plus the vertical padding; the width comes from the
        // measure spec.
        val height = thumbRadius * 2 + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + thumbRadius.toFloat()
        trackPaint.color = trackColorInactive.getColorForState(drawableState, trackColorInactive.defaultColor)
        canvas.drawLine(trackStart, y, trackEnd, y, trackPaint)
        trackPaint.color = trackColorActive.getColorForState(drawableState, trackColorActive.defaultColor)
        // The active color covers only the stretch between the two thumbs, drawn over the inactive
        // line.
        canvas.drawLine(xOf(positions[0]), y, xOf(positions[1]), y, trackPaint)
        thumbs.forEachIndexed { index, thumb ->
            canvas.save()
            // Shifts the canvas left and up by the radius from the thumb's point on the track,
            // then draws; restore undoes the shift for the next thumb.
            canvas.translate(xOf(positions[index]) - thumbRadius, y - thumbRadius)
            thumb.draw(canvas)
            canvas.restore()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        thumbs.forEach { thumb -> thumb.stateful { state = drawableState } }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val value = valueOf(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops an ancestor that scrolls vertically from taking over the drag.
                if (canScrollVertically()) parent.requestDisallowInterceptTouchEvent(true)
                // Picks the nearer thumb. With positions 2 and 8, a touch at 5 is 3 from both, so
                // it goes to thumb 0. If both sit at 8 and the touch is at 9, the distances tie
                // but 9 > 8, so thumb 1 moves.
                activeThumb = if (Math.abs(value - positions[0]) <= Math.abs(value - positions[1]) && value <= positions[1]) 0 else 1
                notifyListeners(ValueChangeState.STARTED)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> if (activeThumb >= 0) {
                positions[activeThumb] = positions.toList().clapped(activeThumb, min, max, value)
                valueFrom = steps.approximate(positions[0])
                valueTo = steps.approximate(positions[1])
                // On release, the drawn positions snap to the reported values and the drag ends.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    positions[0] = valueFrom
                    positions[1] = valueTo
                    activeThumb = -1
                    notifyListeners(ValueChangeState.FINISHED)
                } else {
                    notifyListeners(ValueChangeState.CHANGING)
                }
                invalidate()
            }
            // A cancel ends the drag without snapping and without sending FINISHED.
            MotionEvent.ACTION_CANCEL -> activeThumb = -1
        }
        // While enabled, every event is consumed, including touches that select no thumb.
        return true
    }
}
