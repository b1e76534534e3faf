// Stand-in for Google Play services Tasks (play-services-tasks), used here by the Firebase
// stand-ins, whose tasks all complete at once: Google's services cannot run here.
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that is already done, with a result or an exception (what Tasks.forResult/forException give). */
final class CompletedTask<TResult> extends Task<TResult> {

    private final TResult result;
    private final Exception exception;

    CompletedTask(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public TResult getResult() {
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (exception == null) TaskExecutors.MAIN_THREAD.execute(() -> listener.onSuccess(result));
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) TaskExecutors.MAIN_THREAD.execute(() -> {
            if (!activity.isDestroyed()) listener.onSuccess(result);
        });
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) TaskExecutors.MAIN_THREAD.execute(() -> listener.onFailure(exception));
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (exception != null) TaskExecutors.MAIN_THREAD.execute(() -> {
            if (!activity.isDestroyed()) listener.onFailure(exception);
        });
        return this;
    }
}
