/*
 * Shows one WepickTheme, passed as a Parcelable argument: its title, the days left until the
 * upload end date, the upload count, and its preview image loaded through Glide. The upload button
 * pushes the picture folder list of type TYPE_WEPICK with the theme's id as parent id, so a
 * picture picked there reaches UploadActivity as an entry to this theme. The toolbar always shows
 * the wepick upload title.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.spirit.data.WepickTheme;
import com.obnovo.hdwallpaper.system.FragmentFactory;

/**
 * A wepick theme open for uploads: its picture, title, the days left and the entries so far. The
 * upload button picks a picture of the device that then enters the theme.
 */
public class WepickUploadFragment extends BaseActionBarFragment {

    private static final String KEY_THEME = "KEY_THEME";

    public static Fragment forTheme(WepickTheme theme) {
        Fragment fragment = new WepickUploadFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_THEME, theme);
        fragment.setArguments(args);
        return fragment;
    }

    private WepickTheme getTheme() {
        // Read from the arguments on each call, and arguments are restored when the fragment is
        // recreated.
        return getArguments().getParcelable(KEY_THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wepick_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is unparcelled once here and used for every field below.
        WepickTheme theme = getTheme();
        ((TextView) view.findViewById(R.id.title)).setText(theme.getTitle());
        ((TextView) view.findViewById(R.id.period)).setText(getString(R.string.wepick_uploading_end_dayleft, theme.daysUntil(theme.getUploadEndDate())));
        ((TextView) view.findViewById(R.id.members)).setText(getString(R.string.wepick_upload_count, theme.formatCount(theme.getTotalUploads())));
        Glide.with(this).load(theme.getPreviewUrl()).into((ImageView) view.findViewById(R.id.image));
        view.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUpload();
            }
        });
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.upload_wepick_title);
    }

    private void onClickUpload() {
        // The theme's id becomes the parent id that UploadImageBoxesFragment.startUpload passes on
        // to UploadActivity.
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createUploadImageBoxesFragment(UploadImageBoxesFragment.TYPE_WEPICK, getTheme().getId()));
    }
}
