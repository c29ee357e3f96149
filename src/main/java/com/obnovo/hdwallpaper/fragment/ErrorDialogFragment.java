/*
 * Dialog fragment that shows a title and message from its arguments and offers retry and report
 * actions. show puts the title and text in the arguments bundle, stores the retry runnable in a
 * field and adds the dialog under TAG. Views are bound in onViewCreated and unbound in
 * onDestroyView, and the click handlers act on the bound views.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.FeedbackReportAction;

/**
 * Tells of an error with a title and a text. Retry closes it and runs the given retry; report
 * sends a feedback e-mail with a screenshot of the dialog.
 */
public class ErrorDialogFragment extends DialogFragment {

    private static final String TAG = "ErrorDialogFragment";

    Button m_retryButton;
    TextView m_reportText;
    ImageView m_errorIcon;
    TextView m_errorTitle;
    TextView m_errorText;

    /**
     * Set in onViewCreated; onDestroyView calls unbind on it, so the view must have been created
     * first.
     */
    private Unbinder unbinder;
    /**
     * Not kept across recreation; a recreated dialog only closes on retry.
     */
    private Runnable retry;

    public static void show(FragmentManager fragmentManager, String title, String text, Runnable retry) {
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        // Title and text travel in the arguments and are read back in onViewCreated.
        args.putString("KEY_TITLE", title);
        args.putString("KEY_TEXT", text);
        dialog.setArguments(args);
        dialog.retry = retry;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        m_errorTitle.setText(getArguments().getString("KEY_TITLE"));
        m_errorText.setText(getArguments().getString("KEY_TEXT"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onClickRetry() {
        // Dismisses first, then runs retry only when show set one.
        dismiss();
        if (retry != null) {
            retry.run();
        }
    }

    public void onClickReport() {
        // getView() is the dialog's root view; the title currently shown goes along with it.
        new FeedbackReportAction().report(getActivity(), getFragmentManager(), getView(), m_errorTitle.getText().toString());
    }
}
