package com.telly.groundy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds a task run: the task class, its string arguments and callbacks; queueUsing(Context)
 * queues it in GroundyService.
 */
public final class Groundy {
    /**
     * The key under which OnProgress methods take the percent.
     */
    public static final String KEY_PROGRESS = "com.telly.groundy.key.PROGRESS";

    static final String KEY_TASK = "com.telly.groundy.key.TASK";
    static final String KEY_TASK_ID = "com.telly.groundy.key.TASK_ID";
    static final String KEY_ARGUMENTS = "com.telly.groundy.key.ARGUMENTS";

    /**
     * Ids start from the clock, so a handler restored after the process was restarted does not
     * meet a new task under its old id.
     */
    private static long lastTaskId = System.currentTimeMillis();

    private final Class<? extends GroundyTask> taskClass;
    private final Bundle arguments = new Bundle();
    private final ArrayList<Object> callbacks = new ArrayList<Object>();

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    /**
     * Starts building a run of taskClass, which needs a public no-argument constructor.
     */
    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    /**
     * Adds a callback object; see TaskHandler.appendCallbacks(Object).
     */
    public Groundy callback(Object callback) {
        callbacks.add(callback);
        return this;
    }

    /**
     * Adds a string argument, which the task reads with getStringArg(String).
     */
    public Groundy arg(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    /**
     * Queues the task in GroundyService and returns the handler of this run. Call it on the main
     * thread.
     */
    public TaskHandler queueUsing(Context context) {
        TaskHandler handler = new TaskHandler(++lastTaskId);
        for (Object callback : callbacks) {
            handler.appendCallbacks(callback);
        }
        Intent intent = new Intent(context, GroundyService.class);
        intent.putExtra(KEY_TASK, taskClass.getName());
        intent.putExtra(KEY_TASK_ID, handler.getTaskId());
        intent.putExtra(KEY_ARGUMENTS, arguments);
        context.startService(intent);
        return handler;
    }
}
