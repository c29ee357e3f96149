/*
 * Shows a gallery being edited as a swipeable deck of cards: the cover first, then one card per
 * artwork, then an add card while there is room and the gallery is unpublished. The Gallery model
 * and the adapter's item list are kept side by side, with card i standing for artwork i-1. The
 * adapter subclass updates both when a card is deleted. Photos picked in GalleryPhotosActivity
 * come back through ActivityResultManager and are inserted before the add card. After each change,
 * a data-set observer refreshes the page label, the scaled card and the publish menu item.
 * Publishing uploads through UploadGalleryData and, on success, replaces this screen with the
 * published gallery.
 */
package com.obnovo.hdwallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.TabStackHelper;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.gallery.GalleryCardAdapter.CardItem;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.system.ActivityResultManager;
import com.obnovo.hdwallpaper.upload.LoadingProgressBarDiag;
import com.obnovo.hdwallpaper.upload.UploadGalleryData;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public final class GalleryCardsFragment extends Fragment {

    /**
     * Both are bound by ButterKnife in onViewCreated and set back to null by unbind.
     */
    ViewPager m_viewPager;
    TextView m_page;

    /**
     * Cap on the total number of cards, counting the cover and the add card.
     */
    private final int maxCards = 10;

    private Gallery gallery;
    private Unbinder unbinder;

    private Menu optionMenu;

    /**
     * Set only after a successful upload, so that saveGallery does not write back the draft that
     * was just deleted.
     */
    private boolean published;
    private LoadingProgressBarDiag progressDialog;

    private ShadowTransformer pageTransformer;
    private GalleryCardAdapter adapter;
    private OnPageChangeListener pageChangeListener;

    /**
     * Runs on every notifyDataSetChanged once registered. It needs the view pager, the page
     * listener and the transformer to exist already.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            int index = m_viewPager.getCurrentItem();
            pageChangeListener.onPageSelected(index);
            pageTransformer.scaleCurrentItem(index);
            updateOptionMenu();
        }
    };

    @Deprecated
    public GalleryCardsFragment() {
        // The adapter and the page listener are built in the constructor. They reach the views
        // only through fields that are bound later, in onViewCreated.
        adapter =  new GalleryCardAdapter() {

            @Override
            protected void onItemDeleted(CardItem item, int index) {
                // If the deck was full and the gallery is unpublished, deleting a card frees a
                // slot, so an add card is appended again.
                if(!adapter.hasAddCard() && !isGalleryPublished()) {
                    addNewCard();
                }
                // Card index minus one because card 0 is the cover; for example, deleting card 3
                // removes artwork 2.
                gallery.getArtworkList().remove(index - 1); // substracts cover
                adapter.notifyDataSetChanged();
                int count = adapter.getCount();
                // Stays on the same index, which now shows the next card. The ViewPager clamps an
                // index at or past the end to the last page.
                m_viewPager.setCurrentItem(index < count ? index : count);
            }

            @Override
            protected void onItemEdit(CardItem item, int index) {
                // Card 0 is the cover, which has its own editor.
                if(index == 0) {
                    GalleryEditCoverFragment editCoverFragment = GalleryEditCoverFragment.newInstance(gallery);
                    AbsMainActivity.getTabStack(GalleryCardsFragment.this).pushFragment(editCoverFragment);
                } else {
                    // An artwork is edited on the server once the gallery has an id.
                    boolean editInServer = !TextUtils.isEmpty(gallery.getId());
                    GalleryArtwork artwork = gallery.getArtworkList().get(index-1);
                    GalleryEditPageFragment newFragment = GalleryEditPageFragment.newInstance(artwork, editInServer);
                    AbsMainActivity.getTabStack(GalleryCardsFragment.this).pushFragment(newFragment);
                }
            }

            @Override
            protected boolean isGalleryPublished() {
                return GalleryCardsFragment.this.isPublished();
            }

            @Override
            protected void pickPhotos() {
                // GALLERY_ADD routes the result to activityResultCallback.
                Intent intent = new Intent(getContext(), GalleryPhotosActivity.class);
                intent.putExtra("KEY_TITLE", getString(R.string.gallery_photos_choose_gallery));
                intent.putExtra("KEY_SELECT_MODE", 2);
                intent.putExtra("KEY_SELECT_MAX_COUNT", 1);
                // Started from the activity, so the result reaches the activity rather than this
                // fragment.
                getActivity().startActivityForResult(intent, GALLERY_ADD);
            }
        };

        pageChangeListener =  new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (adapter.getItemType(position) == CardItem.TYPE_ADD) {
                    m_page.setText(R.string.gallery_add_new_card);
                } else {
                    // Numbers are one-based; for example, the cover at position 0 shows "# 1".
                    m_page.setText("# " + (position + 1));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

    }

    /**
     * The gallery travels in the arguments and is read back in onViewCreated.
     */
    public static Fragment newInstance(Gallery gallery) {
        Fragment fragment = new GalleryCardsFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_GALLERY", gallery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept for updateOptionMenu. Clearing it first drops entries added by others
        // before this menu is inflated.
        optionMenu = menu;
        optionMenu.clear();
        inflater.inflate(R.menu.fragment_gallery_edit_card, menu);
        updateOptionMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_cards, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the views, then saves the draft unless it was just published.
        unbinder.unbind();
        saveGallery();

        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Detaches from the adapter and the result manager so neither calls back into this
        // finished fragment.
        adapter.unregisterDataSetObserver(adapterObserver);
        ActivityResultManager.removeCallback(getContext(), activityResultCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            // Permission results are forwarded only to child fragments that are still valid and
            // visible to the user.
            if(FragmentUtils.isInvalid(fragment) || !fragment.getUserVisibleHint()) {
                continue;
            }
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics failures are swallowed so they cannot break the screen.
        try {
            String screenName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        }catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        unbinder = ButterKnife.bind(GalleryCardsFragment.this, view);

        Bundle arguments = getArguments();
        if(arguments != null) {
            gallery = arguments.getParcelable("KEY_GALLERY");
            // The cards are filled before setAdapter, so the pager starts with the full list.
            populateCards();
        }
        initToolbar();

        float density = getResources().getDisplayMetrics().density;
        // 30 dp in pixels; for example, a density of 3 gives 90.
        int pageMargin = (int) (30 * density);

        // The transformer is given the pager and the adapter, which also lets it reach each card's
        // CardView.
        pageTransformer = new ShadowTransformer(m_viewPager, adapter);
        pageTransformer.setEnlarged(true);
        m_viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive.
        m_viewPager.setOffscreenPageLimit(3);
        m_viewPager.setPageMargin(pageMargin);
        m_viewPager.setPageTransformer(false, pageTransformer);
        m_viewPager.addOnPageChangeListener(pageChangeListener);

        // Sets the label for the first page by hand.
        pageChangeListener.onPageSelected(m_viewPager.getCurrentItem());
        // Registered last, after the transformer and the listener it uses exist.
        adapter.registerDataSetObserver(adapterObserver);

        ActivityResultManager.addCallback(getContext(), activityResultCallback);
    }

    public void populateCards() {
        ArrayList<CardItem> allItems = new ArrayList<>();
        // the server side will resize the cover bitmap when it has been published.
        String imageResize = (gallery.getPublished())? "?type=h1280" : "";

        // the cover card
        allItems.add(new CardItem(CardItem.TYPE_COVER, gallery.getCoverUrl() + imageResize));
        // pic cards
        for (GalleryArtwork artwork : gallery.getArtworkList()) {
            allItems.add(new CardItem(CardItem.TYPE_NORMAL, artwork.getImageUrl() + imageResize));
        }
        // the add card
        if(allItems.size() < maxCards && !isPublished()){
            allItems.add(new CardItem(CardItem.TYPE_ADD, null));
        }

        adapter.addItems(allItems);
        adapter.notifyDataSetChanged();
    }

    public void addNewCard() {
        // Appended at the end. addPhotos relies on the add card being the last item.
        adapter.getItems().add(new CardItem(CardItem.TYPE_ADD, null));
        adapter.notifyDataSetChanged();
    }

    public boolean isPublished() {
        // A gallery counts as published once it has a server id.
        return !TextUtils.isEmpty(gallery.getId());
    }

    /**
     * Needs at least one artwork, and every artwork must have a title and a description. Any
     * exception also counts as not publishable.
     */
    private boolean canPublish() {
        try {
            if (gallery.getArtworkList().size() <= 0) {
                return false;
            }
            for (GalleryArtwork artwork : gallery.getArtworkList()) {
                if(!artwork.hasTitleAndDescription()) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private void updateOptionMenu() {
        if(optionMenu != null) {
            boolean canUpload = canPublish();
            int textColor = (canUpload) ? Color.WHITE : Color.GRAY;
            MenuItem option = optionMenu.findItem(R.id.action_pulish);
            if (option != null) {
                SpannableString ss = new SpannableString(getString(R.string.gallery_menu_publish));
                // The action view is set again on each call, which drops any earlier listener. A
                // click listener is attached only when publishing is allowed, so the grey text
                // does nothing.
                option.setActionView(R.layout.item_action_menu);
                TextView tv = option.getActionView().findViewById(R.id.menu_title);
                tv.setText(ss);
                tv.setTextColor(textColor);
                if (canUpload) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPublishDialog();
                        }
                    });
                }
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_shadow);
    }

    /*
     * upload this gallery to server
     */
    private void publish() {
        // An upload is already running while the dialog exists, so a second tap is ignored.
        if(progressDialog != null) {
            return;
        }
        try{
            progressDialog = new LoadingProgressBarDiag(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.gallery_dialog_publish_upload_progress));
            progressDialog.show();

            UploadGalleryData publishGallery = new UploadGalleryData(gallery);
            final UploadGalleryData.ProgressListener uploadCallback = new UploadGalleryData.ProgressListener() {
                @Override
                public synchronized void onProgress(long totalCompleted, int percent) {
                    try{
                        // The fragment is gone, so the dialog is closed and no further progress is
                        // shown.
                        if(FragmentUtils.isInvalid(GalleryCardsFragment.this)) {
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            return;
                        }

                        if(progressDialog != null) {
                            progressDialog.setNewProgress(percent);
                        }
                    }catch(Exception e){
                    }
                }

                @Override
                public void onCompleted(long total, boolean result, final String galleryId, String resultDesc) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The dialog is closed first, even when the fragment is no longer valid.
                    if(FragmentUtils.isInvalid(GalleryCardsFragment.this)) {
                        return;
                    }

                    if(result) {
                        // The UI work is posted to the main thread.
                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                published = true;
                                // The local draft is deleted, and published stops it from being
                                // saved again in onDestroy.
                                GallerySaveUtil.deleteSavedGallery(getContext());

                                ToastUtils.makeSuccess(getContext(), Toast.LENGTH_SHORT, R.string.gallery_publish_success).show();

                                TabStackHelper tabStackHelper = AbsMainActivity.getTabStack(GalleryCardsFragment.this);
                                Fragment currentFragment = tabStackHelper.getCurrentFragment();
                                // Pops this screen only if it is on top, then opens the published
                                // gallery by its new id.
                                if(currentFragment instanceof GalleryCardsFragment) {
                                    tabStackHelper.onBackPressed();
                                }
                                GalleryFragment pendingGalleryFragment = GalleryFragment.newInstance(galleryId);
                                tabStackHelper.pushFragment(pendingGalleryFragment);
                            }
                        });
                    } else {
                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.gallery_publish_fail).show();
                            }
                        });
                    }
                }
            };
            // A gallery without an id is uploaded as new; one with an id is edited.
            if(!isPublished()) {
                publishGallery.uploadRequesMetaInfo(getContext(), uploadCallback);
            } else {
                publishGallery.editRequestMetaInfo(getContext(), uploadCallback);
            }
        }catch(Exception ex){
        }
    }

    public void showPublishDialog() {
        // Rapid repeat taps are dropped.
        if(!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(R.layout.dialog_gallery_publish, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);
        final MaterialDialog dialog = builder.show();
        final ViewGroup viewEdit = (ViewGroup) dialog.getCustomView();
        final Button btCancel = viewEdit.findViewById(R.id.cancel);
        final Button btPublish = viewEdit.findViewById(R.id.publish);

        btPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                publish();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void saveGallery() {
        if(!published){
            // Skipped once publishing succeeds.
            GallerySaveUtil.saveGallery(getContext(), gallery);
        }
    }

    public void addPhotos(List<String> paths) {
        List<CardItem> allCards = adapter.getItems();

        boolean modified = false;
        for(String path : paths) {
            // Once the deck holds more than maxCards cards, the remaining paths are skipped.
            if(adapter.getCount() > maxCards){
                continue;
            }

            int count = adapter.getCount();
            // Inserts before the last item, the add card. For example, with a cover, two artworks
            // and an add card, count is 4 and the photo goes in at index 3.
            int insertIndex = (count > 0) ? count - 1 : 0;

            GalleryArtwork galleryArt = new GalleryArtwork();
            galleryArt.setImageUrl(path);
            galleryArt.setMediaType("IMAGE");
            galleryArt.setContentExt(FilenameUtils.getExtension(path));

            // the server side will resize the image when the gallery has been published.
            String imageUrl = galleryArt.getImageUrl();
            if (gallery.getPublished()) {
                imageUrl = imageUrl + "?type=h1280";
            }

            CardItem addCard = new CardItem(CardItem.TYPE_NORMAL, imageUrl);
            allCards.add(insertIndex, addCard);
            // Appending keeps the artwork order in step with cards 1 to n.
            gallery.getArtworkList().add(galleryArt);
            modified = true;

            // count is the size before this insert. If it was already maxCards, the deck now has
            // one card too many, so the add card is removed and the loop ends. For example, 10
            // cards grow to 11 and drop back to 10.
            if(count == maxCards){
                adapter.removeAddCard();
                break;
            }
        }
        // Notifies the adapter only when at least one photo was added.
        if(modified) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code of the photo pick started in pickPhotos.
     */
    private static final int GALLERY_ADD = 4096;

    final ActivityResultManager.Callback activityResultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled or failed picks are ignored.
            if(resultCode != Activity.RESULT_OK) {
                return false;
            }

            switch (requestCode) {
                case GALLERY_ADD:
                    ArrayList<String> paths = data.getStringArrayListExtra("KEY_SELECT_IMAGES");
                    if(paths != null && paths.size() > 0) {
                        addPhotos(paths);
                    }
                    break;
            }
            // Returns false in every case, including after a photo pick is handled.
            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

}
