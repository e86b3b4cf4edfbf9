/* Stand-in for com.google.android.gms.tasks.TaskCompletionSource: makes a task that its owner finishes. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T value) {
        task.setResult(value);
    }

    public void setException(Exception error) {
        task.setException(error);
    }
}
