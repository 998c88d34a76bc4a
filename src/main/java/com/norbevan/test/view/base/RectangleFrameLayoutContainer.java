/*
 * A frame layout forced to a 2:1 shape: its width is the parent's spec size and its height is half
 * of that, both exact.
 */
package com.norbevan.test.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectangleFrameLayoutContainer extends FrameLayout {

    public RectangleFrameLayoutContainer(Context context) {
        super(context);
    }

    public RectangleFrameLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleFrameLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used and its mode is ignored.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division rounds down, so a width of 1081 gives a height of 540.
        int screenHeight = screenWidth / 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
    }
}
