// Stand-in for Google Play services Tasks (play-services-tasks), used here by the Firebase
// stand-ins, whose tasks all complete at once: Google's services cannot run here.
package com.google.android.gms.tasks;

/** Thrown by getResult() of a task that failed; its cause is the task's exception. */
public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
