/*
 * Text view measured as a square and, unless useBackground is set, drawn over a filled circle with
 * an optional ring. init reads the stroke width, stroke colour, fill colour and useBackground flag
 * from the RoundTextView styleable, and all default to zero or false. onDraw paints the circle
 * before the superclass draws the text on top.
 */
package will.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import will.android.library.R;

public class RoundTextView extends MyTextView {

    public Paint paint = new Paint();//画笔
    public float stroke;//线宽
    public int strokeColor;//线颜色
    public int filledColor;//填充色
    public boolean useBackground;//使用背景

    public RoundTextView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the larger side so the text still fits; a 120x40 measurement becomes 120x120.
        int size = Math.max(this.getMeasuredHeight(), this.getMeasuredWidth());
        setMeasuredDimension(size, size);
    }

    public float getStroke() {
        return stroke;
    }

    public void setStroke(float stroke) {
        this.stroke = stroke;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read, so every field keeps its zero default and
        // the fill is colour 0, transparent.
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
            // getDimension returns the value already converted to pixels.
            stroke = ta.getDimension(R.styleable.RoundTextView_stroke, 0);
            strokeColor = ta.getColor(R.styleable.RoundTextView_strokeColor, 0);
            filledColor = ta.getColor(R.styleable.RoundTextView_filled, 0);
            useBackground = ta.getBoolean(R.styleable.RoundTextView_useBackground, false);
            ta.recycle();
        } else {
            stroke = 0;
            strokeColor = 0;
            filledColor = 0;
            useBackground = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!useBackground) {
            int width = getWidth();
            int height = getHeight();
            // Before layout gives the view a size it returns early, drawing neither the circle nor
            // the text.
            if (width == 0||height==0) {
                return;
            }
            float x = width / 2f;
            float y = height / 2f;
            // Radius comes from the shorter side. With width 100, height 80 and stroke 4, r is 40,
            // the fill radius is 36 and the ring is centred on 38, so its 4 pixel width spans 36
            // to 40 and ends at the edge.
            float r = Math.min(width, height) / 2f;
            canvas.save();
            paint.setAntiAlias(true);
            paint.setColor(filledColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, r - stroke, paint);
            // The ring is skipped when its width is zero or less, or when it would match the fill
            // colour.
            if (Float.compare(stroke, 0) > 0 && strokeColor != filledColor) {
                paint.setStrokeWidth(stroke);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, y, r - stroke / 2, paint);
            }
            canvas.restore();
        }
        // Runs last so the text lies over the circle.
        super.onDraw(canvas);
    }
}
