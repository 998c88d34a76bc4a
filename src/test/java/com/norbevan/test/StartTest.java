/*
 * Checks the start of the app: the splash screen is the first fragment whose view is created and
 * the menu is the second. The menu must then show its six tiles at full size and the activity must
 * hold every ticket. A fragment lifecycle listener is registered after create but before start, so
 * it records each view from the very first fragment onward.
 */
package com.norbevan.test;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norbevan.test.view.MenuViewFragment;
import com.norbevan.test.view.NavigationDrawerFragment;
import com.norbevan.test.view.SplashViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTheMenuWithItsTiles() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<Class<?>> shown = new ArrayList<>();
        // Passing false listens only to fragments of the activity's own manager, not to nested
        // ones, so the list holds top-level screens only.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                shown.add(f.getClass());
            }
        }, false);
        controller.start().postCreate(null).resume().visible();
        // Idling lets the splash hand over to the menu before anything is checked.
        App.idle(3);

        MainActivity activity = controller.get();
        // An exact list also proves no other screen was created in between or repeated.
        assertEquals(Arrays.asList(SplashViewFragment.class, MenuViewFragment.class), shown);
        assertEquals(MainActivity.TICKETS_COUNT, activity.getTickets().size());
        View menu = App.screen(activity).getView();
        for (int id : new int[]{R.id.ticketsContainer, R.id.randomQuestionsContainer, R.id.examContainer,
                R.id.workOnExceptionsContainer, R.id.proAccountContainer, R.id.challengeContainer}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
            // A scale of exactly 1 means each tile is at its full width when the check runs.
            assertEquals(1f, menu.findViewById(id).getScaleX(), 0f);
        }
    }
}
