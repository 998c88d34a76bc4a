/*
 * Shows one arc progress view per ticket, colours each from the controller's statistics, and sends
 * a tap either to the buy-pro dialog or to the ticket education state. onCreateView scans the
 * inflated rows left to right and top to bottom and stores the visible progress views in that
 * order. clearFields and addListeners then use that array index as the ticket position, so layout
 * order decides ticket numbering. addListeners runs from onViewCreated, after the array is filled.
 */
package com.norbevan.test.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.view.base.progressbar.ArcProgress;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.List;

public class TicketsViewFrarment extends BaseFragment {

    private ArcProgress[] views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must yield exactly TICKETS_COUNT visible progress views, because every later
        // loop indexes all slots.
        views = new ArcProgress[MainActivity.TICKETS_COUNT];

        View view = inflater.inflate(R.layout.light_tickets_view_layout, null);
        ViewGroup verticalContainer = (ViewGroup) view.findViewById(R.id.verticalContainer);
        int elementsCount = 0;
        // Each row is cast to ViewGroup, so every direct child of verticalContainer must be a
        // container.
        for (int i = 0; i < verticalContainer.getChildCount(); i++) {
            ViewGroup horizontalContainer = (ViewGroup) verticalContainer.getChildAt(i);
            for (int j = 0; j < horizontalContainer.getChildCount(); j++) {
                // Hidden or gone cells are skipped and take no ticket number.
                if (horizontalContainer.getChildAt(j).getVisibility() == View.VISIBLE) {
                    View currentVIew = horizontalContainer.getChildAt(j);
                    if (currentVIew instanceof ArcProgress) {
                        // elementsCount follows scan order: two rows of three views give indices 0
                        // to 2, then 3 to 5.
                        views[elementsCount++] = (ArcProgress) currentVIew;
                    } else if (currentVIew instanceof FrameLayout) {
                        // progress views wrapped in a frame sit as its first child
                        views[elementsCount++] = (ArcProgress) ((FrameLayout) currentVIew).getChildAt(0);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addListeners();
    }

    @Override
    protected void init() {
        super.init();
        controller.getSupportActionBar().setTitle(getResources().getString(R.string.tickets).toUpperCase());
    }

    @Override
    protected void clearFields() {
        List<TicketStatistic> list = getStatistics();
        // The statistics list must hold at least TICKETS_COUNT entries; entry i is paired with
        // view i.
        for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
            TicketStatistic ticketStatistic = list.get(i);
            Resources res = controller.getResources();
            views[i].setBackgroundResource(android.R.color.transparent);
            // The label is 1-based, so view 0 shows "1".
            views[i].setBottomText((i + 1) + "");
            views[i].setProgress(ticketStatistic.getBestResult());
            views[i].setTextColor(res.getColor(R.color.dark));
            // Done takes priority over started, so a ticket that is both is green; a ticket that
            // is neither gets the default colour.
            views[i].setFinishedStrokeColor(ticketStatistic.isDone() ? res.getColor(R.color.green_600) : (ticketStatistic.isStarted() ? res.getColor(R.color.amber) : res.getColor(R.color.def)));
            views[i].setUnfinishedStrokeColor(res.getColor(R.color.def));
        }
    }

    /**
     * Protected so a subclass can supply another list; by default it reads from the controller.
     */
    protected List<TicketStatistic> getStatistics() {
        return controller.getStatistic();
    }

    protected void addListeners() {
        for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
            // Copied to a final local so each anonymous listener keeps its own index.
            final int position = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a free count of 3, positions 0 to 2 open for everyone and later ones
                    // need a pro account.
                    if (position >= MainActivity.FREE_TICKETS_COUNT && !controller.isProAccount()) {
                        controller.showBuyProAccountDialog();
                    } else {
                        // The stored number is the 0-based position, one less than the label, and
                        // it is set before the state change.
                        controller.setCommunicationValue("ticketNumber", position);
                        controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
                    }
                }
            });
        }
    }
}
