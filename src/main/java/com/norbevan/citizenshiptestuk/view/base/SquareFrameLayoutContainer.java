/*
 * Frame layout forced into a square whose side lets two tiles fit across the screen with three
 * menu paddings around and between them.
 */
package com.norbevan.citizenshiptestuk.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;

public class SquareFrameLayoutContainer extends FrameLayout {


    public SquareFrameLayoutContainer(Context context) {
        super(context);
    }

    public SquareFrameLayoutContainer(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    public SquareFrameLayoutContainer(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This value is overwritten in both branches below, so the incoming measure specs never
        // affect the size.
        int sizeMeasure = View.MeasureSpec.getSize(widthMeasureSpec);

        // The layout editor preview gets a fixed 450 px side instead of reading MainActivity's
        // screen width and resources.
        if (isInEditMode()) {
            sizeMeasure = 450;
        } else {
            // Example: a screen width of 1080 and a padding of 30 give (1080 - 90) / 2 = 495,
            // truncated to int.
            sizeMeasure = (int) ((MainActivity.SCREEN_WIDTH - 3 * MainActivity.getInstance().getResources().getDimension(R.dimen.menu_padding)) / 2);
        }

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(sizeMeasure, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeMeasure, View.MeasureSpec.EXACTLY));
    }
}
