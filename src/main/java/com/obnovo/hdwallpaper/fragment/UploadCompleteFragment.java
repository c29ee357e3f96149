package com.obnovo.hdwallpaper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.spirit.data.Background;

/**
 * The end of an upload. Close and done show the new wallpaper among the user's posts (a link the
 * main screen opens), upload more goes back to the picker, share sends its link.
 */
public class UploadCompleteFragment extends BaseFragment {

    /**
     * Argument key holding the uploaded Background, written in newInstance.
     */
    private static final String KEY_BACKGROUND = "KEY_BACKGROUND";

    TextView m_titleView;
    TextView m_descView;
    TextView m_moreView;

    private Unbinder unbinder;
    private Background background;

    public static Fragment newInstance(Background background) {
        Fragment fragment = new UploadCompleteFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BACKGROUND, background);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onViewCreated and onClickShare both rely on it being present.
        background = getArguments().getParcelable(KEY_BACKGROUND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        m_titleView.setText(R.string.upload_complete_title);
        // The wallpaper's title fills the description's format string.
        m_descView.setText(getString(R.string.upload_complete_description, background.getTitle()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onClickUploadMore(View view) {
        // Only finishes the activity; no new screen is started here.
        getActivity().finish();
    }

    public void onClickClose(View view) {
        // The link has no target component, so the system picks the activity that handles the bgh
        // scheme before this one finishes.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://tab?name=profile&mode=post")));
        getActivity().finish();
    }

    /**
     * Sends the title and the link of the uploaded picture through the app the user chooses.
     */
    public void onClickShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the title, a blank line, then the image URL.
        intent.putExtra(Intent.EXTRA_TEXT, background.getTitle() + "\n\n" + background.getImage().getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }
}
