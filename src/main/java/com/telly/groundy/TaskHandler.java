package com.telly.groundy;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's hold on one queued task: the callbacks that hear its reports, and its cancelling.
 * Only the task id is parcelled; a handler read back from a parcel starts with no callbacks and
 * hears the task's later reports once callbacks are added.
 */
public final class TaskHandler implements Parcelable {
    private final long taskId;
    private final ArrayList<Object> callbacks = new ArrayList<Object>();

    TaskHandler(long taskId) {
        this.taskId = taskId;
        CallbacksManager.getInstance().addHandler(this);
    }

    long getTaskId() {
        return taskId;
    }

    List<Object> getCallbacks() {
        return callbacks;
    }

    /**
     * Adds a callback object, whose OnProgress, OnSuccess and OnFailure methods hear the task.
     */
    public void appendCallbacks(Object callback) {
        callbacks.add(callback);
    }

    /**
     * Removes a callback added before.
     */
    public void removeCallbacks(Object callback) {
        callbacks.remove(callback);
    }

    /**
     * Removes all callbacks.
     */
    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Tells the task to stop, through the service it runs in; see GroundyManager.cancelTask.
     */
    public void cancel(Context context, int cancelResult, GroundyManager.SingleCancelListener cancelListener) {
        GroundyManager.cancelTask(context, taskId, cancelResult, cancelListener, GroundyService.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
    }

    public static final Creator<TaskHandler> CREATOR = new Creator<TaskHandler>() {
        @Override
        public TaskHandler createFromParcel(Parcel source) {
            return new TaskHandler(source.readLong());
        }

        @Override
        public TaskHandler[] newArray(int size) {
            return new TaskHandler[size];
        }
    };
}
