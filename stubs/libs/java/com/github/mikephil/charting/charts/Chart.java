// Stand-in for MPAndroidChart (com.github.mikephil.charting): a small working replacement of the chart base. It keeps the
// data, x axis, legend, description (not drawn) and marker, draws plainly on the canvas (no animation, zoom or drag), and a tap
// selects the nearest value (marker + OnChartValueSelectedListener) or clears the selection.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The content rectangle in mViewPortHandler is rebuilt on every onDraw, just before drawContent,
 * from minOffset, the extra offsets, labelRoom and one legend row. Subclasses should therefore
 * read it only during or after a draw.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mMaxVisibleCount = 100;
    private MarkerView marker;
    private Highlight highlight;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true, highlightPerTap = true;
    /**
     * minOffset starts at 10 dp here, while the library's bar and line charts start at 15.
     */
    private float dragDecelerationFrictionCoef = 0.9f, minOffset = 10f;
    private final float[] extraOffsets = new float[4];

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    public void notifyDataSetChanged() { invalidate(); }
    public void setMinOffset(float minOffset) { this.minOffset = minOffset; }
    public void setExtraTopOffset(float offset) { extraOffsets[1] = offset; }
    public void setExtraBottomOffset(float offset) { extraOffsets[3] = offset; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    protected boolean isEmpty() {
        if (mData == null) return true;
        for (DataSet<? extends Entry> set : mData.getDataSets()) if (set.getEntryCount() > 0) return false;
        return true;
    }

    /** Room (left, top, right, bottom, in px) the subclass needs around its content for axis labels. */
    protected float[] labelRoom() { return new float[4]; }

    protected abstract void drawContent(Canvas canvas);

    /** The value nearest to a tap, or null. */
    protected abstract Highlight highlightAt(float x, float y);

    /** Where the marker of a selected value goes. */
    protected abstract PointF markerPosition(Highlight h, Entry e);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // With no data the library writes its no-data text. This stub draws nothing, and it also
        // draws nothing when every set is empty.
        if (isEmpty()) return;
        float[] room = labelRoom();
        float legend = mLegend.isEnabled() ? dp(mLegend.getTextSize()) * 2 : 0;
        RectF rect = mViewPortHandler.getContentRect();
        rect.set(dp(minOffset + extraOffsets[0]) + room[0], dp(minOffset + extraOffsets[1]) + room[1],
                getWidth() - dp(minOffset + extraOffsets[2]) - room[2], getHeight() - dp(minOffset + extraOffsets[3]) - room[3] - legend);
        drawContent(canvas);
        if (mLegend.isEnabled()) drawLegend(canvas, rect.left, getHeight() - dp(minOffset + extraOffsets[3]) - legend / 4);
        Entry e = highlight == null ? null : entryFor(highlight);
        // The library draws the marker only when markers are enabled, and it shifts a MarkerView
        // so it stays inside the chart. Here the marker is drawn whenever one is set, at
        // markerPosition plus getOffset, so it can run past the edge.
        if (marker != null && e != null) {
            marker.refreshContent(e, highlight);
            PointF p = markerPosition(highlight, e);
            marker.draw(canvas, p.x, p.y);
        }
    }

    private void drawLegend(Canvas canvas, float x, float baseline) {
        float size = dp(mLegend.getTextSize());
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.LINE) canvas.drawRect(x, baseline - size / 2, x + size, baseline - size / 2 + dp(1.5f), mPaint);
            else canvas.drawRect(x, baseline - size, x + size, baseline, mPaint);
            mPaint.setTypeface(mLegend.getTypeface());
            text(canvas, set.getLabel().trim(), x + size * 1.5f, baseline, mLegend.getTextSize(), mLegend.getTextColor(), Paint.Align.LEFT);
            x += size * 3f + mPaint.measureText(set.getLabel().trim());
        }
    }

    protected void text(Canvas canvas, String s, float x, float y, float sizeDp, int color, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(sizeDp));
        mPaint.setColor(color);
        mPaint.setTextAlign(align);
        canvas.drawText(s, x, y, mPaint);
    }

    private Entry entryFor(Highlight h) {
        DataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (Entry e : set.getValues()) if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap) {
            Highlight h = highlightAt(event.getX(), event.getY());
            boolean same = h != null && highlight != null && h.getX() == highlight.getX() && h.getY() == highlight.getY()
                    && h.getDataSetIndex() == highlight.getDataSetIndex();
            highlight = same ? null : h;
            if (selectionListener != null) {
                if (highlight == null) selectionListener.onNothingSelected();
                else selectionListener.onValueSelected(entryFor(highlight), highlight);
            }
            invalidate();
        }
        return true;
    }
}
