/*
 * Keeps the signed-in user's token, user record and secret in a single process-wide instance and
 * stores them in a private file named user. init must run first: it keeps the context that refresh
 * uses, and it loads the file when nothing is in memory yet. persist writes the current state, or
 * deletes the file once the token or user is missing, and logout clears all three fields and then
 * persists. refresh fetches the user from the server and passes a matching result to registered
 * listeners through setUser.
 */
package com.obnovo.hdwallpaper.spirit.auth;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class UserManager

{
	public interface UpdateUserInfoListener
	{
		void onSuccess(User user);

		void onFail(Exception e);
	}

	private String token;
	private User user;
	private String secret = "";

	private static final UserManager INSTANCE = new UserManager();
	private boolean userInfoSynced = false;
	private boolean noticeAgreed = false;
	private List<UpdateUserInfoListener> listeners = new ArrayList<UpdateUserInfoListener>();
	private Context context;
	
	private UserManager()
	{

	}
	
	private void load(Context context) throws IOException
	{
		// Loading only fills an empty session, so state already in memory is never overwritten by
		// the file.
		if(isLoggedOut() == false)
		{
			return;
		}
		
		File file = getUserFile(context);
		if(file.isFile() == false)
		{
			return;
		}
		
		Parcel p = Parcel.obtain();
		
		try
		{
			byte[] bytes = FileUtils.readFileToByteArray(file);
			// unmarshall copies the bytes into the parcel, and the read position must be reset to
			// 0 before reading.
			p.unmarshall(bytes, 0, bytes.length);
			p.setDataPosition(0);
			
			// stored file format version; other versions are discarded
			int version = p.readInt();
			if(version == 2)
			{
				// The token is stored encoded and is decoded here. Fields must be read in the
				// order save writes them: version, token, user, secret.
				token = StringUtils.decode(p.readString(), null);
				user = p.readParcelable(User.class.getClassLoader());
				secret = p.readString();
			}
			else
			{
				FileUtils.deleteQuietly(file);
			}
		}
		finally
		{
			p.recycle();
		}

		
	}
	
	private void loadQuietly(Context context)
	{
		try
		{
			load(context);
		}
		catch (Exception e)
		{

		}

	}
	
	private void save(Context context) throws IOException
	{
		File file = getUserFile(context);
		
		// A partial session, with no token or no user, is never written; the stale file is removed
		// instead.
		if(isLoggedOut())
		{
			FileUtils.deleteQuietly(file);
			return;
		}
		
		Parcel p = Parcel.obtain();
		
		try
		{
			String encodedToken = StringUtils.encode(this.token, null);
			
			// This must match the version load accepts, or the file is deleted on the next load.
			p.writeInt(2);
			p.writeString(encodedToken);
			p.writeParcelable(user, 0);
			p.writeString(secret);

			byte[] bytes = p.marshall();
			FileUtils.writeByteArrayToFile(file, bytes);
			
		}
		finally
		{
			p.recycle();
		}
		
	}
	
	private void saveQuietly(Context context)
	{
		try
		{
			save(context);
		}
		catch (Exception e)
		{
		
			
		}
		
		
		
	}
	
	public boolean isLoggedOut()
	{
		return (TextUtils.isEmpty(token) || (user == null));
	}
	
	public static UserManager getInstance()
	{
		return INSTANCE;
	}
	
	private File getUserFile(Context context)
	{
		return new File(context.getFilesDir(), "user");
	}

	public User getUser()
	{
		return user;
	}

	public void init(Context context)
	{
		this.context = context;
		loadQuietly(context);
	}

	public UserManager setToken(String token)
	{
		this.token = token;
		return this;
	}
	
	public void persist(Context context)
	{
		saveQuietly(context);
	}

	public UserManager setUser(User user)
	{
		this.user = user;
		// Every listener is notified on each call, even when user is null.
		for(UpdateUserInfoListener listener: listeners)
		{
			listener.onSuccess(user);
		}
		return this;
	}

	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	/**
	 * Called once the server has accepted the agreement to the current terms. Kept in memory only.
	 */
	public void markNoticeAgreed()
	{
		noticeAgreed = true;
	}

	public String getToken()
	{
		return this.token;
	}

	public boolean isSameUser(User user)
	{
		try
		{
			// A null current user makes equals throw, which is caught and reported as a different
			// user.
			return this.user.equals(user);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean isSameUser(SimpleUser simpleUser)
	{
		try
		{
			return this.user.equals(simpleUser);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void logout(Context context)
	{

		this.secret = null;
		this.token = null;
		this.user = null;
		
		persist(context);

	}

	public boolean isUsername(String username)
	{
		try
		{
			return this.user.getUsername().equals(username);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void addListener(UpdateUserInfoListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(UpdateUserInfoListener listener)
	{
		listeners.remove(listener);
	}
	
	public void refresh()
	{
		String url = UrlFactory.changeUsernameUrl();
		Response.Listener<User> listener = new Response.Listener<User>()
		{
			@Override
			public void onResponse(User user)
			{
				// A response that arrives after logout is ignored.
				if (UserManager.this.user == null)
				{
					return;
				}
				userInfoSynced = true;
				// Only a response for the same user replaces the stored record, notifying
				// listeners and persisting. A different user marks the sync as done without
				// changing anything.
				if (UserManager.this.user.equals(user))
				{
					setUser(user);
					persist(UserManager.this.context);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On error the sync flag is cleared and every listener receives onFail.
				userInfoSynced = false;
				for (UpdateUserInfoListener listener : listeners)
				{
					listener.onFail(error);
				}
			}

		};
		
		Requests.requestByGetAuth(url, User.class, listener, errorListener);

	}
	
}
