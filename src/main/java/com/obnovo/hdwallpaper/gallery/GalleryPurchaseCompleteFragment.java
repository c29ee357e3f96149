/*
 * Shows the screen after a purchase, for one bought artwork (item type "A") or a whole gallery
 * ("G"), and offers follow, set-as-wallpaper, download and navigation actions. onCreate reads the
 * item type, gallery id and artwork index from the arguments, and onCreateView picks a layout from
 * the item type. onViewCreated binds views, styles the shared toolbar, registers the follow
 * listener and the activity-result callback, then starts two GET requests. The gallery response
 * fills the gallery, artwork and licenseType fields and calls initView, which builds the license
 * section, the creator section and the related list. The related response fills the adapter. Click
 * handlers and download callbacks later read these same fields, and onDestroyView unbinds the
 * views and removes the listener and callback.
 */
package com.obnovo.hdwallpaper.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.GalleryDownloadAction;
import com.obnovo.hdwallpaper.action.GallerySetAsWallpaperAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.fragment.AttachCompleteFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.spirit.data.GalleryData;
import com.obnovo.hdwallpaper.spirit.data.GalleryList;
import com.obnovo.hdwallpaper.spirit.data.SalesPolicy;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ActivityResultManager;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.io.File;

public class GalleryPurchaseCompleteFragment extends Fragment implements FollowManager.FollowListListener, DownloadDialogFragment.StatusCallback {
    @BindView(R.id.m_titleTextView)
    TextView m_titleView;
    @BindView(R.id.m_wall_paper_btn)
    TextView m_wallPaperView;
    @BindView(R.id.m_introTextView)
    TextView m_introView;
    @BindView(R.id.m_follow)
    TextView m_followView;
    @BindView(R.id.m_nameTextView)
    TextView m_nameView;
    @BindView(R.id.m_artist_info)
    View m_artistInfo;
    @Nullable
    @BindView(R.id.m_avatar)
    ImageView m_avatarView;
    @BindView(R.id.m_artworkImage)
    ImageView m_artworkImage;
    @BindView(R.id.m_licenseView)
    TextView m_licenseView;
    @BindView(R.id.m_downloadView)
    TextView m_downloadView;


    @BindView(R.id.m_galleryImage)
    ImageView m_galleryImage;
    @BindView(R.id.m_galleryTitle)
    TextView m_galleryTitle;
    @BindView(R.id.m_gallerySubTitle)
    TextView m_gallerySubTitle;
    @BindView(R.id.m_artistTypeTextView)
    TextView m_artistType;
    @BindView(R.id.m_galleryTag1)
    TextView m_galleryTag1;
    @BindView(R.id.m_galleryTag2)
    TextView m_galleryTag2;
    @BindView(R.id.m_galleryTag3)
    TextView m_galleryTag3;
    @BindView(R.id.m_galleryType)
    TextView m_galleryType;
    @BindView(R.id.m_galleryName)
    TextView m_galleryName;
    @BindView(R.id.m_randdomWallPaperBtn)
    TextView m_randdomWallPaperView;
    @BindView(R.id.m_IndividualWallPaperBtn)
    TextView m_IndividualWallPaperView;

    @BindView(R.id.card_view)
    View m_cardView;
    @BindView(R.id.title)
    TextView m_title;
    @BindView(R.id.description)
    TextView m_description;
    @BindView(R.id.progress_view)
    View m_relatedProgressView;
    @BindView(R.id.list)
    RecyclerView m_relatedView;

    private Unbinder unbinder;
    private String itemType;
    private String galleryId;
    private int artworkIndex;
    private Gallery gallery;
    private GalleryArtwork artwork;
    private GalleryList relatedGalleries;

    /**
     * Backs the horizontal related-galleries list from relatedGalleries, which stays null until
     * loadRelatedGalleries gets its response.
     */
    private GalleryAdapter galleryAdapter = new GalleryAdapter() {
        @Override
        protected Gallery getItem(int position) {
            // getItemCount reports 0 while relatedGalleries or its list is null, so the
            // RecyclerView only asks for positions once the response has arrived.
            return relatedGalleries.getGalleries().get(position);
        }

        @Override
        public int getItemCount() {
            if (null == relatedGalleries || null == relatedGalleries.getGalleries()) {
                return 0;
            } else {
                return relatedGalleries.getGalleries().size();
            }
        }

        @Override
        protected void onClickGallery(View v, Gallery item) {
            GalleryPurchaseCompleteFragment.this.onClickGallery(item);
        }

        // Every row reports the same view type, the related-gallery layout id.
        @Override
        public int getItemViewType(int position) {
            return R.layout.item_related_gallery;
        }
    };

