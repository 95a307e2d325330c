/*
 * A colour drawable that fills everything except an oval inscribed in transRect, by clipping that
 * oval out before the fill. A null transRect gives a full fill.
 */
package com.jalvivex.jalvivex.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;

public class CoachMaskDrawable extends ColorDrawable {
    public Rect transRect;

    @Override
    public void draw(Canvas canvas) {

        // Save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();

        if(transRect != null) {
            Path path = new Path();
            path.addOval(new RectF(transRect), Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }


        super.draw(canvas);

        canvas.restore();
    }

    public void setTransRect(Rect rect) {
        transRect = rect;
    }
}
