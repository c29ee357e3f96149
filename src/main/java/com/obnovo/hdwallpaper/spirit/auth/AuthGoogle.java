/*
 * Signs in with a Google account in two activity round trips and reports a verified OAuth token to
 * an AuthCallback. pickAccount opens the account chooser under request code 1000, and
 * handleActivityResult stores the chosen account and calls fetchToken, which fetches and checks
 * tokens in a background task. When Google needs the user's consent, the task launches the
 * recovery intent under code 2000, and a successful return from it runs fetchToken again with the
 * stored account. Cancelling either screen is reported as onCancel.
 */
package com.obnovo.hdwallpaper.spirit.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.ThreadUtils;
import com.obnovo.hdwallpaper.spirit.R;

public final class AuthGoogle
{
	private AuthCallback callback;
	private Account account;
	
	public AuthGoogle()
	{
		
	}
	
	private void fetchToken(final Activity activity)
	{
		// Without a picked account there is nothing to fetch, so the call does nothing and no
		// callback fires.
		if(account == null)
		{
			return;
		}
			
		AsyncProcess<Object, String, Exception> task= new AsyncProcess<Object, String, Exception>()
		{

			@Override
			protected void onProgressUpdate(String[] values)
			{
				super.onProgressUpdate(values);
				if(AuthGoogle.this.callback != null)
				{
					AuthGoogle.this.callback.onSuccess("google-oauth2", values[0]);
				}
			}
			
			@Override
			protected Exception doInBackground(Object[] params)
			{
				// Makes up to 10 attempts: a token the userinfo endpoint rejects is cleared from
				// the cache, and a fresh one is requested after 100 ms. If all 10 attempts fail,
				// the thrown IllegalStateException is returned like any other error.
				int retry = 10;
				try
				{
					// retry until the token is accepted by the userinfo endpoint
					for(int i = 0; i < retry; ++i)
					{
						String token = GoogleAuthUtil.getToken(activity, account, "oauth2:profile email");
						if(verifyToken(token))
						{
							publishProgress(token);
							// A null result tells onPostExecute that success was already reported
							// through publishProgress.
							return null;
						}
						GoogleAuthUtil.clearToken(activity, token);
						ThreadUtils.sleep(100L);
					}
					throw new IllegalStateException();
				}
				catch (Exception e)
				{
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Exception result)
			{
				super.onPostExecute(result);
				if(result != null)
				{
					// This exception carries a consent intent, and its result comes back to
					// handleActivityResult as code 2000.
					if(result instanceof UserRecoverableAuthException)
					{
						try
						{
							UserRecoverableAuthException recoverable = (UserRecoverableAuthException)result;
							activity.startActivityForResult(recoverable.getIntent(), 2000);
						}
						catch (Exception e)
						{
							if(AuthGoogle.this.callback != null)
							{
								AuthGoogle.this.callback.onError(e);
							}
						}

					}
					else
					{
						if(AuthGoogle.this.callback != null)
						{
							AuthGoogle.this.callback.onError(result);
						}
					}
				}
				
			}
		};
		
		task.start(activity, R.string.processing);
	}
	
	public void pickAccount(Activity activity)
	{
		try
		{
			Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
			intent.putExtra("overrideTheme", 1);
			activity.startActivityForResult(intent, 1000);
		}
		catch (Exception e)
		{
			if(AuthGoogle.this.callback != null)
			{
				AuthGoogle.this.callback.onError(e);
			}
		}
	}
	
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 1000)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
				account = new Account(accountName, accountType);
				fetchToken(activity);
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				if(AuthGoogle.this.callback != null)
				{
					AuthGoogle.this.callback.onCancel();
				}
			}
		}
		else if(requestCode == 2000)
		{
			// After consent the stored account is reused, so no new picker is shown.
			if(resultCode == Activity.RESULT_OK)
			{
				fetchToken(activity);
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				if(AuthGoogle.this.callback != null)
				{
					AuthGoogle.this.callback.onCancel();
				}
			}
		}
	}

	public void setCallback(AuthCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Blocks the background thread on a GET to the userinfo endpoint. Any failure, including an
	 * HTTP error or an interruption, counts as an invalid token.
	 */
	private boolean verifyToken(String token)
	{
		try
		{
			String url = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token;
			RequestFuture<String> future = RequestFuture.newFuture();
			StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
	        request.setShouldCache(true);
	        RequestManager.getInstance().add(request);
	        future.get();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