    /**
     * The returned fragment carries no arguments; onCreate throws AssertionError unless the caller
     * sets a Bundle with KEY_ITEM_TYPE, KEY_GALLERY_ID and KEY_ARTWORK_INDEX before the fragment
     * is created.
     */
    public static Fragment newInstance() {
        Fragment f = new GalleryPurchaseCompleteFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == getArguments()) {
            throw new AssertionError();
        }

        Bundle args = getArguments();
        // itemType must be non-null, because onCreateView switches on it and switching on a null
        // String throws NullPointerException. A missing KEY_ARTWORK_INDEX reads as 0.
        itemType = args.getString("KEY_ITEM_TYPE");
        galleryId = args.getString("KEY_GALLERY_ID");
        artworkIndex = args.getInt("KEY_ARTWORK_INDEX");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items added by the activity or other fragments, so this screen shows no menu;
        // the callback runs because onViewCreated calls setHasOptionsMenu(true).
        menu.clear();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        // Only "A" and "G" inflate a layout; any other type returns null, so the fragment gets no
        // view and onViewCreated does not run.
        switch (this.itemType) {
            case "A":
                v = inflater.inflate(R.layout.fragment_gallery_purchase_artwork_complete, container, false);
                break;
            case "G":
                v = inflater.inflate(R.layout.fragment_gallery_purchase_gallery_complete, container, false);
                break;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The analytics call is wrapped so that a failure in it cannot break teardown.
        try {
            AnalyticsManager.getInstance().sendBuyComplete(getActivity(), "Back_BuyComplete");
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the @BindView fields no longer point at live views, which is why the
        // response listeners check FragmentUtils.isInvalid first.
        unbinder.unbind();
        // Removed regardless of the current login state, since it may have changed since
        // onViewCreated.
        FollowManager.getInstance().removeListener(this);
        if (null != activityResultCallback) {
            ActivityResultManager.removeCallback(getContext(), activityResultCallback);
        }
    }


    /**
     * Returns true when the caller has to wait, because a rationale dialog or the system
     * permission prompt is now showing. Returns false when the permission is already granted, or
     * below API 23, where storage permission is granted at install. setAsBackground runs its
     * action only on false.
     */
    private boolean requestPermission(final String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                // Records which path was taken; onRequestPermissionsResult reads this flag to
                // choose the analytics event and to decide whether to offer the settings dialog.
                showingRationale = true;
                final MaterialDialog.SingleButtonCallback okCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog can outlive the fragment; requesting permissions from a
                        // detached fragment would fail, so the tap is ignored then.
                        if (!isAdded()) return;

                        dialog.dismiss();
                        GalleryPurchaseCompleteFragment.this.requestPermissions(new String[]{permission}, requestCode);
                    }
                };
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage, true);
                builder.positiveText(R.string.ok);
                builder.onPositive(okCallback);
                builder.show();

            } else {
                showingRationale = false;
                requestPermissions(new String[]{permission}, requestCode);
                // Only request code 3018, the one setAsBackground uses, logs the direct-request
                // analytics event.
                if (requestCode == 3018) {
                    try {
                        AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Gallery_Purchase_Complete_Auth");
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, because requestPermission always asks for a single
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final Handler handler = new Handler();
            // Posting defers the work until after this callback returns. For 3018 it calls
            // setAsBackground again, which now finds the permission granted and runs the wallpaper
            // action.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (requestCode) {
                            case 3018:
                                setAsBackground();
                                // The "_OK" event pairs with the event sent on the direct-request
                                // path, so it is skipped when the grant came through the rationale
                                // dialog.
                                if (!showingRationale) {
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Gallery_Purchase_Complete_Auth_OK");
                                }
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // After a denial, Android reports no rationale when the user chose not to be asked
            // again. Only then, and only if no rationale was shown this time, is the user offered
            // a path to the app's settings.
            boolean isRetry = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
            if (!isRetry && !showingRationale) {
                MaterialDialog.SingleButtonCallback settingsCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens this app's system details page, where the permission can be
                        // granted by hand.
                        Uri packageUri = Uri.fromParts("package", getContext().getPackageName(), null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                };

                MaterialDialog.SingleButtonCallback okCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage_retry, true);
                builder.negativeText(R.string.str_setting);
                builder.onNegative(settingsCallback);
                builder.positiveText(R.string.ok);
                builder.onPositive(okCallback);
                builder.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The screen is reported under the runtime class name, so a subclass would report its
            // own name.
            String screenName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e) {
        }
    }


    @Override
    public void onSuccess() {
        // Called by FollowManager when its follow list changes. gallery can still be null if the
        // list arrives before the gallery response, and in that case there is no creator to check.
        if (FragmentUtils.isInvalid(this) || null == gallery) return;
        boolean isFollowing = FollowManager.getInstance().isFollowingUser(gallery.getUser().getUsername());
        updateFollowBtn(isFollowing);
    }

    @Override
    public void onFail(Exception e) {

    }

    @OnClick(R.id.m_follow)
    protected void onClickFollow() {
        try {
            // The "Follow_BuyComplete" event is sent only when the tap will start following, not
            // when it will unfollow.
            if (!FollowManager.getInstance().isFollowingUser(gallery.getUser().getUsername())) {
                AnalyticsManager.getInstance().sendBuyComplete(getContext(), "Follow_BuyComplete");
            }
        } catch (Exception e) {
        }

        if (null == gallery) {
            return;
        }

        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        // A logged-out user is sent to sign-in with request code 24, and nothing is toggled.
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
            return;
        } else {
            // Shows a placeholder until the toggle callback reports the new state and
            // updateFollowBtn replaces the text.
            m_followView.setText("...");
        }

        FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser follower, boolean isFollowing) {
                // The toggle can finish after the view is gone, so the result is dropped when the
                // fragment is no longer valid.
                if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)) return;
                updateFollowBtn(isFollowing);
            }
        };
        FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(gallery.getUser()), callback);
    }

    /**
     * Sets the follow button's selected state and label, and rewrites the intro text with the
     * creator's display name, using the "following" or the plain description string to match the
     * state.
     */
    private void updateFollowBtn(boolean isFollowing) {
        if (isFollowing) {
            m_followView.setSelected(true);
            m_followView.setText(R.string.userinfo_following);

            String format = String.format(getString(R.string.gallery_purchase_complete_creator_following_description),
                    gallery.getUser().getName());
            m_introView.setText(format);
        } else {
            m_followView.setSelected(false);
            m_followView.setText(R.string.userinfo_follow);
            String format = String.format(getString(R.string.gallery_purchase_complete_creator_description),
                    gallery.getUser().getName());
            m_introView.setText(format);
        }
    }

    /**
     * Called from the related-galleries adapter; opens the tapped gallery in a new GalleryFragment
     * on the current tab's stack.
     */
    public void onClickGallery(Gallery item) {
        try {
            AnalyticsManager.getInstance().sendBuyComplete(getContext(), "Similar_BuyComplete");
        } catch (Exception e) {
        }
        Fragment fragment = GalleryFragment.newInstance(item.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        unbinder = ButterKnife.bind(this, view);

        initToolbar();

        // Logged-out users have no follow list to watch, so the listener is registered only for a
        // signed-in user.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }

        // Lets activityResultCallback react to results such as request code 106, which pushes
        // AttachCompleteFragment.
        ActivityResultManager.addCallback(getContext(), activityResultCallback);

        // Both requests start once per created view, so a recreated view is filled again. Their
        // listeners fill the fields that initView and the adapter read.
        loadGallery();
        loadRelatedGalleries();
    }

    private void initToolbar() {
        final int toolbarColor = getResources().getColor(R.color.black);
        // The toolbar belongs to the activity, so these settings change the shared toolbar and
        // persist after this fragment leaves until another screen sets it again.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.purchase_complete_title);
        toolbar.setTitleTextColor(toolbarColor);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        // 4dp is converted to pixels for the current screen density before it is applied as the
        // elevation.
        int elevation = (int) DisplayManager.getInstance().dpToPxInt(getContext(), 4.0f);
        ViewCompat.setElevation(toolbar, elevation);
    }

    public final String licenseTypeKey = "KEY_ARTWORK_LICENSE_TYPE";
    /**
     * Picks the license section in constructBasic: 3 background, 1 gallery, 2 download. It starts
     * at 3 and loadGallery overwrites it before initView runs.
     */
    private int licenseType = 3;

    private void initView() {
        // The three steps run in order inside one try, so an exception in an earlier step skips
        // the later ones; for example, a failure in constructCreator leaves the related list
        // without its adapter.
        try {
            constructBasic();
            constructCreator();
            initRelatedList();
        } catch (Exception e) {
            e.toString();
        }
    }

    private boolean showingRationale;

    private void constructBasic() {
        // Without an artwork the title and the whole license section stay unbound. Creator and
        // related list still run.
        if (null == artwork) {
            return;
        }

        m_titleView.setText(artwork.getTitle());
        // Codes other than 1, 2 and 3 bind nothing here. Example: item type "G" always sets 1, so
        // bindGallery runs, whatever license the artwork has.
        switch (licenseType) {
            case 3:
                bindBackgroundLicense();
                break;

            case 1:
                bindGallery();
                break;

            case 2:
                bindDownloadLicense();
                break;
        }
    }

    /**
     * Background-only license: the thumbnail opens the gallery at this artwork, the wallpaper
     * button starts setAsBackground, and the download button is hidden.
     */
    private void bindBackgroundLicense() {
        Glide.with(this).load(artwork.getImageUrl()).into(m_artworkImage);
        m_artworkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsManager.getInstance().sendBuyComplete(getContext(), "Thumbnail_BuyComplete");
                } catch (Exception e) {
                }
                openArtworkGallery();
            }
        });
        m_licenseView.setText(R.string.gallery_dialog_select_license_background);
        m_downloadView.setVisibility(View.GONE);
        m_wallPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsBackground();
            }
        });

    }

    /**
     * Download license: the same thumbnail and wallpaper handling as the background license, plus
     * a visible download button that runs startDownload.
     */
    private void bindDownloadLicense() {
        Glide.with(this).load(artwork.getImageUrl()).into(m_artworkImage);
        m_artworkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsManager.getInstance().sendBuyComplete(getContext(), "Thumbnail_BuyComplete");
                } catch (Exception e) {
                }
                openArtworkGallery();
            }
        });
        m_licenseView.setText(R.string.gallery_dialog_select_license_download);
        m_wallPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsBackground();
            }
        });

        m_downloadView.setVisibility(View.VISIBLE);
        m_downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    private void startDownload() {
        // Repeated taps inside the PreventDoubleTap window are dropped, so only one download
        // starts.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }
        GalleryDownloadAction action = new GalleryDownloadAction();
        // onDownloadSuccess treats KEY_MODE 0 as the plain-download case, which can lead to the
        // premium info dialog.
        action.setMode(0);
        action.execute(this, gallery, artworkIndex);
    }

    private void constructCreator() {
        User user = gallery.getUser();
        if (null != user) {
            final String username = user.getUsername();
            m_artistType.setText(user.getArtistType());
            m_nameView.setText(user.getName());

            m_artistInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickProfile(username);
                }
            });
            // The avatar loads and becomes clickable only when the creator has an avatar with a
            // non-empty URL. Otherwise it keeps its layout default.
            if (null != user.getAvatar() && !TextUtils.isEmpty(user.getAvatar().getUrl())) {
                Glide.with(this).load(user.getAvatar().getUrl())
                        .into(m_avatarView);
                m_avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickProfile(username);
                    }
                });
            }

            // This intro text is only provisional: updateFollowBtn at the end of the method sets
            // the intro text again from the following state.
            if (FollowManager.getInstance().isFollower(user.getName())) {
                String format = String.format(getString(R.string.gallery_purchase_complete_creator_following_description),
                        user.getName());
                m_introView.setText(format);
            } else {
                String format = String.format(getString(R.string.gallery_purchase_complete_creator_description),
                        user.getName());
                m_introView.setText(format);
            }
        }
        // The viewer cannot follow themselves, so the follow button is hidden on their own work.
        if (UserManager.getInstance().isSameUser(user)) {
            m_followView.setVisibility(View.GONE);
        }

        updateFollowBtn(FollowManager.getInstance().isFollowingUser(user.getUsername()));
    }


    final ActivityResultManager.Callback activityResultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results are handled only while this fragment is valid and visible to the user; in
            // every path the callback returns false.
            if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)
                    || !getUserVisibleHint()) {
                return false;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        // Request code 106 with RESULT_OK pushes AttachCompleteFragment on the
                        // current tab. Every other combination does nothing.
                        case 106:
                            final Fragment fragment = AttachCompleteFragment.newInstance();
                            AbsMainActivity.getTabStack(GalleryPurchaseCompleteFragment.this).pushFragment(fragment);
                            return false;
                        default:
                            break;
                    }
                default:
                    break;
            }

            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

    /**
     * Binds the views for a purchased gallery.
     */
    private void bindGallery() {
        Glide.with(this).load(gallery.getCoverUrl()).into(m_galleryImage);
        m_galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsManager.getInstance().sendBuyComplete(getContext(), "Thumbnail_BuyComplete");
                } catch (Exception e) {
                }
                openGallery();
            }
        });

        // In gallery mode the screen title is the gallery's title, not an artwork's.
        m_titleView.setText(gallery.getTitle());
        m_galleryTitle.setText(gallery.getTitle());
        m_gallerySubTitle.setText(gallery.getSubTitle());

        // Builds a second cover URL with a size parameter; for cover X it loads X?type=h1280.
        // Glide replaces the earlier request on the same ImageView, so this larger bitmap is the
        // one shown.
        StringBuffer buff = new StringBuffer();
        buff.append(gallery.getCoverUrl());
        buff.append("?type=h1280");

        if (!TextUtils.isEmpty(gallery.getCoverUrl())) {
            GlideApp.with(getContext()).asBitmap().load(buff.toString()).into(m_galleryImage);
        }

        if (!TextUtils.isEmpty(gallery.getTags())) {
            // Only the first three comma-separated tags are shown, and extra ones are ignored.
            // Example: "a,b,c,d" fills the three tag views and drops d. Parts are not trimmed, so
            // "a, b" shows " b".
            String[] tags = gallery.getTags().split(",");
            for (int i = 0; i < tags.length; i++) {
                switch (i) {
                    case 0:
                        m_galleryTag1.setText(tags[i]);
                        m_galleryTag1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        m_galleryTag2.setText(tags[i]);
                        m_galleryTag2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        m_galleryTag3.setText(tags[i]);
                        m_galleryTag3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        m_galleryType.setText(gallery.getUser().getArtistType());
        m_galleryName.setText(gallery.getUser().getName());

        m_licenseView.setText(R.string.gallery_dialog_select_license_background);

        if (null != m_randdomWallPaperView) {
            m_randdomWallPaperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The random-wallpaper button only shows a short toast. The individual button
                    // opens GallerySetAsWallpaperFragment for the whole gallery.
                    ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, "랜덤 배경화면 설정!").show();
                }
            });
        }
        if (null != m_IndividualWallPaperView) {
            m_IndividualWallPaperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetAsWallpaper();
                }
            });
        }
    }

    private void initRelatedList() {
        // A horizontal list with a white vertical divider drawn between items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);

        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider_white));

        m_title.setText(R.string.suggest_gallery_title1);
        m_description.setText(R.string.suggest_gallery_title2);

        m_relatedView.setLayoutManager(layoutManager);
        m_relatedView.setAdapter(galleryAdapter);
        m_relatedView.addItemDecoration(decoration);
    }

    private void loadGallery() {
        // On success the response sets gallery, artwork and licenseType and then builds the view.
        // An artworkIndex outside the artwork list throws, the catch swallows it, and initView
        // never runs for that response.
        Requests.requestByGet(UrlFactory.galleryPageUrl(galleryId), GalleryData.class, new Response.Listener<GalleryData>() {
            @Override
            public void onResponse(GalleryData response) {
                if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)) return;
                try {
                    gallery = response.getGallery();
                    artwork = gallery.getArtworkList().get(artworkIndex);

                    // A gallery purchase always uses the gallery layout (code 1). An artwork
                    // purchase maps the artwork's license name through SalesPolicy.codeFromName.
                    if (itemType.equals("G")) {
                        licenseType = 1;
                    } else {
                        String licenseName = artwork.getLicense();
                        licenseType = SalesPolicy.codeFromName(licenseName);
                    }
                    initView();
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are shown as a toast through VolleyErrorHandler, but only while the
                // fragment is still valid.
                if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)) return;
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            }
        });
    }


    private void loadRelatedGalleries() {
        String url = UrlFactory.galleryRelatedListUrl(galleryId);
        Requests.requestByGet(url, GalleryList.class,
                new Response.Listener<GalleryList>() {
                    @Override
                    public void onResponse(GalleryList response) {
                        if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)) return;
                        relatedGalleries = response;
                        // The adapter starts reading the new list as soon as it is notified; the
                        // progress indicator is then hidden.
                        galleryAdapter.notifyDataSetChanged();
                        m_relatedProgressView.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryPurchaseCompleteFragment.this)) return;
                        VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                        errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                        errorHandler.dispatchError(error);
                    }
                });
    }


    private void openArtworkGallery() {
        // Passes artworkIndex plus one, so artwork index 0 opens GalleryFragment with 1.
        Fragment fragment = GalleryFragment.newInstance(gallery.getId(), artworkIndex + 1);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void openGallery() {
        Fragment fragment = GalleryFragment.newInstance(gallery.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void openSetAsWallpaper() {
        Fragment fragment = GallerySetAsWallpaperFragment.newInstance(gallery);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void setAsBackground() {
        try {
            // The event is sent before the double-tap check, so every tap is counted, including
            // taps that are then dropped.
            AnalyticsManager.getInstance().sendBuyComplete(getContext(), "SetAsBackground_BuyComplete");
        } catch (Exception e) {
        }

        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        // When the permission flow is pending, nothing runs now; onRequestPermissionsResult calls
        // this method again after a grant. Mode 1 matches the KEY_MODE 1 case that
        // onDownloadSuccess handles.
        boolean isWating = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3018);
        if (!isWating) {
            GallerySetAsWallpaperAction action = new GallerySetAsWallpaperAction();
            action.setMode(1);
            action.execute(this, gallery, artworkIndex);
        }
    }

    private void onClickProfile(String username) {
        try {
            AnalyticsManager.getInstance().sendBuyComplete(getContext(), "CreatorProfile_BuyComplete");
        } catch (Exception e) {
        }
        Fragment fragent = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(this).pushFragment(fragent);
    }

    @Override
    public void onDownloadSuccess(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
        if (FragmentUtils.isInvalid(this)) return;

        // KEY_MODE 1 hands the downloaded file to GallerySetAsWallpaperAction, using the gallery
        // and index carried in the extras rather than this fragment's fields. KEY_MODE 0 offers
        // the premium info dialog while the preference allows it.
        switch (extras.getInt("KEY_MODE")) {
            case 1:
                int index = extras.getInt("KEY_INDEX");
                Gallery downloadedGallery = (Gallery) extras.getParcelable("KEY_GALLERY");
                new GallerySetAsWallpaperAction().notifyDownloaded(this, downloadedGallery, index, file);
                break;
            case 0:
                if (PreferencesManager.getInstance().isShowGalleryPremiumInfo(getContext())) {
                    showPremiumInfoDialog();
                }
                break;
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
    }

    /**
     * Both buttons close the dialog and save the checkbox inverted, so a checked box stops the
     * dialog from appearing after later downloads. "Now" also opens the gallery at this artwork.
     * Closing by touching outside changes no preference.
     */
    private void showPremiumInfoDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.gallery_dialog_show_premium_info_title);
        builder.customView(R.layout.dialog_gallery_premium_info, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);
        final MaterialDialog dialog = builder.show();
        ViewGroup customView = (ViewGroup) dialog.getCustomView();
        Button nowButton = (Button) customView.findViewById(R.id.now);
        Button laterButton = (Button) customView.findViewById(R.id.later);
        final CheckBox checkbox = (CheckBox) customView.findViewById(R.id.checkbox);

        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openArtworkGallery();
                PreferencesManager.getInstance().setShowGalleryPremiumInfo(getContext(), !checkbox.isChecked());
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferencesManager.getInstance().setShowGalleryPremiumInfo(getContext(), !checkbox.isChecked());
            }
        });
    }
}
