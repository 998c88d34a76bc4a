/*
 * Plays the launch animation and then moves the app to the main menu. Two strokes sweep across the
 * screen in opposite directions while the message and author texts fade in. The end of the author
 * fade is the single trigger for switching to the MENU state. isAnimationFirstStarted is set in
 * onActivityCreated and cleared after the first switch, so a replayed animation does not switch
 * again.
 */
package com.norbevan.citizenshiptestuk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class SplashViewFragment extends BaseFragment {

	private TextView messageTextView;
	private FrameLayout leftStroke, rightStroke;
	private View logoImageView;
	private TextView autorTextView;
	
	private boolean isAnimationFirstStarted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.splash_layout, null);
		messageTextView = (TextView) view.findViewById(R.id.messageTextView);
		leftStroke = (FrameLayout) view.findViewById(R.id.leftStroke);
		rightStroke = (FrameLayout) view.findViewById(R.id.rightStroke);
		autorTextView = (TextView) view.findViewById(R.id.autorTextView);
		
		
		// Hidden until startAnimation so nothing shows in its final position before the animation
		// begins.
		leftStroke.setVisibility(View.INVISIBLE);
		rightStroke.setVisibility(View.INVISIBLE);
		messageTextView.setVisibility(View.INVISIBLE);
		autorTextView.setVisibility(View.INVISIBLE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		isAnimationFirstStarted = true;
	}

	@Override
	public void init() {
		startAnimation();
	}

	private void startAnimation() {
		
		leftStroke.setVisibility(View.VISIBLE);
		// The left stroke starts one of its own widths to the left and moves by SCREEN_WIDTH plus
		// that width. With width 200 and a screen of 1080 it travels from -200 to 1080, ending
		// just past the right edge; the right stroke mirrors this.
		leftStroke.setTranslationX(-leftStroke.getWidth());
		leftStroke.animate().translationXBy(MainActivity.SCREEN_WIDTH + leftStroke.getWidth()).setDuration(1500).setStartDelay(0)
				.start();
		
		rightStroke.setVisibility(View.VISIBLE);
		rightStroke.setTranslationX(rightStroke.getWidth());
		rightStroke.animate().translationXBy(-(MainActivity.SCREEN_WIDTH + rightStroke.getWidth())).setDuration(1500).setStartDelay(0)
				.start();
		
		
		messageTextView.setVisibility(View.VISIBLE);
		messageTextView.setAlpha(0);
		// Begins after 375 ms, half of the 750 ms delay used for the author text, so the two fades
		// overlap.
		messageTextView.animate().alpha(1)
				.setStartDelay((int) (750 * 0.5))
				.setDuration(1500).start();
		
		autorTextView.setVisibility(View.VISIBLE);
		autorTextView.setAlpha(0);
		autorTextView.animate().alpha(1)
				.setStartDelay(750)
				.setDuration(1500)
				.setListener(new AnimatorListenerAdapter() {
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
		// Prevents a second switch if the animation runs again without onActivityCreated resetting
		// the flag.
		if (isAnimationFirstStarted)
		{
			controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
			
			isAnimationFirstStarted = false;
		}
	}
}
