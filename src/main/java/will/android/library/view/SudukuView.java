/*
 * Draws a three-by-three grid of circular points and lets the user join them with a finger,
 * recording the order of the points touched. onSizeChanged lays out the grid and must run before
 * touches map to points. onTouchEvent feeds each touch position to trackLines, which checks a
 * point first and otherwise drags the last line. mPoints, mResult and mLines are shared state that
 * onDraw paints as circles with line segments on top. On release the trailing line is dropped,
 * input is disabled, and reset clears everything one second later.
 */
package will.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import will.android.library.R;

public class SudukuView extends View {
    /**
     * Nine drawables in row-major order, so the point at row r and column c sits at index r * 3 +
     * c.
     */
    public Point[] mPoints = new PointDrawable[9];
    /**
     * Indices of the selected points in the order they were hit; the level check in trackLines
     * keeps any index from being added twice.
     */
    public List<Integer> mResult = new ArrayList<>(9);
    /**
     * While a gesture runs this holds one line per selected point, the last one ending at the
     * finger rather than at a point.
     */
    public List<LinePath> mLines = new ArrayList<>();
    public Paint normalLinePaint;
    public Paint errorLinePaint;
    /**
     * Cleared by postResult and set again by reset, so touches are ignored while a finished
     * pattern is on screen.
     */
    public boolean drawEnable = true;
    /**
     * Top-left corner of the grid in view coordinates, used by trackLines to turn a touch into
     * grid cells.
     */
    public android.graphics.Point start = new android.graphics.Point();
    /**
     * True between ACTION_DOWN and ACTION_UP; it keeps MOVE and UP events from being handled
     * unless a DOWN began the gesture.
     */
    public boolean ev = false;
    /**
     * Layout unit of one twelfth of the smaller view side; each point is 2 * mX wide and points
     * are 4 * mX apart.
     */
    public int mX;

    public void setOnCompletedListener(ICompletedListener completedListener) {
    }

    public SudukuView(Context context) {
        super(context);
        initPoint(context, null);
    }

