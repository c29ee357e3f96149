/*
 * Lists the picks of one wepick theme, loaded by the id in the arguments, and opens a wallpaper
 * pager over their backgrounds. onCreate takes a BackgroundsModelData that BackgroundsModel keeps
 * for this fragment. onViewCreated sets up the swipe refresh and the list, and loads through
 * onRefresh unless picks are already held. The response stores wepicks and copies each pick's
 * background into the shared data in list order. A tapped wallpaper sets the data's page to its
 * index before onOpenBackground pushes the pager. onRelease drops the shared data when the tab
 * stack releases the fragment.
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
import com.obnovo.hdwallpaper.adapter.WepickAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.Wepick;
import com.obnovo.hdwallpaper.spirit.data.WepickTheme;
import com.obnovo.hdwallpaper.spirit.data.Wepicks;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The picks of one wepick theme, the most voted first, under the theme's title. A pick opens the
 * wallpaper pager over the theme's wallpapers.
 */
public class WepicksFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the theme id that onRefresh puts into the items URL.
     */
    private static final String KEY_SERIES_ID = "KEY_SERIES_ID";

    SwipeRefreshLayout m_swipeRefreshLayout;

    private LinearLayoutManager layoutManager;
    /**
     * Shared with the wallpaper pager; its background list is rebuilt in pick order on every
     * successful load.
     */
    private BackgroundsModelData data;
    /**
     * The last successful response. The adapter reads it directly, and it outlives the view, so a
     * rebuilt view skips reloading.
     */
    private Wepicks wepicks;
    /**
     * The pending load, if any. Both listeners and onDestroyView clear it, and onRefresh cancels
     * it first, so at most one load is ever pending.
     */
    private Request<?> request;

    /**
     * The theme of the given id, as the items URL names it.
     */
    public static Fragment newInstance(String seriesId) {
        Fragment fragment = new WepicksFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SERIES_ID, seriesId);
        fragment.setArguments(args);
        return BaseModel.attachNewKey(fragment);
    }

    /**
     * A link's theme: the one of that start date (yyyyMMdd) and type, whose id is date-type.
     */
    public static Fragment newInstance(String date, String type) {
        // Joins the two parts with a dash, so date D and type T give the id "D-T".
        return newInstance(date + "-" + type);
    }

    public static Fragment forTheme(WepickTheme theme) {
        return newInstance(theme.getId());
    }

    /**
     * getItemCount is 0 while wepicks is null, so getItem only runs once a response has been
     * stored.
     */
    private WepickAdapter adapter = new WepickAdapter() {
        @Override
        protected Wepick getItem(int position) {
            return wepicks.getWepickList().get(position);
        }

        @Override
        public int getItemCount() {
            return wepicks == null ? 0 : wepicks.getWepickList().size();
        }

        @Override
        protected void openUser(User user) {
            AbsMainActivity.getTabStack(WepicksFragment.this).pushFragment(UserInfoFragment.newInstance(user));
        }

        @Override
        protected void openBackground(Background bg) {
            // The backgrounds were copied in pick order, so a background's index is its pick's
            // position; the third pick opens the pager at page 2.
            data.setPage(data.getBackgrounds().indexOf(bg));
            onOpenBackground(WepicksFragment.this);
        }

        @Override
        protected void shareBackground(Background bg) {
            ShareManager.getInstance().shareFromFragment(WepicksFragment.this, "background", bg.getUuid(), "");
        }

        /**
         * A finished theme's picks all show undimmed.
         */
        @Override
        protected boolean isDimmed(String wepickId) {
            // Returns false for every id here, so no pick is ever dimmed.
            return false;
        }
    };

    private Response.Listener<Wepicks> listener = new Response.Listener<Wepicks>() {
        @Override
        public void onResponse(Wepicks response) {
            if (FragmentUtils.isInvalid(WepicksFragment.this)) {
                return;
            }
            // Cleared first, so a later onRefresh has nothing left to cancel.
            request = null;
            m_swipeRefreshLayout.setRefreshing(false);
            wepicks = response;
            // Index i of this list is the background of pick i. openBackground relies on that
            // order.
            List<Background> backgrounds = new ArrayList<>();
            for (Wepick wepick : response.getWepickList()) {
                backgrounds.add(wepick.getBackground());
            }
            data.setBackgrounds(backgrounds);
            // The same title comes back from onInitActionBar when the toolbar is set up again.
            getToolbar().setTitle(response.getTitle());
            adapter.notifyDataSetChanged();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(WepicksFragment.this)) {
                return;
            }
            request = null;
            m_swipeRefreshLayout.setRefreshing(false);
            // The error dialog appears only when nothing has loaded yet; a failed refresh over a
            // shown list just stops the spinner. Retry reloads only while the view exists, since
            // onDestroyView nulls m_swipeRefreshLayout.
            if (wepicks == null) {
                ErrorDialogFragment.show(getFragmentManager(), getString(R.string.error_has_occurred),
                        getString(R.string.error_network), new Runnable() {
                            @Override
                            public void run() {
                                if (m_swipeRefreshLayout != null) {
                                    onRefresh();
                                }
                            }
                        });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator runs only when the model holds no data for this fragment yet.
        data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wepicks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(adapter);

        // Loads only when no response is held, for example on the first view but not after the
        // view is rebuilt.
        if (wepicks == null) {
            onRefresh();
        }
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(wepicks == null ? getString(R.string.explore_wepick) : wepicks.getTitle());
    }

    @Override
    public void onRefresh() {
        // Cancels any earlier load, so a late older response cannot overwrite a newer one.
        if (request != null) {
            request.cancel();
        }
        m_swipeRefreshLayout.setRefreshing(true);
        // An unauthenticated GET of this theme's items, with both listeners handling the result.
        request = Requests.requestByGet(UrlFactory.wepickItemsUrl(getArguments().getString(KEY_SERIES_ID)), Wepicks.class, listener, errorListener);
    }

    @Override
    public void onScrollTop() {
        if (m_listView != null) {
            m_listView.scrollToPosition(0);
        }
    }

    @Override
    protected int getFirstVisiblePosition() {
        // Read by the base class, which brings the toolbar back whenever the first item is
        // visible.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending load is cancelled with the view, so a new view starts a fresh load while
        // wepicks is still null.
        if (request != null) {
            request.cancel();
            request = null;
        }
        m_swipeRefreshLayout = null;
    }

    @Override
    public void onRelease() {
        // Frees the BackgroundsModel entry created in onCreate.
        BackgroundsModel.getInstance().removeFragmentData(this);
    }
}
