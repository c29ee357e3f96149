/*
 * Shows the screen that follows a live watch purchase. It fetches one Background by the id passed
 * under "KEY_ID", along with that background's suggested related backgrounds, then fills in the
 * title, preview, creator and related list. onViewCreated binds the views, registers the follow
 * listener and the activity-result callback, and starts both requests; onDestroyView undoes those
 * registrations. Tapping the wallpaper view runs setWallpaper, which may first ask for storage
 * permission, then sends a PUT to the background's completion URL and hands the result to
 * SetAsLiveWatchWallpaperAction in mode 2. The download dialog reports back through onSuccess or
 * onCancelled, which finish or undo the watch-face setup.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.SetAsLiveWatchWallpaperAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.fragment.AttachCompleteFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Complete;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ActivityResultManager;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class LiveWatchPurchaseCompleteFragment extends Fragment implements FollowManager.FollowListListener, LiveWatchDownloadDialogFragment.StatusCallback {

    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreate and used to build both the select URL and the
     * suggested-contents URL.
     */
    private String backgroundId;
    /**
     * True when the current permission request went through the rationale dialog;
     * onRequestPermissionsResult then skips the go-to-settings dialog so two explanations are not
     * shown in a row.
     */
    private boolean rationaleShown;
    /**
     * Null until loadBackground's response arrives; the construct methods, updateFollowBtn and
     * setWallpaper dereference it, so they only run after that response.
     */
    private Background background;

    @BindView(R.id.license)
    TextView m_licenseView;

    @BindView(R.id.watch_title)
    TextView m_watchTitle;

    @BindView(R.id.preview_image)
    ImageView m_previewImage;

    @BindView(R.id.wallpaper)
    TextView m_wallPaperView;

    @BindView(R.id.intro)
    TextView m_introView;

    @BindView(R.id.artist_type)
    TextView m_artistType;

    @BindView(R.id.artist_info)
    View m_artistInfo;

    @BindView(R.id.creator_name)
    TextView m_nameView;

    @BindView(R.id.avatar)
    ImageView m_avatarView;

    @BindView(R.id.follow)
    TextView m_followView;

    @BindView(R.id.suggest_title)
    TextView m_title;

    @BindView(R.id.suggest_description)
    TextView m_description;

    @BindView(R.id.related_view)
    RecyclerView m_relatedView;

    @BindView(R.id.related_content_process)
    View m_relatedProgressView;
    /**
     * Related backgrounds set by loadRelated's response and read by the adapter below.
     */
    private Backgrounds backgrounds;

    /**
     * The item count is 0 while backgrounds or its list is null, so the RecyclerView can be given
     * this adapter in constructRelated before loadRelated answers; the response then calls
     * notifyDataSetChanged to show the items.
     */
    private LiveWatchAdapter adapter = new LiveWatchAdapter() {
        @Override
        protected void onItemClick(View view, Background background) {
            showBackgroundPage(background);
        }

        @Override
        protected Background getItem(int position) {
            return LiveWatchPurchaseCompleteFragment.
                    this.backgrounds.getBackgroundsList().get(position);
        }

        @Override
        public int getItemCount() {
            if (LiveWatchPurchaseCompleteFragment.
                    this.backgrounds == null ||
                    LiveWatchPurchaseCompleteFragment.
                            this.backgrounds.getBackgroundsList() == null) return 0;
            return LiveWatchPurchaseCompleteFragment.
                    this.backgrounds.getBackgroundsList().size();
        }


    };
    /**
     * Registered with ActivityResultManager in onViewCreated and removed in onDestroyView. It only
     * reacts while the fragment is valid, user-visible and the result is RESULT_OK, and it returns
     * false in every case.
     */
    final ActivityResultManager.Callback resultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return false;
            if (!getUserVisibleHint()) return false;

            if (resultCode != Activity.RESULT_OK) return false;

            // Request 102 pushes AttachCompleteFragment onto this tab's fragment stack.
            if (requestCode == 102) {
                Fragment fragment = AttachCompleteFragment.newInstance();
                AbsMainActivity.getTabStack(LiveWatchPurchaseCompleteFragment.this).pushFragment(fragment);
                return false;
            }

            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };
    /**
     * Starts at 3 and loadBackground sets it to 3 again, so with these assignments constructBasic
     * always takes the preview branch.
     */
    private int loadState = 3;

    private void constructBasic() {
        m_watchTitle.setText(background.getTitle());
        if (loadState == 3) {
            constructPreview();
        }
    }

    /**
     * When the background has no user, the texts, click listeners and follow-button update are all
     * skipped. The artist-info row is clickable whenever there is a user, but the avatar only gets
     * a listener when its URL is non-empty.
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
            if (user.getAvatar() != null
                    && !TextUtils.isEmpty(user.getAvatar().getUrl())) {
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

            // The creator's display name is inserted into the
            // purchase_complete_creator_description format string, e.g. a name "Ann" fills its
            // placeholder.
            String description = String.format(
                    getString(R.string.purchase_complete_creator_description),
                    user.getName());
            m_introView.setText(description);
        }

        // The follow button is hidden when the viewer is the creator; the update below still sets
        // its text, but the view stays GONE.
        if (UserManager.getInstance().isSameUser(user)) {
            m_followView.setVisibility(View.GONE);
        }

        if (user != null) {
            updateFollowBtn(FollowManager.getInstance().isFollowingUser(user.getUsername()));
        }
    }

    private void openPreview() {

        Fragment fragment =
                BackgroundPageFragment.newInstance(background);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Styles the activity's shared toolbar, not a view of this fragment, so it works before any
     * data is loaded; the 4 dp elevation is converted to pixels for the current display.
     */
    private void initToolbar() {
        int red = getResources().getColor(R.color.black);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.purchase_complete_title);
        toolbar.setTitleTextColor(red);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        toolbar.setNavigationIcon(R.drawable.ic_back);


        float res = DisplayManager.getInstance().dpToPxInt(getContext(), 4.0F);
        ViewCompat.setElevation((View) toolbar, res);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument bundle throws here, so the fragment must be created with a bundle
        // holding "KEY_ID".
        if (getArguments() == null) throw new AssertionError();

        backgroundId = getArguments().getString("KEY_ID");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes menu items contributed by others for this screen; it runs because
        // onViewCreated calls setHasOptionsMenu(true).
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_livewatch_purchase_complete,
                container, false);
    }

    /**
     * Runs after the background arrives. An exception in one step skips the steps after it, and it
     * is not reported.
     */
    private void initView() {
        try {
            constructBasic();
            constructCreator();
            constructRelated();
        }catch (Exception ex ){
            ex.toString();
        }
    }

    public static Fragment newInstance() {
        return new LiveWatchPurchaseCompleteFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view; network callbacks that arrive later check
        // FragmentUtils.isInvalid before touching them.
        unbinder.unbind();

        // Removed regardless of the current login state, since it may have changed since
        // onViewCreated.
        FollowManager.getInstance().removeListener(this);

        if (resultCallback != null)
            ActivityResultManager.removeCallback(getContext(), resultCallback);
    }

    /**
     * Opens the creator's profile, built from the username, on the current tab's stack.
     */
    private void onClickProfile(String username) {
        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(LiveWatchPurchaseCompleteFragment.this).pushFragment(fragment);

    }

    /**
     * Returns true when a request is under way, either asked directly or after the rationale
     * dialog, so the caller must stop and wait for onRequestPermissionsResult. It returns false
     * below Android M or when the permission is already granted, letting the caller continue.
     */
    private boolean requestPermission(String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getContext(), permission) !=
                        PackageManager.PERMISSION_GRANTED) {

            // When the system wants a rationale, the storage explanation dialog is shown first,
            // and the real request is made only from its OK button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

                rationaleShown = true;

                final String statement1 = permission;
                MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Skips the request if the fragment was detached while the dialog was
                        // open.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        requestPermissions(new String[]{statement1}, requestCode);
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage, true)
                        .positiveText(R.string.ok)
                        .onPositive(callback);

                builder.show();

            } else {

                // doesn't need statement dialog
                // ask directly
                rationaleShown = false;
                requestPermissions(new String[]{permission}, requestCode);
            }

            return true;
        }

        return false;
    }

    /**
     * The selected state and the label are switched together so the button's look matches the
     * follow state.
     */
    private void updateFollowBtn(boolean followed) {
        String nickname = background.getUser().getName();
        if (followed) {
            m_followView.setSelected(true);
            m_followView.setText(R.string.userinfo_following);
        } else {
            m_followView.setSelected(false);
            m_followView.setText(R.string.userinfo_follow);
        }
    }

    /**
     * Wired as the follow view's click handler by the view binding. A logged-out user is sent to
     * sign-in with request code 24 and nothing is toggled; otherwise the label shows "..." until
     * FollowManager answers.
     */
    protected void onClickFollow() {
        // avoid please click two times
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) return;


        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(
                    AuthActivity.createSignInIntent(getActivity(), 24));
            return;
        } else {
            m_followView.setText("...");
        }

        FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser simpleUser, boolean follow) {
                if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;

                updateFollowBtn(follow);
            }
        };

        // The callback writes the resulting follow state back to the button, unless the fragment
        // is no longer valid.
        FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(background.getUser()), callback);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission is checked, since every caller asks for exactly one.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Posted so setWallpaper runs after this callback returns. Only request code 3018 from
            // setWallpaper is handled, and exceptions from it are dropped.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (requestCode == 3018) {
                            setWallpaper();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } else if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED &&
                // have checked "Never ask again"
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])
                && !rationaleShown) {

            MaterialDialog.SingleButtonCallback okCallback =
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    };

            MaterialDialog.SingleButtonCallback cancelCallback =
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    };

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            // The negative button, labelled with str_setting, opens this app's details page in
            // system settings; the positive OK button only dismisses.
            builder.customView(R.layout.fragment_permission_storage_retry, true)
                    .negativeText(R.string.str_setting)
                    .onNegative(okCallback)
                    .positiveText(R.string.ok)
                    .onPositive(cancelCallback);

            builder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this)) return;
        if (background == null || background.getUser() == null) return;
        updateFollowBtn(FollowManager.getInstance().isFollowingUser(
                background.getUser().getUsername()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        unbinder = ButterKnife.bind(this, view);
        initToolbar();

        // Added only for a logged-in user; onDestroyView removes it whatever the login state.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }

        ActivityResultManager.addCallback(getContext(), resultCallback);

        // Both loads start once per created view, so a recreated view is filled again.
        loadBackground();
        loadRelated();
    }

    /**
     * The preview tap opens the full BackgroundPageFragment, and the wallpaper view's tap starts
     * setWallpaper.
     */
    private void constructPreview() {
        Glide.with(this).load(background.getPreview().getUrl()).into(m_previewImage);
        m_previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });

        m_licenseView.setText(R.string.gallery_dialog_select_license_background);


        m_wallPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    /**
     * Sets up a horizontal list with a white vertical divider between items; the adapter already
     * handles the case where related data has not arrived.
     */
    private void constructRelated() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getContext(), LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider_white));

        m_title.setText(R.string.suggest_content_title);
        m_description.setText(R.string.suggest_liveswatch_description);
        m_relatedView.setLayoutManager(layoutManager);
        m_relatedView.setAdapter(adapter);
        m_relatedView.addItemDecoration(itemDecoration);
    }

    /**
     * GETs the suggested contents for backgroundId. On success it stores the list, refreshes the
     * adapter and hides the progress view. On error it shows a toast through VolleyErrorHandler,
     * and the progress view stays visible.
     */
    private void loadRelated() {
        Response.Listener<Backgrounds> response = new Response
                .Listener<Backgrounds>() {
            @Override
            public void onResponse(Backgrounds backgrounds) {
                if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;

                LiveWatchPurchaseCompleteFragment.this.backgrounds = backgrounds;
                adapter.notifyDataSetChanged();

                m_relatedProgressView.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(
                        new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        };

        String nextPage = UrlFactory.suggestContentsUrl(backgroundId);

        Requests.requestByGet(nextPage, Backgrounds.class,
                response, errorListener);
    }


    /**
     * GETs the background for backgroundId. A null response is ignored; otherwise the background
     * is stored before initView so the construct methods can read it.
     */
    private void loadBackground() {
        Response.Listener<Background> response = new Response
                .Listener<Background>() {
            @Override
            public void onResponse(Background l_background) {
                if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;

                if (l_background == null) return;


                try {
                    LiveWatchPurchaseCompleteFragment.this.background = l_background;
                    loadState = 3;

                    initView();

                } catch (Exception ex) {
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(
                        new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        };

        String nextPage = UrlFactory.selectUrl(backgroundId);

        Requests.requestByGet(nextPage, Background.class,
                response, errorListener);
    }

    /**
     * Guarded by its own double-tap key (A), separate from the follow button's key (C).
     */
    private void setWallpaper() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A))
            return;

        String[] permissions =
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

        // Stops while the permission request is pending; a grant re-enters this method with
        // request code 3018.
        if (requestPermission(permissions[0], 3018)) return;

        try {

            Response.Listener<Complete> response = new Response.Listener<Complete>() {
                @Override
                public void onResponse(Complete complete) {
                    if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;
                    // The completion URL is saved under the background's uuid before the action
                    // runs.
                    PreferencesManager.getInstance().putAdContent(getContext(), background.getUuid(), complete.getUrl());
                    SetAsLiveWatchWallpaperAction action = new SetAsLiveWatchWallpaperAction();
                    // Mode 2 matches the check in onSuccess, which only finishes the watch-face
                    // setup when the bundle's KEY_MODE is 2.
                    action.setMode(2);
                    action.execute(LiveWatchPurchaseCompleteFragment.this, background);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (FragmentUtils.isInvalid(LiveWatchPurchaseCompleteFragment.this)) return;

                    // An HTTP 403 gets its own message; any other failure, including one with no
                    // network response, gets the generic one.
                    if (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode == 403) {
                        ToastUtils.makeText(getActivity(), 0, R.string.error_code_403).show();

                    } else {
                        ToastUtils.makeText(getActivity(), 0, R.string.error_code_xxx).show();
                    }
                }
            };

            // If any link in getExtension().getComplete().getUrl() is null, the
            // NullPointerException lands in the catch below and shows the generic error.
            Requests.requestByPutGuest(background.getExtension().getComplete().getUrl(), null, Complete.class, response, errorListener);

        } catch (Exception e) {
            ToastUtils.makeText(getActivity(), 0, R.string.error_code_xxx).show();
        }
    }

    /**
     * The live-wallpaper check uses the loaded background, but the action receives the background
     * carried in the bundle under "KEY_BACKGROUND".
     */
    @Override
    public void onSuccess(LiveWatchDownloadDialogFragment fragment, File watchFaceFilePath, File backgroundFilePath, final Bundle bundle) {
        if (FragmentUtils.isInvalid(this)) return;
        Background background = bundle.getParcelable("KEY_BACKGROUND");
        int mode = bundle.getInt("KEY_MODE");
        if (this.background.isLiveWallpaper() && mode == 2) {
            SetAsLiveWatchWallpaperAction action = new SetAsLiveWatchWallpaperAction();
            action.notifyDownloaded(this, background, watchFaceFilePath);
        }

    }

    @Override
    public void onFail(final Exception exception) {
    }


    /**
     * Pushes the page for the tapped related item onto the current tab's stack, the same way
     * openPreview does for the loaded background.
     */
    public void showBackgroundPage(Background background) {
        Fragment fragment;
        fragment = BackgroundPageFragment.newInstance(background);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }


    /**
     * For a live wallpaper, both files are passed to FileUtils.deleteQuietly and the stored watch-face state
     * and file paths are reset. Failures are logged and not rethrown.
     */
    @Override
    public void onCancelled(LiveWatchDownloadDialogFragment fragment, File watchFaceFilePath, File backgroundFilePath, final Bundle bundle) {
        try {
            if (FragmentUtils.isInvalid(this)){
                return;
            }

            if(background.isLiveWallpaper()) {
                FileUtils.deleteQuietly(watchFaceFilePath);
                FileUtils.deleteQuietly(backgroundFilePath);
                PreferencesManager.getInstance().setLiveWatchInfo(getContext(), background.getUuid(), null, null, false);
                PreferencesManager.getInstance().setWatchfaceLdwFilePath(getContext(), null);
                PreferencesManager.getInstance().setWatchfaceBackgroundFilePath(getContext(), null);
            }
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchPurchaseCompleteFragment onLiveWatchDownloadCancel Exception");
            FirebaseCrashLog.logException(ex);
        }
    }
}
