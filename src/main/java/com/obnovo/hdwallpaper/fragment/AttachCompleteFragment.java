/*
 * Asks for today's popular backgrounds and the recent galleries as soon as the fragment is
 * created, and shows each list only once both its response and the view are there. The load
 * callbacks and onViewCreated both call the matching show method, and that method returns early
 * until both are present, so either order of arrival ends with the list shown. Background samples
 * fill the fixed cells of a grid, while galleries go into a horizontal RecyclerView through an
 * anonymous adapter that reads the galleries field. Clicks push new fragments onto the tab stack
 * of AbsMainActivity.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.gallery.GalleryAdapter;
import com.obnovo.hdwallpaper.gallery.GalleryFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryList;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.FragmentFactory;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.List;

/**
 * Pushed on the tab stack once a wallpaper, live screen or watch face has been set from a
 * purchase or a gallery: it says so and suggests more, today's popular backgrounds and recent
 * galleries, with sign-in for guests and the ad-free offer.
 */
public final class AttachCompleteFragment extends Fragment {
    /**
     * The show methods test the two sample containers for null to tell whether a view is bound
     * yet.
     */
    ImageView m_preview;
    Button m_login;
    View m_backgroundsView;
    GridLayout m_backgroundsSamples;
    View m_backgroundsProgress;
    View m_galleriesView;
    RecyclerView m_galleriesSamples;
    View m_galleriesProgress;

    private Unbinder unbinder;
    /**
     * These stay null until their response arrives and outlive the view, so a recreated view shows
     * them again at once from onViewCreated.
     */
    private Backgrounds backgrounds;
    private GalleryList galleries;

    /**
     * getItem reads galleries without a check; it relies on getItemCount being zero until
     * galleries is loaded, so no row is asked for before then.
     */
    private GalleryAdapter galleryAdapter = new GalleryAdapter() {
        @Override
        protected Gallery getItem(int position) {
            return galleries.getGalleries().get(position);
        }

        @Override
        public int getItemCount() {
            // Zero while nothing is loaded or the list is absent, so attaching the adapter in
            // onViewCreated before the response shows no rows.
            if (galleries == null || galleries.getGalleries() == null) {
                return 0;
            }
            return galleries.getGalleries().size();
        }

        @Override
        protected void onClickGallery(View v, Gallery item) {
            AbsMainActivity.getTabStack(AttachCompleteFragment.this).pushFragment(GalleryFragment.newInstance(item.getId()));
        }
    };

    public static Fragment newInstance() {
        return new AttachCompleteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are asked for before the view exists; each shows once its answer and the view
        // are there.
        loadBackgrounds();
        loadGalleries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attach_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_as_wallpaper);

        // Only logged-out users see the sign-in button.
        m_login.setVisibility(UserManager.getInstance().isLoggedOut() ? View.VISIBLE : View.GONE);
        m_galleriesSamples.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        m_galleriesSamples.setAdapter(galleryAdapter);
        // If a response came before the view, these calls show it now; otherwise they return, and
        // the load callback shows it later.
        showBackgrounds();
        showGalleries();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onLogin(View v) {
        getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 34));
    }

    public void onClickAdFree() {
        // Guests are sent to sign in first, because the ad-free purchase dialog opens only for a
        // logged-in user.
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }
        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    public void onClickViewAllSimilars() {
        AnalyticsManager.getInstance().sendPageAllSimilar(getContext());
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createPopularsFragment(0));
    }

    private void loadBackgrounds() {
        Requests.requestByGet(UrlFactory.popularDailyUrl(), Backgrounds.class, new Response.Listener<Backgrounds>() {
            @Override
            public void onResponse(Backgrounds response) {
                // The response can arrive after the fragment has ended; returning here keeps it
                // from touching an activity or view that is gone.
                if (FragmentUtils.isInvalid(AttachCompleteFragment.this)) return;
                backgrounds = response;
                showBackgrounds();
            }
        }, new ToastErrorListener());
    }

    private void loadGalleries() {
        Requests.requestByGet(UrlFactory.galleryRecentListUrl(), GalleryList.class, new Response.Listener<GalleryList>() {
            @Override
            public void onResponse(GalleryList response) {
                if (FragmentUtils.isInvalid(AttachCompleteFragment.this)) return;
                galleries = response;
                showGalleries();
            }
        }, new ToastErrorListener());
    }

    /**
     * Fills the sample cells in order; cells beyond the list are hidden, and an empty list hides
     * the whole section.
     */
    private void showBackgrounds() {
        // Either one missing ends the call; it runs again when the other arrives, from the
        // response callback or from onViewCreated.
        if (backgrounds == null || m_backgroundsSamples == null) return;
        m_backgroundsProgress.setVisibility(View.GONE);
        List<Background> list = backgrounds.getBackgroundsList();
        int count = list == null ? 0 : list.size();
        m_backgroundsView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // With a grid of six cells and four backgrounds, cells 0 to 3 load thumbnails and cells 4
        // and 5 are hidden; every child is cast to ImageView, so the grid must hold only image
        // views.
        for (int i = 0; i < m_backgroundsSamples.getChildCount(); i++) {
            ImageView sample = (ImageView) m_backgroundsSamples.getChildAt(i);
            if (i >= count) {
                sample.setVisibility(View.GONE);
                continue;
            }
            // Final so that the click listener below opens the page of this cell's own background.
            final Background background = list.get(i);
            sample.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(background.getThumbnail().getUrl()).centerCrop().into(sample);
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsMainActivity.getTabStack(AttachCompleteFragment.this).pushFragment(BackgroundPageFragment.newInstance(background));
                }
            });
        }
    }

    private void showGalleries() {
        if (galleries == null || m_galleriesSamples == null) return;
        m_galleriesProgress.setVisibility(View.GONE);
        // The adapter's count covers a null list as well, so a missing or empty gallery list hides
        // the section.
        m_galleriesView.setVisibility(galleryAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        galleryAdapter.notifyDataSetChanged();
    }

    private class ToastErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors that come after the fragment ended are dropped; the rest reach the user as a
            // toast through VolleyErrorHandler.
            if (FragmentUtils.isInvalid(AttachCompleteFragment.this)) return;
            VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
            handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
            handler.dispatchError(error);
        }
    }
}
