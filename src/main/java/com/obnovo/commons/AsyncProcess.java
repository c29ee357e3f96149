/*
 * Runs a background task behind a modal progress dialog. start builds and shows the dialog and
 * then executes the task, and onPostExecute dismisses it.
 */
package com.obnovo.commons;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;

public abstract class AsyncProcess<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Set only by start. If the task is launched with plain execute it stays null, and both
     * callbacks skip the dialog.
     */
    private MaterialDialog m_progressDialog;

    @Override
    protected void onPostExecute(Result result) {
        // Any exception from dismiss is logged rather than thrown out of the result callback.
        try {
            if (m_progressDialog != null) {
                m_progressDialog.dismiss();
                m_progressDialog = null;
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // builder.show() in start has already displayed the dialog, so this call repeats the
            // show.
            if (m_progressDialog != null) {
                m_progressDialog.show();
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    // Shows a non-cancelable progress dialog while the task runs
    @SafeVarargs
    public final void start(Context context, int messageRes, Params... params) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(messageRes);
        builder.progress(true, 0);
        // Assigned before execute runs so that onPreExecute and onPostExecute can see it.
        m_progressDialog = builder.show();
        m_progressDialog.setCancelable(false);
        super.execute(params);
    }
}
