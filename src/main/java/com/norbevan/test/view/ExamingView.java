/*
 * Runs a randomly composed exam on top of the ticket-education screen. On first creation it draws
 * questions from all loaded tickets into a new ticket. On re-creation it restores both the ticket
 * and the answer state from the saved bundle. Subclasses change the question count by overriding
 * getRandomTicketSize.
 */
package com.norbevan.test.view;

import android.os.Bundle;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.List;
import java.util.Random;

public class ExamingView extends TicketEducationViewFragment {

	@Override
	protected void createTicketData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			stateData = (ExamingViewStateData) savedInstanceState
					.getSerializable("stateData");
			ticketData = (TicketData) savedInstanceState
					.getSerializable("ticketData");
		} else {
			ticketData = createRandomTicket(controller.getTickets());
			stateData = new ExamingViewStateData(-1);
		}
	}

	@Override
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(
				getResources().getString(R.string.test).toUpperCase());
	}

	protected TicketData createRandomTicket(List<TicketData> tickets) {
		TicketData ticketData = new TicketData(-1);
		// Each pass retries until addQuestion accepts a drawn question, so the ticket ends with
		// exactly getRandomTicketSize accepted questions.
		for (int i = 0; i < getRandomTicketSize(); i++)
			while (!ticketData.addQuestion(getRandomQuestion(tickets)))
				;
		return ticketData;
	}

	private QuestionData getRandomQuestion(List<TicketData> tickets) {
		Random rand = new Random();
		// nextInt throws if the ticket list is empty, and the question index assumes every ticket
		// holds at least EXAM_SIZE questions.
		int ticketIndex = rand.nextInt(tickets.size());
		int questionIndex = rand.nextInt(MainActivity.EXAM_SIZE);
		return tickets.get(ticketIndex).getQuestion(questionIndex);
	}

	@Override
	protected ViewStateControllerBase.VIEW_STATE getBackState() {
		return ViewStateControllerBase.VIEW_STATE.MENU;
	}

	@Override
	protected void showResultView() {
		// The controller receives the answer state before the base result view is shown.
		controller.examFinished(stateData);
		super.showResultView();
	}
	
	protected int getRandomTicketSize() {
		return MainActivity.EXAM_SIZE;
	}
	
	@Override
	protected int getTextToOnBackMessage() {
		return R.string.test_back_alert;
	}
}
