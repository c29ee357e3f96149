/*
 * Sends a vote for the given label to analytics and shows a thank-you toast, passing the label as
 * a format argument.
 */
package com.obnovo.hdwallpaper.Text;

import android.content.Context;
import android.widget.Toast;

import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

class TextStats {
    static void recordVote(Context context, CharSequence text) {
        AnalyticsManager.getInstance().sendTextVote(context, text.toString());
        ToastUtils.makeText(context, Toast.LENGTH_SHORT, "Thank you for voting", new Object[] { text }).show();
    }
}
