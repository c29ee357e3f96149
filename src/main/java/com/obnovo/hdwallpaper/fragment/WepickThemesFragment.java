/*
 * Fetches wepick themes by GET through Requests and shows them one per row with
 * WepickThemeAdapter. The request field doubles as the busy flag: PageScrollAdapter sees loading
 * while a request is out and a next page while nextUrl is set. onRefresh cancels any request in
 * flight before loading the first page from UrlFactory.wepickUrl. The success listener uses the
 * spinner's state to tell a refresh from a next page. Errors raise a retry dialog only when no
 * theme is listed yet. Theme taps branch on the theme type and on whether the user is signed in.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.WepickThemeAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.WepickTheme;
import com.obnovo.hdwallpaper.spirit.data.WepickThemes;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.FragmentFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.view.SwipeRefreshLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The explore tab's wepick page: the server's themes, paged on with next. A theme open for
 * uploads leads to its upload screen, one being voted on to the vote (signed in only), a finished
 * one to its ranked picks.
 */
public class WepickThemesFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Looked up by id in onViewCreated and set to null in onDestroyView. The retry runnable tests
     * for that null to know the view is gone.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    private LinearLayoutManager layoutManager;
    /**
     * Not cleared in onDestroyView, so a recreated view shows the themes already loaded and skips
     * the first load.
     */
    private List<WepickTheme> themes = new ArrayList<>();
    /**
     * The next-page link from the last response. Null means there are no more pages.
     */
    private String nextUrl;
    /**
     * Non-null only while a load is in flight. Both listeners and onDestroyView reset it to null.
     */
    private Request<?> request;

    public static Fragment newInstance() {
        return new WepickThemesFragment();
    }

    private WepickThemeAdapter adapter = new WepickThemeAdapter() {
        @Override
        protected WepickTheme getItem(int position) {
            return themes.get(position);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        protected void handleThemeClick(View view, WepickTheme theme) {
            onClickTheme(theme);
        }
    };

    private final PageScrollAdapter pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected boolean isLoading() {
            return request != null;
        }

        @Override
        protected boolean hasNext() {
            return nextUrl != null;
        }

        @Override
        protected int findLastVisibleItemPosition() {
            // Reads the layout manager set in onViewCreated.
            return layoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected void onLoadNext() {
            load(nextUrl);
        }
    };

    /**
     * The first page replaces the themes held, a next page is added to them.
     */
    private Response.Listener<WepickThemes> listener = new Response.Listener<WepickThemes>() {
        @Override
        public void onResponse(WepickThemes response) {
            if (FragmentUtils.isInvalid(WepickThemesFragment.this)) {
                return;
            }
            // A refresh keeps the old themes on screen until its answer arrives and then drops
            // them. A next page arrives with the spinner off, because load does not turn it on,
            // and is appended.
            if (m_swipeRefreshLayout.isRefreshing()) {
                themes.clear();
            }
            request = null;
            m_swipeRefreshLayout.setRefreshing(false);
            themes.addAll(response.getWepickThemeList());
            // Replaced with each page's link. A null value ends the paging.
            nextUrl = response.getNextUrl();
            adapter.notifyDataSetChanged();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(WepickThemesFragment.this)) {
                return;
            }
            request = null;
            m_swipeRefreshLayout.setRefreshing(false);
            // When themes are already shown, a failed page or refresh is silent and the list stays
            // as it was.
            if (themes.isEmpty()) {
                ErrorDialogFragment.show(getFragmentManager(), getString(R.string.error_has_occurred),
                        getString(R.string.error_network), new Runnable() {
                            @Override
                            public void run() {
                                // The dialog can outlive the view. After onDestroyView
                                // m_swipeRefreshLayout is null, so the retry is skipped.
                                if (m_swipeRefreshLayout != null) {
                                    onRefresh();
                                }
                            }
                        });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wepick_themes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // Under the explore tab the list also clears the tab row, as the other explore pages do.
        if (getParentFragment() != null) {
            int top = getActionBarHeight() + getResources().getDimensionPixelSize(R.dimen.tab_height);
            SwipeRefreshLayoutEx.setCircleTranslation(m_swipeRefreshLayout, top);
            m_listView.setPadding(0, top, 0, 0);
        }

        layoutManager = new LinearLayoutManager(getActivity());
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(adapter);
        registerOnScrollListener(pageScrollAdapter);

        // Empty only on the first view, since the themes are kept across views.
        if (themes.isEmpty()) {
            onRefresh();
        }
    }

    private void load(String url) {
        // The returned request is kept both as the busy flag and so that onRefresh and
        // onDestroyView can cancel it.
        request = Requests.requestByGet(url, WepickThemes.class, listener, errorListener);
    }

    /**
     * Uploading and voting need a signed-in user; sign-in action 21 is the wepick one.
     */
    private void onClickTheme(WepickTheme theme) {
        // VOTED themes open without sign-in. Other themes need a signed-in user: VOTING then goes
        // to the vote, and every other type goes to the upload screen.
        if (theme.getType().equals("VOTED")) {
            AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createWepicksFragment(theme));
        } else if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 21));
        } else if (theme.getType().equals("VOTING")) {
            AbsMainActivity.getTabStack(this).pushFragment(WepickVoteFragment.newInstance());
        } else {
            AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createWepickUploadFragment(theme));
        }
    }

    @Override
    public void onRefresh() {
        if (request != null) {
            // A cancelled Volley request delivers no response, so a page still in flight is never
            // appended to the fresh list.
            request.cancel();
        }
        // The spinner is turned on before loading because the success listener reads it to decide
        // whether to clear the old themes.
        m_swipeRefreshLayout.setRefreshing(true);
        load(UrlFactory.wepickUrl());
    }

    @Override
    public void onScrollTop() {
        // Guarded because this may be called when no view exists.
        if (m_listView != null) {
            m_listView.scrollToPosition(0);
        }
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled with the view so that no listener runs for it. Nulling the field keeps a later
        // view's pager from seeing a load as still busy.
        if (request != null) {
            request.cancel();
            request = null;
        }
        m_swipeRefreshLayout = null;
    }
}
