/*
 * Runs a Facebook read-permission login and forwards its outcome to an AuthCallback as a provider
 * tag and token. Each call to login sets up the SDK and registers a new callback for that attempt.
 * The host activity must pass its results to handleActivityResult so the SDK can finish the login.
 * Results that arrive before any login has run are ignored.
 */
package com.obnovo.hdwallpaper.spirit.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public final class AuthFacebook
{
	private AuthCallback callback;
	private CallbackManager callbackManager;
	private static final String[] READ_PERMISSIONS = {"public_profile", "email", "user_friends"
	};


	public AuthFacebook(){ }

	
	public void login(final Activity activity)
	{
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		
		// A new manager is made for each login, and handleActivityResult forwards results to
		// whichever one is current.
		callbackManager = CallbackManager.Factory.create();
		// Logging out first drops any current session before the new login starts.
		LoginManager.getInstance().logOut();
		
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>()
		{

			@Override
			public void onSuccess(LoginResult loginResult)
			{
				String token = loginResult.getAccessToken().getToken();
				// Every outcome is dropped silently when no callback has been set.
				if(AuthFacebook.this.callback != null)
				{
					AuthFacebook.this.callback.onSuccess("facebook-oauth2", token);
				}
			}
			
			@Override
			public void onCancel()
			{
				if(AuthFacebook.this.callback != null)
				{
					AuthFacebook.this.callback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException e)
			{
				if(AuthFacebook.this.callback != null)
				{
					AuthFacebook.this.callback.onError(e);
				}
			}
		};
		
		LoginManager.getInstance().registerCallback(callbackManager, callback);
		List<String> permissions = Arrays.asList(READ_PERMISSIONS);
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}
	
	public void handleActivityResult(Activity context, int requestCode, int resultCode, Intent data)
	{
		if(callbackManager != null)
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void setCallback(AuthCallback callback)
	{
		this.callback = callback;
	}
}
