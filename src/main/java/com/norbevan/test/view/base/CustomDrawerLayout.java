/*
 * A drawer layout that remembers whether a child has disallowed interception. For multi-touch
 * events it lifts that block for one dispatch, so the drawer's own interception still sees the
 * gesture, and then puts it back.
 */
package com.norbevan.test.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent; it starts as false.
     */
    private boolean mIsDisallowIntercept = false;

    public CustomDrawerLayout(@androidx.annotation.NonNull Context context) {
        super(context);
    }

    public CustomDrawerLayout(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The flag is recorded before forwarding so dispatchTouchEvent can check it on the next
        // event.
        mIsDisallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // let the drawer see multi-touch gestures even when a child disallowed interception
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Restores the child's block for later events; this call also sets the flag back to
            // true through the override.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
