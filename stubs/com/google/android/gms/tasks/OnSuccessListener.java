// Stand-in for Google Play services Tasks (play-services-tasks), used here by the Firebase
// stand-ins, whose tasks all complete at once: Google's services cannot run here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
