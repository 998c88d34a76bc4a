package com.norbevan.test.viewcontroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norbevan.test.MainActivity;
import com.norbevan.test.view.TicketEducationViewFragment;

/**
 * Keeps the current and previous VIEW_STATE; subclasses place each state's screen and name the
 * state that the back key leads to.
 */
public abstract class ViewStateControllerBase {

    public enum VIEW_STATE {
        SPLASH, MENU, TICKETS, TICKET_EDUCATION, RESULT, EXAM, MARATHON_EXAM, MARATHON_EXAM_RESULT,
        MY_EXCEPTIONS, EXCEPTION_WORK_RESULT, CHALLENGE_EXAM, CHALLENGE_RESULT, PRIVACY_POLICY, EXIT
    }

    protected MainActivity controller;
    protected FragmentManager manager;
    protected Fragment currentFragment;
    protected VIEW_STATE currentState;
    /**
     * Null until the second setState call.
     */
    protected VIEW_STATE prevState;

    public ViewStateControllerBase(MainActivity controller) {
        this.controller = controller;
        this.manager = controller.getSupportFragmentManager();
    }

    public void setState(VIEW_STATE state) {
        // Must be set before changeState, since some cases read prevState to choose their
        // animation.
        prevState = currentState;
        currentState = state;
        changeState(state);
    }

    /**
     * A quiz screen asks before it is left; elsewhere the back state is opened, if there is one.
     */
    public void onBackPressed() {
        // This fragment handles the back key itself, and getBackState is not consulted.
        if (currentFragment instanceof TicketEducationViewFragment) {
            ((TicketEducationViewFragment) currentFragment).onBackPressed();
            return;
        }
        VIEW_STATE backState = getBackState(currentState);
        if (backState != null) {
            // Goes through the activity's setState, not this controller's directly.
            controller.setState(backState);
        }
    }

    protected abstract void changeState(VIEW_STATE state);

    protected abstract VIEW_STATE getBackState(VIEW_STATE currentState);
}
