/*
 * Defines a Volley request that sends its parameters in one of three encodings and decodes the
 * JSON reply with Jackson into the given JavaType. The constructor builds a body only for POST and
 * PUT, and buildParameters sets at most one of entity, jsonBody or params. getBody and
 * getBodyContentType check these in the same order (entity, then a non-empty jsonBody, then the
 * base class, which reads getParams), so the body bytes and their content type always match.
 * parseNetworkResponse decodes the reply and attaches a cache entry whose expiry falls back to
 * cacheMillis, and deliverResponse hands the decoded value to the listener.
 */
package com.obnovo.commons.request.volley;

import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.fasterxml.jackson.databind.JavaType;
import com.obnovo.commons.Log;
import com.obnovo.commons.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that returns a json decoded using Jackson
 * @param <T> The class of the serialized json
 */
public class JacksonRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final JavaType type;
    /**
     * Passed to HttpHeaderParserPreventNoCache.buildCacheEntry; 0 keeps the server's expiry as is.
     * For example, 60000 with no server expiry makes the entry expire 60 s after the response is
     * parsed.
     */
    private final int cacheMillis;
    /**
     * Set only in compact mode; a non-empty value makes getBody send it as application/json.
     */
    private String jsonBody;
    private HttpEntity entity;
    private HashMap<String, String> params;

    public JacksonRequest(int method, String url, HashMap<String, Object> params, Response.Listener<T> listener,
                          JavaType type, Response.ErrorListener errorListener) {
        // Form-encoded parameters with no local cache override.
        this(method, url, params, false, false, listener, type, errorListener, 0);
    }

    public JacksonRequest(int method, String url, HashMap<String, Object> params, boolean isMultipart, boolean isCompact,
                          Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener) {
        this(method, url, params, isMultipart, isCompact, listener, type, errorListener, 0);
    }

    public JacksonRequest(int method, String url, HashMap<String, Object> params, boolean isMultipart, boolean isCompact,
                          Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener, int cacheMillis) {
        super(method, url, errorListener);
        // For GET, DELETE and other methods the params are ignored, so no body field is set and
        // getBody falls back to the base class.
        if (method == Request.Method.POST || method == Request.Method.PUT) {
            buildParameters(params, isMultipart, isCompact);
        }
        this.listener = listener;
        this.type = type;
        this.cacheMillis = cacheMillis;
    }

    /**
     * Callers skip null values before this point. File values become binary parts and anything
     * else is sent as its toString(), so an Integer 5 is sent as "5".
     */
    private void addBody(MultipartEntityBuilder entity, String key, Object value) {
        if (value instanceof File) {
            entity.addBinaryBody(key, (File)value);
        } else {
            entity.addTextBody(key, value.toString());
        }
    }

    private void buildParameters(HashMap<String, Object> params, boolean isMultipart, boolean isCompact) {
        // parameters go into a multipart entity, a json body or plain form params
        if (params != null) {
            // When isMultipart and isCompact are both true, multipart wins and no JSON is built.
            if(isMultipart) {
                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // Entries with null values are left out of the body entirely.
                    if (value != null) {
                        addBody(multipartEntity, entry.getKey(), value);
                    }
                }
                entity = multipartEntity.build();
            } else if (isCompact) {
                try {
                    // If serialization fails, the request cannot be built and an exception is
                    // thrown.
                    jsonBody = JsonUtils.INSTANCE.writeValueAsString(params);
                } catch (Exception e) {
                    Log.error(e);
                    throw new IllegalArgumentException("Parameters could not be serialized to json", e);
                }
            } else {
                // Values are stored as strings and nulls are dropped; the base class URL-encodes
                // this map when it builds the body.
                this.params = new HashMap<>();
                for(Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    if (value != null) {
                        this.params.put(entry.getKey(), value.toString());
                    }
                }
            }
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // An empty or missing body counts as success with a null value, for example on a 204
            // reply, so the listener must accept null.
            return Response.success(response.data == null || response.data.length == 0 ? null :
                    JsonUtils.INSTANCE.readValue(response.data, this.type), HttpHeaderParserPreventNoCache.buildCacheEntry(response, cacheMillis));
        } catch (Exception e) {
            // Any decoding failure becomes a ParseErrorEx, which keeps the raw response for the
            // error listener.
            return Response.error(new ParseErrorEx(e, response));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // if the parse hasn't resulted in an exception somewhere in the request then the response will be passed in here
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (entity != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // On IOException, the request fails instead of sending a partial body.
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
                throw new IllegalStateException("IOException writing to ByteArrayOutputStream", e);
            }
            return bos.toByteArray();
        } else if (!TextUtils.isEmpty(jsonBody)) {
            return jsonBody.getBytes();
        } else {
            return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        if (entity != null) {
            // The multipart content type carries the boundary that getBody writes, so the two must
            // come from the same entity.
            return entity.getContentType().getValue();
        } else if (!TextUtils.isEmpty(jsonBody)) {
            return "application/json";
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Replaces the base headers with only an Accept header.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null result makes the base getBody send no body.
        if (params != null) {
            return params;
        } else {
            return null;
        }
    }
}
