/*
 * Runs an exam over a larger random ticket and sends the end of it to the all-questions result
 * screen.
 */
package com.norbevan.citizenshiptestuk.view;

import android.os.Bundle;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.model.TicketData;

public class AllQuestionsExamViewFragment extends ExamingView {


	protected void createTicketData(Bundle savedInstanceState)
	{
		if(savedInstanceState!=null)
		{	
			// On recreation the saved state and ticket are restored, so the same drawn questions
			// continue instead of a new draw.
			stateData = (ExamingViewStateData)savedInstanceState.getSerializable("stateData");
			ticketData=(TicketData)savedInstanceState.getSerializable("ticketData");
		}
		else{
			ticketData=createRandomTicket(controller.getTickets());
			int tottalAnswers=ticketData.getSize();
			// Scales the pass mark to the ticket size; multiplying before the integer division
			// keeps precision, and any remainder is dropped.
			int passed=MainActivity.PASSED_VALUE*tottalAnswers/MainActivity.EXAM_SIZE;
			stateData = new ExamingViewStateData(-2,tottalAnswers,passed);
		}
		
	}
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(R.string.all_questions);
	}
	protected void showResultView() {
		super.showResultViewForAllQuestionTest();
	}
	
	@Override
	protected int getRandomTicketSize() {
		// createRandomTicket retries each slot until addQuestion accepts a question, so the pool
		// must offer at least 100 acceptable ones.
		return 100;
	}
}
