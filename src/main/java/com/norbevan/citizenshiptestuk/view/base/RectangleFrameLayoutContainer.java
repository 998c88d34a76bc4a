/*
 * Frame layout whose height is always half its width, giving a 2:1 box whatever height its parent
 * offers.
 */
package com.norbevan.citizenshiptestuk.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class RectangleFrameLayoutContainer extends FrameLayout {

    public RectangleFrameLayoutContainer(Context context) {
        super(context);
    }

    public RectangleFrameLayoutContainer(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    public RectangleFrameLayoutContainer(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size from the width spec is used. The incoming height spec is ignored, and both
        // dimensions are forced EXACTLY. Integer division rounds down, so a width of 1081 gives a
        // height of 540.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = measuredWidth / 2;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
    }
}
