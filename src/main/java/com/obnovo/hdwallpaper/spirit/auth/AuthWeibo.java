/*
 * Runs Weibo single sign-on and reports the resulting access token to an AuthCallback. login
 * registers the app with the SDK, starts authorization through an SsoHandler, and keeps the
 * activity, which the listener needs for toasts and token storage. The host must forward activity
 * results to handleActivityResult so the handler can finish. Success, cancellation and failure
 * each show a toast, and a failure is reported as onCancel rather than onError.
 */
package com.obnovo.hdwallpaper.spirit.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public final class AuthWeibo
{
	private AuthCallback callback;
	private SsoHandler ssoHandler;
	private Oauth2AccessToken token;
	private Activity activity;
	
	public AuthWeibo()
	{
		
	}
	
	public void login(Activity activity)
	{
		try
		{
			this.activity = activity;
			
			WbSdk.install(this.activity, new AuthInfo(this.activity,
					                                  "YOUR_WEIBO_APP_KEY",
					                                  "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth", 
					                                  "email,direct_messages_read,direct_messages_write,"
					                                  + "friendships_groups_read,friendships_groups_write,"
					                                  + "statuses_to_me_read,follow_app_official_microblog,"
					                                  + "invitation_write"));
			
			ssoHandler = new SsoHandler(this.activity);
			ssoHandler.authorize(new SelfWbAuthListener());
			// Reads any token stored earlier; the listener overwrites this field when
			// authorization succeeds.
			token = AccessTokenKeeper.readAccessToken(this.activity);
			
		}
		catch (Exception e)
		{
			// Any exception from SDK setup or from starting authorization goes to onError.
			if(callback != null)
			{
				callback.onError(e);
			}
		}
		
	}
	
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// Without a prior login there is no handler, and the result is ignored.
		if(ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void setCallback(AuthCallback callback)
	{
		this.callback = callback;
	}
	
	private class SelfWbAuthListener implements WbAuthListener 
	{

		@Override
		public void onSuccess(final Oauth2AccessToken token)
		{
			// The update runs on the activity's UI thread, where the success toast is shown.
			AuthWeibo.this.activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AuthWeibo.this.token = token;
					// A token that is not session-valid is ignored, so no callback fires and
					// nothing is stored.
					if (AuthWeibo.this.token.isSessionValid())
					{
						if (callback != null) { callback.onSuccess("weibo-oauth2", AuthWeibo.this.token.getToken()); }
						 AccessTokenKeeper.writeAccessToken(AuthWeibo.this.activity, AuthWeibo.this.token);
                        Toast.makeText(AuthWeibo.this.activity, "Success", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void cancel()
		{
			Toast.makeText(AuthWeibo.this.activity, "Cancel", Toast.LENGTH_LONG).show();
			if(AuthWeibo.this.callback != null)
			{
				AuthWeibo.this.callback.onCancel();
			}
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage)
		{
			Toast.makeText(AuthWeibo.this.activity, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
			if(AuthWeibo.this.callback != null)
			{
				AuthWeibo.this.callback.onCancel();
			}
		}
  
	}

}
