/*
 * Runs a practice session over the saved-mistakes ticket. When it ends, it shows an interstitial
 * after enough answers, drops correctly answered questions from the saved mistakes and hands the
 * session state to the mistakes result screen. Backing out with no answers goes straight to the
 * menu; otherwise a dialog asks whether to finish.
 */
package com.norbevan.citizenshiptestuk.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.model.TicketData;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class MyExeptionsViewFragment extends TicketEducationViewFragment {
	/**
	 * Sessions with fewer than 8 answers finish without the interstitial.
	 */
	private static int MIN_ANSWERS_TO_SHOW_ADS=8;

	protected void createTicketData(Bundle savedInstanceState) {
		if(savedInstanceState!=null)
		{	
			stateData = (ExamingViewStateData)savedInstanceState.getSerializable("stateData");
			ticketData=(TicketData)savedInstanceState.getSerializable("ticketData");
		}
		else{
			ticketData=controller.getExeptionsTicket();
			// The pass mark is PASSED_VALUE unscaled, unlike the all-questions exam.
			stateData = new ExamingViewStateData(-1,ticketData.getSize(),MainActivity.PASSED_VALUE);
		}
	}
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(R.string.exeptions);
	}
	@Override
	protected void showResultView() {
		if(stateData.getAmountAnswers()>=MIN_ANSWERS_TO_SHOW_ADS){
			controller.displayInterstitial();
		}
		// Only questions answered right leave the saved-mistakes ticket; the others stay for the
		// next session.
		controller.removeMyExeptions(stateData.getRightAnswersQuestiondata());
		// The value must be stored before the state change, because the result screen reads it
		// under this key while building its view.
		controller.setCommunicationValue("stateData", stateData);
		controller.setState(ViewStateControllerBase.VIEW_STATE.EXEPTION_WORK_RESULT);
	}
	
	public void onBackPressed() {
		if(stateData.getAmountAnswers()==0)
		{
			controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
		}
		else{
			showOnBackMessage();
		}
	}
	protected void showOnBackMessage() {
		final Dialog dialog = new Dialog(controller);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window animation is set before show so the dialog opens with it.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.back_state_dialog_layout);	
		TextView explainTextView=(TextView) dialog.findViewById(R.id.explainTextView);
		ImageView closeImageView=(ImageView) dialog.findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		explainTextView.setText(R.string.my_exeption_back_alert);
		// Yes ends the session now through showResultView; No and the close icon only dismiss the
		// dialog.
		dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showResultView();
			}
			
		});
		dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
			
		});
		dialog.show();
	}
	@Override
	protected int getBannerId() {
		return R.layout.work_on_exeptions_banner;
	}


	
}
