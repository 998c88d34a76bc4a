/*
 * Shows the outcome of a finished session, reading the ExamingViewStateData the previous screen
 * stored under the "stateData" communication value. init records statistics for numbered tickets,
 * then after a short delay animateResult slides two bars up to a height proportional to the right
 * answers while a counter runs up from 0. When the bars stop, animateTotalVerdict drops in a
 * passed or failed label with a small bounce. Only after that chain completes does
 * screenAnimationCanceled attach the button handlers and show either the rate dialog or an
 * interstitial, so the buttons do nothing while the animation plays.
 */
package com.norbevan.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;
import com.norbevan.test.controller.RateMeController;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class ResultViewFragment extends BaseFragment {

    private View resultView;
    private View resultRightView;
    private TextView resultTextView;
    private TextView resultBorderTextView;
    private Button replyButton;
    private Button nextTicketButton;
    private Button ticketsButton;
    private Button mainMenuButton;
    private View resultBorderContainer;

    private ExamingViewStateData stateData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the layout is built, since the next-ticket button's visibility depends on
        // it.
        stateData = (ExamingViewStateData) controller.getCommunicationValue("stateData");
        // Inflated without a parent. Subclasses can swap the layout through getLayoutId, but it
        // must contain every id looked up below.
        View view = inflater.inflate(getLayoutId(), null);
        resultView = view.findViewById(R.id.resultView);
        resultRightView = view.findViewById(R.id.resultRightView);
        resultTextView = (TextView) view.findViewById(R.id.resultTextView);
        resultBorderTextView = (TextView) view.findViewById(R.id.resultBorderTextView);
        resultBorderContainer = view.findViewById(R.id.resultBorderContainer);
        replyButton = (Button) view.findViewById(R.id.replyButton);
        nextTicketButton = (Button) view.findViewById(R.id.nextTicketButton);
        ticketsButton = (Button) view.findViewById(R.id.ticketsButton);
        mainMenuButton = (Button) view.findViewById(R.id.mainMenuButton);
        // A ticket number below 0 (-1 exam, -2 marathon) has no "next ticket" to go to.
        if (stateData.getTicketNumber() <= -1) {
            nextTicketButton.setVisibility(View.GONE);
        }
        mainMenuButton.setText(R.string.main_menu);
        return view;
    }

    @Override
    protected void clearFields() {
        // Everything the animation reveals starts hidden, so nothing shows at its final position
        // before animateResult runs.
        resultView.setVisibility(View.INVISIBLE);
        resultRightView.setVisibility(View.INVISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);
        resultBorderContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        controller.getSupportActionBar().setTitle(R.string.result);
        // Captured as final for use inside the delayed Runnable.
        final int result = stateData.getAmountRightAnswers();
        if (stateData.getTicketNumber() > -1) {
            // my exceptions has unknown ticket number
            controller.getStatistic(stateData.getTicketNumber()).update(stateData);
            // The whole statistic collection is saved after this ticket's entry is updated, so the
            // saved file includes this result.
            FileManager.saveObject(getActivity(), FileManager.STATISTIC, controller.getStatistic());
        }
        // The 50 ms delay lets the view be laid out before animateResult reads resultView's
        // measured height.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateResult(result);
            }
        }, 50);
    }

    private void animateResult(final int result) {
        final int resultViewHeight = resultView.getMeasuredHeight();
        // Height per right answer, by integer division. For example, a 600 px view and 20 answers
        // give 30 px each, so 15 right answers move the bars up 450 px and they end at Y 150.
        int rightAnswerMaxTranslation = resultViewHeight / stateData.getAmountAnswers();
        int rightViewTranslation = rightAnswerMaxTranslation * result;
        int rightFinalPositionY = resultViewHeight - rightViewTranslation;
        // A full score is pinned to 0 because integer division can leave a gap: 610 px over 20
        // answers gives 30 px each, 600 px in all, which would stop the bars 10 px short of the
        // top.
        if (result == stateData.getAmountAnswers()) {
            rightFinalPositionY = 0;
        }
        resultTextView.setText("");
        resultTextView.setVisibility(View.VISIBLE);
        // Both bars start shifted down by the full height, out of sight below their place, and
        // slide up together over 1500 ms.
        resultView.setTranslationY(resultViewHeight);
        resultView.setVisibility(View.VISIBLE);
        resultView.animate().translationY(rightFinalPositionY).setDuration(1500).start();
        resultRightView.setTranslationY(resultViewHeight);
        resultRightView.setVisibility(View.VISIBLE);

        // Only this bar's end starts the verdict; its duration matches the other bar and the
        // counter, so all three finish together.
        resultRightView.animate().translationY(rightFinalPositionY).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateTotalVerdict(result);
            }

        }).setDuration(1500).start();

        // Counts the displayed number from 0 up to the right-answer count over the same 1500 ms as
        // the bars.
        ValueAnimator animator = ValueAnimator.ofInt(0, result);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                resultTextView.setText(animatedValue + "");
            }

        });
        animator.setDuration(1500);
        animator.start();
    }

    private void animateTotalVerdict(int result) {
        resultBorderContainer.setVisibility(View.VISIBLE);
        // isPassed chooses both the text and its color: the right color for a pass and dark for a
        // fail.
        int textId = stateData.isPassed() ? R.string.passed : R.string.failed;
        resultBorderTextView.setText(controller.getString(textId));
        int colorNumber = stateData.isPassed() ? R.color.right : R.color.dark;
        int color = controller.getResources().getColor(colorNumber);
        resultBorderTextView.setTextColor(color);

        // The label starts 100 dp above its place, falls to 13 px below it, rises to 5 px above,
        // then settles at 0. This bounce takes 350 + 150 + 150 ms.
        resultBorderContainer.setTranslationY(-Tools.fromDPToPX(100));
        resultBorderContainer.animate().translationY(13).setDuration(350).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resultBorderContainer.animate().translationY(-5).setDuration(150).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        resultBorderContainer.animate().translationY(0).setDuration(150).setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Reached only when the last bounce step ends, which finishes the
                                // whole screen animation.
                                screenAnimationCanceled();
                            }
                        });
                    }
                });
            }
        });
    }

    private void screenAnimationCanceled() {
        addListeners();
        // The interstitial is shown only when the rate dialog was not, so the user sees at most
        // one of them here.
        boolean isRateDialogVisible = new RateMeController().tryShowRateDialog();
        if (!isRateDialogVisible) {
            controller.displayInterstitial();
        }
    }

    private void addListeners() {
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
            }
        });
        ticketsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
            }
        });
        nextTicketButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The next ticket is the current number plus one. The exam (-1) and the last
                // ticket (TICKETS_COUNT - 1) show a toast instead of moving on.
                int ticketNumber = stateData.getTicketNumber() + 1;
                if (stateData.getTicketNumber() == -1 || ticketNumber >= MainActivity.TICKETS_COUNT) {
                    Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
                    return;
                }
                // Tickets at or above FREE_TICKETS_COUNT need a pro account; without one the
                // purchase dialog is shown and the screen stays as it is.
                if (ticketNumber >= MainActivity.FREE_TICKETS_COUNT && !controller.isProAccount()) {
                    controller.showBuyProAccountDialog();
                    return;
                }
                // The number travels through the "ticketNumber" communication value, which is set
                // before the state switch.
                controller.setCommunicationValue("ticketNumber", ticketNumber);
                controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A numbered ticket is retried as itself; the marathon (-2) and the exam (-1) start anew.
                if (stateData.getTicketNumber() > -1) {
                    controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber());
                    controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
                } else if (stateData.getTicketNumber() == -2) {
                    controller.setState(ViewStateControllerBase.VIEW_STATE.MARATHON_EXAM);
                } else {
                    controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
                }
            }
        });
    }

    /**
     * Overridable hook for the result layout used in onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.light_result_layout;
    }
}