    public SudukuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoint(context, attrs);
    }

    public SudukuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPoint(context, attrs);
    }

    public interface ICompletedListener {
    }

    public class LinePath extends Line {
        public int level;

        public LinePath(Context context, android.graphics.Point start, android.graphics.Point end) {
            this.start = start;
            this.end = end;
            level = 0;
        }

        public void draw(Canvas canvas) {
            // Level 2 selects the error paint and every other level the normal one; the
            // constructor starts each line at 0.
            Paint paint = level == 2 ? SudukuView.this.errorLinePaint
                    : SudukuView.this.normalLinePaint;
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
    }

    public abstract class Line {
        public android.graphics.Point start;
        public android.graphics.Point end;
    }

    public abstract class Point extends Drawable {
        public int level = 0;
        public int alpha;
        public ColorFilter colorFilter;

        public Point() {
        }

        public int getOpacity() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setColorFilter(ColorFilter cf) {
            colorFilter = cf;
        }

        /**
         * Drawable.setLevel calls this, and returning true makes the drawable redraw itself; the
         * local level field is what draw and trackLines read.
         */
        public boolean onLevelChange(int level) {
            if (this.level == level) {
                return false;
            } else {
                this.level = level;
                return true;
            }
        }
    }

    public class PointDrawable extends Point {
        public float stroke;
        public float solid;

        public int strokeNormalColor;
        public int fillNormalColor;
        public int solidNormalColor;
        public int strokeErrorColor;
        public int fillErrorColor;
        public int solidErrorColor;
        public int strokeCheckedColor;
        public int fillCheckedColor;
        public int solidCheckedColor;

        private PointDrawable() {
        }

        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();

            if (width == 0 || height == 0) {
                return;
            }

            // The ring's stroke is centred on its radius, so (ir - stroke) / 2 keeps it inside the
            // bounds, and the fill touches the ring's inner edge. For ir = 200 and stroke = 4 the
            // ring covers radius 96 to 100 and the fill has radius 96.
            float ir = Math.min(width, height);
            float outterRing = (ir - stroke) / 2;
            float fillCircle = (ir - stroke * 2) / 2;
            float solidCenter = solid;

            // 画笔
            Paint paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRing.setStyle(Paint.Style.STROKE);
            paintRing.setStrokeWidth(stroke);

            Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintFill.setStyle(Paint.Style.FILL);

            Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCenter.setStyle(Paint.Style.FILL);

            // Level 1 is the checked look and level 2 the error look; any other level uses the
            // normal colours.
            switch (level) {
                case 1:
                    paintRing.setColor(strokeCheckedColor);
                    paintFill.setColor(fillCheckedColor);
                    paintCenter.setColor(solidCheckedColor);
                    break;
                case 2:
                    paintRing.setColor(strokeErrorColor);
                    paintFill.setColor(fillErrorColor);
                    paintCenter.setColor(solidErrorColor);
                    break;
                default:
                    paintRing.setColor(strokeNormalColor);
                    paintFill.setColor(fillNormalColor);
                    paintCenter.setColor(solidNormalColor);
                    break;
            }
            // 画外环
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), outterRing, paintRing);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), fillCircle, paintFill);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), solidCenter, paintCenter);
        }
    }

    /**
     * initial
     */
    public void initPoint(Context ctx, AttributeSet attrs) {
        // Each attribute falls back to the library's colour or dimension resource when the layout
        // does not set it, and all nine points get the same values.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.SudukuView);

        for (int i = 0; i < mPoints.length; i++) {
            PointDrawable pd = new PointDrawable();
            pd.level = 0;

            pd.strokeNormalColor = ta
                    .getColor(R.styleable.SudukuView_strokeNormalColor, ctx.getResources().getColor(
                            R.color.color_out_ring_normal));
            pd.fillNormalColor = ta.getColor(R.styleable.SudukuView_fillNormalColor, ctx
                    .getResources().getColor(R.color.color_fill_circle_normal));
            pd.solidNormalColor = ta.getColor(R.styleable.SudukuView_solidNormalColor, ctx
                    .getResources().getColor(R.color.color_solid_circle_normal));

            pd.strokeErrorColor = ta
                    .getColor(R.styleable.SudukuView_strokeErrorColor, ctx.getResources().getColor(
                            R.color.color_out_ring_error));
            pd.fillErrorColor = ta.getColor(R.styleable.SudukuView_fillErrorColor, ctx
                    .getResources().getColor(R.color.color_fill_circle_error));
            pd.solidErrorColor = ta.getColor(R.styleable.SudukuView_solidErrorColor, ctx
                    .getResources().getColor(R.color.color_solid_circle_error));

            pd.strokeCheckedColor = ta.getColor(R.styleable.SudukuView_strokeCheckedColor, ctx
                    .getResources().getColor(R.color.color_out_ring_checked));
            pd.fillCheckedColor = ta.getColor(R.styleable.SudukuView_fillCheckedColor, ctx
                    .getResources().getColor(R.color.color_fill_circle_checked));
            pd.solidCheckedColor = ta.getColor(R.styleable.SudukuView_solidCheckedColor, ctx
                    .getResources().getColor(R.color.color_solid_circle_checked));
            pd.stroke = ta.getDimension(R.styleable.SudukuView_strokeWidth,
                    ctx.getResources().getDimension(R.dimen.point_stroke));
            pd.solid = ta.getDimension(R.styleable.SudukuView_solidWidth,
                    ctx.getResources().getDimension(R.dimen.point_solid_center_radio));
            mPoints[i] = pd;
        }

        // paint
        int normalLineColor = ta.getColor(R.styleable.SudukuView_lineNormalColor,
                ctx.getResources().getColor(R.color.line_color));
        int errorLineColor = ta.getColor(R.styleable.SudukuView_lineErrorColor,
                ctx.getResources().getColor(R.color.line_error_color));
        float lineWidth = ta.getDimension(R.styleable.SudukuView_lineWidth,
                ctx.getResources().getDimension(R.dimen.line_stroke_width));

        normalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalLinePaint.setStrokeWidth(lineWidth);
        normalLinePaint.setColor(normalLineColor);

        errorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorLinePaint.setStrokeWidth(lineWidth);
        errorLinePaint.setColor(errorLineColor);

        // Must stay after the last read from ta, because a recycled TypedArray cannot be used
        // again.
        ta.recycle();
    }


    /**
     * reset the state
     */
    public void reset() {
        // reset the point,line
        for (int i = 0; i < mPoints.length; i++) {
            // setLevel goes through onLevelChange, so the points' level fields return to 0 and
            // they can be selected again.
            mPoints[i].setLevel(0);
        }
        mResult.clear();
        mLines.clear();
        drawEnable = true;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // calc the position of the point
        int s = Math.min(w, h);
        // The grid spans 10 * mX: three diameters of 2 * mX plus two gaps of 2 * mX. Subtracting 5
        // * mX from the centre centres it. For w = h = 1200, mX = 100 and the offset is 100, so
        // the columns start at 100, 500 and 900.
        mX = s / 12;

        int wOffSet = w / 2 - 5 * mX;
        int hOffSet = h / 2 - 5 * mX;
        start.x = wOffSet;
        start.y = hOffSet;

        // set the bound
        int diameter = mX * 2;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPoints[i * 3 + j].setBounds(j * 4 * mX + wOffSet, i * 4 * mX + hOffSet,
                        (j * 4 * mX + wOffSet + diameter),
                        (i * 4 * mX + hOffSet + diameter));
            }
        }

        // Rebuilds the segments from mResult with the new bounds, one fewer than the selected
        // points, so no trailing line follows the finger.
        mLines.clear();
        for (int i = 0; i < mResult.size() - 1; i++) {
            Rect startPointRect = mPoints[mResult.get(i)].getBounds();
            Rect endPointRect = mPoints[mResult.get(i + 1)].getBounds();
            mLines.add(new LinePath(getContext(), new android.graphics.Point(startPointRect.centerX(),
                    startPointRect.centerY()), new android.graphics.Point(endPointRect.centerX(), endPointRect
                    .centerY())));
        }

        invalidate();
    }

    /**
     * draw point
     */
    public final void drawPoint(Canvas canvas) {
        // draw point
        for (int i = 0; i < mPoints.length; i++) {
            Drawable d = mPoints[i];
            d.draw(canvas);

        }
    }

    public final void drawLine(Canvas canvas) {
        for (int i = 0; i < mLines.size(); i++) {
            LinePath line = mLines.get(i);
            line.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Points are drawn before lines so the lines show on top of the circles.
        canvas.save();
        // draw points
        drawPoint(canvas);
        drawLine(canvas);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawEnable) {
            // Returning ev, which is true after DOWN, keeps later events of the gesture coming to
            // this view.
            if (!ev && event.getAction() == MotionEvent.ACTION_DOWN) {
                ev = true;
                trackLines((int) event.getX(), (int) event.getY());
            } else if (ev && event.getAction() == MotionEvent.ACTION_MOVE) {
                trackLines((int) event.getX(), (int) event.getY());
            } else if (ev && event.getAction() == MotionEvent.ACTION_UP) {
                ev = false;
                trackLines((int) event.getX(), (int) event.getY());
                // When the counts match, the last line is the one that followed the finger to the
                // release spot, so it is removed to leave only point-to-point segments.
                if (mLines.size() > 0 && mLines.size() == mResult.size()) {
                    mLines.remove(mLines.size() - 1);
                    invalidate();
                }
                postResult();
            }
            return ev;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public final void postResult() {
        // Blocks new touches until the delayed reset runs about a second later and clears the
        // pattern.
        this.drawEnable = false;

        String rs = "";
        for (int i = 0; i < mResult.size(); i++) {
            rs += mResult.get(i);
        }
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                SudukuView.this.reset();
            }
        }, 1000);
    }

    /**
     * track the lines to the touch point
     */
    public final void trackLines(int x, int y) {
        // Splits the grid into cells 2 * mX wide, so even cells hold point columns or rows and odd
        // cells are gaps. With mX = 100 and start.x = 100, x = 650 gives lx = 2, column 1, and x =
        // 750 gives lx = 3, a gap.
        int lx = (x - start.x) / (mX * 2);
        int ly = (y - start.y) / (mX * 2);

        if ((lx < 0) || (ly < 0) || (lx - lx / 2 * 2) != 0 || (ly - ly / 2 * 2) != 0) {
            updateLastLine(x, y);
        } else {
            // Cells beyond the third column or row can still give an index below nine, but the
            // isInCircle test against that point's real centre rejects such touches.
            int index = ly / 2 * 3 + lx / 2;

            if (index >= mPoints.length) {
                updateLastLine(x, y);
                return;
            }

            Point p = mPoints[index];
            // Only unselected points are taken; touching a point that was already chosen just
            // moves the trailing line.
            if (p.level == 0) {
                // 是否在点上
                int ox = mPoints[index].getBounds().centerX();
                int oy = mPoints[index].getBounds().centerY();

                if (isInCircle(x, y, ox, oy, (mPoints[index].getBounds().width() / 2))) {
                    mPoints[index].setLevel(1);
                    mResult.add(index);
                    // The first point gets a zero-length line from its centre. Later points snap
                    // the previous trailing line to their centre and start a new line that follows
                    // the finger.
                    if (mLines.size() == 0) {
                        LinePath l = new LinePath(getContext(),
                                new android.graphics.Point(ox, oy), new android.graphics.Point(ox, oy));
                        mLines.add(l);
                    } else {
                        android.graphics.Point end = mLines.get(mLines.size() - 1).end;
                        end.x = ox;
                        end.y = oy;
                        LinePath l = new LinePath(getContext(),
                                new android.graphics.Point(ox, oy), new android.graphics.Point(ox, oy));
                        mLines.add(l);
                    }
                    invalidate();
                } else {
                    updateLastLine(x, y);
                }

            } else {
                updateLastLine(x, y);
            }
        }

    }

    /**
     * Only moves the end of the newest line; with no point selected yet there is no line and
     * nothing changes.
     */
    public final void updateLastLine(int x, int y) {
        // 移动新星的线条
        if (mLines.size() > 0) {
            android.graphics.Point end = mLines.get(mLines.size() - 1).end;
            end.x = x;
            end.y = y;

            invalidate();
        }
    }

    @Override
    public void setOnTouchListener(android.view.View.OnTouchListener l) {
        // Touch input is handled only by onTouchEvent, so outside listeners are refused.
        throw new UnsupportedOperationException("Can't support on TouchListener");
    }

    /**
     * judge the tounchpoint if in the circle
     */
    public final boolean isInCircle(float tx, float ty, float sx, float sy, float r) {
        // Compares squared distances to avoid a square root, and a point exactly on the circle
        // counts as inside. For a centre (600, 200) and r = 100, a touch at (660, 280) gives 3600
        // + 6400 = 10000, which is inside.
        return (tx - sx) * (tx - sx) + (ty - sy) * (ty - sy) <= r * r;
    }

}
