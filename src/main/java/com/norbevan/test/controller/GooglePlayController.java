package com.norbevan.test.controller;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GooglePlayController {

    /**
     * Asks the store for a review flow and launches it; the listener hears when the flow ends. If
     * the store cannot give one, nothing is shown and the listener is not called.
     */
    public void showReviewFlow(Activity activity, OnCompleteListener<Void> listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The listener hears that the flow ended; the review API does not say whether a
                // review was left.
                manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(listener);
            }
        });
    }
}
