package com.telly.groundy;

/**
 * How a task ended.
 */
public enum ResultType {
    SUCCESS,
    FAILURE,
    CANCELLED
}
