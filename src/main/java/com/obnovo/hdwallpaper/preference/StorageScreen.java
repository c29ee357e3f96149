package com.obnovo.hdwallpaper.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public final class StorageScreen extends Preference {

    public StorageScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    /**
     * CLEAR_TOP removes the activities above an existing matching activity in the task.
     */
    private Intent buildStorageIntent() {
        Uri uri = new Uri.Builder()
            .scheme("bgh")
            .authority("storage")
            .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        Intent storageIntent = buildStorageIntent();
        context.startActivity(storageIntent);
        ((Activity) getContext()).finish();
    }

}
