/*
 * Three column grid of nine circle drawables, each outlined green, red or blue by its level, and
 * measured as a square from its smaller side. init builds the paints and points and installs the
 * internal adapter and touch listener through super, because this class's setAdapter throws and
 * its setOnTouchListener only stores a listener. The internal touch listener tracks a press from
 * down through move to up in the ev flag while enable is true, logs the coordinates, then passes
 * every event to the stored listener.
 */
package will.android.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

public class SudukuGrid extends GridView {

    /**
     * Level values that PointDrawable.draw compares to pick a paint; any other value draws like
     * LEVEL_NORMAL.
     */
    public static int LEVEL_NORMAL = 0;
    public static int LEVEL_ERROR = 1;
    public static int LEVEL_CHECKED = 2;

    public Paint normalPaint;
    public Paint checkPaint;
    public Paint errorPaint;

    public boolean enable;
    /**
     * One drawable per cell; the adapter reports the array length as its item count and shows each
     * element in an ImageView.
     */
    public PointDrawable points[];

    public SudukuGrid(Context context) {
        super(context);
        init();
    }

    public SudukuGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SudukuGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Smaller side so the square fits the space given; 300x500 is measured as 300x300.
        int size = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth());
        setMeasuredDimension(size, size);
    }

    /**
     * Inset used by PointDrawable, where the circle radius is the cell width minus this, halved.
     * The paints keep their default stroke width.
     */
    public float strokeWidth = 2;

    public final void init() {
        this.setNumColumns(3);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(Color.GREEN);
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setColor(Color.BLUE);
        errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setColor(Color.RED);
        enable = true;
        // Nine points, all starting at LEVEL_NORMAL.
        points = new PointDrawable[9];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointDrawable();
            points[i].level = LEVEL_NORMAL;
        }
        // Field initializers have run by the time a constructor calls init, so onTouchListener and
        // baseAdapter are already set here.
        super.setOnTouchListener(onTouchListener);
        super.setAdapter(baseAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is rejected, null included, so the nine-cell adapter stays in place.
        throw new UnsupportedOperationException("setAdapter");
    }

    public View.OnTouchListener nextOnTouchListener;

    @Override
    public void setOnTouchListener(OnTouchListener nextOnTouchListener) {
        this.nextOnTouchListener = nextOnTouchListener;
    }

    public BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return points.length;
        }

        @Override
        public Object getItem(int position) {
            return points[position];
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the view the grid recycles; the cast holds because this adapter creates every
            // cell view. New ImageViews get full-cell layout params and CENTER scaling once, when
            // created.
            ImageView imageView = (ImageView) (view == null ? new ImageView(getContext()) : view);
            if (view == null) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            Drawable drawable = (Drawable) getItem(i);
            imageView.setImageDrawable(drawable);
            return imageView;
        }
    };

    public class PointDrawable extends Drawable {

        public int level;

        /**
         * Private, so points are only created by the enclosing grid in init.
         */
        private PointDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            // The path is rebuilt from the current bounds on each draw; a 100 pixel wide cell with
            // strokeWidth 2 gets radius 49.
            Path path = new Path();
            Rect bounds = getBounds();
            path.addCircle(bounds.centerX(), bounds.centerY(),(bounds.width()-strokeWidth)/2, Path.Direction.CW);
            path.close();
            canvas.save();
            if (level == LEVEL_CHECKED) {
                canvas.drawPath(path, checkPaint);
            } else if (level == LEVEL_ERROR) {
                canvas.drawPath(path, errorPaint);
            } else {
                canvas.drawPath(path, normalPaint);
            }
            canvas.restore();
        }

        /**
         * Alpha and colour filter requests are ignored; the look depends only on level and the
         * grid's paints.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * True from an accepted ACTION_DOWN until the next ACTION_UP; a second DOWN while true is not
     * logged, and moves outside a press are ignored.
     */
    public boolean ev = false;

    public OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // With enable false no press is tracked, but events still reach the next listener.
            if (enable) {
                if (!ev && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//press down
                    ev = true;
                    Log.i("touch down", "x:" + motionEvent.getX() + " y:" + motionEvent.getY());
                } else if (ev && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i("touch move", "x:" + motionEvent.getX() + " y:" + motionEvent.getY());
                } else if (ev && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ev = false;
                    Log.i("touch up", "x:" + motionEvent.getX() + " y:" + motionEvent.getY());
                }
            }
            if (nextOnTouchListener != null) {
                return nextOnTouchListener.onTouch(view, motionEvent);
            }
            // With no next listener, false leaves the event to the grid's own touch handling.
            return false;
        }
    };
}
