/*
 * Shows the user's blocked accounts in a one-column fast-scroll list and lets each row unblock its
 * user. onCreate gets this fragment's FollowersModelData from FollowersModel. onViewCreated wires
 * a merge adapter (user rows plus a progress row), a paging scroll listener, and a BlockManager
 * listener. The list is copied from BlockManager's block list; if that list is empty, an async
 * fetch is requested, and onSuccess or onFail later fill the list or show the empty view. The
 * BlockManager listener is added for each created view and removed in onDestroyView.
 */
package com.obnovo.hdwallpaper.user;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.adapter.BlockedUserAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.FollowersModel;
import com.obnovo.hdwallpaper.model.FollowersModelData;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.BlockManager;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlockedUserFragment
        extends BaseActionBarFragment
        implements BlockManager.BlockListListener, OnFastScrollStateChangeListener {
    /**
     * Shared by the row adapter, the paging listener and every load path, so it must be set in
     * onCreate before any view work reads it.
     */
    private FollowersModelData m_data;

    ViewGroup m_emptyList;

    ImageView m_emptyIcon;

    TextView m_emptyText;

    FastScrollRecyclerView m_listView;

    private Unbinder m_unbinder;
    private GridLayoutManager m_layout;
    /**
     * Rows read straight from m_data's follower list; getItemCount goes through isEmpty, so a null
     * data object or null list gives 0 rows and getItem is never reached.
     */
    private BlockedUserAdapter m_adapter = new BlockedUserAdapter() {
        @Override
        protected SimpleUser getItem(int position) {
            return m_data.getFollowers().get(position);
        }

        @Override
        public int getItemCount() {
            return isEmpty() ? 0 : m_data.getFollowers().size();
        }

        @Override
        protected void onClickUnBlock(View view, SimpleUser user) {
            BlockedUserFragment.this.onClickUnBlock(view, user);
        }
    };
    private MergeRecyclerAdapter m_mergeAdapter;

    /**
     * Gives the paging scroll listener the last visible position from m_layout, whether m_data has
     * more pages and whether a request is pending; its load hook calls loadDataNext.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return m_data.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return m_data.isRequestPending();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

    @Deprecated
    public BlockedUserFragment() {
    }
    
    /**
     * Attaches a new BaseModel key to the fragment before returning it.
     */
    public static Fragment newInstance() {
        final BlockedUserFragment myFragment = new BlockedUserFragment();
        BaseModel.attachNewKey(myFragment);
        return myFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The creator supplies an empty FollowersModelData when the model holds none for this
        // fragment; hasData later decides whether onViewCreated must load.
        m_data = FollowersModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<FollowersModelData>() {
            @Override
            public FollowersModelData newInstance() {
                return new FollowersModelData();
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the bound fields (m_emptyText, m_listView) are used below.
        m_unbinder = ButterKnife.bind(this, view);

        // allow fragment to handle action click
        // this allow overflow menu item to be added
        setHasOptionsMenu(true);

        BlockManager manager = BlockManager.getInstance();
        m_layout = new GridLayoutManager(getActivity(), 1);

        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        // The progress row comes from this layout; showOrHideNextProgress finds it by
        // R.id.progress.
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        m_emptyText.setText(R.string.empty_block_user);
        
        showOrHideNextProgress();

        // Loading happens only when m_data has no data yet, so an existing list is reused when the
        // view is recreated.
        if(!m_data.hasData()) {
            loadData();
        }

        initToolbar(view);
        // BlockManager reports the async fetch started in loadData through onSuccess and onFail on
        // this listener.
        manager.addListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blocked_users, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(m_data != null) {
            // Cancels whatever request m_data still has pending once the fragment itself is
            // destroyed.
            m_data.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the view fields, so the listener is removed as well to keep BlockManager
        // callbacks from touching them.
        m_unbinder.unbind();
        BlockManager.getInstance().removeListener(this);
    }

    /**
     * The button shows "..." until BlockManager answers. A result of not blocked removes that user
     * from the list and from m_adapter at the same index. If the user is no longer in the list,
     * indexOf gives -1, remove throws, and the catch leaves the list unchanged.
     */
    private void onClickUnBlock(View view, final SimpleUser user) {
        ((Button)view).setText("...");

        BlockManager.getInstance().unblock(user, new BlockManager.OnBlockCallback() {
            @Override
            public void onIsBlock(SimpleUser user, boolean isBlock) {
                // The callback can arrive after the fragment has been detached.
                if(FragmentUtils.isInvalid(BlockedUserFragment.this)) {
                    return;
                }

                if(!isBlock) {
                    try {
                        int index = m_data.getFollowers().indexOf(user);
                        m_data.getFollowers().remove(index);

                        m_adapter.notifyItemRemoved(index);

                        // Removing the last row switches to the empty view.
                        if(m_data.getFollowers().size() <= 0) {
                            showEmpty();
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Reads the theme's actionBarSize (0 if unset) and pads the view's top by it so the list
     * starts below the toolbar. The title, navigation icon and overflow icon are tinted black only
     * while the fragment is added and visible.
     */
    private void initToolbar(View view) {
        final TypedValue tv = new TypedValue();
        final int actionBarSize;

        final int[] attrs = new int[] {R.attr.actionBarSize};

        final TypedArray values = getContext().obtainStyledAttributes(tv.data, attrs);

        actionBarSize = values.getDimensionPixelSize(0, 0);

        values.recycle();

        view.setPadding(0, actionBarSize, 0, 0);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleResId());

        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            final int color = getResources().getColor(R.color.black);

            // Forcing alpha to 255 draws the title fully opaque whatever alpha the color resource
            // has.
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, 255));
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            if(toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * True for a missing data object, a null follower list or an empty one; the adapter, paging
     * and empty-view code all rely on this one test.
     */
    private boolean isEmpty() {
        return m_data == null || m_data.getFollowers() == null || m_data.getFollowers().isEmpty();
    }

    /**
     * Does nothing until BlockManager reports itself loaded. A cached empty list starts an async
     * fetch whose result arrives in onSuccess or onFail; a non-empty list is shown at once.
     */
    private void loadData() {
        BlockManager manager = BlockManager.getInstance();

        if(!manager.isLoaded()) {
            return;
        }

        List<SimpleUser> users = manager.getBlockedUsers();
        m_data.setFollowers(users);

        if(isEmpty()) {
            manager.fetchBlockListAsync();
            m_mergeAdapter.notifyDataSetChanged();
        }
        else {
            loadSuccess();
        }
    }

    /**
     * Paging only continues from a non-empty list. A response refreshes the merged list and the
     * progress row; errors go to VolleyErrorHandler, which shows them as a toast.
     */
    private void loadDataNext() {
        if (isEmpty()) {
            return;
        }

        Response.Listener<Follows> listener = new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows response) {
                if (FragmentUtils.isInvalid(BlockedUserFragment.this)) {
                    return;
                }

                m_mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BlockedUserFragment.this)) {
                    return;
                }

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            }
        };

        m_data.loadNextPage(listener, errorListener);
    }

    private void loadFail() {
        showEmpty();
    }

    /**
     * Sorting runs before the adapter refresh so rows bind in name order; showEmpty then hides or
     * shows the empty view to match the list.
     */
    private void loadSuccess() {
        sortUser();

        m_mergeAdapter.notifyDataSetChanged();

        showOrHideNextProgress();
        showEmpty();
    }

    private void showEmpty() {
        m_emptyList.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The trailing progress row stays visible only while m_data says more pages exist.
     */
    private void showOrHideNextProgress() {
        if(m_data.hasMore()) {
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
        else {
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    /**
     * Users with null or empty names sort first and the rest sort by name ignoring case; for
     * example "bob", "", "Alice" becomes "", "Alice", "bob".
     */
    private void sortUser() {
        Collections.sort(m_data.getFollowers(), new Comparator<SimpleUser>() {
            @Override
            public int compare(SimpleUser s1, SimpleUser s2) {
                if(TextUtils.isEmpty(s1.getName())) return TextUtils.isEmpty(s2.getName()) ? 0 : -1;
                if(TextUtils.isEmpty(s2.getName())) return 1;

                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
    }

    public int getTitleResId() {
        return R.string.p_privacy_block_user;
    }

    @Override
    public void onFastScrollStart() {

    }

    /**
     * Re-runs the paging scroll check against the list once a fast-scroll drag ends.
     */
    @Override
    public void onFastScrollStop() {
        m_pageScrollAdapter.check(m_listView);
    }

    @Override
    public void onRelease() {
        // Drops this fragment's data from FollowersModel.
        FollowersModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void onScrollTop() {
        // m_listView is null while no view is bound.
        if(m_listView != null) {
            m_listView.scrollToPosition(0);
        }
    }

    /**
     * Single block changes are ignored here; unblocks made from this screen update the list in
     * onClickUnBlock instead.
     */
    @Override
    public void onChange(SimpleUser user, boolean isBlock) {

    }

    /**
     * A failed block-list fetch shows the empty view and a short error toast.
     */
    @Override
    public void onFail(Exception ex) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        loadFail();
        ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }

    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        // The fetched list replaces m_data's list and is sorted and shown by loadSuccess.
        m_data.setFollowers(BlockManager.getInstance().getBlockedUsers());
        loadSuccess();
    }

    public String getDataUrl() {
        return UrlFactory.blockListUrl();
    }
}
