/*
 * Shares content by first asking the server for a share URL for the given type, id and recipient,
 * then building a plain-text ACTION_SEND intent around the returned URL. The activity variant adds
 * the caller's text and shows a chooser, the fragment variant sends only the URL through a
 * chooser, and shareToApp sends text plus URL straight to one package. A response or error is
 * dropped once the activity is finishing or the fragment is invalid; otherwise errors go to
 * VolleyErrorHandler with a toast listener.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.ShareUrl;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The shared text is the caller's text, a blank line, then the URL; an empty URL from the
     * server means nothing is launched.
     */
    public void shareFromActivity(final Activity activity, String type, String txId, String recipientId, final String text) {
        Requests.requestByPostGuest(UrlFactory.shareUrl(), ParamFactory.paramsForObjectUser(type, txId, recipientId), ShareUrl.class, new Response.Listener<ShareUrl>() {
            @Override
            public void onResponse(ShareUrl response) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                String url = response.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);

                    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.action_share)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                // A new handler is built for each failure and wired to a toast listener, so the
                // failure is shown over this activity.
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(activity);
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(activity));
                errorHandler.dispatchError(error);
            }
        });
    }

    /**
     * Takes the activity at call time and uses it when the response arrives, after checking that
     * the fragment is still valid; the message holds only the URL.
     */
    public void shareFromFragment(final Fragment fragment, String type, String txId, String recipientId) {
        final Activity activity = fragment.getActivity();
        Requests.requestByPostGuest(UrlFactory.shareUrl(), ParamFactory.paramsForObjectUser(type, txId, recipientId), ShareUrl.class, new Response.Listener<ShareUrl>() {
            @Override
            public void onResponse(ShareUrl response) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                String url = response.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);

                    activity.startActivity(Intent.createChooser(sendIntent, fragment.getString(R.string.action_share)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(activity);
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(activity));
                errorHandler.dispatchError(error);
            }
        });
    }

    /**
     * Sets the target package and skips the chooser. If that package has no matching activity,
     * errorMessage is shown as a toast, or the generic error string when errorMessage is empty.
     */
    public void shareToApp(final Fragment fragment, String type, String txId, String recipientId, final String packageName, final String text, final String errorMessage) {
        final Activity activity = fragment.getActivity();

        Requests.requestByPostGuest(UrlFactory.shareUrl(), ParamFactory.paramsForObjectUser(type, txId, recipientId), ShareUrl.class, new Response.Listener<ShareUrl>() {
            @Override
            public void onResponse(ShareUrl response) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                String url = response.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + url);
                    shareIntent.setPackage(packageName);

                    // Without this catch, a target app that is not installed would throw
                    // ActivityNotFoundException out of the response callback.
                    try {
                        activity.startActivity(shareIntent);
                    } catch (ActivityNotFoundException exp) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.makeText(activity, Toast.LENGTH_LONG, errorMessage).show();
                        } else {
                            ToastUtils.makeText(activity, Toast.LENGTH_LONG, R.string.error_has_occurred).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(activity);
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(activity));
                errorHandler.dispatchError(error);
            }
        });
    }
}
