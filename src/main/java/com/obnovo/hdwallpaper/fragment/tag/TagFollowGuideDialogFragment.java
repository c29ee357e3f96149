package com.obnovo.hdwallpaper.fragment.tag;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;

/**
 * The guide shown on the first follow of a tag: where the followed tags are found. A tap anywhere
 * closes it.
 */
public class TagFollowGuideDialogFragment extends DialogFragment {

    TextView m_contentView;
    View m_containerView;

    private Unbinder unbinder;

    /**
     * Only one guide is open at a time; while one is, another call leaves it as it is.
     */
    public static DialogFragment showGuide(FragmentManager fragmentManager, String content) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("TagFollowGuideDialogFragment");
        if (dialog == null) {
            dialog = new TagFollowGuideDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT", content);
            dialog.setArguments(bundle);
            fragmentManager.beginTransaction().add(dialog, "TagFollowGuideDialogFragment").commitAllowingStateLoss();
        }
        return dialog;
    }

    public void onClickOutSide() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_follow_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        m_contentView.setText(getArguments().getString("KEY_CONTENT"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The dialog theme of the other guides.
     */
    @Override
    public int getTheme() {
        return R.style.BG_Theme_Dialog_Search;
    }
}
