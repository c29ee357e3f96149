package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.system.IntentLauncher;

/**
 * Asks a signed-out user who has browsed for a while to join. Agreeing opens the guide's sign-up
 * (AuthActivity's intro mode); closing leaves the user signed out.
 */
public class IntroGuideDialogFragment extends DialogFragment {

    private static final String TAG = "IntroGuideDialogFragment";

    Button m_agreeBtn;
    ImageButton m_closeBtn;

    private Unbinder unbinder;

    /**
     * Shows nothing while the guide is already shown.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        new IntroGuideDialogFragment().show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onPositive() {
        IntentLauncher.openAccountPrompt(getActivity());
        dismiss();
    }

    public void onClose() {
        dismiss();
    }
}
