/*
 * Runs a practice session over the ticket the controller returns from getExceptionsTicket. It
 * reuses the question flow of TicketEducationViewFragment and changes only how the ticket is
 * created, how the session ends and how Back behaves. When the session ends, correctly answered
 * questions go to controller.removeMyExсeptions. The state is then handed over under the
 * "stateData" communication value before the view switches to EXCEPTION_WORK_RESULT.
 */
package com.norbevan.test.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.test.R;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class MyExeptionsViewFragment extends TicketEducationViewFragment {

	private static int MIN_ANSWERS_TO_SHOW_ADS = 8;

	@Override
	protected void createTicketData(Bundle savedInstance) {
		// On recreation the ticket and progress come back from the bundle instead of a fresh
		// ticket, so an interrupted session resumes where it stopped. The keys must match those
		// the state was saved under.
		if (savedInstance != null) {
			stateData = (ExamingViewStateData) savedInstance.getSerializable("stateData");
			ticketData = (TicketData) savedInstance.getSerializable("ticketData");
		} else {
			ticketData = controller.getExceptionsTicket();
			// -1 is used as the ticket number because this session has no numbered ticket.
			// ResultViewFragment treats numbers of -1 or below as having no next ticket and
			// records no statistics for them.
			stateData = new ExamingViewStateData(-1, ticketData.getSize());
		}
	}

	@Override
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(getResources().getString(R.string.exceptions).toUpperCase());
	}

	@Override
	protected void showResultView() {
		// show ads only when enough questions were answered
		if (stateData.getAmountAnswers() >= MIN_ANSWERS_TO_SHOW_ADS) {
			controller.displayInterstitial();
		}
		controller.removeMyExсeptions(stateData.getRightAnswersQuestiondata());
		controller.setCommunicationValue("stateData", stateData);
		controller.setState(ViewStateControllerBase.VIEW_STATE.EXCEPTION_WORK_RESULT);
	}

	@Override
	public void onBackPressed() {
		// With no answers given there is nothing to lose, so Back returns to the menu at once;
		// otherwise a confirmation dialog is shown first.
		if (stateData.getAmountAnswers() == 0) {
			controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
		} else {
			showOnBackMessage();
		}
	}

	@Override
	protected void showOnBackMessage() {
		final Dialog dialog = new Dialog(controller);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.back_state_dialog_layout);
		TextView explainTextView = (TextView) dialog.findViewById(R.id.explainTextView);
		ImageView closeImageView = (ImageView) dialog.findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		explainTextView.setText(R.string.my_exception_back_alert);

		dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Yes ends the session early through showResultView, so questions answered
				// correctly so far are still removed and the results are shown.
				showResultView();
			}
		});
		dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
