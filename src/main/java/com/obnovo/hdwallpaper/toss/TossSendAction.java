/*
 * Posts a toss, a resource plus optional text, to a list of receivers and reports the outcome on
 * the calling activity. send copies its arguments into fields and starts a thread that builds the
 * parameters and issues an authenticated POST. Success shows a toast and finishes the activity,
 * and a server error goes to VolleyErrorHandler for a toast. An exception thrown while building or
 * queuing the request becomes a generic error toast on the UI thread.
 */
package com.obnovo.hdwallpaper.toss;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TossSendAction {

	private Activity activity = null;
	private String type = null;
	private String resourceUuid = null;
	private String text = null;
	private List<String> receiverIds = new ArrayList<String>();
	
	public void send(Fragment fragment, String type, String resourceUuid, String text, List<String> receiverIds) {
		activity = fragment.getActivity();
		this.type = type;
		this.resourceUuid = resourceUuid;
		this.text = text;
		// The list is appended to rather than replaced, and is cleared only at the end of the
		// thread's run.
		this.receiverIds.addAll(receiverIds);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendRequest();
				} catch ( Exception e ) {
					// No toast when the activity is already finishing, since there is no screen
					// left to show it on.
					if ( ActivityUtils.isFinishing(activity) ) return;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.makeError(activity, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
						}
					});
				}
				TossSendAction.this.receiverIds.clear();
			}
		}).start();
	}
	
	protected void sendRequest() {
		HashMap<String, Object> params = ParamFactory.paramsForTextResourceReceivers(type, resourceUuid, text, receiverIds);
		Requests.requestByPostAuth(
			UrlFactory.tossToFriendsUrl(), params, Object.class,
			new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					if ( ActivityUtils.isFinishing(activity) ) return;
					ToastUtils.makeInfo(activity, Toast.LENGTH_SHORT, R.string.toss_successed).show();
					activity.finish();
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if ( ActivityUtils.isFinishing(activity) ) return;
					VolleyErrorHandler errorHandler = new VolleyErrorHandler(activity);
					errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(activity));
					errorHandler.dispatchError(error);
				}
			});
	}
	
}
