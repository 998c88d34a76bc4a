/*
 * Shows the outcome of a mistakes-review session, using answer state that the previous screen
 * stored in the controller under "stateData". onCreateView reads that state and binds the views.
 * onViewCreated then fills in the counters and the explanation text and wires the OK button, which
 * returns to the menu.
 */
package com.norbevan.test.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.test.R;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class ExceptionWorkResultViewFragment extends BaseFragment {

	private TextView questionsTextView;
	private TextView rightTextView;
	private TextView errorTextView;
	private TextView explainTextView;
	private View okButton;
	private ExamingViewStateData stateData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		stateData = (ExamingViewStateData) controller
				.getCommunicationValue("stateData");
		View view = inflater.inflate(R.layout.light_work_on_exeptions, null);
		questionsTextView = (TextView) view
				.findViewById(R.id.questionsTextView);
		rightTextView = (TextView) view.findViewById(R.id.rightTextView);
		errorTextView = (TextView) view.findViewById(R.id.errorTextView);
		explainTextView = (TextView) view.findViewById(R.id.explainTextView);
		okButton = view.findViewById(R.id.okButton);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateComponents();
		addListeners();
	}

	private void addListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
			}
		});
	}

	private void updateComponents() {
		int amountAnswers = stateData.getAmountAnswers();
		int amountRightAnswers = stateData.getAmountRightAnswers();
		int amountErrors = stateData.getAmountErrors();
		int totalAnswers = stateData.getTotalAnswers();

		// Format arguments in order are: total, answered, right, errors, then total minus right,
		// which is every question not answered correctly; e.g. 20 total with 15 right gives 5.
		String explainStr = String.format(controller.getResources().getString(
				R.string.work_mistakes), totalAnswers, amountAnswers,
				amountRightAnswers, amountErrors, totalAnswers
						- amountRightAnswers);

		// Appending an empty string turns the count into text; an int passed to setText would be
		// taken as a string resource id.
		questionsTextView.setText(amountAnswers + "");
		rightTextView.setText(amountRightAnswers + "");
		errorTextView.setText(amountErrors + "");
		explainTextView.setText(explainStr);
	}

	@Override
	protected void init() {
		controller.getSupportActionBar().setTitle(R.string.result);
	}

	@Override
	protected void clearFields() {
		
	}
}
