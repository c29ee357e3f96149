package com.telly.groundy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The private constructor allows creation only inside this class. Handlers are appended as tasks
 * start or handlers are restored, and dropped with their task's final report.
 */
public final class CallbacksManager {

    private static final CallbacksManager instance = new CallbacksManager();

    private final ArrayList<TaskHandler> handlers = new ArrayList<TaskHandler>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    static CallbacksManager getInstance() {
        return instance;
    }

    void addHandler(TaskHandler handler) {
        handlers.add(handler);
    }

    private CallbacksManager() {}

    /**
     * Hands a task's result to the callbacks; a cancelled task reports to none.
     */
    void post(long taskId, Class<? extends GroundyTask> taskClass, ResultType resultType, Bundle values) {
        Class<? extends Annotation> type = resultType == ResultType.SUCCESS ? OnSuccess.class
                : resultType == ResultType.FAILURE ? OnFailure.class : null;
        post(taskId, taskClass, type, values, true);
    }

    /**
     * Calls, on the main thread, the methods marked with type for taskClass on the callbacks of
     * every handler of the task. A final report also drops those handlers. The handlers are only
     * touched on the main thread.
     */
    void post(final long taskId, final Class<? extends GroundyTask> taskClass, final Class<? extends Annotation> type,
              final Bundle values, final boolean last) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskHandler handler : new ArrayList<TaskHandler>(handlers)) {
                    if (handler.getTaskId() != taskId) {
                        continue;
                    }
                    if (type != null) {
                        for (Object callback : new ArrayList<Object>(handler.getCallbacks())) {
                            call(callback, taskClass, type, values);
                        }
                    }
                    if (last) {
                        handlers.remove(handler);
                    }
                }
            }
        });
    }

    private static void call(Object callback, Class<? extends GroundyTask> taskClass, Class<? extends Annotation> type, Bundle values) {
        for (Method method : callback.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null || !getTaskClass(annotation).isAssignableFrom(taskClass)) {
                continue;
            }
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            Object[] arguments = new Object[parameterAnnotations.length];
            for (int i = 0; i < arguments.length; i++) {
                for (Annotation parameterAnnotation : parameterAnnotations[i]) {
                    if (parameterAnnotation instanceof Param) {
                        arguments[i] = values.get(((Param) parameterAnnotation).value());
                    }
                }
            }
            try {
                // The callback may be an anonymous class, whose public methods still need this.
                method.setAccessible(true);
                method.invoke(callback, arguments);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Class<? extends GroundyTask> getTaskClass(Annotation annotation) {
        if (annotation instanceof OnSuccess) {
            return ((OnSuccess) annotation).value();
        }
        if (annotation instanceof OnFailure) {
            return ((OnFailure) annotation).value();
        }
        return ((OnProgress) annotation).value();
    }

}
