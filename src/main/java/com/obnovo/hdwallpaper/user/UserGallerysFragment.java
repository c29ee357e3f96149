/*
 * Shows a user's galleries in a two-column grid that loads more results as the list scrolls and
 * reloads from the first page on a swipe refresh. loadData fetches the first page from getDataUrl,
 * and loadDataNext follows the next URL held in m_gallerys. Both send their results to m_response
 * or m_errorResponse. The isLoading flag is shared by these methods, the two listeners and
 * m_pageScrollAdapter, which turns scrolling into loadDataNext calls. A merged adapter places a
 * progress footer after the gallery items, and showProgress shows it only while a next page
 * exists.
 */
package com.obnovo.hdwallpaper.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.gallery.GalleryAdapter;
import com.obnovo.hdwallpaper.gallery.GalleryFragment;
import com.obnovo.hdwallpaper.gallery.GalleryStatus;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryList;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

public class UserGallerysFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Argument key for the User whose galleries are listed; onViewCreated reads it each time the
     * view is created.
     */
    private static final String KEY_USER = "KEY_USER";
    /**
     * State key for the loaded GalleryList. onSaveInstanceState writes it and onViewCreated reads
     * it back, so a recreated view can skip the first request.
     */
    private static final String KEY_GALLERYS = "KEY_GALLERYS";

    /**
     * The bound views are set in onViewCreated and nulled by m_unbinder in onDestroyView, so they
     * are usable only while the view exists.
     */
    @BindView(R.id.empty_list)
    ViewGroup m_emptyList;
    @BindView(android.R.id.list)
    RecyclerView m_listView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder m_unbinder;
    private User m_user;
    private GalleryList m_gallerys;
    private MergeRecyclerAdapter m_mergeAdapter;
    /**
     * True from the start of a request until a listener handles its result. loadData uses it to
     * refuse a second first-page request, and m_pageScrollAdapter reports it.
     */
    boolean isLoading;
    private GridLayoutManager m_layout;

    /**
     * Handles every successful page: first, next or refresh. When nothing is loaded, the response
     * object is adopted whole. Otherwise the spinner state decides the next step: while it spins
     * the items are replaced, and otherwise they are appended. For example, 20 loaded items plus a
     * next page of 20 give 40.
     */
    protected Response.Listener<GalleryList> m_response = new Response.Listener<GalleryList>()
    {
        @Override
        public void onResponse(GalleryList response)
        {
            // The response can arrive after the fragment has become invalid, so it is dropped
            // then.
            if (FragmentUtils.isInvalid(UserGallerysFragment.this))
                return;
            isLoading = false;
            if (isEmpty())
            {
                m_gallerys = response;
            }
            else
            {
                if (m_swipeRefreshLayout.isRefreshing())
                {
                    m_gallerys.setGalleries(response.getGalleries());
                }
                else
                {
                    m_gallerys.getGalleries().addAll(response.getGalleries());
                }
                // The next URL always comes from the latest page, so hasNext turns false once a
                // page arrives without one.
                m_gallerys.setNextUrl(response.getNextUrl());
            }
            m_galleryAdapter.notifyDataSetChanged();
            showProgress(hasNext());
            // The spinner is stopped only after the items are in place, because its state decided
            // above whether to replace them.
            if (m_swipeRefreshLayout.isRefreshing())
            {
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.scrollToPosition(0);
            }
            updateEmptyView();
        }
    };

    /**
     * Clears the loading flag and spinner, hides the footer, updates the empty view and shows the
     * error as a toast through VolleyErrorHandler. An exception thrown by these steps is caught,
     * so the listener returns normally.
     */
    protected Response.ErrorListener m_errorResponse = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (FragmentUtils.isInvalid(UserGallerysFragment.this))
                return;
            isLoading = false;
            if (m_swipeRefreshLayout != null && m_swipeRefreshLayout.isRefreshing())
            {
                m_swipeRefreshLayout.setRefreshing(false);
            }
            try
            {
                showProgress(false);
                updateEmptyView();
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
            catch (Exception ex)
            {
            }
        }
    };

    /**
     * Reads gallery items straight from m_gallerys. A null list or a null gallery array counts as
     * zero items, and every item uses the same view type.
     */
    private GalleryAdapter m_galleryAdapter = new GalleryAdapter()
    {
        @Override
        protected Gallery getItem(int pos)
        {
            return m_gallerys.getGalleries().get(pos);
        }

        @Override
        public int getItemCount()
        {
            if (m_gallerys == null || m_gallerys.getGalleries() == null)
                return 0;
            return m_gallerys.getGalleries().size();
        }

        @Override
        protected void onClickGallery(View view, Gallery gallery)
        {
            UserGallerysFragment.this.onClickGallery(gallery);
        }

        @Override
        public int getItemViewType(int pos)
        {
            return R.layout.item_recent_gallery;
        }
    };

    /**
     * Paging hooks: the grid's last visible position, whether a next page exists, the shared
     * loading flag, and loadDataNext as the action that loads the next page.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter()
    {
        @Override
        protected int findLastVisibleItemPosition()
        {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext()
        {
            return UserGallerysFragment.this.hasNext();
        }

        @Override
        protected boolean isLoading()
        {
            return UserGallerysFragment.this.isLoading;
        }

        @Override
        protected void onLoadNext()
        {
            UserGallerysFragment.this.loadDataNext();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_user_gallery, container, false);
    }

    /**
     * Unbinding nulls the bound views, which is why setUserVisibleHint and onScrollTop check
     * m_listView for null.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        m_unbinder.unbind();
    }

    /**
     * A null or empty next URL marks the last page, as does having no list at all.
     */
    private boolean hasNext()
    {
        return m_gallerys != null && !TextUtils.isEmpty(m_gallerys.getNextUrl());
    }

    private void onClickGallery(Gallery gallery)
    {
        GalleryFragment fragment = GalleryFragment.newInstance(gallery.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Only the gallery list is saved; the user is read from the arguments again when the fragment
     * is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_GALLERYS, m_gallerys);
    }

    /**
     * Three cases count as empty: no list, a null gallery array, and an empty array.
     */
    private boolean isEmpty()
    {
        return m_gallerys == null || m_gallerys.getGalleries() == null || m_gallerys.getGalleries().isEmpty();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, view);
        int spacing = DisplayManager.getInstance().dpToPxInt(getContext(), 8.0f);
        if (savedInstanceState != null)
        {
            m_gallerys = savedInstanceState.getParcelable(KEY_GALLERYS);
        }
        // The arguments must hold a User under KEY_USER, because getDataUrl reads m_user to build
        // the first-page URL.
        m_user = getArguments().getParcelable(KEY_USER);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // Adapter order puts the gallery items first and the progress footer last, so the footer
        // follows the final item.
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_galleryAdapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_layout = new GridLayoutManagerEx(getActivity(), 2);
        m_layout.setSpanSizeLookup(m_spanSizeLookup);
        m_listView.setLayoutManager(m_layout);
        m_listView.setAdapter(m_mergeAdapter);

        // Inside MyInfoFragment only the bottom padding changes, to the bottom navigation height.
        // Elsewhere all four sides get the 8 dp spacing.
        if (getParentFragment() instanceof MyInfoFragment)
        {
            int pad = (int) getResources().getDimension(R.dimen.bottom_navigation_height);
            m_listView.setPadding(m_listView.getPaddingLeft(), m_listView.getPaddingTop(), m_listView.getPaddingRight(), pad);
        }
        else
        {
            m_listView.setPadding(spacing, spacing, spacing, spacing);
        }

        // With no data, the first page is requested and the footer stays hidden until a response
        // shows a next page. Restored data with no next page also hides the footer. Restored data
        // that has a next page leaves the footer as inflated.
        if (isEmpty())
        {
            loadData();
            showProgress(false);
        }
        else if (!hasNext())
        {
            showProgress(false);
        }
        // indexOf and remove match by equality, so the equal entry at that index is replaced in
        // place by the GalleryStatus instance. A gallery not in the list is not added. Clearing
        // the status afterwards applies it only once.
        if (!isEmpty() && GalleryStatus.isLoaded())
        {
            Gallery gallery = GalleryStatus.getGallery();
            int index = m_gallerys.getGalleries().indexOf(gallery);
            if (index >= 0)
            {
                m_gallerys.getGalleries().remove(gallery);
                m_gallerys.getGalleries().add(index, gallery);
            }

            m_galleryAdapter.notifyDataSetChanged();
            GalleryStatus.clear();
        }
        m_listView.addOnScrollListener(m_pageScrollAdapter);
    }

    /**
     * Requests the first page, both for the initial load and for every refresh.
     */
    private void loadData()
    {
        if (FragmentUtils.isInvalid(UserGallerysFragment.this))
            return;
        // This blocks a second first-page or refresh request while one is outstanding. The flag is
        // reset in both response listeners. The spinner is stopped, so that a next page still
        // loading is appended and not taken for the refresh.
        if (isLoading)
        {
            m_swipeRefreshLayout.setRefreshing(false);
            return;
        }

        try
        {
            isLoading = true;
            String url = getDataUrl();
            // Signed-out users get a plain GET and signed-in users an authenticated one; both
            // report to the same listeners.
            if (UserManager.getInstance().isLoggedOut())
            {
                Requests.requestByGet(url, GalleryList.class, m_response, m_errorResponse);
            }
            else
            {
                Requests.requestByGetAuth(url, GalleryList.class, m_response, m_errorResponse);
            }
        }
        catch (Exception ex)
        {
            // No listener runs if building or sending the request throws, so the flag and spinner
            // are reset here instead.
            isLoading = false;
            if (m_swipeRefreshLayout != null && m_swipeRefreshLayout.isRefreshing())
            {
                m_swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Follows the stored next URL. It sets isLoading so that m_pageScrollAdapter reports a load in
     * progress until a listener clears the flag.
     */
    private void loadDataNext()
    {
        if (FragmentUtils.isInvalid(UserGallerysFragment.this))
            return;
        try
        {
            isLoading = true;
            String url = m_gallerys.getNextUrl();
            if (UserManager.getInstance().isLoggedOut())
            {
                Requests.requestByGet(url, GalleryList.class, m_response, m_errorResponse);
            }
            else
            {
                Requests.requestByGetAuth(url, GalleryList.class, m_response, m_errorResponse);
            }
        }
        catch (Exception ex)
        {
            isLoading = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, a running scroll is stopped. m_listView is null before binding
        // and after onDestroyView.
        if (m_listView != null && !isVisibleToUser)
        {
            m_listView.stopScroll();
        }
    }

    /**
     * Reloads from the first page. The footer stays hidden until the response shows whether a next
     * page exists.
     */
    @Override
    public void onRefresh()
    {
        loadData();
        showProgress(false);
    }

    private void showProgress(boolean isShow)
    {
        try
        {
            // The footer is looked up in the merged adapter on each call. If the lookup or the
            // visibility change throws, nothing changes.
            View view = m_mergeAdapter.findViewById(R.id.progress);
            if (isShow)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
        }
    }

    // Static views (e.g. the progress footer) span the full row width
    private GridLayoutManager.SpanSizeLookup m_spanSizeLookup = new GridLayoutManager.SpanSizeLookup()
    {
        @Override
        public int getSpanSize(int position)
        {
            // The inflated footer has a static view type and takes the full span count, 2 here, so
            // it fills a row. Each gallery takes 1 of the 2 columns.
            boolean isViewType = StaticViewAdapter.isViewType(m_mergeAdapter.getItemViewType(position));
            if (isViewType)
            {
                return m_layout.getSpanCount();
            }
            else
            {
                return 1;
            }
        }
    };

    protected String getDataUrl()
    {
        // The signed-in user's own list uses the self URL; any other user's list is addressed by
        // username.
        if (UserManager.getInstance().isSameUser(m_user))
            return UrlFactory.gallerySelfListUrl();
        else
            return UrlFactory.galleryUserListUrl(m_user.getUsername());
    }

    /**
     * Returns a fragment without arguments. Callers must set arguments holding the user under
     * KEY_USER before onViewCreated reads them.
     */
    public static UserGallerysFragment newInstance()
    {
        return new UserGallerysFragment();
    }

    @Override
    public void onScrollTop()
    {
        if (m_listView != null)
        {
            // The spinner is turned on before onRefresh because m_response replaces the items only
            // while it spins. If the first item is not fully visible, the list only jumps to the
            // top.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0)
            {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
            else
            {
                m_listView.scrollToPosition(0);
            }
        }
    }

    /**
     * Shows the empty layout whenever the adapter has no items, including when no list is loaded.
     */
    private void updateEmptyView()
    {
        View emptyView = getView().findViewById(R.id.empty_list);
        if (m_galleryAdapter != null && m_galleryAdapter.getItemCount() != 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
