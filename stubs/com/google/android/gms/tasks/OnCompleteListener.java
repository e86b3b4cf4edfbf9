/* Stand-in for com.google.android.gms.tasks.OnCompleteListener: told when a task is done. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
