/*
 * Collects a task's result values in a Bundle tagged with a fixed ResultType; each add stores one
 * entry and returns the same object, so calls can be chained before getResultData and getType read
 * them.
 */
package com.telly.groundy;

import android.os.Bundle;

import java.io.Serializable;

public class TaskResult {

    private final Bundle resultData;
    private final ResultType type;

    TaskResult(ResultType resultType) {
        resultData = new Bundle();
        this.type = resultType;
    }

    Bundle getResultData() {
        return resultData;
    }

    ResultType getType() {
        return type;
    }

    public TaskResult add(String key, String value) {
        resultData.putString(key, value);
        return this;
    }

    public TaskResult add(String key, Serializable value) {
        resultData.putSerializable(key, value);
        return this;
    }
}
