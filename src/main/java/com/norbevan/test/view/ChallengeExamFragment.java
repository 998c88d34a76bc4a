/*
 * Runs a timed version of the exam view. On first init it shows a start dialog, and every way of
 * closing that dialog starts the challenge: the timer label appears, the start time is recorded
 * and a Timer ticks each second to show elapsed time in the options menu. A wrong, complete answer
 * moves the start time back by a fixed cost, so penalties become part of the elapsed time. When
 * the base class shows the result, the elapsed milliseconds go into the shared state data, which
 * is handed to the challenge result screen.
 */
package com.norbevan.test.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;
import com.norbevan.test.model.UserAnswerData;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.Timer;
import java.util.TimerTask;

public class ChallengeExamFragment extends ExamingView {

    private Timer timer;
    /**
     * Zero until the challenge starts; moving it back adds penalty time to every later reading.
     */
    private long startTime;
    private MenuItem timeMenuItem;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and timeMenuItem stays null.
        setHasOptionsMenu(true);
    }

    @Override
    protected void init() {
        super.init();
        // The dialog is shown only while the challenge has not started.
        if (startTime == 0) {
            showStartMessage();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.challenge_menu, menu);
        // startChallenge and updateTime dereference this item, so the menu must be inflated before
        // the dialog is closed.
        timeMenuItem = menu.findItem(R.id.time_label);
    }

    private void showStartMessage() {
        // Closing with the cross or back starts the challenge too, as the exam stays open.
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.challenge_start_dialog_layout);
        final TextView explain = dialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // dismiss does not fire the cancel listener, so the yes button calls startChallenge
        // itself, and each way of closing starts the challenge once.
        dialog.setOnCancelListener(d -> startChallenge());
        dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startChallenge();
            }
        });
        dialog.show();
    }

    private void startChallenge() {
        timeMenuItem.setVisible(true);
        startTime = System.currentTimeMillis();
        timer = new Timer();
        // Delay 0 shows 0 seconds at once, then updates every 1000 ms; the Timer runs on its own
        // thread, so the menu item is updated through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                controller.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTime();
                    }
                });
            }
        }, 0, 1 * 1_000);
    }

    private void updateTime() {
        // Truncates to whole seconds: 61_999 ms gives 61.
        int sec = (int) ((System.currentTimeMillis() - startTime) / 1_000);

        String str = Tools.getStringTimeFromSecondsWithOutHours(sec);

        timeMenuItem.setTitle(str);
    }

    @Override
    protected void userMakeAnswer() {
        super.userMakeAnswer();

        // Checked after the base class records the answer, using the current choice; a choice it
        // refused (too few picks) is no answer and costs nothing.
        UserAnswerData uad = new UserAnswerData(this.choosedAnswers, questionData);
        if (!uad.isRight() && choosedAnswers.size() == questionData.getAnswerLength()) {
            // With 20_000 ms elapsed and a cost of C ms, elapsed becomes 20_000 + C; updateTime
            // shows the jump immediately instead of waiting for the next tick.
            startTime -= MainActivity.CHALLENGE_EXAM_ERROR_TIME_COST;
            updateTime();
        }
    }

    @Override
    public void onDestroy() {
        // The timer thread would otherwise tick on for a screen that is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void showResultView() {
        // Elapsed milliseconds, including every penalty, are handed to the result screen under the
        // key "stateData".
        long time = System.currentTimeMillis() - startTime;
        stateData.setTime(time);

        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateControllerBase.VIEW_STATE.CHALLENGE_RESULT);
    }

}
