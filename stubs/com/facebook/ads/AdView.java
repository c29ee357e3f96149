// Stand-in for the banner AdView of the Facebook Audience Network SDK, which is not used here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain view.
 */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
