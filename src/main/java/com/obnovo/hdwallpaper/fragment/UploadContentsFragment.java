/*
 * Upload tab with three entry points, each pushing a new fragment onto the current tab stack: the
 * image boxes in upload mode, the video boxes, or the gallery cover editor.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gallery.GalleryEditCoverFragment;
import com.obnovo.hdwallpaper.system.FragmentFactory;

/**
 * The Upload tab: upload a picture or a video from the device, or make a gallery.
 */
public class UploadContentsFragment extends BaseActionBarFragment {

    private Unbinder unbinder;

    public static Fragment newInstance() {
        return new UploadContentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_contents, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is kept in unbinder so onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        // Sets the title after the base class has prepared the toolbar.
        getToolbar().setTitle(R.string.tab_upload);
    }

    public void onClickImage() {
        // The image boxes are built through FragmentFactory with TYPE_UPLOAD and a null second
        // argument.
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createUploadImageBoxesFragment(UploadImageBoxesFragment.TYPE_UPLOAD, null));
    }

    public void onClickVideo() {
        AbsMainActivity.getTabStack(this).pushFragment(UploadVideoBoxesFragment.newInstance());
    }

    public void onClickGallery() {
        AbsMainActivity.getTabStack(this).pushFragment(GalleryEditCoverFragment.newInstance());
    }
}
