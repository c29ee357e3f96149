package com.obnovo.commons.request.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that there was an error parsing a response from the network.
 * Unlike the ParseError this keeps the NetworkResponse that failed to parse
 */
@SuppressWarnings("unused")
public class ParseErrorEx extends VolleyError {
    /**
     * Null when created with the no-argument constructor.
     */
    private final NetworkResponse networkResponse;

    public ParseErrorEx() {
        networkResponse = null;
    }

    /**
     * Keeps the response that failed to parse alongside the cause.
     */
    public ParseErrorEx(Throwable cause, NetworkResponse networkResponse) {
        super(networkResponse);
        initCause(cause);
        this.networkResponse = networkResponse;
    }
}
