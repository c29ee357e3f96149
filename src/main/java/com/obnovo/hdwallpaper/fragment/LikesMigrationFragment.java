/*
 * Fills in the signed-in user's name and avatar, then sends the ids of the device favourites to
 * the liked URL in one authenticated POST. migrateLikes starts from onViewCreated, and whether the
 * list is empty, the post succeeds or it fails, control ends in finishSignUp, which hands over to
 * the hosting AuthActivity. finishSignUp does nothing once the fragment is invalid, since the
 * response can arrive after the screen has gone.
 */
package com.obnovo.hdwallpaper.fragment;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcomes a new account in AuthActivity and carries the favourites kept on this device while
 * signed out over to its likes; then the sign-up goes on to the next screen.
 */
public class LikesMigrationFragment extends Fragment {

    ImageView m_profilePhotoView;
    TextView m_nickNameView;

    private Unbinder unbinder;

    public static Fragment newInstance() {
        return new LikesMigrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_likes_migration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The user is read without a null check, so this screen must only be shown after sign-in.
        User user = UserManager.getInstance().getUser();
        m_nickNameView.setText(user.getName());
        Image avatar = user.getAvatar();
        // The avatar loads only when both the image and its URL exist; otherwise the view is left
        // as inflated.
        if (avatar != null && avatar.getUrl() != null) {
            GlideApp.with(this).load(avatar.getUrl()).into(m_profilePhotoView);
        }

        migrateLikes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A failed migration leaves the favourites on the device; the sign-up goes on either way.
     */
    private void migrateLikes() {
        List<Background> favorites = FavoritesManager.getInstance().getFavorites();
        // With nothing to migrate no request is made and the sign-up continues at once.
        if (favorites == null || favorites.isEmpty()) {
            finishSignUp();
            return;
        }

        // Ids are joined with commas into a single parameter: favourites with ids a, b and c send
        // "a,b,c".
        List<String> ids = new ArrayList<>();
        for (Background background : favorites) {
            ids.add(background.getUuid());
        }

        // The response is typed as Object and not read; both success and failure continue the
        // sign-up.
        Requests.requestByPostAuth(UrlFactory.likedUrl(), ParamFactory.paramsForIds(TextUtils.join(",", ids)), Object.class,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        finishSignUp();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finishSignUp();
                    }
                });
    }

    private void finishSignUp() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        ((AuthActivity) getActivity()).finishSignUp();
    }
}
