/*
 * TextView that shrinks its font after each layout, one pixel at a time, until the text fits the
 * view width, stopping at 10 px.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
    /**
     * A separate Paint is used for measuring, so trial sizes do not change the view's own paint.
     */
    public Paint paint = new Paint();

    public FontFitTextView(Context context) {
        this(context, null, 0);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        float fontSize = getTextSize();
        // Example: at width 200, text that measures 230 at 20 px is tried at 19, 18 and so on
        // until it fits. At 10 px the loop stops even if the text is still too wide. The size only
        // ever goes down, so the font does not grow back for a wider layout.
        while (true) {
            paint.setTextSize(fontSize);
            if (!(width < paint.measureText(getText().toString()))) {
                break;
            }
            if (fontSize <= 10) {
                fontSize = 10;
                break;
            }
            fontSize -= 1;
        }
        // setTextSize asks for a new layout, which runs the loop again; that pass ends at once
        // because the size already fits or is at the floor.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }
}
