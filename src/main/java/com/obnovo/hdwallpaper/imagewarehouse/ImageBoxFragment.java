/*
 * Shows the images of one MediaBox, chosen by the box id passed in the arguments, as a grid with
 * native ad cells mixed in. The grid uses a MergeRecyclerAdapter holding a header view,
 * imageAdapter and an empty-state view. imageAdapter's count, view type and path lookup,
 * getDataIndex and the span lookup all place ads by the same adStartPosition and adInterval rule.
 * Data comes from the ImageWarehouse singleton: loadData starts a background refresh, and the
 * StorageCallback from setupStorageCallback reloads the box, title, empty view and spinner when it
 * finishes.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.adapter.ImageBoxAdapter;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.PurchaseAdFreeDialogFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.multiwallpaper.MultiWallFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;

import java.util.ArrayList;

public class ImageBoxFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView m_listView;
    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;
    private GridLayoutManager layoutManager;
    private MergeRecyclerAdapter adapter;
    /**
     * Positions here are merge-adapter positions, one higher than imageAdapter positions because
     * the header view comes first; that is why this lookup tests position % (adInterval + 1) and
     * adStartPosition + 1 where imageAdapter tests position + 1 and adStartPosition. Ad cells fill
     * the whole row in portrait and half of it in landscape; image cells take one column.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // View types that StaticViewAdapter.isViewType accepts take the full row in the else
            // branch.
            if (!StaticViewAdapter.isViewType(adapter.getItemViewType(position))) {

                if((position != 0 && (position) % (adInterval + 1) == 0) &&
                        adsAvailable &&
                        !interleaveAds){
                    if (DeviceUtils.isLandscape(getContext())){
                        return layoutManager.getSpanCount() / 2;
                    } else {
                        return layoutManager.getSpanCount();
                    }
                } else if(interleaveAds && adsAvailable) {
                    // Example with adStartPosition 6 and adInterval 10: position 7 is the start
                    // ad; position 12 has offset 1 and (12 - 1) % 11 == 0, so it is the next ad;
                    // position 11 gives 10 % 11 and stays an image cell.
                    int offset = position > adStartPosition + 1
                            ? 1 : 0;
                    if(position == adStartPosition + 1 ){
                        if (DeviceUtils.isLandscape(getContext())){
                            return layoutManager.getSpanCount() / 2;
                        } else {
                            return layoutManager.getSpanCount();
                        }
                    } else if (position > adStartPosition + 1 &&
                            (position - offset) % (adInterval + 1) == 0 && adsAvailable) {
                        if (DeviceUtils.isLandscape(getContext())){
                            return layoutManager.getSpanCount() / 2;
                        } else {
                            return layoutManager.getSpanCount();
                        }
                    }
                }

                return 1;
            } else {
                return layoutManager.getSpanCount();
            }
        }

    };

    private ArrayList<IntegrateNativeAd> nativeAds;
    private int adInterval;
    private int adStartPosition;

    private ImageBoxAdapter imageAdapter = new ImageBoxAdapter() {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindViewHolder(getActivity(), holder, position);
        }

        @Override
        protected void onImageSelected(int position) {
            openImageDetail(position);
        }

        // adInterval must be nonzero when ads are available. Example: 25 paths, adInterval 10,
        // interleaving on and adStartPosition 6 give 25/10 = 2 ads plus one start ad, so 28 items.
        @Override
        public int getItemCount() {
            int adsCount = 0;
            if(mediaBox != null && mediaBox.getPaths() != null && mediaBox.getPaths().size() > 0){
                if(checkIsAvailableNativeAds()){
                    adsCount = mediaBox.getPaths().size() / adInterval;
                    if(interleaveAds &&
                            mediaBox.getPaths().size() >= adStartPosition){
                        adsCount++;
                    }
                }
                return mediaBox.getPaths().size() + adsCount;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Ad slots only count while checkIsAvailableNativeAds holds, matching getItemCount and
            // getDataIndex. Example with adStartPosition 6 and adInterval 10: interleaved ads sit
            // at 6, 11 and 22; without interleaving they sit at 10, 21 and 32.
            if(checkIsAvailableNativeAds()){
                if (interleaveAds) {
                    int offset = (position > adStartPosition
                            ? 1 : 0);
                    if (position == adStartPosition) {
                        Background background = new Background();
                        background.setRouted(true);
                        return R.layout.item_background_native_ads;
                    } else if ((position + 1 - offset) % (adInterval + 1) == 0) {
                        Background background = new Background();
                        background.setRouted(true);
                        return R.layout.item_background_native_ads;
                    }
                } else {
                    if ((position + 1) % (adInterval + 1) == 0) {
                        Background background = new Background();
                        background.setRouted(true);
                        return R.layout.item_background_native_ads;
                    }
                }
            }
            return R.layout.item_background;
        }

        @Override
        protected void onClickAdFree() {
            ImageBoxFragment.this.onClickAdFree();
        }

        @Override
        protected String getImageUrl(int position) {
            if(mediaBox == null || mediaBox.getPaths() == null || mediaBox.getPaths().size() <= 0) {
                return null;
            }
            // Ad slots are removed from the position before indexing paths.
            position = getDataIndex(position);
            return mediaBox.getPaths().get(position);
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return nativeAds;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to ImageBoxAdapter's overload that takes an inflater, using the fragment's
            // inflater.
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }
    };

    /**
     * Replaced by ImageWarehouse.getBox in onCreate and after each refresh, so it can become null;
     * readers check it before use.
     */
    private MediaBox mediaBox = new MediaBox();
    private boolean adsAvailable = false;
    private ImageWarehouse.StorageCallback storageCallback = null;
    private String boxId = null;
    /**
     * Not reassigned in this class, so the interleaved branches are the ones taken; the other
     * branches put an ad at every (adInterval + 1)th position with no start ad.
     */
    private boolean interleaveAds = true;

    public static Fragment newInstance(String boxId) {
        Fragment fragment = new ImageBoxFragment();

        Bundle args = new Bundle();
        args.putString("IMAGE_BOX_ID", boxId);
        fragment.setArguments(args);

        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    @Override
    protected int getFirstVisiblePosition() {
        // Returns a merge-adapter position, so the header counts as position 0.
        return layoutManager.findFirstVisibleItemPosition();
    }

    protected void onClickAdFree() {
        // Logged-out users are sent to sign in; the purchase dialog opens only for logged-in
        // users.
        if(UserManager.getInstance().isLoggedOut() && UserManager.getInstance().isLoggedOut()){
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }

        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boxId = getArguments().getString("IMAGE_BOX_ID");
        mediaBox = ImageWarehouse.getInstance().getBox(boxId);

        // Ad spacing comes from PreferencesManager; the first interleaved ad goes at imageAdapter
        // position 12 on tablets and 6 otherwise.
        adInterval = PreferencesManager.getInstance().getCountryCountAdList(getContext());
        adStartPosition = DeviceUtils.isTablet(getContext())
                ? 12 : 6;

        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
                nativeAds = AdCheckManager.getInstance().getFragmentAds(ImageBoxFragment.this);

                // A null or empty ad list counts as unavailable, so adsAvailable is true only with
                // at least one ad to show.
                if (nativeAds == null || nativeAds.size() == 0)
                {
                    onNotAvailable();
                    return;
                }
                adsAvailable = true;
            }
            @Override
            public void onNotAvailable(){
                adsAvailable = false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_image_box, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backgrounds, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback stays registered until onDestroy, outliving the views; each callback first
        // checks FragmentUtils.isInvalid.
        ImageWarehouse.getInstance().removeCallback(storageCallback);
        AdCheckManager.getInstance().clearFragmentAds(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears m_listView and m_swipeRefreshLayout until the next onViewCreated binds them
        // again.
        unbinder.unbind();
    }

    private boolean checkIsAvailableNativeAds() {
        // Needs both this fragment's flag from onCreate and AdCheckManager's current state;
        // getItemCount, getItemViewType and getDataIndex all use this test, so their ad placement
        // agrees.
        return adsAvailable && AdCheckManager.getInstance().updateAvailableState();
    }

    private int getSpanCount() {
        // Tablets get 4 columns and phones 2, so a landscape ad cell covers 2 or 1 columns.
        if (DeviceUtils.isTablet(getActivity())) {
            return 4;
        }
        return 2;
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();

        if(mediaBox == null){
            return;
        }

        String title = mediaBox.getSortKey();
        // A disabled box whose sort key is "OGQ" shows a localized storage name instead;
        // onRefreshFinished applies the same rule.
        if("OGQ".equals(title) && !mediaBox.getEnabled()){
            title = getContext().getString(R.string.ogq_storage);
        }
        getToolbar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // With no paths, every menu item is reported as handled and nothing happens.
        if (mediaBox != null && mediaBox.getPaths() != null && mediaBox.getPaths().size() > 0) {
            switch (menuItem.getItemId()) {
                case R.id.action_multi_wallpaper:
                    openMultiWallpaper();
                    return true;

                default:
                    break;
            }
            // Other items return false so they can be handled elsewhere.
            return false;
        }

        return true;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any exception from analytics reporting is swallowed so onStart always completes.
        try{
            String screenName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e){}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding comes first because every following line uses the bound views.
        unbinder = ButterKnife.bind(this, view);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        // Ad and static cells get their widths from spanSizeLookup, on top of the 4 or 2 columns
        // from getSpanCount.
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        adapter = new MergeRecyclerAdapter();

        // Order matters: the header at merge position 0 shifts every image position by one, which
        // spanSizeLookup and openMultiWallpaper account for; the empty view comes after the
        // images.
        adapter.addInflatedView(getLayoutInflater(), R.layout.item_headers);

        adapter.addAdapter(imageAdapter);

        adapter.addInflatedView(getLayoutInflater(), R.layout.item_image_boxes_empty);

        m_listView.setAdapter(adapter);

        // Empties the header container inflated above; its slot stays in the merge adapter.
        clearHeaders();

        // The callback is registered before loadData so the refresh result reaches this fragment.
        setupStorageCallback();

        // A fresh start always loads; after a restore, loading only happens when the warehouse has
        // no boxes.
        if (savedInstanceState == null || ImageWarehouse.getInstance().getBoxCount() <= 0) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    private void loadData() {

        // The spinner stays on until onRefreshFinished turns it off.
        m_swipeRefreshLayout.setRefreshing(true);

        ImageWarehouse.getInstance().refreshInBackground(getContext());
    }

    private void openImageDetail(int position) {
        // Taps are ignored while the warehouse is refreshing.
        if (ImageWarehouse.getInstance().isRefreshing()) {
            return;
        }

        position = getDataIndex(position);
        ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(ImageDetailFragment.newInstance(this, mediaBox.getId(), position));
    }

    private void clearHeaders() {
        ViewGroup headersViews = (ViewGroup) adapter.findViewById(R.id.headers);
        headersViews.removeAllViews();
    }

    private void setupStorageCallback() {

        // Removing the old callback first keeps at most one registration from this fragment when
        // this runs again.
        if (storageCallback != null) {
            ImageWarehouse.getInstance().removeCallback(storageCallback);
        }

        storageCallback = new ImageWarehouse.StorageCallback() {
            @Override
            public void onRefreshFinished() {
                if(FragmentUtils.isInvalid(ImageBoxFragment.this)) {
                    return;
                }

                // Re-reads the box after the refresh; it can come back null, which shows the empty
                // view.
                mediaBox = ImageWarehouse.getInstance().getBox(boxId);

                if(mediaBox != null){
                    String title = mediaBox.getSortKey();
                    if("OGQ".equals(title) && !mediaBox.getEnabled()){
                        title = getContext().getString(R.string.ogq_storage);
                    }
                    getToolbar().setTitle(title);

                    if(mediaBox.getPaths() != null && mediaBox.getPaths().size() > 0) {
                        setEmptyVisible(false);
                    } else {
                        setEmptyVisible(true);
                    }
                } else {
                    setEmptyVisible(true);
                }

                m_swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStorageChanged() {
                if(FragmentUtils.isInvalid(ImageBoxFragment.this)) {
                    return;
                }

                adapter.notifyDataSetChanged();

                // Turns the spinner on after a storage change; onRefreshFinished turns it off.
                m_swipeRefreshLayout.setRefreshing(true);
            }
        };

        ImageWarehouse.getInstance().startObserving(getContext());
        ImageWarehouse.getInstance().addCallback(storageCallback);
        if(mediaBox != null && mediaBox.getPaths() != null && mediaBox.getPaths().size() > 0) {
            setEmptyVisible(false);
        } else {
            setEmptyVisible(true);
        }
    }

    private void setEmptyVisible(boolean visible) {
        // Any failure finding or updating the empty view is ignored.
        try{
            View emptyView = adapter.findViewById(R.id.empty);
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e){

        }
    }

    private void openMultiWallpaper() {
        GridLayoutManager layoutManager = (GridLayoutManager) m_listView.getLayoutManager();

        TabStackActivity tabStackActivity = (TabStackActivity) getActivity();
        // findFirstVisibleItemPosition counts the header, so 1 is subtracted (clamped at 0) before
        // mapping to a paths index, and odd indexes are then rounded down to even. Example with
        // adStartPosition 6 and adInterval 10: first visible 6 gives image position 5, index 5,
        // then 4; first visible 8 gives position 7, index 6, kept.
        int position = getDataIndex(Math.max(0, layoutManager.findFirstVisibleItemPosition() - 1));
        if(position > 0 && position % 2 == 1){
            position -= 1;
        }
        tabStackActivity.getTabStackHelper().pushFragment(MultiWallFragment.newInstance("ImageBoxFragment", mediaBox.getId(), position));
    }

    /**
     * Maps an imageAdapter position to a paths index by subtracting the ad slots before it. Example
     * with adStartPosition 6 and adInterval 10: 5 maps to 5, 7 to 6, and 12 to 10. Only meaningful
     * for non-ad positions.
     */
    private int getDataIndex(int position){
        int offset = 0;
        if(checkIsAvailableNativeAds()){
            if(interleaveAds){
                offset = position > adStartPosition ? 1 : 0;
                offset += (position + 1 - offset) / (adInterval + 1);
            } else {
                offset = (position + 1) / (adInterval + 1);
            }
        }
        return (position - offset);
    }
}
