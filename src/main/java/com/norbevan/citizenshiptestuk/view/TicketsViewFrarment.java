/*
 * Shows one ArcProgress per ticket, coloured by progress, and opens a ticket's education view when
 * its arc is tapped. onCreateView collects the visible ArcProgress views of a two-level row grid
 * into views in layout order. As a result, the array index, the displayed number minus one and the
 * statistics index all name the same ticket. clearFields fills each arc from the controller's
 * statistics, and addListeners passes the tapped index to the controller under "ticketNumber".
 */
package com.norbevan.citizenshiptestuk.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.model.TicketStatistic;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.view.base.progressbar.ArcProgress;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

import java.util.List;

public class TicketsViewFrarment extends BaseFragment {

	private ArcProgress[] views;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		views = new ArcProgress[MainActivity.TICKETS_COUNT];
		
		View view = inflater.inflate(R.layout.light_tickets_view_layout, null);
		
		ViewGroup verticalContainer = (ViewGroup) view.findViewById(R.id.verticalContainer);
		
		int max = 0;
		// Every child of each row is cast to ArcProgress. The visible ones must number exactly
		// TICKETS_COUNT: more overflows the array, and fewer leaves null slots that clearFields
		// and addListeners dereference.
		for (int i = 0; i < verticalContainer.getChildCount(); i++)
		{
			ViewGroup horizontalContiner = (ViewGroup) verticalContainer.getChildAt(i);
			for (int j = 0; j < horizontalContiner.getChildCount(); j++)
			{
				ArcProgress progress = (ArcProgress) horizontalContiner.getChildAt(j);
				// Invisible or gone arcs are skipped, so they take no ticket number.
				if (progress.getVisibility() == View.VISIBLE)
				{
					views[max] = progress;
					max++;
				}
			}
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so views is already filled.
		addListeners();
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void init() {		
		super.init();
		
		controller.getSupportActionBar().setTitle(R.string.tickets);
	}
	
	@Override
	protected void clearFields() {
		List<TicketStatistic> statistics = getStatistics();

		// Expects at least TICKETS_COUNT statistics entries, matched to the arcs by index.
		for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
			TicketStatistic statistic = statistics.get(i);

			Resources res = controller.getResources();

			ArcProgress progress = views[i];

			progress.setBackgroundResource(android.R.color.transparent);
			// Labels are 1-based while indices stay 0-based.
			progress.setBottomText((i + 1) + "");
			progress.setProgress(statistic.getBestResult());
			progress.setTextColor(res.getColor(R.color.def));

			int color;

			// Done takes precedence over started; an untouched ticket keeps the default colour for
			// both the finished and the unfinished parts.
			if (statistic.isDone()) {
				color = res.getColor(R.color.green_600);
			} else if (statistic.isStarted()) {
				color = res.getColor(R.color.amber);
			} else {
				color = res.getColor(R.color.def);
			}

			progress.setFinishedStrokeColor(color);
			progress.setUnfinishedStrokeColor(res.getColor(R.color.def));
		}
	}
	
	protected List<TicketStatistic> getStatistics() {
		return controller.getStatistic();
	}
	
	protected void addListeners() {
		for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
			// A final copy is needed because the anonymous listener cannot capture the changing
			// loop variable.
			final int index = i;
			
			views[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					controller.setCommunicationValue("ticketNumber", index);
					controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
				}
			});
		}
	}
}
