package com.obnovo.hdwallpaper.upload;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a horizontal bar from 0 to 100 percent that the user can't cancel; it
 * stays until the upload dismisses it.
 */
@SuppressWarnings("deprecation")
public class LoadingProgressBarDiag extends ProgressDialog {

    public LoadingProgressBarDiag(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setNewProgress(int percent) {
        setProgress(percent);
    }
}
