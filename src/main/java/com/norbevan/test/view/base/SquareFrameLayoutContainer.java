/*
 * A frame layout measured as a square half the screen width wide, less padding, regardless of the
 * parent's spec.
 */
package com.norbevan.test.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;

public class SquareFrameLayoutContainer extends FrameLayout {

    public SquareFrameLayoutContainer(Context context) {
        super(context);
    }

    public SquareFrameLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This value is overwritten in both branches, so the parent's width never affects the
        // result.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (this.isInEditMode()) {
            // The layout editor uses a fixed 450 px preview size instead of reading MainActivity.
            screenWidth = 450;
        } else {
            // two squares per row with padding on both sides and between them
            screenWidth = (int) ((MainActivity.SCREEN_WIDTH - MainActivity.getInstance().getResources().getDimension(R.dimen.menu_padding) * 3) / 2);
        }
        // The same size in both directions makes the view square.
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY));
    }
}
