/*
 * Shows a user's location, description and homepage, with a static map image of the location
 * loaded through Glide. onCreate reads the user from the fragment arguments. onViewCreated binds
 * the views and fills them, and onDestroyView releases the bindings, so m_unbinder is valid only
 * between those two calls. A tap on the homepage text opens a chooser dialog listing apps that can
 * view its URL.
 */
package com.obnovo.hdwallpaper.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.resolve.ResolveDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.system.StaticUtils;

import java.util.Locale;

public class UserProfileFragment extends Fragment {

    /**
     * Bundle key under which the user Parcelable is expected in the arguments.
     */
    private static final String KEY_USER = "KEY_USER";

    private Unbinder m_unbinder;

    /**
     * Package-private so the binding class in the same package can assign these views directly;
     * they are null again after unbind.
     */
    TextView m_description;
    TextView m_location;
    TextView m_userHomepage;
    ImageView m_map;
    private User m_user;

    /**
     * Android recreates fragments through this public no-argument constructor; it puts no user
     * into the arguments.
     */
    @Deprecated
    public UserProfileFragment() {}

    /**
     * Builds a static-map request centred on the address, with a red marker at the same place;
     * both uses are URI-encoded. Null or empty input becomes the fallback text, which contains
     * "somewhere" and so gets zoom 1, as does any address containing that word in any case;
     * "Berlin" gets zoom 2. The language parameter follows the device locale.
     */
    private String getGoogleMapApiUrl(String address) {
        if (TextUtils.isEmpty(address)) {
            address = "Somewhere on Earth";
        }
        final String baseUrl = "http://maps.googleapis.com/maps/api/staticmap?center=";
        final String zoomParam = "&zoom=";
        final String languageParam = "&language=";
        final String lang = Locale.getDefault().getLanguage();
        final String sizeAndMarkerParams = "&scale=2&size=500x250&markers=color:red%7C";
        final String sensor = "&sensor=false";
        final String zoom = address.toLowerCase().contains("somewhere") ? "1" : "2";
        return baseUrl + Uri.encode(address) + zoomParam + zoom + languageParam + lang
            + sizeAndMarkerParams + Uri.encode(address) + sensor;
    }

    public static Fragment newInstance() {
        return new UserProfileFragment();
    }

    /**
     * Returns at once if PreventDoubleTap rejects the tap, so quick repeats open one chooser.
     * Otherwise it wraps the homepage in an ACTION_VIEW intent and lets ResolveDialogFragment list
     * the handlers in a child dialog.
     */
    public void onClickUserHomepage() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
            return;
        }

        final String url = m_user.getHomepage();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ResolveDialogFragment.Builder builder = new ResolveDialogFragment.Builder(getActivity());
        builder.addIntent(intent);
        builder.setTitle(R.string.select_service);
        builder.show(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments m_user stays null; with arguments but no user, it fails fast.
        if (getArguments() != null) {
            m_user = getArguments().getParcelable(KEY_USER);
            if (m_user == null) {
                throw new IllegalArgumentException("User == null");
            }
            // On the signed-in user's own profile, the instance held by UserManager replaces the
            // parcelled copy.
            if (UserManager.getInstance().isSameUser(m_user)) {
                m_user = UserManager.getInstance().getUser();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind clears the view fields and the click listener; a second call throws
        // IllegalStateException.
        m_unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any view is touched below.
        m_unbinder = ButterKnife.bind(this, view);

        // Only null gets the fallback here, so an empty location is shown as is, while the map URL
        // treats empty like null.
        final String location = m_user.getLocation() != null ? m_user.getLocation() : "Somewhere on Earth";
        final String title = getResources().getString(R.string.user_location);
        final String description = m_user.getDescription();
        final String homepage = m_user.getHomepage();

        StaticUtils.setViewTextHideEmpty(view, R.id.location, title + " " + location, false);
        StaticUtils.setViewTextHideEmpty(view, R.id.description, description, true);
        StaticUtils.setViewTextHideEmpty(view, R.id.user_homepage, homepage, true);

        GlideRequest<Drawable> request = GlideApp.with(this)
                .load(getGoogleMapApiUrl(m_user.getLocation()));
        request.dontTransform();
        request.into(m_map);
    }
}
