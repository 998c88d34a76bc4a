/*
 * Custom view drawing a progress arc: each setter stores its value and calls invalidate, and
 * onDraw recomputes all geometry from the current size on every pass. One Paint and one RectF are
 * reused across draws, so onDraw sets style, colour and text size again before each drawing step.
 */
package com.norbevan.test.view.base.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc filled to the progress (0..100), the percentage inside and a text below.
 */
public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Expected in 0..100; the setter stores it as given.
     */
    private int progress;
    private String bottomText = "";
    private int textColor = Color.BLACK;
    private int finishedStrokeColor = Color.GREEN;
    private int unfinishedStrokeColor = Color.LTGRAY;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc fits the smaller side: on a 200x100 view side is 100, the stroke 10 and the
        // radius 45, so the stroke's outer edge (45 + 5) just reaches the short sides.
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 10;
        float radius = (side - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(unfinishedStrokeColor);
        // Angles run clockwise from the right, so starting at 135 (lower left) and sweeping 270
        // leaves a 90 degree gap at the bottom for the label.
        canvas.drawArc(rect, 135, 270, false, paint);
        paint.setColor(finishedStrokeColor);
        // The filled part is a share of the same sweep: progress 50 sweeps 135 degrees.
        canvas.drawArc(rect, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(side / 4);
        // Text is drawn upward from its baseline, so moving the baseline down by side/12 brings
        // the percentage near the centre.
        canvas.drawText(progress + "%", cx, cy + side / 12, paint);
        paint.setTextSize(side / 5);
        // The label's baseline sits on the bottom of the arc's box, inside the open gap.
        canvas.drawText(bottomText, cx, rect.bottom, paint);
    }
}
