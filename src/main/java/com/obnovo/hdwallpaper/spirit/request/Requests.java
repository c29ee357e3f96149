/*
 * Static entry points that turn a URL, a parameter map and a response class into a queued Volley
 * request. Each helper picks GuestRequest or AuthRequest and wraps the class as a Jackson type. It
 * then sets caching and a fresh retry policy, adds the request to RequestManager's queue and
 * returns it. Only the guest GET enables caching. Only requestByGet catches exceptions and returns
 * null; the other helpers let failures reach the caller.
 */
package com.obnovo.hdwallpaper.spirit.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;

import java.util.HashMap;

public final class Requests {

	/**
	 * The retry settings every helper here uses, with a new instance for each request: a 5000 ms
	 * starting timeout and 3 retries. Each retry adds 1.5 times the current timeout, e.g. 5000,
	 * 12500, 31250, 78125 ms.
	 */
	private static DefaultRetryPolicy retryPolicy() {
		return new DefaultRetryPolicy(5000, 3, 1.5f);
	}

	/**
	 * The shorter requestByGet passes this map in as request params. GuestRequest.getHeaders also
	 * sends the same three values as real headers.
	 */
	private static final HashMap<String, Object> commonHeaders() {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("X-BGH-Device-Resolution", ContextManager.getInstance().getScreenResolution());
		headers.put("X-BGH-Accept-Country", ContextManager.getInstance().getCountryCode());
		headers.put("Accept-Language", ContextManager.getInstance().getLanguage());
		return headers;
	}
	
	public static <T> Request<T> requestByGet(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		return requestByGet(url, commonHeaders(), clazz, listener, errorListener);
	}

	/**
	 * Any exception while building or queueing is logged through FirebaseCrashLog and turned into
	 * a null return, so callers must check for null. A request that was built but then failed in
	 * add() is not returned.
	 */
	public static <T> Request<T> requestByGet(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		Request<T> request = null;
		try {
			// SimpleType.constructUnsafe wraps clazz as the Jackson JavaType that JacksonRequest
			// receives as its result type. A Class value carries no type arguments, so a generic T
			// reaches Jackson without them.
			request = new GuestRequest<T>(Request.Method.GET, url, params, listener, SimpleType.constructUnsafe(clazz), errorListener);
			request.setShouldCache(true);
			request.setRetryPolicy(retryPolicy());
			RequestManager.getInstance().add(request);
		} catch (Exception e) {
			FirebaseCrashLog.logMessage("Requests requestByGet Exception");
			FirebaseCrashLog.logException(e);
			return null;
		}
		
		return request;
	}
	
	public static <T> Request<T> requestByPutAuth(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The auth helpers pass false or true for the flag GuestRequest calls forced, and true for
		// disabledCache, along with setShouldCache(false). requestByPutAuthForced differs from
		// this method only in passing true for that flag.
		final Request<T> request = new AuthRequest<T>(Request.Method.PUT, url, params, false, true, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	public static <T> Request<T> requestByPutAuthForced(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		final Request<T> request = new AuthRequest<T>(Request.Method.PUT, url, params, true, true, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	public static <T> Request<T> requestByPostAuthForced(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The POST counterpart of requestByPutAuthForced: files in params go out as multipart parts.
		final Request<T> request = new AuthRequest<T>(Request.Method.POST, url, params, true, true, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	/**
	 * Guest POST and PUT use the shorter constructor, which leaves the forced and disabledCache
	 * flags to that constructor, while caching is still turned off through setShouldCache(false).
	 */
	public static <T> Request<T> requestByPostGuest(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		final Request<T> request = new GuestRequest<T>(Request.Method.POST, url, params, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	public static <T> Request<T> requestByPutGuest(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		final Request<T> request = new GuestRequest<T>(Request.Method.PUT, url, params, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	public static <T> Request<T> requestByGetAuth(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// No params map is sent. Being an AuthRequest, its logged-out check runs when Volley reads
		// the headers, not here, so this call still returns a queued request.
		final Request<T> request = new AuthRequest<T>(Request.Method.GET, url, null, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
	
	public static <T> Request<T> requestByPostAuth(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		final Request<T> request = new AuthRequest<T>(Request.Method.POST, url, params, false, true, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}

	/**
	 * The request goes out as a POST carrying X-HTTP-Method-Override: DELETE. The local is typed
	 * AuthRequest rather than Request because setOverrideMethod is not on Volley's Request. It
	 * must be called before add() queues the request.
	 */
	public static <T> Request<T> requestByDeleteAuth(String url, HashMap<String, Object> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		AuthRequest<T> request = new AuthRequest<T>(Request.Method.POST, url, params, false, true, listener, SimpleType.constructUnsafe(clazz), errorListener);
		request.setOverrideMethod("DELETE");
		request.setShouldCache(false);
		request.setRetryPolicy(retryPolicy());
		RequestManager.getInstance().add(request);
		return request;
	}
}
