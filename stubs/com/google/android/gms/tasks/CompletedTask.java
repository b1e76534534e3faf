// Stand-in for Google Play services Tasks (play-services-tasks), used here by the Firebase
// stand-ins, whose tasks all complete at once: Google's services cannot run here.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that has already succeeded with its result (what Tasks.forResult gives). */
final class CompletedTask<TResult> extends Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;

    CompletedTask(TResult result) {
        this.result = result;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        MAIN.post(() -> {
            if (!activity.isDestroyed()) listener.onSuccess(result);
        });
        return this;
    }

    /** A task that succeeded never calls its failure listeners. */
    @Override
    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        return this;
    }
}
