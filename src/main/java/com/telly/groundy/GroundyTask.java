package com.telly.groundy;

import android.os.Bundle;

import com.telly.groundy.annotations.OnProgress;

/**
 * Work that GroundyService runs on a background thread. The task reads its arguments, may report
 * progress, and returns a TaskResult whose values reach the callbacks of its TaskHandler.
 */
public abstract class GroundyTask {
    private long id;
    private Bundle arguments;
    private volatile boolean quitting;

    /**
     * Does the work and returns the result, made by succeeded(), failed() or cancelled().
     */
    protected abstract TaskResult doInBackground();

    /**
     * The string argument put under key, or null.
     */
    protected String getStringArg(String key) {
        return arguments.getString(key);
    }

    /**
     * Whether the task was told to stop. A task checks it while working and then ends with cancelled().
     */
    protected boolean isQuitting() {
        return quitting;
    }

    /**
     * A result for a task that succeeded.
     */
    protected TaskResult succeeded() {
        return new TaskResult(ResultType.SUCCESS);
    }

    /**
     * A result for a task that failed.
     */
    protected TaskResult failed() {
        return new TaskResult(ResultType.FAILURE);
    }

    /**
     * A result for a task that stopped when told to.
     */
    protected TaskResult cancelled() {
        return new TaskResult(ResultType.CANCELLED);
    }

    /**
     * Reports progress: the percent travels under Groundy.KEY_PROGRESS beside the extras.
     */
    protected void updateProgress(int progress, Bundle extras) {
        extras.putInt(Groundy.KEY_PROGRESS, progress);
        CallbacksManager.getInstance().post(id, getClass(), OnProgress.class, extras, false);
    }

    void start(long id, Bundle arguments) {
        this.id = id;
        this.arguments = arguments;
    }

    void stop() {
        quitting = true;
    }

    /**
     * Runs the work and hands its result to the callbacks.
     */
    void run() {
        TaskResult result = doInBackground();
        CallbacksManager.getInstance().post(id, getClass(), result.getType(), result.getResultData());
    }
}
