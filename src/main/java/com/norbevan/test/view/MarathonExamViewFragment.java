/*
 * Runs a 100-question random exam that draws questions the same way as the parent exam. It builds
 * the answer state from the drawn count and a pass threshold scaled to that count. On completion
 * it hands that state to the marathon result screen through the controller instead of reporting a
 * finished exam.
 */
package com.norbevan.test.view;

import android.os.Bundle;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class MarathonExamViewFragment extends ExamingView {

	@Override
	protected void createTicketData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			stateData = (ExamingViewStateData) savedInstanceState
					.getSerializable("stateData");
			ticketData = (TicketData) savedInstanceState
					.getSerializable("ticketData");
		} else {
			ticketData = createRandomTicket(controller.getTickets());
			int amountTasks = ticketData.getSize();
			// Multiplies before dividing so integer division keeps precision; e.g. PASSED_VALUE
			// 18, 100 tasks, EXAM_SIZE 24 gives 1800 / 24 = 75.
			int passedCount = MainActivity.PASSED_VALUE * amountTasks
					/ MainActivity.EXAM_SIZE;
			stateData = new ExamingViewStateData(
					-2, amountTasks, passedCount);
		}
	}

	@Override
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(R.string.random_questions);
	}

	@Override
	protected void showResultView() {
		// The state is stored before the state switch so the result screen can read it; the
		// parent's examFinished call is skipped here.
		controller.setCommunicationValue(
				"stateData", stateData);
		controller.setState(ViewStateControllerBase.VIEW_STATE.MARATHON_EXAM_RESULT);
	}
	
	@Override
	protected int getRandomTicketSize() {
		return 100;
	}	
}
