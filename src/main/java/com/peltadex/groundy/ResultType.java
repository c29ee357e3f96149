package com.peltadex.groundy;

/**
 * How a task ended.
 */
public enum ResultType {
    SUCCESS,
    FAILURE,
    CANCELLED
}
