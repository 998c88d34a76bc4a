/*
 * Runs one ticket of questions in education mode, one question at a time, and hands the finished
 * state to a result screen. The question number ids and the ticket index come from the controller;
 * answers, hints and progress live in an ExamingViewStateData that survives recreation through the
 * saved bundle. Each question is in one of two states. In QUESTION, updateQuestionComponents draws
 * the question and playAnimation staggers it in; only when the last answer animation ends does
 * answerAnimationCanceled attach the tap, hint and next handlers. In INFORMATION, after a wrong
 * answer or when an earlier question is opened, the lines show right and wrong options until the
 * user continues.
 */
package com.norbevan.citizenshiptestuk.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.google.android.gms.analytics.HitBuilders;
import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.Tools;
import com.norbevan.citizenshiptestuk.model.ExamingViewStateData;
import com.norbevan.citizenshiptestuk.model.QuestionData;
import com.norbevan.citizenshiptestuk.model.SimpleActionListener;
import com.norbevan.citizenshiptestuk.model.TicketData;
import com.norbevan.citizenshiptestuk.model.TicketStatistic;
import com.norbevan.citizenshiptestuk.model.UserAnswerData;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.view.base.BitmapPreviewDialogFragment;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TicketEducationViewFragment extends BaseFragment {



    /**
     * Bound to the same view id as ticketNumberTextView; receives the question's mark text.
     */
    protected TextView markTextView;


    private View doneImageView;
    private LinearLayout informationPanel;
    private LinearLayout questionNumbersLayout;
    /**
     * One inflated number cell per question in the ticket, indexed by question position and tagged
     * with that index, so a click can find its question.
     */
    private View [] questionNumbers;
    private TextView helpTextView;
    private TextView rightAnswerTextView;
    private ImageView imageView;
    private TextView questionTextView;
    private LinearLayout answerOptions;
    public TextView ticketNumberTextView;
    protected ExamingViewStateData stateData;
    private HorizontalScrollView questionNumbersScrollView;
    private Button continueButton;
    private Button nextButton;
    private Button explainButton;
    /**
     * Slides under the current question's number cell by copying that cell's left edge into
     * translationX.
     */
    private View selectionRect;

    /**
     * The question being shown. In INFORMATION after a wrong answer it still holds the answered
     * question, because updateInformationComponents does not reload it.
     */
    protected QuestionData questionData;
    /**
     * Step in milliseconds between the staggered entry animations in playAnimation.
     */
    private long delay =250;
    private int textSize = 14;
    protected TicketData ticketData;
    protected TicketStatistic ticketStatistic;


    private Animation animationFadeIn;
    private Animation animationFadeOut;
    private ScrollView educationViewScrollView;

    /**
     * Option indices the user has picked for the current question; replaced by a new list for each
     * question.
     */
    private List<Integer> choosedAnswers;
    /**
     * Option indices removed by a hint; they are dimmed, shifted left and lose their click
     * handler.
     */
    private List <Integer> hintAnswers;

    private View hintContainer;
    private TextView hintCountTextView;
    private Button hintButton;


    private MenuItem hardLabelMenuItem;
    private AdView adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.light_examing_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // createTicketData must run before createQuestionNumbersContainer, which sizes its array
        // from ticketData.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        createTicketData(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller);
        // Counts how often a ticket screen has been opened, including recreations; commit writes
        // synchronously.
        sp.edit().putInt("tests", sp.getInt("tests", 0) + 1).commit();

        markTextView = (TextView) getView().findViewById(R.id.examingViewTicketNumberTextView);
        questionNumbersLayout = (LinearLayout) getView().findViewById(R.id.examinViewQuestionNumbers);
        createQuestionNumbersContainer();
        ticketNumberTextView = (TextView) getView().findViewById(R.id.examingViewTicketNumberTextView);
        imageView = (ImageView) getView().findViewById(R.id.examingViewImageView);
        questionTextView = (TextView) getView().findViewById(R.id.examingViewQuestionTextView);
        answerOptions = (LinearLayout) getView().findViewById(R.id.examingViewAnswerOptions);
        questionNumbersScrollView = (HorizontalScrollView) getView().findViewById(R.id.examingViewQuestionNumersScrollView);
        informationPanel = (LinearLayout) getView().findViewById(R.id.examingViewInformationPanel);
        rightAnswerTextView = (TextView) getView().findViewById(R.id.examingViewRightAnswerTextView);
        helpTextView = (TextView) getView().findViewById(R.id.examingViewHelpTextView);
        continueButton = (Button) getView().findViewById(R.id.examingViewNextButton);
        nextButton = (Button) getView().findViewById(R.id.nextButton);
        explainButton = (Button) getView().findViewById(R.id.explainButton);
        educationViewScrollView = (ScrollView) getView().findViewById(R.id.educationViewScrollView);
        selectionRect = getView().findViewById(R.id.selectionRect);
        doneImageView = getView().findViewById(R.id.doneImageView);
        hintContainer = getView().findViewById(R.id.hintContainer);
        hintCountTextView = (TextView) getView().findViewById(R.id.hintCountTextView);
        hintButton = (Button) getView().findViewById(R.id.hintButton);

        // The tick image stays invisible until startRightAnimation flashes it.
        doneImageView.setAlpha(0);

        updateComponents();
        updateAdmob();

        controller.tryShowInstallExamDialog();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.test_menu, menu);
        // The menu can be created after onActivityCreated, so the label is refreshed here as well
        // as in updateComponents.
        hardLabelMenuItem = menu.findItem(R.id.hard_label);
        updateHardLabel();
    }

    /**
     * Builds a fixed square cell for each question, labelled from 1 while its tag keeps the
     * 0-based index.
     */
    private void createQuestionNumbersContainer(){

        questionNumbers = new View[ticketData.getSize()];

        int size = (int) controller.getResources().getDimension(R.dimen.question_number);

        for (int i = 0; i < questionNumbers.length; i ++)
        {
            View resultContainer = controller.getLayoutInflater().inflate(R.layout.light_question_number_container, questionNumbersLayout, false);
            ((TextView)resultContainer.findViewById(R.id.textView)).setText(String.valueOf(i + 1));
            resultContainer.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            questionNumbersLayout.addView(resultContainer, params);

            questionNumbers[i] = resultContainer;
        }
    }

    /**
     * Recolours every number cell from its state, makes only already-passed questions clickable,
     * and scrolls the strip so the current cell stays near mid-screen.
     */
    private void updateQuestionNumbersContainer(){

        for (int i =0; i  < questionNumbers.length; i++)
        {
            ((View)questionNumbers[i].findViewById(R.id.line)).setBackgroundResource(stateData.getQuestionStateColor(i));
            questionNumbers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only questions before the current one can be reopened; taps on the current
                    // or later cells do nothing.
                    if (stateData.getCurrentQuestion() > (int) v.getTag())
                        showPrevQuestion(v);
                }
            });
        }

        View representView = questionNumbers[ticketData.getQuestionIndex(questionData)];
        int left = representView.getLeft();
        int width = representView.getWidth();
        int minOffset = left + width;
        int rightBorder = MainActivity.SCREEN_WIDTH / 2 + width;
        // Scrolls by how far the cell sits past the middle. Example: screen width 1080, left 900,
        // width 100 gives 1000 - 640 = 360 plus 10dp; with left 300 the difference is negative and
        // the scroll returns to 0.
        int offset = (minOffset - rightBorder) > 0 ? (minOffset - rightBorder) + Tools.fromDPToPX(10) : 0;
        ObjectAnimator oa = ObjectAnimator.ofInt(questionNumbersScrollView, "scrollX", offset);
        oa.setDuration(250);
        oa.start();

        selectionRect.animate().translationX(left);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Sets up a fresh question in QUESTION state; once no question is left it returns without
     * changing anything.
     */
    private void updateQuestionComponents() {
        if (!stateData.hasNext())
            return;

        // Lets the controller restore hints whose wait has run out before the hint count is shown.
        controller.checkHintRestore();
        // Fresh lists so picks and hints from the previous question do not carry over.
        choosedAnswers = new ArrayList<>();
        hintAnswers = new ArrayList<>();


        questionData = getQuestionData();

        markTextView.setText(questionData.getMark());
        updateTitle();
        updateQuestionNumbersContainer();
        updateTicketNumberInformation();
        updateImageContainer(questionData);

        questionTextView.setText(questionData.getContent());
        updateAnswerContainer(questionData, false);

        // Buttons and hints stay hidden until the entry animation ends and answerAnimationCanceled
        // shows them.
        nextButton.setVisibility(View.GONE);
        hintContainer.setVisibility(View.GONE);
        explainButton.setVisibility(View.GONE);

        playAnimation();
    }

    private void updateTitle() {
        controller.getSupportActionBar().setTitle(String.format(getString(R.string.ticket_number), questionData.getTicketNumber() + 1));
    }
    protected void updateTicketNumberInformation(){

    }

    /**
     * Reopens an earlier question for review. State becomes INFORMATION, so the continue button
     * later switches back to QUESTION and reopens the current question through
     * openCurrentQuestion.
     */
    private void showPrevQuestion(View v) {

        questionData = getQuestionData((int) v.getTag());

        nextButton.setVisibility(View.GONE);
        explainButton.setVisibility(View.GONE);

        updateTicketNumberInformation();
        questionTextView.setText(questionData.getContent());
        updateImageContainer(questionData);
        updateQuestionNumbersContainer();
        updateAnswerContainer(questionData, true);
        updateHardLabel();

        markTextView.setText(questionData.getMark());

        stateData.setState(ExamingViewStateData.State.INFORMATION);
        nextButton.setText(R.string.continue_education);

        playAnimation();
    }

    /**
     * Rebuilds one container per option. For a reviewed question, each line is coloured right or
     * error from the stored right-answer indices; otherwise the lines keep the layout's default.
     */
    private void updateAnswerContainer(QuestionData questionData, boolean isPrevQuestion){
        answerOptions.removeAllViews();


        int index = 0;
        for (String answerOptionText : questionData.getAnswerOptions())
        {
            FrameLayout answerContainer;
            answerContainer = (FrameLayout)controller.getLayoutInflater().inflate(R.layout.light_answer_container, answerOptions, false);
            ((TextView)answerContainer.findViewById(R.id.textView)).setText(answerOptionText);
            View line = (View)answerContainer.findViewById(R.id.line);
            if (isPrevQuestion == true)
            {
                if (questionData.getRightAnswer().contains(index))
                    line.setBackgroundResource(R.color.right);
                else
                    line.setBackgroundResource(R.color.error);
                answerContainer.setOnClickListener(null);
            }
            answerOptions.addView(answerContainer);
            index++;
        }
    }

    private void updateAnswerContainerSelection()
    {
        updateAnswerContainerSelection(choosedAnswers);
    }

    /**
     * Restyles every option from the hint and pick lists. A hinted option is dimmed and shifted
     * 21dp left, a picked one is coloured current and shifted 21dp right, and any other returns to
     * position 0.
     */
    private void updateAnswerContainerSelection(List <Integer> choosedAnswers){
        ViewGroup answerOptionsContainer = answerOptions;

        for (int index = 0; index < answerOptionsContainer.getChildCount(); index ++)
        {
            ViewGroup questionAnswerContainer = (ViewGroup)answerOptionsContainer.getChildAt(index);
            boolean isHintAnswer = hintAnswers.contains((Integer) index);
            boolean isSelected = choosedAnswers.contains((Integer) index);
            ((TextView)questionAnswerContainer.findViewById(R.id.textView))
            .setTextColor(getResources().getColor(isHintAnswer ? R.color.dark_semi_alpha : R.color.dark));

            questionAnswerContainer.findViewById(R.id.line)
            .setBackgroundResource(isHintAnswer ? R.color.def_semi_alpha : isSelected ? R.color.current : R.color.def);
            questionAnswerContainer.animate().translationX(Tools.fromDPToPX(isHintAnswer? -21 : isSelected ? 21 : 0)).setDuration(250).start();
        }
    }

    /**
     * Leaves for the result screen when no question is left, otherwise redraws in whatever state
     * stateData holds.
     */
    private void openCurrentQuestion()
    {
        if (stateData.hasNext() == false )
        {
            showResultView();
        }else
        {
            updateComponents();
        }

    }

    private QuestionData getQuestionData(int i) {
        return ticketData.getQuestion(i);
    }

    /**
     * Pro accounts hide the banner; other accounts load an ad on each call.
     */
    private void updateAdmob()
    {
        adView = (AdView) getView().findViewById(R.id.adViewContainer);
        if (controller.isProAccount())
        {
            adView.setVisibility(View.GONE);
        }else {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller's ticket list is read again in createTicketData; only stateData is
        // restored from this bundle there.
        outState.putSerializable("stateData", stateData);
        outState.putSerializable("ticketData", ticketData);
    }

    /**
     * Pause, resume and destroy are forwarded to the ad view once updateAdmob has bound it.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }


    /**
     * Looks up the ticket and its statistic by the number the controller passed in. A saved bundle
     * restores progress; otherwise a new state is made from the statistic's number.
     */
    protected void createTicketData(Bundle savedInstanceState){
        int number = (int) controller.getCommunicationValue("ticketNumber");
        ticketStatistic = controller.getStatistic(number);
        ticketData = controller.getTickets().get(number);

        if(savedInstanceState != null){
            stateData = (ExamingViewStateData)savedInstanceState.getSerializable("stateData");
        }else
        {
            stateData = new ExamingViewStateData(ticketStatistic.getNumber());
        }
    }

    /**
     * Central redraw that branches on the current state; every path also refreshes the
     * hard-question menu label.
     */
    protected void updateComponents(){
        switch (stateData.getState())
        {
            case QUESTION:
                updateQuestionComponents();
                break;
            case INFORMATION:
                updateInformationComponents();
                break;
        }
        updateHardLabel();
    }

    /**
     * Shows the outcome for questionData. Colour priority per option: hinted gives semi-alpha, a
     * right answer gives right, a wrong pick gives error, anything else gives default. Option taps
     * are removed so the result cannot be changed.
     */
    private void updateInformationComponents(){
        List<Integer> rightAnswers = questionData.getRightAnswer();

        ViewGroup answerOptionsContainer = answerOptions;

        for (int index = 0; index < answerOptionsContainer.getChildCount(); index++)
        {
            View questionAnswerContainer = answerOptionsContainer.getChildAt(index);
            View answerLine = questionAnswerContainer.findViewById(R.id.line);
            boolean isRightAnswer = rightAnswers.contains((Integer) index);
            answerLine.setBackgroundResource(hintAnswers.contains((Integer) index) ? R.color.def_semi_alpha : isRightAnswer ? R.color.right : choosedAnswers.contains((Integer)index) ? R.color.error : R.color.def);

            questionAnswerContainer.setOnClickListener(null);
        }

        nextButton.setText(R.string.continue_education);
        explainButton.setVisibility(questionData.isHasHelp() == true ? View.VISIBLE : View.GONE);
        hintContainer.setVisibility(View.GONE);
        // This button adds the question to the hard list and shows the menu label, rather than
        // opening showExplainDialog.
        explainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.addHardQuestion(questionData);
                updateHardLabel();
                Toast.makeText(controller, "Marked as hard", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * hardLabelMenuItem is null until the options menu exists, so calls made earlier do nothing.
     */
    private void updateHardLabel()
    {
        if (hardLabelMenuItem == null)
            return;
        hardLabelMenuItem.setVisible(controller.isHardQuestion(questionData));
    }

    /**
     * Builds a borderless dialog showing the question's help text, closed by its close image.
     */
    private void showExplainDialog(){
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.light_explain_dialog_layout);
        TextView explainTextView = (TextView) dialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = (ImageView) dialog.findViewById(R.id.closeImageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        explainTextView.setText(questionData.getHelp());
        dialog.show();
    }

    /**
     * The bitmap is also stored as the view's tag so the preview click handler in playAnimation
     * can read it.
     */
    private void updateImageContainer(QuestionData questionData){
        if (questionData.getImage(getActivity()) == null)
        {
            imageView.setVisibility(View.GONE);
        }else
        {
            imageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = questionData.getImage(controller);
            imageView.setImageBitmap(bitmap);
            imageView.setTag(bitmap);
        }
    }

    /**
     * Staggers the entry animations: image first if present, then question text after delay, then
     * each option. Without an image, option i starts at 250 + (i + 1) * 250 ms, i.e. 500, 750,
     * 1000; with an image, at 500 + (i + 1) * 250 ms.
     */
    private void playAnimation(){
        Animation animation;
        if (questionData.getImage(getActivity()) != null)
        {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Preview taps are enabled only after the image has finished sliding in.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bitmap bitmap = (Bitmap) v.getTag();
                            controller.setCommunicationValue("bitmapToPreview", bitmap);
                            BitmapPreviewDialogFragment fragmentDialog = new BitmapPreviewDialogFragment();
                            controller.showDialogFragment(fragmentDialog);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(animation);

        }

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
        animation.setStartOffset(delay);
        questionTextView.startAnimation(animation);

        ViewGroup answerOptionsContainer = answerOptions;

        for (int i = 0; i < answerOptionsContainer.getChildCount(); i++)
        {
            View child = answerOptionsContainer.getChildAt(i);
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_button);
            if (questionData.getImage(getActivity()) == null)
            {
                animation.setStartOffset(delay + (i + 1) * delay);
            }else
            {
                animation.setStartOffset(delay * 2 + (i + 1) * delay );
            }
            child.startAnimation(animation);
        }
        // The listener goes on the last animation assigned: the last option's, or the question
        // text's when there are no options. So interaction starts only after everything is on
        // screen.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                answerAnimationCanceled();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Runs when the entry animation ends and wires up the screen for the current state. In
     * QUESTION it enables picking, hints and the next button; in INFORMATION it shows the explain
     * button. The next button always becomes visible with a handler that branches on the state at
     * tap time.
     */
    private void answerAnimationCanceled(){
        if (stateData.getState() != ExamingViewStateData.State.INFORMATION){
            ViewGroup answerOptionsContainer = answerOptions;

            for (int index = 0; index < answerOptionsContainer.getChildCount(); index++)
            {
                final View questionAnswerText = answerOptionsContainer.getChildAt(index);

                final Integer answerIndex = (Integer) index;

                // Options removed by a hint get no handler, so they cannot be picked.
                if (hintAnswers.contains(answerIndex) == false)
                questionAnswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles a pick. When the limit is reached, the newest pick is
                        // dropped to make room. Example: answer length 2 with picks [0, 1],
                        // tapping option 3 keeps [0] and then adds 3, giving [0, 3].
                        if (choosedAnswers.contains(answerIndex))
                        {
                            choosedAnswers.remove(answerIndex);
                        }else
                        {
                            if (choosedAnswers.size() == questionData.getAnswerLength())
                            {
                                choosedAnswers = choosedAnswers.subList(0, questionData.getAnswerLength() - 1);
                            }
                            choosedAnswers.add(answerIndex);
                        }
                        updateAnswerContainerSelection();
                    }
                });
            }

                nextButton.setText(R.string.next);
                hintContainer.setVisibility(View.VISIBLE);
                hintCountTextView.setText("" + controller.getHintCount());
                hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userTryUseHint();
                    }
                });
        }else
        {
            explainButton.setVisibility(View.VISIBLE);
            hintContainer.setVisibility(View.GONE);
        }

        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (stateData.getState()) {
                    case QUESTION:
                        userMakeAnswer();
                        break;
                    case INFORMATION:
                        // Continuing from INFORMATION goes back to QUESTION; stateData has already
                        // moved on, so the next question or the result view opens.
                        stateData.setState(ExamingViewStateData.State.QUESTION);
                        openCurrentQuestion();
                }
            }
        });

        // Each new question starts scrolled to the top.
        educationViewScrollView.fullScroll(ScrollView.FOCUS_UP);
        if (controller.isTestMode())
            automaticTest();
    }


    /**
     * Spends a hint when any are left, otherwise offers the dialog for getting more.
     */
    private void userTryUseHint(){
        if (controller.getHintCount() > 0)
        {
            userUseHint();
        }else
        {
            showAddHintDialog();
        }
    }

    /**
     * Offers a reward video for more hints and shows a live countdown until hints come back by
     * themselves.
     */
    private void showAddHintDialog(){
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.add_hints_dialog_layout);
        TextView exaplainTextView = (TextView) dialog.findViewById(R.id.explainTextView);

        View yesButton = dialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the reward is granted, the controller calls this to refresh the visible
                // hint count.
                controller.setSimpleActionListener(new SimpleActionListener(){
                    @Override
                    public void onAction() {
                        hintCountTextView.setText("" + controller.getHintCount());
                    }
                });
                if (controller.isRewardVideoReady()){
                    controller.displayRewardVideo();
                    dialog.dismiss();
                }
                else {
                    Toast.makeText(controller, "No internet connection or video ad is not ready", Toast.LENGTH_LONG).show();
                }
            }
        });

        View noButton = dialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView hintTimeTextView = (TextView) dialog.findViewById(R.id.hintTimeTextView);

        // Ticks once a second from the start. TimerTask runs off the UI thread, so each update is
        // posted back with runOnUiThread.
        Timer t = new Timer();
        final Timer timer = t;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                controller.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hintTimeTextView.setText(controller.getHintTimeRemaining());
                        // When hints are restored, the dialog closes, the screen is redrawn so the
                        // new count shows, and the timer stops.
                        if (controller.checkHintRestore() == true) {
                            dialog.dismiss();
                            updateComponents();
                            timer.cancel();
                        }
                    }
                });

            }
        }, 0, 1000);

        // Cancelling on dismiss stops the ticking however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });

        dialog.show();

        controller.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("HINT").setAction("DIALOG").build());

    }

    /**
     * Removes a random set of wrong options, disables their taps, clears any picks and consumes
     * one hint.
     */
    private void userUseHint() {

        hintAnswers = getAnswersToHint();

        for (int index : hintAnswers)
        {
            answerOptions.getChildAt(index).setOnClickListener(null);
        }

        hintContainer.setVisibility(View.GONE);
        controller.useHint();
        choosedAnswers.clear();
        updateAnswerContainerSelection();
    }

    /**
     * Draws random option indices until one is not in the right-answer list.
     */
    private int getRandomWrongAnswerIndex(){
        Random random = new Random();

        int index;

        index = random.nextInt(questionData.getAnswerOptions().size());

        while (questionData.getRightAnswer().contains((Integer)index))
        {
            index = random.nextInt(questionData.getAnswerOptions().size());
        }

        return index;
    }

    /**
     * Collects getHintSize distinct wrong indices, drawing again whenever a duplicate comes up.
     */
    private List<Integer> getAnswersToHint(){

        List <Integer> out = new ArrayList<>();
        int size = getHintSize();
        while (out.size() < size)
        {
            int index = getRandomWrongAnswerIndex();
            if (out.contains(index) == false)
                out.add(index);
        }

        return out;
    }

    /**
     * Hides three quarters of the wrong options, rounded down, but at least one. Example: 3 wrong
     * gives 2.25, so 2; 1 wrong gives 0.75, so 0, then raised to 1.
     */
    private int getHintSize(){
        double wrongAnswers = (double)questionData.getWrongAnswers().size();

        return Math.max(1, (int) (wrongAnswers * 0.75));
    }


    /**
     * In test mode, after 100 ms picks the first n options, where n is the number of right
     * answers, and submits them.
     */
    private void automaticTest(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < questionData.getRightAnswer().size(); i++)
                    choosedAnswers.add(i);
               userMakeAnswer();
            }
        }, 100);
    }

    /**
     * Rejects an empty pick or a pick count other than the answer length with a toast. Otherwise
     * it records the answer in stateData against the question number. A right answer flashes the
     * tick, clears the hard mark and advances. A wrong one advances stateData but shows
     * INFORMATION for the answered question and records it through addMyExeption.
     */
    protected void userMakeAnswer() {
        if (choosedAnswers.size() == 0)
        {
            Toast.makeText(controller, getString(R.string.makemark), Toast.LENGTH_LONG).show();
            return;
        }
        int answersLength = questionData.getAnswerLength();
        if (choosedAnswers.size() != answersLength)
        {
            Toast.makeText(controller, String.format(getString(R.string.select_answers), "" + answersLength), Toast.LENGTH_LONG).show();
            return;
        }

        UserAnswerData userAnswerData = new UserAnswerData(choosedAnswers, questionData);
        stateData.setUserAnswer(userAnswerData, questionData.getQuestionNumber());

        if (userAnswerData.isRight())
        {
            startRightAnimation();
            if (controller.isHardQuestion(questionData))
                controller.removeFromHardQuestions(questionData);
            next();
        }else
        {
            // Moving on before the redraw means continuing from INFORMATION lands on the following
            // question.
            stateData.nextQuestion();
            stateData.setState(ExamingViewStateData.State.INFORMATION);
            controller.addMyExeption(questionData);
            updateComponents();
        }
    }

    /**
     * Resets the tick to full size and opacity, then scales it eightfold while fading it out.
     */
    private void startRightAnimation()
    {
        doneImageView.setAlpha(1f);
        doneImageView.setScaleX(1f);
        doneImageView.setScaleY(1f);
        doneImageView.animate().scaleX(8).scaleY(8).alpha(0).start();
    }

    /**
     * Advances when stateData reports another question; otherwise clears the options and opens the
     * result screen.
     */
    protected void next(){
        if (stateData.nextQuestion())
        {
            stateData.setState(ExamingViewStateData.State.QUESTION);
            updateComponents();
        }else
        {
            answerOptions.removeAllViews();
            showResultView();
        }
    }

    /**
     * Shows an interstitial, then passes stateData through the controller to the result screen.
     */
    protected void showResultView(){
        controller.displayInterstitial();
        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateControllerBase.VIEW_STATE.RESULT);
    }

    /**
     * Same handoff as showResultView, to the all-questions result state and without an
     * interstitial.
     */
    protected void showResultViewForAllQuestionTest(){
        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateControllerBase.VIEW_STATE.ALL_QUESTIONS_EXAM_RESULT);
    }


    /**
     * Reads the question at stateData's current index from the ticket.
     */
    public QuestionData getQuestionData(){
        return ticketData.getQuestion(stateData.getCurrentQuestion());
    }



    public void onBackPressed(){
        showOnBackMessage();
    }

    /**
     * Asks for confirmation before leaving. The message and the target state come from
     * getTextToOnBackMessage and getBackState, which subclasses can override.
     */
    protected void showOnBackMessage(){
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.back_state_dialog_layout);
        TextView exaplainTextView = (TextView) dialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = (ImageView) dialog.findViewById(R.id.closeImageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exaplainTextView.setText(getTextToOnBackMessage());
        View yesButton = dialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                controller.displayInterstitial();
                controller.setState(getBackState());
            }
        });
        View noButton = dialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hooks below supply the back target, banner layout and back message for a ticket; other modes
     * override them.
     */
    protected ViewStateControllerBase.VIEW_STATE getBackState(){

        return ViewStateControllerBase.VIEW_STATE.TICKETS;
    }

    protected int getBannerId(){
        return R.layout.exam_on_ticket_banner;
    }

    protected int getTextToOnBackMessage(){
        return R.string.test_back_alert_in_ticket;
    }

}
