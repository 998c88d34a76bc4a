/*
 * Builds an exam ticket from randomly picked questions across all tickets, or restores the ticket
 * and its progress from the saved bundle. It reports the finished exam to the controller before
 * the shared result view is shown. Subclasses change the ticket size through getRandomTicketSize.
 */
package com.norbevan.citizenshiptestuk.view;

import android.os.Bundle;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.model.QuestionData;
import com.norbevan.citizenshiptestuk.model.TicketData;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

import java.util.List;
import java.util.Random;

public class ExamingView extends TicketEducationViewFragment{


	protected void createTicketData(Bundle savedInstanceState) {
		if(savedInstanceState!=null)
		{	
			stateData = (ExamingViewStateData)savedInstanceState.getSerializable("stateData");
			ticketData=(TicketData)savedInstanceState.getSerializable("ticketData");
		}
		else{
			ticketData=createRandomTicket(controller.getTickets());
			stateData = new ExamingViewStateData(-1);
		}
	}
	
	protected void init() {
		super.init();
		controller.getSupportActionBar().setTitle(R.string.test);
	}

	protected TicketData createRandomTicket(List<TicketData>tickets)
	{
		TicketData ticket = new TicketData(-1);
		for(int i=0;i<getRandomTicketSize();i++){
			// The empty loop body retries with a new random question whenever addQuestion returns
			// false, so it ends only once the slot is filled.
			while(!ticket.addQuestion(getRandomQuestion(tickets))){}
		}
		return ticket;
	}
	
	protected int getRandomTicketSize()
	{
		return MainActivity.EXAM_SIZE;
	}

	private QuestionData getRandomQuestion(List<TicketData> tickets) {
		Random random=new Random();
		int randomTicket=random.nextInt(tickets.size());
		// The question index is drawn below EXAM_SIZE, so every ticket must hold at least that
		// many questions.
		int randomQuestion=random.nextInt(MainActivity.EXAM_SIZE);
		return tickets.get(randomTicket).getQuestion(randomQuestion);
	}
	
	@Override
	protected ViewStateControllerBase.VIEW_STATE getBackState() {
		return ViewStateControllerBase.VIEW_STATE.MENU;
	}
	

	protected void showResultView() {
		// The controller records the exam outcome before the base class switches to the result
		// view.
		controller.examFinished(stateData);
		super.showResultView();
	}
	@Override
	protected int getBannerId() {
		return R.layout.exam_banner;
	}
	protected int getTextToOnBackMessage() {
		return R.string.test_back_alert;
	}

	
}
