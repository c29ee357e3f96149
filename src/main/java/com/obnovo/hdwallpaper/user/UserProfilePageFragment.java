/*
 * Builds a profile page for one user: avatar, display name, handle, homepage and description. Its
 * options menu has an edit-profile entry that is shown only for the signed-in user. The user
 * arrives through newInstance's arguments, is read in onCreate, and may be swapped for
 * UserManager's copy in onViewCreated before the views are filled. onViewCreated binds the views,
 * loads the avatar, sets the text and recolours the activity toolbar; onDestroyView unbinds, and
 * each start reports a screen view to analytics.
 */
package com.obnovo.hdwallpaper.user;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PhotoDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.system.GlideUtils;
import com.obnovo.hdwallpaper.view.SnowImageView;

public class UserProfilePageFragment extends Fragment {

    /**
     * Key for the user in the arguments bundle.
     */
    protected static final String KEY_USER = "KEY_USER";

    private Unbinder m_unbinder;
    /**
     * Package-private so the binding class can set them; valid only between onViewCreated and
     * onDestroyView.
     */
    TextView m_nickname;
    TextView m_username;
    TextView m_homepage;
    TextView m_contents;
    SnowImageView m_avatar;
    /**
     * Hidden only once the avatar bitmap is ready, so it stays shown when there is no avatar or
     * the load fails.
     */
    View m_progress;

    private User m_user;

    @Deprecated
    public UserProfilePageFragment() {}

    /**
     * Loads the avatar at its original pixel size as an ARGB_8888 bitmap and caches the fetched
     * source data on disk rather than transformed results. A missing avatar or URL returns before
     * any request is made, leaving m_progress visible.
     */
    private void constructAvatar() {
        if (m_user.getAvatar() == null
                || m_user.getAvatar().getUrl() == null) {
            return;
        }

        m_avatar.setRatio(1.0);
        m_avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(final GlideException e, final Object model,
                                        final Target<Bitmap> target, final boolean isFirstResource) {
                // Returning false lets Glide continue with its normal failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(final Bitmap resource, final Object model,
                                           final Target<Bitmap> target, final DataSource dataSource,
                                           final boolean isFirstResource) {
                m_progress.setVisibility(View.GONE);
                // Returning false lets Glide still deliver the bitmap to m_avatar after the
                // progress view is hidden.
                return false;
            }
        };
        GlideRequest<Bitmap> request = GlideUtils.loadBitmap(this, m_user.getAvatar());
        request.format(DecodeFormat.PREFER_ARGB_8888);
        request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        request.diskCacheStrategy(DiskCacheStrategy.DATA);
        request.addListener(listener).into(m_avatar);
    }

    private void constructBasic() {
        m_nickname.setText(TextUtils.isEmpty(m_user.getName()) ? "No Name" : m_user.getName());
        m_username.setText("@" + m_user.getUsername());
        if (!TextUtils.isEmpty(m_user.getHomepage())) {
            m_homepage.setVisibility(View.VISIBLE);
            m_homepage.setText(m_user.getHomepage());
        }
        if (!TextUtils.isEmpty(m_user.getDescription())) {
            m_contents.setVisibility(View.VISIBLE);
            m_contents.setText(m_user.getDescription());
        }
    }

    /**
     * Puts the user into the arguments, which the framework keeps when it recreates the fragment,
     * so onCreate can read the user back.
     */
    public static Fragment newInstance(final User user) {
        Fragment fragment = new UserProfilePageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Acts only when the activity's toolbar exists, this fragment is added, and it is marked
     * visible to the user. It clears the title and tints the title, the navigation icon and, if
     * present, the overflow icon white at full alpha.
     */
    private void updateToolbarThemeColor() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            final int color = getResources().getColor(R.color.white);
            toolbar.setTitle("");
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, 255));
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Opens the avatar URL in a PhotoDialogFragment as a child dialog; with no avatar nothing
     * happens.
     */
    public void onClickAvatar(final View view) {
        if (m_user.getAvatar() == null) {
            return;
        }
        new PhotoDialogFragment.Builder()
                .setUrl(m_user.getAvatar().getUrl())
                .show(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            m_user = getArguments().getParcelable(KEY_USER);
            if (m_user == null) {
                throw new IllegalArgumentException("user == null");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_profile_page, menu);
        // The edit action is shown only when the viewed user is the signed-in user.
        if (UserManager.getInstance().isSameUser(m_user)) {
            menu.findItem(R.id.action_edit_profile).setVisible(true);
        } else {
            menu.findItem(R.id.action_edit_profile).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_page, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Other items return false so that other handlers may process them.
        if (item.getItemId() != R.id.action_edit_profile) {
            return false;
        }

        AnalyticsManager.getInstance().sendEditProfile(getActivity(), "USER_PROFILE_PAGE");
        Fragment fragment = UserEditProfileFragment.newInstance();
        // The editor is pushed onto this tab's fragment stack after the analytics event is sent.
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics failures are swallowed so they cannot stop the fragment from starting.
        try {
            String className = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, view);
        // The signed-in user's own profile is shown from UserManager's object instead of the
        // parcelled copy.
        if (UserManager.getInstance().isSameUser(m_user)) {
            m_user = UserManager.getInstance().getUser();
        }
        // Order matters: the views are bound above, and m_user must be settled before the content
        // is built from it.
        constructAvatar();
        constructBasic();
        updateToolbarThemeColor();
    }
}
