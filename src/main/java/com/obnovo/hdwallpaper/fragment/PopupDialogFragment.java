/*
 * Dialog fragment that loads an image from a URL in its arguments and reports the user's choice
 * through a DialogCallback set by showDialog. Each button handler calls its own callback method
 * and then dismisses, and onDismiss reports onDismissed, so a tap yields its own event first and
 * onDismissed after it. Views are bound in onViewCreated and unbound in onDestroyView.
 */
package com.obnovo.hdwallpaper.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.R;

/**
 * The server's popup: an image that opens its link, a close button and a don't-show-again button.
 * Every way out ends in onDismissed.
 */
public class PopupDialogFragment extends DialogFragment {

    private static final String TAG = "PopupDialogFragment";

    /**
     * The first three methods tell which button was used; onDismissed also arrives for dismissals
     * without a button, such as back or a tap outside.
     */
    public interface DialogCallback {

        void onNeverShow(Fragment fragment);

        void onLinkClicked(Fragment fragment);

        void onClosed(Fragment fragment);

        void onDismissed(Fragment fragment);
    }

    ImageView m_imageView;
    TextView m_closeBtn;
    TextView m_dontShowBtn;

    private Unbinder unbinder;
    /**
     * Not kept across recreation; a recreated dialog reports nothing.
     */
    private DialogCallback callback;

    /**
     * Shows nothing while a popup is already shown.
     */
    public static void showDialog(FragmentManager fragmentManager, String imageUrl, DialogCallback callback) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        PopupDialogFragment dialog = new PopupDialogFragment();
        Bundle args = new Bundle();
        // Only the image URL goes in the arguments; it is read back in onViewCreated.
        args.putString("KEY_IMAGE_URL", imageUrl);
        dialog.setArguments(args);
        dialog.callback = callback;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Glide.with(this).load(getArguments().getString("KEY_IMAGE_URL")).into(m_imageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, button or not, so this is the single place that reports
        // onDismissed.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed(this);
        }
    }

    public void onClickLink() {
        if (callback != null) {
            callback.onLinkClicked(this);
        }
        // Dismissing after the callback puts onLinkClicked before onDismissed.
        dismiss();
    }

    public void onClose() {
        if (callback != null) {
            callback.onClosed(this);
        }
        // Dismissing after the callback puts onClosed before onDismissed.
        dismiss();
    }

    public void onClickDontShow() {
        if (callback != null) {
            callback.onNeverShow(this);
        }
        // Dismissing after the callback puts onNeverShow before onDismissed.
        dismiss();
    }
}
