/* Stand-in for com.google.android.gms.tasks.Tasks: tasks that are already done. */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<>();
        task.setResult(value);
        return task;
    }

    /**
     * This stub takes a null error and gives a done task with no exception and a null result,
     * whereas the library rejects a null exception with a NullPointerException.
     */
    public static <T> Task<T> forException(Exception error) {
        Task<T> task = new Task<>();
        task.setException(error);
        return task;
    }
}
