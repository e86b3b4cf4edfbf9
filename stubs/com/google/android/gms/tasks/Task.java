/*
 * Stand-in for com.google.android.gms.tasks.Task, the result type of the Firebase calls this app
 * makes: a value or a failure, set once, with listeners run when it is set.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    private boolean done;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    void setResult(T value) {
        finish(value, null);
    }

    void setException(Exception error) {
        finish(null, error);
    }

    /**
     * Gives null before completion or after failure, where Play services throws instead.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs listener on executor once the task is done (at once if it already is). */
    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        Runnable call = () -> executor.execute(() -> listener.onComplete(this));
        synchronized (this) {
            if (!done) {
                waiting.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    /** Runs listener on the thread that finishes the task (or this one if it is done). */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(Runnable::run, listener);
    }

    private void finish(T value, Exception error) {
        List<Runnable> calls;
        synchronized (this) {
            if (done) {
                throw new IllegalStateException("Task is already complete");
            }
            done = true;
            result = value;
            exception = error;
            calls = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
