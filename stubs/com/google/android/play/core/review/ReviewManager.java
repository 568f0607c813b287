// Stand-in for the Play In-App Review library's ReviewManager (a Play Store service, not rebuilt): the request for
// the review flow completes at once; launching the flow shows a plain placeholder review card.
package com.google.android.play.core.review;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        new AlertDialog.Builder(activity)
                .setTitle("Google Play review (stand-in)")
                .setMessage("The Play Store's in-app review card would show here.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return Tasks.forResult(null);
    }
}
