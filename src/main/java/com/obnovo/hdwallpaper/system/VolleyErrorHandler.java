/*
 * Routes a Volley error to a listener: dispatchError calls onError first, then at most one
 * type-specific callback chosen by the error's class. SimpleErrorListener implements every
 * callback as a no-op for subclasses to override. AuthErrorListener turns errors into toasts and
 * sends authentication failures to a login screen. ToastErrorListener shows the error's text for
 * each specific type, and with no listener set, errors are dropped.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RedirectError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obnovo.commons.request.volley.ParseErrorEx;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AuthActivity;

public class VolleyErrorHandler {
    private Context context;
    private ErrorListener listener;
    
    /**
     * Only stores the context; dispatchError never uses it, and the listeners take their own.
     */
    public VolleyErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * onError gets every dispatched error; each other method gets only its matching type.
     */
    public interface ErrorListener {
        void onError(VolleyError error);
        void onServerError(VolleyError error);
        void onNetworkError(VolleyError error);
        void onTimeoutError(VolleyError error);
        void onAuthFailureError(VolleyError error);
        void onParseError(VolleyError error);
        void onRedirectError(VolleyError error);
    }
    
    /**
     * Subclasses override only the callbacks they need; the rest do nothing.
     */
    public static class SimpleErrorListener implements ErrorListener {
        @Override
        public void onError(VolleyError error) {}
        
        @Override
        public void onServerError(VolleyError error) {}

        @Override
        public void onNetworkError(VolleyError error) {}

        @Override
        public void onTimeoutError(VolleyError error) {}

        @Override
        public void onAuthFailureError(VolleyError error) {}

        @Override
        public void onParseError(VolleyError error) {}

        @Override
        public void onRedirectError(VolleyError error) {}
    }

    public static class AuthErrorListener extends SimpleErrorListener {
        private Context context;
        
        /**
         * The context is used for toasts, string lookups and starting AuthActivity.
         */
        public AuthErrorListener(Context context) {
            this.context = context;
        }
    
        @Override
        public void onAuthFailureError(VolleyError error) {
            ToastUtils.makeWarning(context, Toast.LENGTH_SHORT, "Authentication failed, Please login again.").show();
            // Shows a warning, then starts the activity built by
            // AuthActivity.createAuthFailureIntent with this listener's context.
            context.startActivity(AuthActivity.createAuthFailureIntent(context));
        }
    
        @Override
        public void onNetworkError(VolleyError error) {
            // Network, parse, redirect and timeout errors share the connection message; only
            // server errors use error_server.
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, context.getString(R.string.error_connection)).show();
        }
    
        @Override
        public void onParseError(VolleyError error) {
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, context.getString(R.string.error_connection)).show();
        }
    
        @Override
        public void onRedirectError(VolleyError error) {
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, context.getString(R.string.error_connection)).show();
        }
    
        @Override
        public void onServerError(VolleyError error) {
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, context.getString(R.string.error_server)).show();
        }
    
        @Override
        public void onTimeoutError(VolleyError error) {
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, context.getString(R.string.error_connection)).show();
        }
    }

    public static class ToastErrorListener implements ErrorListener {
        private Context m_context;

        public ToastErrorListener(Context context) {
            m_context = context;
        }

        /**
         * Left empty so each error of a specific type raises exactly one toast through its own
         * callback; errors of other types show nothing.
         */
        @Override
        public void onError(VolleyError error) {
        }

        @Override
        public void onServerError(VolleyError error) {
            // The toast text is "ERROR : " followed by the error's toString.
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkError(VolleyError error) {
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTimeoutError(VolleyError error) {
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthFailureError(VolleyError error) {
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onParseError(VolleyError error) {
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRedirectError(VolleyError error) {
            Toast.makeText(m_context, "ERROR : " + error.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Replaces any previous listener; passing null turns dispatch off.
     */
    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }
    
    public void dispatchError(VolleyError error) {
        if (listener == null) {
            return;
        }

        listener.onError(error);

        // The first matching branch wins, so a class matching several checks goes to the earliest.
        // ParseErrorEx is routed to onParseError like ParseError. Any other VolleyError reaches
        // only onError.
        if (error instanceof ServerError) {
            listener.onServerError(error);
        } else if (error instanceof NetworkError) {
            listener.onNetworkError(error);
        } else if (error instanceof TimeoutError) {
            listener.onTimeoutError(error);
        } else if (error instanceof AuthFailureError) {
            listener.onAuthFailureError(error);
        } else if (error instanceof ParseError) {
            listener.onParseError(error);
        } else if (error instanceof ParseErrorEx) {
            listener.onParseError(error);
        } else if (error instanceof RedirectError) {
            listener.onRedirectError(error);
        }
    }
}
