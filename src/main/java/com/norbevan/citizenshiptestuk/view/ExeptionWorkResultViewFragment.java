/*
 * Shows the outcome of a session on saved mistakes. It reads the session state the controller
 * holds under the key stateData, fills three counters and a formatted explanation, and returns to
 * the menu when OK is tapped.
 */
package com.norbevan.citizenshiptestuk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class ExeptionWorkResultViewFragment extends BaseFragment {
	private TextView questionsTextView;
	private TextView rightTextView;
	private TextView errorTextView;
	private TextView explainTextView;
	private Button okButton;
	private ExamingViewStateData stateData;
	@Override
	protected void clearFields() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// MyExeptionsViewFragment stores this value just before switching to this state, so it is
		// already there when the view is built.
		stateData=(ExamingViewStateData) controller.getCommunicationValue("stateData");
		View view= inflater.inflate(R.layout.light_work_on_exeptions, null);
		questionsTextView=(TextView) view.findViewById(R.id.questionsTextView);
		rightTextView=(TextView) view.findViewById(R.id.rightTextView);
		errorTextView=(TextView) view.findViewById(R.id.errorTextView);
		explainTextView=(TextView) view.findViewById(R.id.explainTextView);
		okButton=(Button) view.findViewById(R.id.okButton);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateComponents();	
		addListeners();
	}

	/**
	 * OK returns to the menu rather than back to the exercise.
	 */
	private void addListeners() {
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
			}
		});
	}

	private void updateComponents() {
		int rightAnswers=stateData.getAmountAnswers();
		int errors=stateData.getAmountRightAnswers();
		int exeptions=stateData.getAmountErrors();
		int tottalAnswers=stateData.getTottalAnswers();
		// Arguments go to work_mistakes in this order: total, answers, right answers, errors, then
		// total minus right answers. For 10 questions with 8 answers, 5 right and 3 wrong, the
		// last one is 5.
		String resultExplain=String.format(controller.getResources()
				.getString(R.string.work_mistakes), tottalAnswers,rightAnswers,errors,exeptions,tottalAnswers-errors);
		questionsTextView.setText(rightAnswers+"");
		rightTextView.setText(errors+"");
		errorTextView.setText(exeptions+"");
		explainTextView.setText(resultExplain);
	}

	@Override
	protected void init() {
		controller.getSupportActionBar().setTitle(R.string.result);
	}

}
