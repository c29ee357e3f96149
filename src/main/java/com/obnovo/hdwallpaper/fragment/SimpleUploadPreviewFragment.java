/*
 * Shows the picture given as the uri argument on the whole screen, with a spinner until Glide
 * finishes and a toolbar with only a back arrow.
 */
package com.obnovo.hdwallpaper.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.GlideApp;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;

import java.io.File;

/**
 * The picture about to be uploaded, on the whole screen.
 */
public class SimpleUploadPreviewFragment extends BaseFragment {

    private static final String KEY_URI = "KEY_URI";

    ImageView m_preview;
    ProgressWheel m_progressImage;
    Toolbar m_toolbar;

    private Unbinder unbinder;

    public static Fragment newInstance(Uri uri) {
        return withUri(new SimpleUploadPreviewFragment(), uri);
    }

    /**
     * Shared with the video preview subclass, so both read the uri under the same key.
     */
    static Fragment withUri(Fragment fragment, Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_upload_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Zeros and null give a toolbar with only the back arrow.
        SimpleUploadFilterFragment.initToolbar(this, m_toolbar, 0, 0, null);

        // The filter screen's result is a plain path, which Glide takes as a file.
        Uri uri = getArguments().getParcelable(KEY_URI);
        // A null or file scheme becomes a File, as for "/storage/x.jpg"; a content uri goes to
        // Glide unchanged.
        Object model = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : uri;
        // Captured in a final local so the anonymous listener can hide this view's spinner.
        final ProgressWheel progress = m_progressImage;
        progress.setVisibility(View.VISIBLE);
        // Both listener methods return false, so Glide still puts the picture or its error
        // drawable into m_preview; they only hide the spinner.
        GlideApp.with(this).load(model).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(m_preview);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onViewCreated.
        unbinder.unbind();
    }
}
