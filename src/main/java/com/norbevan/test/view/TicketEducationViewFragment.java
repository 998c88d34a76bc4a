/*
 * Runs a step-by-step ticket quiz. It shows one question at a time, lets the user pick answers,
 * and colours the right and wrong options after a wrong answer. Progress lives in the
 * ExamingViewStateData, which holds the current index, the per-question answers and a QUESTION or
 * INFORMATION state; updateComponents redraws whichever view that state calls for. The next
 * button's handler, installed once the entry animation ends, either checks the answer
 * (userMakeAnswer) or moves on (next). When no unanswered question remains, control passes to the
 * result view through the controller. It also counts runs in shared preferences, toggles the
 * hard-question mark and shows ads for non-pro accounts.
 */
package com.norbevan.test.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.model.UserAnswerData;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.ArrayList;
import java.util.List;

public class TicketEducationViewFragment extends BaseFragment {

    private Animation animationFadeIn;
    private Animation animationFadeOut;
    private View selectionRect;
    private LinearLayout answerOptions;
    private LinearLayout questionNumbersLayout;
    private ImageView imageView;
    private TextView questionTextView;
    private Button nextButton;
    private Button leftButton;
    private AdView adView;
    protected QuestionData questionData;
    protected ExamingViewStateData stateData;
    protected TicketData ticketData;
    protected TicketStatistic ticketStatistic;
    /**
     * One inflated number tile per ticket question, indexed by question position; each tile's tag
     * holds its index as an Integer.
     */
    private View[] questionNumbers;
    private MenuItem hardLabelMenuItem;
    /**
     * Indices of the answer options the user has selected for the current question; replaced with
     * a new empty list each time a question is drawn.
     */
    protected List<Integer> choosedAnswers;
    private TextView rightAnswerTextView;
    private TextView helpTextView;
    private Button continueButton;
    private LinearLayout informationPanel;
    private HorizontalScrollView questionNumbersScrollView;
    /**
     * Stagger step in milliseconds between the entry animations of the question text and each
     * answer option.
     */
    private long delay = 250;
    private int textSize = 14;
    private ScrollView educationViewScrollView;
    private View doneImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.light_examing_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before createQuestionNumbersContainer and updateComponents, which read
        // ticketData and stateData.
        createTicketData(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controller);
        // Adds one to the "tests" counter in default shared preferences each time this view is
        // created.
        int testRunCount = preferences.getInt("tests", 0);
        preferences.edit().putInt("tests", testRunCount + 1).commit();
        questionNumbersLayout = (LinearLayout) getView()
                .findViewById(R.id.examinViewQuestionNumbers);
        createQuestionNumbersContainer();
        imageView = (ImageView) getView().findViewById(R.id.examingViewImageView);
        questionTextView = (TextView) getView().findViewById(R.id.examingViewQuestionTextView);
        answerOptions = (LinearLayout) getView().findViewById(R.id.examingViewAnswerOptions);
        questionNumbersScrollView = (HorizontalScrollView) getView()
                .findViewById(R.id.examingViewQuestionNumersScrollView);
        informationPanel = (LinearLayout) getView()
                .findViewById(R.id.examingViewInformationPanel);
        rightAnswerTextView = (TextView) getView()
                .findViewById(R.id.examingViewRightAnswerTextView);
        helpTextView = (TextView) getView().findViewById(R.id.examingViewHelpTextView);
        continueButton = (Button) getView().findViewById(R.id.examingViewNextButton);
        nextButton = (Button) getView().findViewById(R.id.nextButton);
        leftButton = (Button) getView().findViewById(R.id.leftButton);
        educationViewScrollView = (ScrollView) getView()
                .findViewById(R.id.educationViewScrollView);
        selectionRect = getView().findViewById(R.id.selectionRect);
        doneImageView = getView().findViewById(R.id.doneImageView);
        // The check-mark image stays invisible until startRightAnimation shows it.
        doneImageView.setAlpha(0);
        updateComponents();
        updateAdmob();
    }

    /**
     * Builds one square tile per question, sized by R.dimen.question_number, and labels it from 1
     * rather than 0.
     */
    private void createQuestionNumbersContainer() {
        questionNumbers = new View[ticketData.getSize()];
        float questionNumberDimension = controller.getResources().getDimension(R.dimen.question_number);
        for (int i = 0; i < questionNumbers.length; i++) {
            View inflate = controller.getLayoutInflater().inflate(R.layout.light_question_number_container,
                    questionNumbersLayout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.textView);
            textView.setText(String.valueOf(i + 1));
            // The zero-based index stored here is what the click listener and showPrevQuestion
            // read back.
            inflate.setTag(i);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) questionNumberDimension,
                    (int) questionNumberDimension);
            questionNumbersLayout.addView(inflate, linearLayoutParams);
            questionNumbers[i] = inflate;

        }
    }

    /**
     * Recolours every tile from stateData, rewires the tile clicks, then scrolls the strip and
     * slides selectionRect under the tile of questionData.
     */
    private void updateQuestionNumbersContainer() {
        for (int i = 0; i < questionNumbers.length; i++) {
            View line = questionNumbers[i]
                    .findViewById(R.id.line);
            line.setBackgroundResource(stateData.getQuestionStateColor(i));
            questionNumbers[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer questionIndex = (Integer) v.getTag();
                    // An answered question is shown read-only with its right answers; an
                    // unanswered one becomes the current question.
                    if (stateData.isQuestionHaveAnswer(questionIndex)) {
                        showPrevQuestion(v);
                    } else {
                        showQuestion(questionIndex);
                    }

                }
            });
        }
        // Uses questionData, not the current index, so a previewed earlier question gets the
        // highlight.
        View child = questionNumbers[ticketData.getQuestionIndex(questionData)];
        int left = child.getLeft();
        int width = child.getWidth();
        // Scroll so the current question number sits near the middle of the screen
        int delta = left + width - (MainActivity.SCREEN_WIDTH / 2 + width);
        // delta reduces to left minus half the screen width. With a width of 1080 and left 700,
        // delta is 160 plus Tools.fromDPToPX(10); tiles left of the middle give 0, which scrolls
        // to the start.
        if (delta > 0) {
            delta += Tools.fromDPToPX(10);
        } else {
            delta = 0;
        }
        final ObjectAnimator animator = ObjectAnimator.ofInt(questionNumbersScrollView,
                "scrollX", delta);
        animator.setDuration(250);
        animator.start();
        selectionRect.animate().translationX(left);
    }

    /**
     * Makes nextIndex the current question in QUESTION state and redraws; returns early when that
     * question is already shown for answering, so it is not reset.
     */
    private void showQuestion(int nextIndex) {
        if (stateData.getCurrentQuestion() == nextIndex
                && stateData.getState() == ExamingViewStateData.State.QUESTION) {
            return;
        }
        stateData.setCurrentQuestion(nextIndex);
        stateData.setState(ExamingViewStateData.State.QUESTION);
        updateComponents();
    }

    @Override
    protected void init() {
        super.init();
        // Any exception here is printed and the action bar title is left as it was.
        try {
            controller.getSupportActionBar().setTitle(String.format(getString(R.string.ticket_number), questionData.getTicketNumber() + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateQuestionComponents() {
        // When stateData reports no next question, nothing is redrawn.
        if (!stateData.hasNext()) {
            return;
        }
        // Clears the earlier selection before the new question is drawn, so picks never carry
        // over.
        choosedAnswers = new ArrayList<>();
        questionData = getQuestionData();
        updateQuestionNumbersContainer();
        updateTicketNumberInformation();
        updateImageContainer(questionData);
        questionTextView.setText(questionData.getContent());
        // false means the options start neutral and have no click handlers until
        // answerAnimationCanceled adds them.
        updateAnswerContainer(questionData, false);
        nextButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        // In test mode the entry animation is skipped, so the answer handlers never get installed,
        // and automaticTest answers instead.
        if (controller.isTestMode()) {
            automaticTest();
        } else {
            playAnimation();
        }
    }

    /**
     * Shows an answered question from its tile tag without changing the current index in
     * stateData, so next() still goes on from the stored progress.
     */
    private void showPrevQuestion(View v) {
        questionData = getQuestionData((Integer) v.getTag());
        nextButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        updateTicketNumberInformation();
        questionTextView.setText(questionData.getContent());
        updateImageContainer(questionData);
        updateQuestionNumbersContainer();
        // true colours each option's line as right or error at once.
        updateAnswerContainer(questionData, true);
        updateHardLabel();
        // INFORMATION makes the next button call next() rather than check an answer.
        stateData.setState(ExamingViewStateData.State.INFORMATION);
        nextButton.setText(R.string.continue_education);
        playAnimation();
    }

    /**
     * Rebuilds the option list from the question's answer strings, in order; the loop counter i is
     * the option index that the right-answer and selection lists use.
     */
    private void updateAnswerContainer(QuestionData questionData, boolean showRightAnswers) {
        answerOptions.removeAllViews();
        int i = 0;
        for (String s : questionData.getAnswerOptions()) {
            FrameLayout answerOption = (FrameLayout) controller.getLayoutInflater().inflate(R.layout.light_answer_container,
                    answerOptions, false);
            TextView textView = (TextView) answerOption.findViewById(R.id.textView);
            textView.setText(s);
            View line = answerOption.findViewById(R.id.line);
            // In read-only mode each option's line shows R.color.right when its index is in
            // getRightAnswer(), otherwise R.color.error, and its click handler is cleared.
            if (showRightAnswers) {
                for (int j = 0; j < questionData.getRightAnswer().size(); j++) {
                    line.setBackgroundResource(questionData.getRightAnswer().contains(i) ? R.color.right
                            : R.color.error);
                    answerOption.setOnClickListener(null);
                }
            }
            answerOptions.addView(answerOption);
            i++;
        }
    }

    private void updateAnswerContainerSelection() {
        updateAnswerContainerSelection(choosedAnswers);
    }

    /**
     * Highlights the options whose indices are in answers with R.color.current and slides them
     * right by Tools.fromDPToPX(21); all others go back to R.color.def and no offset.
     */
    private void updateAnswerContainerSelection(List<Integer> answers) {
        for (int i = 0; i < answerOptions.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) answerOptions.getChildAt(i);
            boolean selected = answers.contains(i);
            view.findViewById(R.id.line)
                    .setBackgroundResource(selected ? R.color.current : R.color.def);
            view.animate().translationX(Tools.fromDPToPX(selected ? 21 : 0)).setDuration(250).start();
        }

    }

    /**
     * Redraws when stateData still has a question to show, and otherwise goes to the result view.
     */
    private void openCurrentQuestion() {
        if (stateData.hasNext()) {
            updateComponents();
        } else {
            showResultView();
        }
    }

    private QuestionData getQuestionData(int nextQuestion) {
        return ticketData.getQuestion(nextQuestion);
    }

    // ADMOB
    private void updateAdmob() {
        adView = (AdView) getView().findViewById(R.id.adViewContainer);

        // Ads load only when the account is not pro and the controller's test run count is at
        // least 13; otherwise the ad view is hidden.
        if (!controller.isProAccount() && controller.getTestRunCount() >= 13) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects are saved, but createTicketData reads only stateData back; ticketData is
        // looked up again from the controller.
        outState.putSerializable("stateData", stateData);
        outState.putSerializable("ticketData", ticketData);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    protected void createTicketData(Bundle savedInstanceState) {
        // The ticket index comes from the controller's communication values under "ticketNumber",
        // and a cast to Integer requires it to be set.
        int ticketNumber = (Integer) controller.getCommunicationValue("ticketNumber");
        ticketStatistic = controller.getStatistic(ticketNumber);
        ticketData = controller.getTickets().get(ticketNumber);
        // A restored stateData keeps progress across recreation; a fresh one is built from the
        // ticket statistic's number.
        if (savedInstanceState != null) {
            stateData = (ExamingViewStateData) savedInstanceState
                    .getSerializable("stateData");
        } else {
            stateData = new ExamingViewStateData(ticketStatistic.getNumber());
        }
    }

    /**
     * Redraws by state: QUESTION draws the current question and INFORMATION colours the answered
     * options; the hard label is refreshed either way.
     */
    protected void updateComponents() {
        switch (stateData.getState()) {
            case QUESTION:
                updateQuestionComponents();
                break;
            case INFORMATION:
                updateInformationComponents();
                break;
            default:
                break;
        }
        updateHardLabel();
    }

    private void updateInformationComponents() {
        List<Integer> rightAnswers = questionData.getRightAnswer();
        for (int i = 0; i < answerOptions.getChildCount(); i++) {
            View view = answerOptions.getChildAt(i);
            View answerColor = view
                    .findViewById(R.id.line);
            // The right answer wins over a wrong pick. With right answers [1] and picks [2],
            // option 1 is right, option 2 is error and the rest are default.
            answerColor
                    .setBackgroundResource(rightAnswers.contains(i) ? R.color.right
                            : choosedAnswers.contains(i) ? R.color.error : R.color.def);
            view.setOnClickListener(null);
        }
        nextButton.setText(R.string.continue_education);
        leftButton.setVisibility(View.VISIBLE);
        // The left button toggles the current question between hard and not hard through the
        // controller, shows a toast and refreshes the label.
        leftButton.setOnClickListener(view -> {
            if (controller.isHardQuestion(questionData)) {
                controller.removeFromHardQuestions(questionData);
                Toast.makeText(controller, getContext().getString(R.string.unmarked_as_hard), Toast.LENGTH_SHORT).show();
            } else {
                controller.addHardQuestion(questionData);
                Toast.makeText(controller, getContext().getString(R.string.marked_as_hard), Toast.LENGTH_SHORT).show();
            }
            updateHardLabel();
        });
        // In test mode automaticTest then calls next() to move on without input.
        if (controller.isTestMode()) {
            automaticTest();
        }
    }

    /**
     * Opens an untitled dialog with a transparent background showing the question's help text; the
     * close button dismisses it.
     */
    private void showExplainDialog() {
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.light_explain_dialog_layout);
        TextView explainTextView = (TextView) dialog.findViewById(R.id.explainTextView);
        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> dialog.dismiss());
        explainTextView.setText(questionData.getHelp());
        dialog.show();
    }

    /**
     * Hides the image view when the question has no image; otherwise it shows the bitmap and keeps
     * it in the tag for the preview click handler.
     */
    private void updateImageContainer(QuestionData questionData) {
        if (questionData.getImage(getActivity()) == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = questionData.getImage(controller);
            imageView.setImageBitmap(bitmap);
            imageView.setTag(bitmap);
        }

    }

    /**
     * Slides in the image (if any) and the question text, then fades in the options one by one.
     * The answer handlers are added when the last started animation ends.
     */
    private void playAnimation() {
        if (questionData.getImage(getActivity()) != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.translate);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The image becomes clickable only after its animation ends; a click stores
                    // its bitmap under "bitmapToPreview".
                    imageView.setOnClickListener(v -> {
                        Bitmap bitmap = (Bitmap) v.getTag();
                        controller.setCommunicationValue(
                                "bitmapToPreview",
                                bitmap);
                    });
                }
            });
            imageView.startAnimation(animation);
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.translate);
        // The question text starts one delay step (250 ms) after the image.
        animation.setStartOffset(delay);
        questionTextView.startAnimation(animation);

        for (int i = 0; i < answerOptions.getChildCount(); i++) {
            View view = answerOptions.getChildAt(i);
            animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.alpha_button);
            // With no image, option i starts at 250 + 250·(i+1) ms (option 0 at 500 ms); with an
            // image each start moves 250 ms later (option 0 at 750 ms).
            if (questionData.getImage(getActivity()) == null) {
                animation.setStartOffset(delay + delay * (i + 1));
            } else {
                animation.setStartOffset(delay * 2 + delay * (i + 1));
            }
            view.startAnimation(animation);
        }
        // animation now holds the last option's animation, or the question text's when there are
        // no options, so answerAnimationCanceled runs once the final element is in.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerAnimationCanceled();
            }
        });
    }

    /**
     * After the entry animations, in QUESTION state, adds a toggle handler to each option and
     * labels the next button. In INFORMATION state it shows the hard-mark button. Either way it
     * wires the next button by state.
     */
    private void answerAnimationCanceled() {
        if (stateData.getState() != ExamingViewStateData.State.INFORMATION) {
            for (int i = 0; i < answerOptions.getChildCount(); i++) {
                View view = answerOptions.getChildAt(i);
                final Integer answerIndex = i;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (choosedAnswers.contains(answerIndex)) {
                            // answerIndex is an Integer, so this removes by value, not by
                            // position.
                            choosedAnswers.remove(answerIndex);
                        } else {
                            // When the selection is already full, the newest picks are dropped
                            // down to length minus one before the new one goes in. With a length
                            // of 1 and picks [2], tapping 0 gives [0].
                            if (choosedAnswers.size() == questionData.getAnswerLength()) {
                                choosedAnswers = choosedAnswers.subList(0, questionData.getAnswerLength() - 1);
                            }
                            choosedAnswers.add(answerIndex);
                        }
                        updateAnswerContainerSelection();
                    }
                });
            }
            nextButton.setText(R.string.next);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        // The next button's handler reads the state when clicked, so one listener serves both
        // checking and moving on.
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (stateData.getState()) {
                    case QUESTION:
                        userMakeAnswer();
                        break;
                    case INFORMATION:
                        next();
                        break;
                    default:
                        break;
                }
            }
        });
        // Scrolls back to the top so the question is visible after the redraw.
        educationViewScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Needs exactly getAnswerLength() picks, and shows a toast and returns otherwise. A right
     * answer clears the hard mark and moves on. A wrong one records the question through
     * addMyExeption and redraws in INFORMATION state.
     */
    protected void userMakeAnswer() {
        if (choosedAnswers.size() != questionData.getAnswerLength()) {
            Toast.makeText(controller, R.string.make_mark,
                    Toast.LENGTH_LONG).show();
            return;
        }
        UserAnswerData userAnswerData = new UserAnswerData(choosedAnswers,
                questionData);
        // The answer is stored under the question's own number, not its position in the ticket.
        stateData.setUserAnswer(userAnswerData, questionData.getQuestionNumber());
        if (userAnswerData.isRight()) {
            startRightAnimation();
            if (controller.isHardQuestion(questionData)) {
                controller.removeFromHardQuestions(questionData);
            }
            next();
        } else {
            // Setting the state before updateComponents is what makes it show the right and wrong
            // colours rather than a new question.
            stateData.setState(ExamingViewStateData.State.INFORMATION);
            controller.addMyExeption(questionData);
            updateComponents();
        }
    }

    private void startRightAnimation() {
        doneImageView.setAlpha(1f);
        doneImageView.setScaleX(1f);
        doneImageView.setScaleY(1f);
        // Resets the check mark to full size and opacity, then grows it eightfold while fading it
        // out.
        doneImageView.animate().scaleX(8.0f).scaleY(8.0f).alpha(0.0f).start();
    }

    private int findNextIndex() {
        return stateData.findNextIndex();
    }

    protected void next() {
        int nextIndex = findNextIndex();
        // -1 from stateData means no question is left, so the options are cleared and the result
        // view opens.
        if (nextIndex == -1) {
            answerOptions.removeAllViews();
            showResultView();
        } else {
            showQuestion(nextIndex);
        }
    }

    /**
     * Passes stateData to the controller under "stateData" before switching to the RESULT view, so
     * that view can read it.
     */
    protected void showResultView() {
        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateControllerBase.VIEW_STATE.RESULT);
    }

    public QuestionData getQuestionData() {
        return this.ticketData.getQuestion(stateData.getCurrentQuestion());
    }

    public void onBackPressed() {
        showOnBackMessage();
    }

    /**
     * Asks the user to confirm leaving. Yes dismisses and switches to getBackState(), while no or
     * close only dismisses. Text and target come from overridable methods.
     */
    protected void showOnBackMessage() {
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.back_state_dialog_layout);
        final TextView explainTextView = (TextView) dialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = (ImageView) dialog.findViewById(R.id.closeImageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        explainTextView.setText(getTextToOnBackMessage());
        dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                controller.setState(getBackState());
            }

        });
        dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Subclasses may override this to return somewhere other than the ticket list.
     */
    protected ViewStateControllerBase.VIEW_STATE getBackState() {
        return ViewStateControllerBase.VIEW_STATE.TICKETS;
    }

    protected int getTextToOnBackMessage() {
        return R.string.test_back_alert_in_ticket;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.education_menu, menu);
        hardLabelMenuItem = menu.findItem(R.id.hard_label);
        updateHardLabel();
    }

    /**
     * Does nothing until the options menu exists. After that it shows the menu item only for hard
     * questions and sets the left button's label to match; onCreateOptionsMenu calls it again.
     */
    private void updateHardLabel() {
        if (hardLabelMenuItem == null) {
            return;
        }
        hardLabelMenuItem.setVisible(controller.isHardQuestion(questionData));
        leftButton.setText(getContext().getString(controller.isHardQuestion(questionData) ? R.string.remove_hard_label
                : R.string.marked_as_hard));
    }

    /**
     * Empty here; updateQuestionComponents and showPrevQuestion call it on each redraw, so
     * subclasses can fill it in.
     */
    protected void updateTicketNumberInformation() {
    }

    /**
     * After 10 ms on a Handler bound to the calling thread, it answers with option indices 0 up to
     * the answer length minus one in QUESTION state, or calls next() otherwise.
     */
    private void automaticTest() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stateData.getState() == ExamingViewStateData.State.QUESTION) {
                    for (int i = 0; i < questionData.getAnswerLength(); i++) {
                        choosedAnswers.add(i);
                    }
                    userMakeAnswer();
                } else {
                    next();
                }
            }
        }, 10);
    }
}
