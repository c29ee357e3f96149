/*
 * Shows the loaded items of one collection in a grid of checkable thumbnails, and deletes either
 * the whole collection or a chosen subset through an authenticated DELETE request. Items come page
 * by page from CollectionItemsModelData kept for this fragment. The first page loads once the
 * options menu exists, and later pages load as the grid scrolls to its last loaded item; both
 * response listeners hide the progress footer and refresh the menu. Selection state is shared by
 * the select-all checkbox, the allSelected flag and selectedIds, and the meaning of selectedIds
 * flips with allSelected. The delete menu title is redrawn after every change, so its colour and
 * its click always reflect isDeletable.
 */
package com.obnovo.hdwallpaper.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.TabStackHelper;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.CollectionItemsModel;
import com.obnovo.hdwallpaper.model.CollectionItemsModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.CollectionItems;
import com.obnovo.hdwallpaper.spirit.data.CollectionType;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.GridSapceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionItemDeleteFragment extends BaseActionBarFragment {
    RecyclerView m_listView;

    CheckBox m_selectAll;

    private Unbinder unbinder;

    private GridLayoutManager layoutManager;

    private MergeRecyclerAdapter mergeAdapter;

    private  Menu optionMenu;

    private CollectionItemsModelData modelData;

    private Collection collection;

    /**
     * Set to true after either delete request succeeds; nothing in this class resets it.
     */
    public static boolean collectionDeleted;

    /**
     * Selection mode fixed at the last select-all click. When true, selectedIds lists unchecked
     * items to keep; when false, it lists checked items to delete. Unchecking one item clears the
     * checkbox but leaves this flag true, so exclusion mode survives until the checkbox is clicked
     * again.
     */
    private boolean allSelected;

    View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starting a new mode drops all earlier per-item choices, then every bound checkbox is
            // redrawn from isChecked.
            allSelected = m_selectAll.isChecked();

            selectedIds.clear();
            thumbnailAdapter.notifyDataSetChanged();
            updateOptionMenu();
        }
    };

    private Response.Listener<CollectionItems> dataListener = new Response.Listener<CollectionItems>() {
        @Override
        public void onResponse(CollectionItems response) {
            // Responses that arrive after the fragment is no longer usable are dropped before any
            // view or menu is touched.
            if (FragmentUtils.isInvalid(CollectionItemDeleteFragment.this)) {
                return ;
            }

            // The count is read from the model, which holds the accumulated pages, not from the
            // response passed in.
            int itemCount  = modelData.getCollections().size();

            showProgress(false);

            updateOptionMenu();

            // With nothing loaded the grid is left as is; the menu has still been updated, so
            // delete shows as disabled.
            if (itemCount == 0) {
                return ;
            }

            mergeAdapter.notifyDataSetChanged();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(CollectionItemDeleteFragment.this)) {
                return ;
            }

            showProgress(false);
            updateOptionMenu();
            ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();

        }
    };

    private CollectionThumbnailAdapter thumbnailAdapter = new CollectionThumbnailAdapter() {

        // Returns null when nothing is loaded; otherwise location must be an index within the
        // loaded list.
        private CollectionType getCollectionTypeAt(int location) {
            if(!modelData.hasCollections()) {
                return null;
            }
            return modelData.getCollections().get(location);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            CollectionType collectionType = getCollectionTypeAt(pos);
            if(collectionType != null) {
                bind(getActivity(), collectionType, holder, pos);
            }
        }

        @Override
        public int getItemCount() {
            // An empty or unloaded model reports zero thumbnails, so the merged adapter then shows
            // only the progress footer.
            if(CollectionItemDeleteFragment.this.isEmpty()) {
                return 0;
            }
            return modelData.getCollections().size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        // Keeps selectedIds as the exceptions to the current mode. Example: in select-all mode
        // with items A and B, unchecking A adds A (to keep) and clears the master checkbox;
        // checking A again removes it.
        @Override
        protected void onItemCheckChanged(int position, View v) {
            String collectionTypeId = getCollectionTypeAt(position).getElementId();
            boolean checked = ((CheckBox)v).isChecked();

            if (allSelected) {
                if (checked) {
                    selectedIds.remove(collectionTypeId);
                } else {
                    selectedIds.add(collectionTypeId);
                    m_selectAll.setChecked(false);
                }
            } else {
                if (checked) {
                    selectedIds.add(collectionTypeId);
                } else {
                    selectedIds.remove(collectionTypeId);
                    m_selectAll.setChecked(false);
                }
            }

            updateOptionMenu();
        }

        @Override
        public boolean isChecked(int position) {
            // While the master checkbox is ticked, every row shows checked whatever selectedIds
            // holds.
            if (isAllSelected()) {
                return true;
            }

            String collectionTypeId = getCollectionTypeAt(position).getElementId();

            // Membership inverts the mode default. Example: allSelected true with A listed gives
            // false for A and true for every other item.
            if (selectedIds.contains(collectionTypeId)) {
                return !allSelected;
            }

            return allSelected;
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_delete_collection;
        }
    };

    /**
     * Element ids whose meaning depends on allSelected; a partial delete sends them as its request
     * parameters.
     */
    protected ArrayList<String> selectedIds = new ArrayList<>();

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Static views such as the progress footer fill a whole row; each thumbnail takes a
            // single cell.
            boolean isViewType =
                    StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position));

            if (isViewType) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    };

    private String getDataUrl() {
        return UrlFactory.collectionItemsEntryUrl(collection.getId());
    }

    private int getSpanCount() {
        // Tablets get 4 columns, other devices 2; the spacing decoration is built with the same
        // count.
        return DeviceUtils.isTablet(getActivity()) ? 4 : 2;
    }

    private boolean isEmpty() {
        return modelData == null || modelData.getCollections() == null || modelData.getCollections().isEmpty();
    }

    private int getDataCount() {
        return isEmpty() ? 0 : modelData.getCollections().size();
    }

    private void loadData() {
        // Without a URL no request is made and the progress state is left unchanged.
        if (TextUtils.isEmpty(getDataUrl())) {
            return;
        }
        // Fetches the first page; loadNextData continues with further pages only while the model
        // reports more.
        modelData.loadCollectionPage(getDataUrl(), dataListener, errorListener);
    }

    private void loadNextData() {
        if (modelData.hasMore()) {
            modelData.loadCollections(dataListener, errorListener);
        }
    }

    private boolean isAllSelected() {
        return m_selectAll.isChecked();
    }

    private boolean isDeletable() {
        // Nothing loaded means nothing to delete, whatever the checkbox state.
        if (!modelData.hasCollections()) {
            return false;
        }

        // A ticked master checkbox means the whole collection is deleted, so any loaded content is
        // enough.
        if (isAllSelected()) {
            return true;
        }

        int dataCount = getDataCount();
        int selectedCount = selectedIds.size();

        boolean deletable = false;

        // In exclusion mode at least one loaded item must remain unexcluded: 10 loaded with 3
        // excluded is deletable, 10 with 10 excluded is not. Only loaded items are counted.
        if (allSelected) {
            deletable = dataCount > selectedCount;
        } else {
            deletable = !selectedIds.isEmpty();
        }

        return deletable;
    }

    private void showDeleteDialog() {
        // Repeated taps within the guard's window open no second dialog.
        if(!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }

        // The mode is captured when the dialog opens and decides which request the OK button
        // sends.
        final boolean isAll = isAllSelected();

        int layout = (isAll
                ? R.layout.dialog_collection_delete
                : R.layout.dialog_collection_delete_items);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(layout, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);

        final MaterialDialog dialog = builder.show();

        ViewGroup container = (ViewGroup) dialog.getCustomView();
        TextView okText = container.findViewById(R.id.ok);
        TextView cancelText = container.findViewById(R.id.cancel);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (isAll) {
                    deleteCollection();
                } else {
                    deleteSelectedItems();
                }
            }
        });
    }

    /**
     * Deletes the whole collection behind a progress dialog that the user cannot cancel; it closes
     * when the request succeeds or fails.
     */
    private void deleteCollection() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);
        final MaterialDialog dialog = builder.show();

        // No parameters are sent, so the request targets the collection's items URL as a whole.
        String url = UrlFactory.collectionItemsUrl(collection.getId());

        Requests.requestByDeleteAuth(url, null, Object.class, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                collectionDeleted = true;
                // Records the change in preferences, then pops two entries off the tab stack
                // instead of going back once.
                PreferencesManager.getInstance().setCollectionModified(getContext(), true);

                TabStackHelper tabStackHelper = AbsMainActivity.getTabStack(CollectionItemDeleteFragment.this);
                tabStackHelper.pop();
                tabStackHelper.pop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();

                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
            }
        });
    }

    /**
     * Sends selectedIds as element ids. In exclusion mode the exclude URL gets the ids to keep;
     * otherwise the plain items URL gets the ids to delete. Example: allSelected true with A
     * listed keeps A and deletes the rest.
     */
    private void deleteSelectedItems() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);
        final MaterialDialog dialog = builder.show();

        HashMap<String, Object> params = ParamFactory.paramsForElementIds(selectedIds);

        String url = allSelected
                ? UrlFactory.collectionItemsExcludeUrl(collection.getId())
                : UrlFactory.collectionItemsUrl(collection.getId());

        Requests.requestByDeleteAuth(url, params, Object.class, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                collectionDeleted = true;
                // Success here goes back one step only, and the modified flag in preferences is
                // not set.
                getActivity().onBackPressed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();

                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the collection stays unset; a bundle lacking the parcel stops setup
        // before modelData is created.
        if(getArguments() != null) {
            collection = getArguments().getParcelable("collection");
            if(collection == null) {
                return;
            }
        }

        // The model keeps data per fragment key, which newInstance attaches. Loaded items are
        // then reused for this fragment instead of being fetched again.
        modelData = CollectionItemsModel.getInstance().getOrCreateData(this,
                new BaseModel.DataCreator<CollectionItemsModelData>() {
            @Override
            public CollectionItemsModelData newInstance() {
                return new CollectionItemsModelData();
            }
        });

        CollectionItemsModel.getInstance().mergeCollections(modelData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_delete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // After recreation, the saved collection replaces the one read from the arguments.
        if (savedInstanceState != null) {
            collection = savedInstanceState.getParcelable("collection");
        }

        // Thumbnails come first and the progress row is appended after them, so the footer's
        // position equals the item count.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(thumbnailAdapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(mergeAdapter);
        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // While the first item is still visible no paging is attempted.
                if (firstVisibleItem == 0) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);
                boolean isVisibleLastItem = isVisibleLastItem();

                if (isVisibleLastItem && modelData.hasMore()) {
                    showProgress(true);
                    loadNextData();
                }
            }

            private boolean isVisibleLastItem() {
                // True once the last visible position reaches the last loaded index: with 20
                // items, position 19 or the footer at 20 triggers a load.
                return (modelData != null
                        && modelData.getCollections() != null
                        && layoutManager.findLastVisibleItemPosition() >= modelData.getCollections().size()  - 1);
            }
        });

        // 14 dp converted to pixels for the gaps between grid cells.
        int spacing = DisplayManager.getInstance().dpToPxInt(getContext(), 14.0F);
        m_listView.addItemDecoration(new GridSapceItemDecoration(getSpanCount(), spacing, false));
        m_selectAll.setOnClickListener(selectAllListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("collection", collection);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Failures while sending the screen view never affect the screen.
        try {
            String tagName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), tagName);
        } catch (Exception e) {
            // ignore it.
        }
    }

    /**
     * Toggles the footer row; any exception, including one from a missing footer or an adapter not
     * yet created, is ignored.
     */
    private void showProgress(boolean show) {
        try {
            mergeAdapter.findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // ignore it.
        }
    }

    private void updateOptionMenu() {
        // Until onCreateOptionsMenu stores the menu there is nothing to update, so early listener
        // callbacks are no-ops.
        if (optionMenu == null) {
            return;
        }
        int titleColor ;

        if(isDeletable()) {
            titleColor = Color.BLACK;
        } else {
            titleColor = Color.GRAY;
        }

        MenuItem menuItem = optionMenu.findItem(R.id.action_delete);
        if (menuItem != null) {
            SpannableString title = new SpannableString(getString(R.string.action_delete));
            // A fresh action view is set on each call, so the click listener below is attached to
            // the view currently shown.
            menuItem.setActionView(R.layout.item_action_menu);
            TextView textView = menuItem.getActionView().findViewById(R.id.menu_title);
            textView.setText(title);
            textView.setTextColor(titleColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gray title stays clickable, so deletability is checked again at tap
                    // time.
                    if (isDeletable()) {
                        showDeleteDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionMenu = menu;
        // Clearing first keeps a rebuilt menu from holding duplicate items.
        optionMenu.clear();
        inflater.inflate(R.menu.fragment_collection_item_delete, optionMenu);
        updateOptionMenu();

        // The first page load starts here rather than in onViewCreated, once the menu exists to
        // reflect the result.
        loadDataIfNeeded();
    }

    public static Fragment newInstance(Collection collection) {
        Bundle args = new Bundle();
        args.putParcelable("collection", collection);

        Fragment fragment = new CollectionItemDeleteFragment();
        fragment.setArguments(args);

        // Gives the fragment the key that onCreate's getOrCreateData uses to find its model data.
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRelease() {
        // Removes this fragment's stored data from the shared model.
        CollectionItemsModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mergeAdapter.clearAdapters();
        modelData.cancel();
    }

    private void loadDataIfNeeded() {
        // No view yet, or items already present in reused model data, means no request.
        if(getView() == null || modelData.hasCollections()) {
            return;
        }

        loadData();
    }

}
