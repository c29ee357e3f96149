/*
 * Volley request that adds headers to those of JacksonRequest: device and locale values from
 * ContextManager, a fixed client type, a bearer token when UserManager holds one, and an optional
 * X-HTTP-Method-Override value. AuthRequest extends it, and Requests builds and queues both kinds.
 */
package com.obnovo.hdwallpaper.spirit.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.obnovo.commons.request.volley.JacksonRequest;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class GuestRequest<T> extends JacksonRequest<T> {

	/**
	 * Null until setOverrideMethod is called, and getHeaders sends it only when it is non-empty.
	 * It must therefore be set before the request is queued and its headers are read.
	 */
	private String overrideMethod;

	public GuestRequest(
			int method, 
			String url, 
			HashMap<String, Object> params, 
			Response.Listener<T> listener, 
			JavaType resultClass, 
			Response.ErrorListener errorListener) 
	{
		super(method, url, params, listener, resultClass, errorListener);
	}

	public GuestRequest(
			int method, 
			String url, 
			HashMap<String, Object> params, 
			boolean forced, 
			boolean disabledCache,
			Response.Listener<T> listener, 
			JavaType resultClass, 
			Response.ErrorListener errorListener) 
	{
		super(method, url, params, forced, disabledCache, listener, resultClass, errorListener);
	}
	
	public void setOverrideMethod(String overrideMethod) {
		this.overrideMethod = overrideMethod;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> params = super.getHeaders();
		params.put("X-BGH-Device-Resolution", ContextManager.getInstance().getScreenResolution());
		params.put("X-BGH-Accept-Country", ContextManager.getInstance().getCountryCode());
		params.put("Accept-Language", ContextManager.getInstance().getLanguage());
		params.put("X-BGH-Client-ID", ContextManager.getInstance().getClientId());
		params.put("X-BGH-AGENT-VER", ContextManager.getInstance().getAppVersion());
		params.put("X-BGH-AGENT-TYPE", "AOS");
		
		final String token = UserManager.getInstance().getToken();
		// TextUtils.isEmpty is true for both null and "", so a signed-out user sends no
		// Authorization header at all, rather than an empty bearer value.
		if (!TextUtils.isEmpty(token)) {
			params.put("Authorization", "Bearer " + token);
		}
		
		if (!TextUtils.isEmpty(overrideMethod)) {
			params.put("X-HTTP-Method-Override", overrideMethod);
		}
		
		return params;
	}
}
