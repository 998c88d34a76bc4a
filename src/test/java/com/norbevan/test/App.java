/*
 * Robolectric helpers shared by the screen tests: start builds MainActivity through setup, then
 * advances the paused main looper three seconds so posted and delayed work settles; screen, click
 * and idle read and drive whichever fragment sits in the content frame.
 */
package com.norbevan.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Test helper: starts MainActivity as the launcher does and runs its main looper.
 */
public class App {

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(3);
        return controller;
    }

    public static void idle(double seconds) {
        // Advances the looper's clock and runs every task due within the span; 2.5 seconds becomes
        // 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void click(MainActivity activity, int id) {
        View view = screen(activity).getView().findViewById(id);
        view.performClick();
        idle(2);
    }
}
