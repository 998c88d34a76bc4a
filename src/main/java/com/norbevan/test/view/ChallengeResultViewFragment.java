/*
 * Shows the outcome of a challenge run from the state data left by the exam screen. init records
 * the run in the per-ticket statistic and saves it when a ticket is set, then waits 50 ms before
 * animating. Two bars rise to a height proportional to the right answers. When they finish, a
 * badge with the elapsed time drops in with a small bounce, and a new-record label is shown or
 * hidden. Only after the last bounce are the buttons wired, the time submitted to the leaderboard
 * and an interstitial shown. The leaderboard and replay buttons start sign-in first when the user
 * is not signed in.
 */
package com.norbevan.test.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.model.SimpleActionListener;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

public class ChallengeResultViewFragment extends BaseFragment {

    private View resultView;
    private View resultRightView;
    private TextView resultTextView;
    private View resultBorderContainer;
    private TextView resultBorderTextView;
    private TextView newRecordTextView;
    private Button replyButton;
    private Button resultTableButton;
    private Button mainMenuButton;

    private ExamingViewStateData stateData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Set by ChallengeExamFragment.showResultView before it switches to this state; the cast
        // assumes that type.
        stateData = (ExamingViewStateData) controller.getCommunicationValue("stateData");

        View view = inflater.inflate(R.layout.challenge_result_layout, null);

        resultView = view.findViewById(R.id.resultView);
        resultRightView = view.findViewById(R.id.resultRightView);
        resultTextView = view.findViewById(R.id.resultTextView);
        resultBorderTextView = view.findViewById(R.id.resultBorderTextView);
        newRecordTextView = view.findViewById(R.id.newRecordTextView);
        resultBorderContainer = view.findViewById(R.id.resultBorderContainer);

        replyButton = view.findViewById(R.id.replyButton);
        resultTableButton = view.findViewById(R.id.resultTableButton);
        mainMenuButton = view.findViewById(R.id.mainMenuButton);
        mainMenuButton.setText(R.string.main_menu);

        return view;
    }

    @Override
    protected void clearFields() {
        // The animated views start hidden and are shown step by step by animateResult and
        // animateTotalVerdict.
        resultView.setVisibility(View.INVISIBLE);
        resultRightView.setVisibility(View.INVISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);
        resultBorderContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        final int result = stateData.getAmountRightAnswers();

        // A ticket number of -1 means the run belongs to no ticket, so statistics are neither
        // updated nor saved.
        if (stateData.getTicketNumber() > -1) {
            controller.getStatistic(stateData.getTicketNumber()).update(stateData);

            // Save the statistic to the file
            FileManager.saveObject(getActivity(), FileManager.STATISTIC, controller.getStatistic());
        }

        // Posting after 50 ms gives layout a pass before animateResult reads the measured height,
        // which is 0 before measuring.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateResult(result);
            }
        }, 50);
    }

    private void animateResult(final int result) {
        final int h = resultView.getMeasuredHeight();
        // Integer division comes first: h = 500 with 20 answers and 15 right gives 25 * 15 = 375,
        // so the bars stop at 125. Zero answers in stateData throws ArithmeticException.
        final int finalH = (h / stateData.getAmountAnswers()) * result;
        // With all answers right the bars go fully up: h = 510 and 20 answers would give 25 * 20 =
        // 500 and leave a 10 px gap.
        final int top = result == stateData.getAmountAnswers() ? 0 : h - finalH;

        resultTextView.setText("");
        resultTextView.setVisibility(View.VISIBLE);

        // Both bars start pushed down by their full height and slide up together over 1500 ms;
        // only resultRightView's end moves on to the verdict.
        resultView.setTranslationY(h);
        resultView.setVisibility(View.VISIBLE);
        resultView.animate().translationY(top).setDuration(1500).start();

        resultRightView.setTranslationY(h);
        resultRightView.setVisibility(View.VISIBLE);
        resultRightView.animate().translationY(top).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateTotalVerdict(result);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(1500).start();

        // Each update writes the right-answer count from stateData, so the text shows that total
        // from the first frame while the animator runs for 1500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, result);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                resultTextView.setText("" + stateData.getAmountRightAnswers());
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    private void animateTotalVerdict(int result) {

        resultBorderContainer.setVisibility(View.VISIBLE);
        // stateData's time is in milliseconds and includes the penalties added during the exam.
        String str = Tools.getStringTimeFromMilisecondsWithOutHours(stateData.getTime());
        resultBorderTextView.setText(str);
        boolean isNewRecord = controller.updateMyBestTime(stateData.getTime());
        // GONE, not INVISIBLE, so the label takes no space when there is no new record.
        newRecordTextView.setVisibility(isNewRecord ? View.VISIBLE : View.GONE);

        // Starts 100 dp above its place; the bounce offsets below are raw pixels, and the three
        // steps take 350 + 150 + 150 = 650 ms.
        resultBorderContainer.setTranslationY(-Tools.fromDPToPX(100));

        // Drop in, bounce up slightly, then settle
        resultBorderContainer.animate().translationY(13).setDuration(350).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultBorderContainer.animate().translationY(-5).setDuration(150).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resultBorderContainer.animate().translationY(0).setDuration(150).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Runs once, when the badge has settled at 0.
                                screenAnimationCanceled();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void screenAnimationCanceled() {
        // Buttons are wired only now, so taps during the animations do nothing.
        addListeners();

        // Submitted after the badge settles, with the same time shown on it.
        controller.submitResultToLeaderboard(stateData.getTime());

        controller.displayInterstitial();
    }

    private void addListeners() {
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setState(ViewStateControllerBase.VIEW_STATE.MENU);
            }
        });
        resultTableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not signed in, the sign-in intent is started and the wanted action is
                // handed to setSimpleActionListener instead of running now.
                if (controller.isSignedIn()) {
                    controller.showLeaderboard();
                } else {
                    controller.startSignInIntent();
                    controller.setSimpleActionListener(new SimpleActionListener() {
                        @Override
                        public void onAction() {
                            controller.showLeaderboard();
                        }
                    });
                }
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.isSignedIn()) {
                    // A replay needs sign-in too, going through the same listener pattern as the
                    // leaderboard button.
                    controller.setState(ViewStateControllerBase.VIEW_STATE.CHALLENGE_EXAM);
                } else {
                    controller.startSignInIntent();
                    controller.setSimpleActionListener(new SimpleActionListener() {
                        @Override
                        public void onAction() {
                            controller.setState(ViewStateControllerBase.VIEW_STATE.CHALLENGE_EXAM);
                        }
                    });
                }
            }
        });
    }

    /**
     * After a delay opens the education of the next ticket, or shows a toast when there is none.
     */
    private void automaticTest() {
        // The Handler uses the current thread's looper and runs the check after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ticket numbers are 0-based, so up to index TICKETS_COUNT - 2 there is a next
                // ticket; the last index and -1 (no ticket) show the toast.
                if (stateData.getTicketNumber() != -1 && stateData.getTicketNumber() < MainActivity.TICKETS_COUNT - 1) {
                    controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber() + 1);
                    controller.setState(ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION);
                } else {
                    Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }

}
