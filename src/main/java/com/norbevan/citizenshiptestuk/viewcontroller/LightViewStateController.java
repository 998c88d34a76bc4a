package com.norbevan.citizenshiptestuk.viewcontroller;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.view.AboutViewFragment;
import com.norbevan.citizenshiptestuk.view.AllQuestionsExamResultViewFragment;
import com.norbevan.citizenshiptestuk.view.AllQuestionsExamViewFragment;
import com.norbevan.citizenshiptestuk.view.ExamingView;
import com.norbevan.citizenshiptestuk.view.ExeptionWorkResultViewFragment;
import com.norbevan.citizenshiptestuk.view.MenuViewFragment;
import com.norbevan.citizenshiptestuk.view.MyExeptionsViewFragment;
import com.norbevan.citizenshiptestuk.view.PrivacyPolicyViewFragment;
import com.norbevan.citizenshiptestuk.view.ResultViewFragment;
import com.norbevan.citizenshiptestuk.view.SplashViewFragment;
import com.norbevan.citizenshiptestuk.view.TicketEducationViewFragment;
import com.norbevan.citizenshiptestuk.view.TicketsViewFrarment;

/**
 * Maps each VIEW_STATE to a fragment placed in content_frame, or to an action such as exit or
 * rate, and sets the back navigation between states.
 */
public class LightViewStateController extends ViewStateControllerBase {

    public LightViewStateController(MainActivity controller){
        super(controller);
    }

    @Override
    protected void changeState(VIEW_STATE state) {

        switch (state) {
            case SPLASH : {
                FragmentTransaction transaction = manager.beginTransaction();
                currentFragment = new SplashViewFragment();
                transaction.replace(R.id.content_frame, currentFragment, null);
                // commitAllowingStateLoss lets a state change go through even after the activity
                // has saved its state. The cost is that this transaction may be lost if the
                // activity is later restored.
                transaction.commitAllowingStateLoss();
                break;
            }
            case RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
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
                transaction.setCustomAnimations(R.anim.up_to_center, R.anim.center_to_down);
                currentFragment = new TicketsViewFrarment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case TICKET_EDUCATION: {
                FragmentTransaction transaction = manager.beginTransaction();
                // Coming back from RESULT, the screen slides in from the left, as on a back move.
                // Every other entry slides in from the right.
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
            case MY_EXEPTIONS: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new MyExeptionsViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case EXEPTION_WORK_RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ExeptionWorkResultViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case ABOUT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new AboutViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case ALL_QUESTION_EXAM: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new AllQuestionsExamViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case ALL_QUESTIONS_EXAM_RESULT: {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new AllQuestionsExamResultViewFragment();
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
            // EXIT finishes the activity and does not replace currentFragment.
            case EXIT: {
                controller.finish();
                break;
            }

            // The Play Store app is tried first, then the web page. A toast is shown only if
            // neither can be opened.
            case RATE: {
                final String appPackageName = controller.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                if (!tryStartActivity(intent)) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    if (!tryStartActivity(intent)) {
                        Toast.makeText(controller, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                    }
                }

                // The app is marked as rated even when no store page could be opened.
                controller.saveAppRated();
            }
        }

    }

    @Override
    protected VIEW_STATE getBackState(VIEW_STATE currentState) {
        switch (currentState) {
            case SPLASH:
                return null;
            case TICKETS:
            case EXAM:
            case RESULT:
            case EXEPTION_WORK_RESULT:
            case ABOUT:
            case ALL_QUESTIONS_EXAM_RESULT:
            case PRIVACY_POLICY:
                return VIEW_STATE.MENU;
            case TICKET_EDUCATION:
                return VIEW_STATE.TICKETS;
            default:
                return VIEW_STATE.EXIT;
        }
    }
}
