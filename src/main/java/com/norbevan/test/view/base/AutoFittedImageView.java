/*
 * An image view that ignores its parent's size and measures itself to the full
 * MainActivity.SCREEN_WIDTH, with a height that keeps the drawable's aspect ratio.
 */
package com.norbevan.test.view.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norbevan.test.MainActivity;

public class AutoFittedImageView extends AppCompatImageView {

    public AutoFittedImageView(Context context) {
        super(context);
    }

    public AutoFittedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFittedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout editor it falls back to normal measuring.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // fill the screen width and keep the drawable's aspect ratio
        float widthMatchRatio = ((float) MainActivity.SCREEN_WIDTH) / getDrawable().getIntrinsicWidth();
        // A drawable must be set before measuring. Example: a screen 1080 wide and a drawable 540
        // by 300 give a ratio of 2.0 and a height of 600.
        int matchedHeight = (int) (getDrawable().getIntrinsicHeight() * widthMatchRatio);
        // Both specs are EXACTLY, so the parent's constraints have no effect.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MainActivity.SCREEN_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(matchedHeight, MeasureSpec.EXACTLY));
    }
}
