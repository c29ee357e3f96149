/*
 * Shows the page that follows a live-screen purchase: the item's title and preview, its creator
 * with a follow button, a set-as-wallpaper action, and a horizontal list of related items.
 * onCreate reads the item id from the arguments. onViewCreated binds the views, restyles the
 * toolbar, registers the follow and activity-result listeners, and starts two authenticated
 * requests, one for the item and one for related items. When the item arrives it is stored in
 * background and the views are filled; then a purchase-info request writes its content URL into
 * the item's complete entry. Setting the wallpaper first asks for storage permission, a grant
 * re-runs it, and download results come back through onDownloadSuccess.
 */
package com.obnovo.hdwallpaper.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.SetAsVideoWallpaperAction;
import com.obnovo.hdwallpaper.action.SetAsWallpaperAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.fragment.AttachCompleteFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.PurchaseInfo;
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

public class LiveScreenPurchaseCompleteFragment extends Fragment
        implements
        FollowManager.FollowListListener, DownloadDialogFragment.StatusCallback {

    @BindView(R.id.live_screen_title)
    TextView m_liveScreenTitle;
    @BindView(R.id.live_screen_preview_image)
    ImageView m_previewImage;
    @BindView(R.id.live_screen)
    TextView m_wallPaperView;
    @BindView(R.id.live_screen_license)
    TextView m_licenseView;
    @BindView(R.id.live_screen_follow)
    TextView m_followView;
    @BindView(R.id.live_screen_creater_artist_info)
    View m_artistInfo;
    @BindView(R.id.live_screen_creater_avatar)
    ImageView m_avatarView;
    @BindView(R.id.live_screen_creater_name)
    TextView m_nameView;
    @BindView(R.id.live_screen_creater_artist_type)
    TextView m_artistType;
    @BindView(R.id.live_screen_creater_intro)
    TextView m_introView;
    @BindView(R.id.suggest_title)
    TextView m_title;
    @BindView(R.id.suggest_description)
    TextView m_description;
    @BindView(R.id.suggest_progress)
    View m_relatedProgressView;
    @BindView(R.id.suggest_contents)
    RecyclerView m_relatedView;

    private Unbinder unbinder;
    /**
     * True when the rationale dialog was shown for the latest permission request; while it is
     * true, a denial does not open the go-to-settings dialog.
     */
    private boolean rationaleShown;
    /**
     * constructBasic binds the preview only when this equals 3. It starts at 3, and loadBackground
     * sets it to 3 again before filling the views.
     */
    private int stage = 3;
    /**
     * Latest purchase-info response; loadPurchaseInfo copies its web policy content URL into
     * background.
     */
    private PurchaseInfo purchaseInfo;
    /**
     * Null until loadBackground succeeds. constructBasic, constructCreator, updateFollowBtn,
     * onClickFollow and setAsWallpaper all read it.
     */
    private Background background;
    /**
     * Related items from loadRelatedBackgrounds. While this is null, getItemCount reports zero
     * rows, so the adapter can be attached before the response arrives.
     */
    private Backgrounds backgrounds;
    /**
     * Item id taken from the KEY_ID argument; both the item request and the related-items request
     * are built from it.
     */
    private String backgroundId;
    /**
     * The adapter reads the outer fields whenever it binds, so it sees a new backgrounds list as
     * soon as the response replaces it.
     */
    private LiveScreenAdapter relatedAdapter = new LiveScreenAdapter() {
        @Override
        protected void onBackgroundClick(View view, Background background) {
            openBackgroundPage(background);
        }

        @Override
        protected Background getItem(int position) {
            // RecyclerView asks only for positions below getItemCount, which is non-zero only when
            // the list exists.
            return backgrounds.getBackgroundsList().get(position);
        }

        @Override
        public int getItemCount() {
            if (backgrounds == null || backgrounds.getBackgroundsList() == null) {
                return 0;
            }

            return backgrounds.getBackgroundsList().size();
        }
    };
    /**
     * Registered in onViewCreated and removed in onDestroyView. It acts only when this fragment is
     * still valid and visible and the result is OK with request code 105; in that case it pushes
     * AttachCompleteFragment onto the current tab stack.
     */
    final ActivityResultManager.Callback activityResultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return false;
            if (!getUserVisibleHint()) return false;

            if (resultCode != Activity.RESULT_OK) return false;
            switch (requestCode) {
                case 105: {
                    Fragment fragment = AttachCompleteFragment.newInstance();
                    AbsMainActivity.getTabStack(LiveScreenPurchaseCompleteFragment.this).pushFragment(fragment);
                    break;
                }
                default:
                    break;
            }
            // Every path returns false, including the one that handled 105.
            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

    /**
     * Sets the title and, when stage is 3, the preview image, license text and wallpaper click.
     */
    private void constructBasic() {
        m_liveScreenTitle.setText(background.getTitle());
        if (stage == 3) {
            bindPreview();
        }
    }

    /**
     * Fills the creator section from background's user. With no user, the name, type, intro and
     * avatar keep their layout contents.
     */
    private void constructCreator() {
        User user = background.getUser();
        if (user != null) {
            final String username = user.getUsername();
            m_artistType.setText(user.getArtistType());
            m_nameView.setText(user.getName());
            m_artistInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickProfile(username);
                }
            });

            // The avatar is loaded and made clickable only when it has a non-empty URL. Clicking
            // the artist info opens the same profile either way.
            if (user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar().getUrl())) {
                Glide.with(this)
                        .load(user.getAvatar().getUrl())
                        .into(m_avatarView);
                m_avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickProfile(username);
                    }
                });
            }
            // The creator description resource is a format string, and the user's display name is
            // its argument.
            String intro = String.format(getString(R.string.purchase_complete_creator_description), user.getName());
            m_introView.setText(intro);
        }

        // Hides the follow button when the creator is the signed-in user. This check also runs
        // when user is null.
        if (UserManager.getInstance().isSameUser(user)) {
            m_followView.setVisibility(View.GONE);
        }
        if (user != null) {
            // The button starts from FollowManager's current state; onSuccess later refreshes it
            // the same way.
            updateFollowBtn(FollowManager.getInstance().isFollowingUser(user.getUsername()));
        }

    }

    /**
     * Restyles the activity's shared toolbar, so the host activity must have a view with id
     * toolbar. The elevation is 4dp converted to pixels.
     */
    private void initToolbar() {
        int black = getResources().getColor(R.color.black);
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.purchase_complete_title);
        toolbar.setTitleTextColor(black);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ViewCompat.setElevation(toolbar, (float) DisplayManager.getInstance().dpToPxInt(getContext(), 4.0F));
    }

    /**
     * Runs the three view-filling steps in order. An exception in one step stops the steps after
     * it.
     */
    private void initView() {
        try {
            constructBasic();
            constructCreator();
            setupRelatedList();
        } catch (Exception e) {
            e.toString();
        }
    }

    public static Fragment newInstance() {
        return new LiveScreenPurchaseCompleteFragment();
    }

    /**
     * Opens the creator's profile on the current tab stack, addressed by the users-info URL for
     * that username.
     */
    private void onClickProfile(String username) {
        String url = UrlFactory.usersInfoUrl(username);
        Fragment fragment = UserInfoFragment.newInstance(url);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Returns true when a system request or a rationale dialog was started; the caller must then
     * stop and wait for onRequestPermissionsResult. Returns false when it may proceed at once.
     */
    private boolean requestPermission(final String permission, final int requestCode) {
        // Nothing to request below Android M or when the permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                // Recorded so that a later denial does not also show the settings dialog for this
                // same request.
                rationaleShown = true;
                MaterialDialog.SingleButtonCallback listener = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The dialog can outlive the fragment, and requestPermissions needs the
                        // fragment to be attached.
                        if (isAdded()) {
                            dialog.dismiss();
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage, true);
                builder.positiveText(R.string.ok);
                builder.onPositive(listener);
                builder.show();
            }
            else {
                rationaleShown = false;
                // Request the permission directly.
                requestPermissions(new String[]{permission}, requestCode);
            }
            return true;
        }
    }

    /**
     * Sets the selected state and the label together. Callers must make sure background and its
     * user are non-null, because the user's name is read first.
     */
    private void updateFollowBtn(boolean following) {
        String username = background.getUser().getName();
        if (following) {
            m_followView.setSelected(true);
            m_followView.setText(R.string.userinfo_following);
        } else {
            m_followView.setSelected(false);
            m_followView.setText(R.string.userinfo_follow);
        }
    }

    @OnClick(R.id.live_screen_follow)
    protected void onClickFollow() {
        // Returns without acting when PreventDoubleTap rejects the tap for key C.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }
        // Guests are sent to sign-in.
        if (UserManager.getInstance().isLoggedOut()) {
            // Signed-out users get the sign-in screen instead of a follow toggle.
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
            return;
        }else {
            // The label shows "..." until the toggle callback rewrites it through updateFollowBtn.
            m_followView.setText("...");
        }
        FollowManager.OnFollowCallback onFollowCallback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                // The callback may arrive after the view is gone, so validity is checked before
                // updateFollowBtn touches the button.
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                updateFollowBtn(isFollowing);
            }
        };
        // Reads background's user, so this relies on the item having loaded before the follow
        // button was tapped.
        FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(background.getUser()), onFollowCallback);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance attaches no arguments, so the caller must set a bundle holding KEY_ID before
        // the fragment is created; otherwise onCreate throws AssertionError.
        final Bundle args = getArguments();
        if (args == null) {
            throw new AssertionError();
        }
        backgroundId = args.getString("KEY_ID");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this page shows none in the toolbar.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livescreen_purchase_complete, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, so any response that arrives later finds them
        // null.
        unbinder.unbind();
        // Removed regardless of the current login state, since it may have changed since
        // onViewCreated.
        FollowManager.getInstance().removeListener(this);

        if (activityResultCallback != null) {
            ActivityResultManager.removeCallback(getContext(),activityResultCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because requestPermission always asks for a single
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission has been granted.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 3018 is the request code that setAsWallpaper passes, so a grant resumes
                        // that action. Posting defers it until after this callback returns, and
                        // any exception it throws is dropped.
                        switch (requestCode) {
                            case 3018: {
                                setAsWallpaper();
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The settings dialog appears only when the system reports that no rationale should be
            // shown and our own rationale dialog was not shown for this request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])
                    && !rationaleShown) {
                MaterialDialog.SingleButtonCallback listener = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Uri packageURI = Uri.fromParts("package", getContext().getPackageName(), null);
                        Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intentSetting);

                        dialog.dismiss();
                    }
                };
                MaterialDialog.SingleButtonCallback cancelListener = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage_retry, true);
                // The negative button, labelled settings, opens the app details screen. The
                // positive button, labelled OK, only dismisses the dialog.
                builder.negativeText(R.string.str_setting);
                builder.onNegative(listener);
                builder.positiveText(R.string.ok);
                builder.onPositive(cancelListener);
                builder.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess() {
        // Returns early when the item or its creator is not loaded yet, because updateFollowBtn
        // needs both.
        if (FragmentUtils.isInvalid(this)) return;
        if (background == null || background.getUser() == null) return;
        updateFollowBtn(FollowManager.getInstance().isFollowingUser(background.getUser().getUsername()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can clear the menu.
        setHasOptionsMenu(true);
        unbinder = ButterKnife.bind(this, view);
        initToolbar();
        // Follow updates are listened to only when signed in; onDestroyView removes the listener
        // either way.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }

        // Paired with the removal in onDestroyView, so each created view registers once and
        // unregisters once.
        ActivityResultManager.addCallback(getContext(), activityResultCallback);

        // Both loads start once per created view, so a recreated view is filled again.
        loadBackground();
        loadRelatedBackgrounds();
    }

    private void bindPreview() {
        // Needs background and its preview to be present. This method is reached only through
        // initView, after loadBackground has stored a non-null response.
        Glide.with(this)
                .load(background.getPreview().getUrl())
                .into(m_previewImage);
        m_previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreviewPage();
            }
        });
        m_licenseView.setText(R.string.gallery_dialog_select_license_background);
        m_wallPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsWallpaper();
            }
        });
    }

    /**
     * The related list scrolls horizontally with a white divider between items. The title and
     * description are fixed strings, not taken from the response.
     */
    private void setupRelatedList() {
        LinearLayoutManager llManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider_white);
        itemDecoration.setDrawable(dividerDrawable);

        m_title.setText(R.string.suggest_content_title);
        m_description.setText(R.string.suggest_livescreen_description);
        m_relatedView.setLayoutManager(llManager);
        m_relatedView.setAdapter(relatedAdapter);
        m_relatedView.addItemDecoration(itemDecoration);
    }
    /**
     * Fetches the item by backgroundId with authentication. Only a non-null response is stored and
     * shown, and only then does loadPurchaseInfo run, because it needs background's uuid.
     */
    private void loadBackground() {
        Requests.requestByGetAuth(UrlFactory.selectUrl(backgroundId), Background.class, new Response.Listener<Background>() {
            @Override
            public void onResponse(Background response) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                if (response == null) {
                    return;
                }

                try {
                    background = response;
                    stage = 3;
                    initView();
                    // Must come after background is assigned above, since the purchase-info URL is
                    // built from background's uuid.
                    loadPurchaseInfo();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                // Errors are passed to VolleyErrorHandler with a toast listener; the other two
                // requests handle errors the same way.
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }


    private void loadPurchaseInfo() {
        Requests.requestByGetAuth(UrlFactory.purchaseImageInfoUrl(background.getUuid()), PurchaseInfo.class, new Response.Listener<PurchaseInfo>() {
            @Override
            public void onResponse(PurchaseInfo response) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                try {
                    purchaseInfo = response;
                    // Only paid items get their complete URL replaced. Live-screen items take it
                    // on the live-screen entry, and otherwise live wallpapers take it on the
                    // extension.
                    if (background.isPaid()) {
                        String url = purchaseInfo.getWebPolicy().getContentUrl();
                        if (background.hasLiveScreen()) {
                            // setAsWallpaper reads this same live-screen complete URL, so once
                            // this response arrives a wallpaper set uses the purchased content
                            // URL.
                            background.getLiveScreen().getComplete().setUrl(url);
                        } else if (background.isLiveWallpaper()) {
                            background.getExtension().getComplete().setUrl(url);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }

    private void loadRelatedBackgrounds() {
        Requests.requestByGetAuth(UrlFactory.suggestContentsUrl(backgroundId), Backgrounds.class, new Response.Listener<Backgrounds>() {
            @Override
            public void onResponse(Backgrounds response) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                // The response replaces the whole list, and notifyDataSetChanged makes the adapter
                // re-read the count. The progress view is hidden only on success.
                backgrounds = response;
                relatedAdapter.notifyDataSetChanged();
                m_relatedProgressView.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(LiveScreenPurchaseCompleteFragment.this)) return;
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }

    /**
     * Called from the wallpaper click and again from onRequestPermissionsResult after a grant.
     */
    private void setAsWallpaper() {
        // Returns without acting when PreventDoubleTap rejects the tap for key A.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int requestCode = 3018;
        // When a request was started, this returns now and runs again on a grant. Below Android M,
        // or with the permission already held, it goes straight on.
        if (requestPermission(permission, requestCode)) return;

        try {
            // Any exception while reading the URL or starting the action ends in the generic error
            // toast.
            final String uri = background.getLiveScreen().getComplete().getUrl();
            // The complete URL is saved under the item's uuid before the action runs.
            PreferencesManager.getInstance().putAdContent(getContext(), background.getUuid(), uri);
            SetAsVideoWallpaperAction action = new SetAsVideoWallpaperAction();
            // 2 is also the only KEY_MODE value that onDownloadSuccess acts on.
            action.setMode(2);
            action.execute(this, background);
        } catch (Exception e) {
            ToastUtils
                    .makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx)
                    .show()
            ;
        }
    }

    /**
     * Opens the loaded item's own page; openBackgroundPage below does the same for a tapped
     * related item.
     */
    private void openPreviewPage() {
        Fragment fragment = BackgroundPageFragment.newInstance(background);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    public void openBackgroundPage(Background background) {
        Fragment fragment = BackgroundPageFragment.newInstance(background);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    @Override
    public void onDownloadSuccess(DownloadDialogFragment who, String downloadType, File result, Bundle payload) {
        if (FragmentUtils.isInvalid(this)) return;
        // The payload supplies the item and the mode. The action type is chosen from
        // this.background, the loaded item, and the payload's item is passed to it.
        Background background = payload.getParcelable("KEY_BACKGROUND");
        int mode = payload.getInt("KEY_MODE");

        switch (mode) {
            case 2:
                try {
                    (this.background.hasLiveScreen() ? new SetAsVideoWallpaperAction() : new SetAsWallpaperAction())
                            .notifyDownloaded(this, background, result);
                } catch (Exception e) {
                    // The toast shows the generic error text followed by the exception's text,
                    // using the download dialog's activity.
                    ToastUtils
                            .makeText(who.getActivity(), Toast.LENGTH_SHORT, "%s\n%s", who.getString(R.string.error_has_occurred), e.toString())
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled downloads need no handling here; onFail below does nothing either.
     */
    @Override
    public void onDownloadCancel(DownloadDialogFragment paramDownloadFragment, String paramString, File paramFile, Bundle paramBundle) {

    }

    @Override
    public void onFail(Exception error) {

    }
}
