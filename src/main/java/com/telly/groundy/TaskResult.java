package com.telly.groundy;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Holds a result type plus a Bundle of extras. Each adder returns this, so puts chain, and a
 * repeated key replaces the earlier value.
 */
public class TaskResult {

    private final Bundle a;
    private final ResultType b;

    TaskResult(ResultType resultType) {
        a = new Bundle();
        this.b = resultType;
    }

    Bundle a() {
        return a;
    }

    ResultType b() {
        return b;
    }

    public TaskResult a(String key, String value) {
        a.putString(key, value);
        return this;
    }

    public TaskResult a(String key, Serializable value) {
        a.putSerializable(key, value);
        return this;
    }
}
