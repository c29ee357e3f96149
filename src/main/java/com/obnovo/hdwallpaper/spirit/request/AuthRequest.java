/*
 * Volley request for endpoints that need a signed-in user. It reuses every header GuestRequest
 * builds, but throws AuthFailureError from getHeaders when UserManager reports the user as logged
 * out. Its constructors pass every argument to GuestRequest unchanged.
 */
package com.obnovo.hdwallpaper.spirit.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;

import java.util.HashMap;
import java.util.Map;

public final class AuthRequest<T> extends GuestRequest<T> {

	public AuthRequest(
			int method, 
			String url, 
			HashMap<String, Object> params, 
			Response.Listener<T> listener, 
			JavaType resultClass, 
			Response.ErrorListener errorListener) 
	{
		super(method, url, params, listener, resultClass, errorListener);
	}

	public AuthRequest(
			int method, 
			String url, 
			HashMap<String, Object> params, 
			boolean refresh, 
			boolean disabledCache,
			Response.Listener<T> listener, 
			JavaType resultClass, 
			Response.ErrorListener errorListener) 
	{
		super(method, url, params, refresh, disabledCache, listener, resultClass, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		if (UserManager.getInstance().isLoggedOut()) {
			// the overridden getHeaders() declares no checked exception, so it is thrown unchecked
			throw sneakyThrow(new AuthFailureError());
		}

		Map<String, String> params = super.getHeaders();
		// This put runs after the super call, so it replaces any Authorization value GuestRequest
		// already set. It depends on super.getHeaders() returning a mutable map.
		params.put("Authorization", "Bearer " + UserManager.getInstance().getToken());
		return params;
	}

	/**
	 * Java infers E as RuntimeException at the call site, so getHeaders needs no throws clause,
	 * and the erased cast rethrows the checked exception unchanged. The RuntimeException return
	 * type only lets callers write throw before the call; the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}

}
