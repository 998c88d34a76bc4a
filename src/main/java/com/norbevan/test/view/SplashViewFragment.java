/*
 * Plays the splash animation and then moves to the menu. Two strokes sweep across the screen in
 * opposite directions while the message and author texts fade in with staggered delays. The author
 * fade is the last to end, at 2250 ms, and its end listener switches the controller to the MENU
 * state. The isAnimationFirstStarted flag is set in onViewCreated and cleared on the first switch,
 * so one view requests the menu only once.
 */
package com.norbevan.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class SplashViewFragment extends BaseFragment {

    private TextView messageTextView;
    private TextView autorTextView;

    private FrameLayout leftStroke;
    private FrameLayout rightStroke;

    /**
     * Set true for each new view and cleared after the menu is opened, which blocks any further
     * MENU switch if the animation ends again.
     */
    private boolean isAnimationFirstStarted;
    private View logoImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_layout, null);
        this.messageTextView = (TextView) view.findViewById(R.id.messageTextView);
        this.leftStroke = (FrameLayout) view.findViewById(R.id.leftStroke);
        this.rightStroke = (FrameLayout) view.findViewById(R.id.rightStroke);
        this.autorTextView = (TextView) view.findViewById(R.id.autorTextView);

        // All animated views start hidden until startAnimation positions them.
        leftStroke.setVisibility(View.INVISIBLE);
        rightStroke.setVisibility(View.INVISIBLE);
        messageTextView.setVisibility(View.INVISIBLE);
        autorTextView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isAnimationFirstStarted = true;
    }

    @Override
    public void init() {
        startAnimation();
    }

    private void startAnimation() {
        int animationDuration = 1500;
        leftStroke.setVisibility(View.VISIBLE);
        // The left stroke is shifted left by its own width, then moves right by the screen width
        // plus its width. For example, a 200 px stroke on a 1080 px screen goes from translation
        // -200 to 1080.
        leftStroke.setTranslationX(-leftStroke.getWidth());
        float leftFinalTranslation = MainActivity.SCREEN_WIDTH + leftStroke.getWidth();
        leftStroke.animate().translationXBy(leftFinalTranslation).setDuration(animationDuration).setStartDelay(0).start();

        rightStroke.setVisibility(View.VISIBLE);
        // The right stroke mirrors it: it is shifted right by its own width, then moves left by
        // the same distance.
        rightStroke.setTranslationX(rightStroke.getWidth());
        float rightFinalTranslation = MainActivity.SCREEN_WIDTH + rightStroke.getWidth();
        rightStroke.animate().translationXBy(-rightFinalTranslation).setDuration(animationDuration).setStartDelay(0).start();

        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setAlpha(0);
        // The message starts fading in after 375 ms, a quarter of the duration.
        messageTextView.animate().alpha(1).setStartDelay((int) (animationDuration * 0.25)).setDuration(animationDuration).start();

        autorTextView.setVisibility(View.VISIBLE);
        autorTextView.setAlpha(0);
        // The author starts at 750 ms and ends at 2250 ms, after every other animation, so its end
        // marks the end of the splash.
        autorTextView.animate().alpha(1).setStartDelay(animationDuration / 2).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationCanceled();
            }
        }).start();
    }

    private void animationCanceled() {
        tryOpenMenu();
    }

    private void tryOpenMenu() {
        if (isAnimationFirstStarted) {
            controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
            isAnimationFirstStarted = false;
        }
    }

}
