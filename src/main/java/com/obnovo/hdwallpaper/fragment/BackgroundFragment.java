/*
 * Pages sideways through the wallpapers already loaded by a list fragment, one
 * BackgroundPageFragment per item, starting at the list's current position. The list and this
 * pager share one BackgroundsModelData, found through the key that create copies from the list
 * fragment. Selecting a page writes the position back into that shared data, so the list can
 * follow it. Reaching the last page asks the data for its next page. When that arrives, the
 * adapter is told to refresh so the pager grows.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.view.ImageViewPager;

/**
 * Pages through the wallpapers of a list, one BackgroundPageFragment each, starting at the page the
 * list set. It shares the list's data by the list's key and loads the list's next page when the
 * last wallpaper is reached.
 */
public class BackgroundFragment extends BaseActionBarFragment implements BackgroundPageFragment.Callback {

    private ImageViewPager m_pager;
    /**
     * Shared with the list fragment, so its items, page and pending-request state are the same
     * object the list uses.
     */
    private BackgroundsModelData data;
    private PagerAdapter adapter;

    /**
     * The pager opens over the data of the given list fragment.
     */
    public static Fragment create(Fragment parentFragment) {
        return BaseModel.attachKey(new BackgroundFragment(), BaseModel.getKey(parentFragment));
    }

    private Response.Listener<Backgrounds> listener = new Response.Listener<Backgrounds>() {
        @Override
        public void onResponse(Backgrounds response) {
            // A response can arrive after the view is gone; the refresh is then skipped.
            if (!FragmentUtils.isInvalid(BackgroundFragment.this)) {
                // getCount reads the shared data again, so the pager grows by however many
                // wallpapers arrived.
                adapter.notifyDataSetChanged();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup uses the key attached in create, so the list's existing data comes back; the
        // creator only runs when no data exists for that key, leaving an empty pager.
        data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_pager = view.findViewById(R.id.view_pager);
        adapter = new PagerAdapter();
        m_pager.setAdapter(adapter);
        // A negative stored page is clamped to the first page, for example -1 becomes 0.
        m_pager.setCurrentItem(Math.max(data.getPage(), 0));
        m_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position goes back into the shared data so the list knows which wallpaper
                // was last shown.
                data.setPage(position);
                // With 20 wallpapers loaded, selecting position 19 is the last page and triggers
                // the next load.
                if (position >= adapter.getCount() - 1) {
                    loadBackgrounds(listener, errorListener);
                }
            }
        });
    }

    @Override
    protected boolean isOverlayActionBar() {
        return true;
    }

    /**
     * Does nothing while a page is loading or when the list has no more.
     */
    @Override
    public void loadBackgrounds(Response.Listener<Backgrounds> listener, Response.ErrorListener errorListener) {
        if (data.hasMore() && !data.isRequestPending()) {
            data.loadBackgrounds(listener, errorListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_pager = null;
    }

    /**
     * Pages are child fragments of this fragment, and a state pager adapter drops pages far from
     * the current one while keeping their saved state.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        PagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own Background and never reads the shared list itself.
            return BackgroundPageFragment.newInstance(data.getBackgrounds().get(position));
        }

        @Override
        public int getCount() {
            // With no data yet the pager has no pages.
            return data.hasBackgrounds() ? data.getBackgrounds().size() : 0;
        }
    }
}
