/*
 * TextView that centers its text together with a left or right compound drawable by setting equal
 * left and right padding once, on the first draw where such a drawable is present. After that,
 * paddingApplied blocks further changes, so a later change of text, width or drawable is not
 * recentered.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public boolean paddingApplied;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable rightDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];

        if (topDrawable == null && bottomDrawable == null
                && leftDrawable == null && rightDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        if (paddingApplied) {
            super.onDraw(canvas);
            return;
        }

        if (leftDrawable == null && rightDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        float contentWidth = getPaint().measureText(getText().toString());
        int wholeWidth = getWidth();
        // Example: a 300 px view with 100 px of text gives 150 - 50 - 1 = 99 px per side before
        // the drawables are taken into account.
        int leftRightPadding = (wholeWidth / 2) - (int) (contentWidth / 2) - 1;
        int drawablePadding = getCompoundDrawablePadding();

        // Half the gap comes off each side; for example, 8 px of drawable padding removes 4 px per
        // side.
        if (drawablePadding != 0){
            drawablePadding = drawablePadding / 2;
        }

        int offsetLeft = leftDrawable == null ? 0 : leftDrawable.getIntrinsicWidth() / 2;
        int offsetRight = rightDrawable == null ? 0 : rightDrawable.getIntrinsicWidth() / 2;
        // Both sides get the same value. With only a 24 px left drawable and 8 px drawable
        // padding, each side is 99 - 12 - 0 - 4 = 83 px.
        setPadding(leftRightPadding - offsetLeft - offsetRight - drawablePadding,
                getPaddingTop(),
                leftRightPadding - offsetRight - offsetLeft - drawablePadding,
                getPaddingBottom());
        paddingApplied = true;
        super.onDraw(canvas);
    }

}
