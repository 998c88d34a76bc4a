/*
 * Each changeState call builds a new fragment for the target state and stores it in the inherited
 * currentFragment field. It then swaps that fragment into the content frame through the inherited
 * fragment manager, while EXIT finishes the activity instead. getBackState gives the state to
 * return to from a given state. Both methods are overrides of ViewStateControllerBase hooks, so
 * that base class decides when they run. The slide direction for two of the states depends on the
 * inherited prevState field.
 */
package com.norbevan.test.viewcontroller;

import androidx.fragment.app.FragmentTransaction;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.view.ChallengeExamFragment;
import com.norbevan.test.view.ChallengeResultViewFragment;
import com.norbevan.test.view.ExamingView;
import com.norbevan.test.view.ExceptionWorkResultViewFragment;
import com.norbevan.test.view.MarathonExamResultViewFragment;
import com.norbevan.test.view.MarathonExamViewFragment;
import com.norbevan.test.view.MenuViewFragment;
import com.norbevan.test.view.MyExeptionsViewFragment;
import com.norbevan.test.view.PrivacyPolicyViewFragment;
import com.norbevan.test.view.ResultViewFragment;
import com.norbevan.test.view.SplashViewFragment;
import com.norbevan.test.view.TicketEducationViewFragment;
import com.norbevan.test.view.TicketsViewFrarment;

/**
 * Maps each VIEW_STATE to a fragment placed in content_frame, or to exit, and sets the back navigation between states.
 */
public class LightViewStateController extends ViewStateControllerBase {

    /**
     * The activity is handed to the base class, and changeState later uses it to finish on EXIT.
     */
    public LightViewStateController(MainActivity controller){
        super(controller);
    }

    /**
     * Every fragment branch creates a fresh instance and replaces whatever occupies content_frame.
     * No branch adds to the back stack, so the fragment back stack never holds these screens.
     */
    @Override
    protected void changeState(VIEW_STATE state) {

        switch (state) {
            // SPLASH and MENU replace the content with no custom animation, so the swap appears
            // without a slide.
            case SPLASH : {
                FragmentTransaction transaction = manager.beginTransaction();
                currentFragment = new SplashViewFragment();
                transaction.replace(R.id.content_frame, currentFragment, null);
                // commitAllowingStateLoss lets the swap happen even after the activity has saved
                // its state, at the risk that this change is not restored if the activity is
                // recreated.
                transaction.commitAllowingStateLoss();
                break;
            }
            case RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                // Most screens use this pair: right_to_center as the enter animation and
                // center_to_left as the exit.
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ResultViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case MENU: {
                FragmentTransaction transaction = manager.beginTransaction();
                currentFragment = new MenuViewFragment();
                transaction.replace(R.id.content_frame, currentFragment, null);
                transaction.commitAllowingStateLoss();
                break;
            }
            case TICKETS: {
                FragmentTransaction transaction = manager.beginTransaction();
                // TICKETS alone uses the vertical up_to_center / center_to_down pair.
                transaction.setCustomAnimations(R.anim.up_to_center, R.anim.center_to_down);
                currentFragment = new TicketsViewFrarment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case TICKET_EDUCATION: {
                FragmentTransaction transaction = manager.beginTransaction();
                // When the previous state is RESULT, the mirrored left_to_center / center_to_right
                // pair is used, so the motion runs the other way. From any other state the usual
                // pair is used, and EXAM below follows the same rule.
                if (prevState == VIEW_STATE.RESULT) {
                    transaction.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                }
                else {
                    transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                }
                currentFragment = new TicketEducationViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case EXAM: {
                FragmentTransaction transaction = manager.beginTransaction();
                if (prevState == VIEW_STATE.RESULT) {
                    transaction.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                }
                else {
                    transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                }
                currentFragment = new ExamingView();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case MY_EXCEPTIONS: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new MyExeptionsViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case EXCEPTION_WORK_RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ExceptionWorkResultViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case CHALLENGE_EXAM: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ChallengeExamFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case CHALLENGE_RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ChallengeResultViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case MARATHON_EXAM: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new MarathonExamViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case MARATHON_EXAM_RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new MarathonExamResultViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case PRIVACY_POLICY: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new PrivacyPolicyViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            // No fragment is replaced here: currentFragment keeps its last value and the activity
            // is finished.
            case EXIT: {
                controller.finish();
                break;
            }
        }

    }

    /**
     * Returns the state to move to when going back from currentState.
     */
    @Override
    protected VIEW_STATE getBackState(VIEW_STATE currentState) {
        switch (currentState) {
            case SPLASH:
                // null means the splash screen has no back state.
                return null;
            // These screens, the listed result screens and the privacy policy all go back to MENU.
            case TICKETS:
            case EXAM:
            case RESULT:
            case EXCEPTION_WORK_RESULT:
            case MARATHON_EXAM_RESULT:
            case CHALLENGE_RESULT:
            case PRIVACY_POLICY:
                return VIEW_STATE.MENU;
            case TICKET_EDUCATION:
                // Ticket education goes back one level to the ticket list rather than to the menu.
                return VIEW_STATE.TICKETS;
            // Every state not listed, including MENU, MY_EXCEPTIONS, CHALLENGE_EXAM and
            // MARATHON_EXAM, leads to EXIT, which changeState turns into finishing the activity.
            default:
                return VIEW_STATE.EXIT;
        }
    }
}
