package com.obnovo.hdwallpaper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.spirit.data.Splash;
import com.obnovo.hdwallpaper.system.SplashManager;

/**
 * Shown over the first tab at launch: the server's default splash, a wallpaper or a gallery.
 * Next closes it; the name or the title closes it and opens what it shows.
 */
public class SplashFragment extends BaseFragment {

    ImageView m_image;
    TextView m_name;
    View m_dim;

    private Unbinder unbinder;
    /**
     * Set in onViewCreated and read by onClick, so clicks assume the view has been created.
     */
    private Splash splash;

    public static Fragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        splash = SplashManager.getInstance().getSplashs().getDefault();
        m_name.setText(splash.getNmae());
        Glide.with(this).load(splash.getCoverUrl()).into(m_image);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onClick(View view) {
        // Popped before the branch so every tapped view closes the splash, not only next.
        AbsMainActivity.getTabStack(this).pop();
        if (view.getId() == R.id.next) {
            return;
        }

        // The main activity opens the link as it opens any other.
        String host = splash.isGallery() ? "galleries" : "backgrounds";
        Uri uri = new Uri.Builder().scheme("bgh").authority(host).appendPath(splash.getId()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, getActivity(), getActivity().getClass());
        // With SINGLE_TOP, an instance already at the top receives the link through onNewIntent
        // instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
