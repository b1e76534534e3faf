// Stand-in for Google Play services Tasks (play-services-tasks), used here by the Firebase
// stand-ins, whose tasks all complete at once: Google's services cannot run here.
package com.google.android.gms.tasks;

import android.app.Activity;

/** The outcome of an asynchronous call. Listeners run on the main thread. */
public abstract class Task<TResult> {

    /** The listener is dropped if the activity is destroyed before it runs. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    /** The listener is dropped if the activity is destroyed before it runs. */
    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);
}
