/*
 * Shows the outcome of a finished exam or ticket from the ExamingViewStateData that the controller
 * hands over under the key "stateData". init starts a chained animation: two images slide up in
 * proportion to the right answers while a counter runs up from zero, then a passed or failed
 * banner drops in with a short bounce. The button listeners are attached only when that bounce
 * ends. The ticket number selects the behaviour: -1 is the normal exam, -2 the all-questions exam,
 * and zero or above is a ticket index whose statistics are updated and saved.
 */
package com.norbevan.citizenshiptestuk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.Tools;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.model.FileManager;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class ResultViewFragment extends BaseFragment {
	
	private ExamingViewStateData stateData;

	private ImageView resultImageView;
	private ImageView resultRightImageView;
	private TextView resultTextView;
	private TextView resultBorderTextView;
	private View resultBorderContainer;
	private Button replyButton;
	private Button nextTicketButton;
	private Button ticketsButton;
	private Button mainMenuButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);
		
		// Read once per view creation; every later method relies on this object being non-null and
		// of this type.
		stateData = (ExamingViewStateData) controller.getCommunicationValue("stateData");
		
		resultImageView = (ImageView) view.findViewById(R.id.resultImageView);
		resultRightImageView = (ImageView) view.findViewById(R.id.resultRightImageView);
		resultTextView = (TextView) view.findViewById(R.id.resultTextView);
		resultBorderTextView = (TextView) view.findViewById(R.id.resultBorderTextView);
		resultBorderContainer = view.findViewById(R.id.resultBorderContainer);
		replyButton = (Button) view.findViewById(R.id.replyButton);
		nextTicketButton = (Button) view.findViewById(R.id.nextTicketButton);
		ticketsButton = (Button) view.findViewById(R.id.ticketsButton);
		mainMenuButton = (Button) view.findViewById(R.id.mainMenuButton);
		
		
		// The exam modes (-1, -2) have no following ticket, so the next-ticket button is removed
		// from the layout.
		if (stateData.getTicketNumber() <= -1)
		{
			nextTicketButton.setVisibility(View.GONE);
		}
		
		mainMenuButton.setText(R.string.main_menu);
		
		return view;
	}
	
	@Override
	protected void clearFields() {
		// Hides the animated parts so they can start from an empty screen before animateResult
		// makes them visible again.
		resultImageView.setVisibility(View.INVISIBLE);
		resultRightImageView.setVisibility(View.INVISIBLE);
		resultTextView.setVisibility(View.INVISIBLE);
		resultBorderContainer.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void init() {
		controller.getSupportActionBar().setTitle(R.string.result);
		animateResult(stateData.getAmountRightAnswers());
		
		// Statistics are kept only per ticket, so exam runs are not recorded. The whole statistics
		// list is written back after the one entry is updated.
		if (stateData.getTicketNumber() > -1)
		{
			controller.getStatistic(stateData.getTicketNumber()).update(stateData);
			FileManager.saveObject(getActivity(), FileManager.STATISTIC, controller.getStatistic());
		}
	}
	
	private void animateResult(final int result) {
		// Uses the image's already measured height; if it is still 0, the slide distance is 0 and
		// nothing moves.
		int screenHeight = resultImageView.getMeasuredHeight();
		
		// Multiplies before dividing to keep integer precision. Example: height 400 and 18 right
		// out of 24 gives 400 - 7200/24 = 100, so the images end 100 px below their rest position
		// and three quarters of them show. getAmountAnswers must be non-zero or the division
		// throws.
		int translateHeight = screenHeight - screenHeight * result / stateData.getAmountAnswers();
		
		resultTextView.setText("");
		resultTextView.setVisibility(View.VISIBLE);
		
		// Both images start a full height down, completely shifted out of their place.
		resultImageView.setTranslationY(screenHeight);
		resultImageView.setVisibility(View.VISIBLE);
		resultImageView.animate().translationY((float) translateHeight).setDuration(1500).start();
		
		resultRightImageView.setTranslationY(screenHeight);
		resultRightImageView.setVisibility(View.VISIBLE);
		// Only this image carries the end listener, so the verdict starts once, after the 1500 ms
		// slide.
		resultRightImageView.animate().
			translationY((float) translateHeight).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animateTotalVerdict(result);
			}
		}).setDuration(1500).start();
		
		// Counts the displayed number from 0 up to the result over the same 1500 ms as the slide,
		// so the text and the images finish together.
		ValueAnimator animator = ValueAnimator.ofInt(0, result);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = ((int) animation.getAnimatedValue());
				resultTextView.setText(animatedValue + "");
			}
		});
		animator.setDuration(1500);
		animator.start();
	}
	
	private void animateTotalVerdict(int result)
	{
		resultBorderContainer.setVisibility(View.VISIBLE);
		// Text and colour both follow isPassed: the right colour on a pass, the default colour on
		// a fail.
		resultBorderTextView.setText(controller.getString(stateData.isPassed() ? R.string.passed : R.string.failed));   
		
		int color = controller.getResources().getColor(stateData.isPassed() ? R.color.right : R.color.def);

		resultBorderTextView.setTextColor(color);
		
		// Starts 100 dp above its place, drops to 13 px past it, rises to -5 px and settles at 0,
		// 650 ms in all; the bounce offsets are raw pixels, not dp.
		resultBorderContainer.setTranslationY(-Tools.fromDPToPX(100));
		resultBorderContainer.animate().translationY(13).setDuration(350).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				
				resultBorderContainer.animate().translationY(-5).setDuration(150).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						
						resultBorderContainer.animate().translationY(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
							 @Override
							public void onAnimationEnd(Animator animation) {
								 super.onAnimationEnd(animation);
								 
								 // Listeners are attached only here, so this class gives the
								 // buttons no action until the whole result animation has
								 // finished.
								 screenAnimationCanceled();
							}
						});
					}
				});
			}
		});
	}
	
	private void screenAnimationCanceled() {
		addListeners();
	}
	
	private void addListeners()
	{
		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
			}
		});
		
		ticketsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
			}
		});
		
		nextTicketButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Advances only while a later ticket exists. With index 4 the next ticket is 5 as
				// long as 4 < TICKETS_COUNT - 1; the last ticket and the exam modes show a toast
				// instead.
				if (stateData.getTicketNumber() > -1 && stateData.getTicketNumber() < MainActivity.TICKETS_COUNT-1)
				{
					controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber() + 1);
					controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
				}
				else
				{
					Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeats the same mode: -1 restarts the exam, -2 the all-questions exam, and any
				// other value reopens the same ticket by passing its index.
				if (stateData.getTicketNumber() == -1)
				{
					controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
				}
				else if (stateData.getTicketNumber() == -2){
					controller.setState(ViewStateControllerBase.VIEW_STATE.ALL_QUESTION_EXAM);
				}
				else
				{
					controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber());
					controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
				}
			}
		});
		
		// In test mode the screen advances by itself once the listeners are in place.
		if (controller.isTestMode())
		{
			automaticTest();
		}
	}
	
	private void automaticTest() {
		// After 2000 ms applies the same rule as the next-ticket button, so tickets chain one
		// after another without taps.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (stateData.getTicketNumber() > -1 && stateData.getTicketNumber() < MainActivity.TICKETS_COUNT-1)
				{
					controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber() + 1);
					controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
				}
				else
				{
					Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
				}
				
			}
		}, 2000);
	}

	/**
	 * Overridable; onCreateView inflates whatever id this returns, and that layout must contain
	 * every view id looked up there.
	 */
	protected int getLayoutId() {
		return R.layout.light_result_layout;
	}
}
