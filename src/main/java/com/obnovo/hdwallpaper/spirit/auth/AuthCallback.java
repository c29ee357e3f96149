/*
 * Reports how a social login ended: cancelled, failed, or token obtained.
 */
package com.obnovo.hdwallpaper.spirit.auth;

public interface AuthCallback
{
	void onCancel();
	
	void onError(Exception e);
	
	void onSuccess(String provider, String access_token);
}
