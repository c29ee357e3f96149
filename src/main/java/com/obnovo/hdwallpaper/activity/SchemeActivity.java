/*
 * Routes incoming intents to screens of the main activity: a plain launch may show a splash
 * fragment, and a view intent carrying a "bgh" link is dispatched on its host to a handler that
 * pushes a fragment onto the tab stack or switches tabs. A link whose host matches no handler gets
 * its target type from the URI fragment or, failing that, from a GET request, and then opens a
 * backgrounds, background or categories page. "bgh-http" and "bgh-https" links open in a web
 * dialog. Many handlers post their push through a Handler so it runs on a later main-loop pass,
 * some after a delay, and subclasses supply the tab switching.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.WebDialogFragment;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.collection.CollectionItemsFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundsFragment;
import com.obnovo.hdwallpaper.fragment.CategoriesFragment;
import com.obnovo.hdwallpaper.fragment.SplashFragment;
import com.obnovo.hdwallpaper.fragment.WepicksFragment;
import com.obnovo.hdwallpaper.fragment.tag.TagInfoFragment;
import com.obnovo.hdwallpaper.gallery.GalleryFragment;
import com.obnovo.hdwallpaper.pie.PieInfoFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.data.Type;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.FragmentFactory;
import com.obnovo.hdwallpaper.system.SplashManager;
import com.obnovo.hdwallpaper.user.UserActivitiesFragment;
import com.obnovo.hdwallpaper.user.UserFollowInfoFragment;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.util.List;

public abstract class SchemeActivity extends AbsMainActivity {

    /**
     * Receives a link's type name once it is known, whether it was read from the link itself or
     * returned by the server.
     */
    private interface GetTypeCallback {

        void onTypeResolved(Uri uri, String type);
    }

    /**
     * Switches the main tab bar to the given index; openExplore and openWepicks pass indices from
     * 0 to 5.
     */
    protected abstract void selectTab(int index);

    /**
     * Switches the profile's inner tabs; openProfile passes 0, 1 or 2.
     */
    protected abstract void selectUserTab(int index);

    /**
     * Replaces the activity intent's data after dispatch, so a later read of getIntent() no longer
     * carries the handled link.
     */
    private void clearIntentData() {
        getIntent().setData(Uri.parse(""));
    }

    private void processLaunchIntent() {
        dispatchIntent(getIntent());
    }

    private void routeByType(final Uri uri) {
        final GetTypeCallback callback = new GetTypeCallback() {
            @Override
            public void onTypeResolved(final Uri uri, final String type) {
                String updated = replacePrefix(uri, "bgh", "http");
                switch (type) {
                    case "backgrounds": {
                        Fragment fragment = BackgroundsFragment.newInstance(updated);
                        getTabStackHelper().pushFragment(fragment);
                        break;
                    }
                    case "background": {
                        Fragment fragment = BackgroundPageFragment.newInstance(updated);
                        getTabStackHelper().pushFragment(fragment);
                        break;
                    }
                    case "categories": {
                        Fragment fragment = CategoriesFragment.newInstance(updated);
                        getTabStackHelper().pushFragment(fragment);
                        break;
                    }
                    default: {
                        ToastUtils.makeText(SchemeActivity.this, Toast.LENGTH_SHORT, "Invalid type",
                                     new Object[0]).show();
                        break;
                    }
                }
            }
        };
        fetchType(uri, callback);
    }

    private void fetchType(final Uri uri, final GetTypeCallback callback) {
        // Fast path: a fragment such as "type=background" names the type directly, so no request
        // is made. An empty fragment, or one without a type key, falls through to the server
        // lookup.
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            String type = extractType(fragment);
            if (!TextUtils.isEmpty(type)) {
                callback.onTypeResolved(uri, type);
                return;
            }
        }

        Response.Listener<Type> listener = new Response.Listener<Type>() {
            @Override
            public void onResponse(final Type serverResponse) {
                callback.onTypeResolved(uri, serverResponse.getType());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ToastUtils.makeText(SchemeActivity.this, Toast.LENGTH_SHORT, R.string.error_network,
                             new Object[0]).show();
            }
        };
        // The same link is requested over http and the body is parsed into a Type; on failure only
        // the network toast appears and the callback never runs, so nothing is opened.
        Requests.requestByGet(replacePrefix(uri, "bgh", "http"), Type.class, listener, errorListener);
    }

    // Parses the URI fragment as a query string to read its "type" parameter.
    private String extractType(final String query) {
        String url = "http://simple.is.best/?" + query;
        // Returns null when the fragment has no "type" key, e.g. "#page=2", which fetchType treats
        // as empty.
        return Uri.parse(url).getQueryParameter("type");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so the launch intent is not
        // routed a second time.
        if (savedInstanceState == null) {
            processLaunchIntent();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to a running instance is routed the same way as one at launch.
        dispatchIntent(intent);
    }

    private void dispatchIntent(final Intent intent) {

        if (intent == null) return;

        // The try covers every step, so an exception anywhere, e.g. a null action or a view intent
        // without data, is swallowed and the flow still reaches clearIntentData.
        try {
            // A fresh launch (not brought to front) may show the splash screen.
            if (intent.getAction().equals(Intent.ACTION_MAIN) && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
                showSplashIfAvailable();
                // Returning here skips clearIntentData, so the launch intent keeps its data.
                return;
            } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri.getScheme().equals("bgh")) {
                    if (uri.getHost().equals("tab")) {
                        openTab(uri);
                    } else if (uri.getHost().equals("start")) {
                        openStart(uri);
                    } else if (uri.getHost().equals("shuffle")) {
                        openShuffle(uri);
                    } else if (uri.getHost().equals("users")) {
                        openUsers(uri);
                    } else if (uri.getHost().equals("userinfo")) {
                        openUserInfo(uri);
                    } else if (uri.getHost().equals("galleries")) {
                        openGallery(uri);
                    } else if (uri.getHost().equals("backgrounds")) {
                        openBackground(uri);
                    } else if (uri.getHost().equals("pie")) {
                        openPie(uri);
                    } else if (uri.getHost().equals("wepicks")) {
                        openWepicks(uri);
                    } else if (uri.getHost().equals("collections")) {
                        openCollection(uri);
                    } else if (uri.getHost().equals("tag")) {
                        openTag(uri);
                    } else if (uri.getHost().equals("storage")) {
                        openStorage(uri);
                    } else {
                        handleUri(uri);
                    }
                } else if (uri.getScheme().equals("bgh-http") || uri.getScheme().equals("bgh-https")) {
                    showWebDialog(uri);
                }

                // Read for every view intent, whatever its scheme, and reported with a suffix;
                // e.g. "promo" is sent as "promo_BroughtInNotification".
                String notification = intent.getStringExtra("NOTIFICATION_ACTION_MODE");
                if (notification != null && (notification.length() > 0)) {
                    AnalyticsManager.getInstance().sendNotification(this, notification + "_BroughtInNotification", null);
                }
            } else {
                // Other actions leave without touching the intent data.
                return;
            }
        } catch (Exception ignored) {
        }

        // Reached after a view intent has been routed or after an exception was swallowed.
        clearIntentData();
    }

    protected void openStart(final Uri uri) {
        // The optional "from" parameter is reported to analytics before switching to the home tab.
        String from = uri.getQueryParameter("from");
        if (!TextUtils.isEmpty(from)) {
            AnalyticsManager.getInstance().sendNewNotification(this, from);
        }

        showHomeTab();
    }

    protected void openShuffle(final Uri uri) {
        // The fragment is created at once, so a failure there shows the error toast, while the
        // push itself waits for a later main-loop pass.
        try {
            final Fragment fragment = FragmentFactory.createShuffleFragment();

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openTag(final Uri uri) {

        try {
            Tag tag = new Tag();
            tag.setTag(uri.getLastPathSegment());

            final Fragment fragment = TagInfoFragment.newInstance(tag);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openFavorites(final Uri uri) {
        showSecondaryTab();
    }

    protected void openProfile(final Uri uri) {

        // Mode selects a profile tab: post 0, collection 1, gallery 2. A missing mode makes the
        // switch on a null String throw, which the catch swallows, and an unknown mode matches no
        // case, so in both cases nothing changes.
        String mode = uri.getQueryParameter("mode");
        try {
            switch (mode) {
                case "post":
                    selectUserTab(0);
                    break;
                case "collection":
                    selectUserTab(1);
                    break;
                case "gallery":
                    selectUserTab(2);
                    break;
                case "tag":
                    // A logged-out user lands on the first tab; otherwise the followed-tags page
                    // is pushed after 500 ms.
                    if (UserManager.getInstance().isLoggedOut()) {
                        selectUserTab(0);
                    } else {
                        final Fragment fragment = UserFollowInfoFragment.newInstance(UserFollowInfoFragment.TAB_TAG);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTabStackHelper().pushFragment(fragment);
                            }
                        }, 500);
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    protected void openSettings(final Uri uri) {
        openSettings();
    }

    protected void openExplore(final Uri uri) {

        // The four ranking periods share tab 4; categories is 0, recent 1, gallery 2, wepick 3 and
        // shuffle 5. A missing mode is swallowed as in openProfile.
        String mode = uri.getQueryParameter("mode");
        try {
            switch (mode) {
                case "weekly":
                case "monthly":
                case "all":
                case "daily":
                    selectTab(4);
                    break;
                case "categories":
                    selectTab(0);
                    break;
                case "recent":
                    selectTab(1);
                    break;
                case "gallery":
                    selectTab(2);
                    break;
                case "shuffle":
                    selectTab(5);
                    break;
                case "wepick":
                    selectTab(3);
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    protected void openUsers(final Uri uri) {

        try {
            final Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(uri.getLastPathSegment()));

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openStorage(final Uri uri) {
        requestStoragePermission();
    }

    protected void openUserInfo(final Uri uri) {

        try {
            Fragment fragment = null;
            String username = uri.getQueryParameter("username");
            String from = uri.getQueryParameter("from");
            // Analytics fire only when "from" is present, and the others-profile event is added
            // only when the username is not the signed-in user's.
            if (!TextUtils.isEmpty(from)) {
                AnalyticsManager.getInstance().sendProfile(this, from);
                AnalyticsManager.getInstance().sendTrackingProfile(this, username);
                if (!UserManager.getInstance().isUsername(username)) {
                    AnalyticsManager.getInstance().sendOthersProfile(this, from);
                }
            }
            String screen = uri.getQueryParameter("screen");
            // "screen" is honoured only for the signed-in user's own profile and uses the local
            // User object: activity, post tab, or like tab at index 1. For anyone else, or an
            // unknown screen, fragment stays null and the URL-based page below is used; e.g.
            // "?username=bob&screen=like" for another user opens bob's profile normally.
            if (screen != null && UserManager.getInstance().isUsername(username)) {
                User user = UserManager.getInstance().getUser();
                switch (screen) {
                    case "activity":
                        fragment = UserActivitiesFragment.newInstance(user);
                        break;
                    case "post":
                        fragment = UserInfoFragment.newInstance(user, UserInfoFragment.INDEX_POST);
                        break;
                    case "like":
                        fragment = UserInfoFragment.newInstance(user, 1);
                        break;
                }
            }

            if (fragment == null) {
                fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
            }

            final Fragment finalFragment = fragment;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(finalFragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openBackground(final Uri uri) {

        try {
            String id = uri.getLastPathSegment();
            String url = PreferencesManager.getInstance().getCurrentServerUrl(this) + "/v4/backgrounds/" + id;
            final Fragment fragment = BackgroundPageFragment.newInstance(url);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openGallery(final Uri uri) {

        try {
            // The last path segment is passed as the gallery id.
            final Fragment fragment = GalleryFragment.newInstance(uri.getLastPathSegment());

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openPie(final Uri uri) {

        try {
            // Logged-out users get the sign-in screen instead, and the fragment is created only
            // for signed-in users.
            if (UserManager.getInstance().isLoggedOut()) {
                startActivity(AuthActivity.createSignInIntent(this, 16));
            } else {
                final Fragment fragment = PieInfoFragment.newInstance();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getTabStackHelper().pushFragment(fragment);
                    }
                });
            }
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openWepicks(final Uri uri) {
        try {
            selectTab(3);
            List<String> pathSegments = uri.getPathSegments();
            final String date = pathSegments.get(0);
            final String type = pathSegments.get(1);
            if (!TextUtils.isDigitsOnly(date)) return;
            if (!TextUtils.isDigitsOnly(type)) return;

            final Fragment fragment = WepicksFragment.newInstance(date, type);
            // The push is delayed 700 ms, after the tab switch above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(fragment);
                }
            }, 700);
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void openCollection(final Uri uri) {
        try {
            List<String> pathSegments = uri.getPathSegments();
            User user = new User();
            user.setUsername(pathSegments.get(0));
            Collection collection = new Collection();
            collection.setId(pathSegments.get(1));
            collection.setTitle(pathSegments.get(2));

            final Fragment userFragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(user.getUsername()),
                                                                       UserInfoFragment.INDEX_COLLECTION);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(userFragment);
                }
            });

            final Fragment collectionFragment = CollectionItemsFragment.newInstance(collection, user);
            // Posted 700 ms later, so it is pushed after the user page above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTabStackHelper().pushFragment(collectionFragment);
                }
            }, 700);
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void showWebDialog(final Uri uri) {
        String url = replacePrefix(uri, "bgh-http", "http");
        new WebDialogFragment.Builder(url).setTheme(R.style.BG_Theme_Activity).setLayout(R.layout.fragment_web_dialog).setNavigationIcon(
            R.drawable.ic_back).setTitle(url, new Object[0]).show(getSupportFragmentManager());
    }

    protected void openTab(final Uri uri) {

        try {
            String name = uri.getQueryParameter("name");
            // A missing name makes the switch throw, which is swallowed, and an unknown name
            // matches no case; either way nothing opens.
            switch (name) {
                case "explore":
                    openExplore(uri);
                    break;
                case "favorites":
                    openFavorites(uri);
                    break;
                case "settings":
                    openSettings(uri);
                    break;
                case "profile":
                    openProfile(uri);
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    protected void showSplashIfAvailable() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, so it reads SplashManager's state at that
                // later point; without a default splash nothing is pushed.
                if (SplashManager.getInstance().hasDefaultSplash()) {
                    Fragment fragment = SplashFragment.newInstance();
                    getTabStackHelper().pushFragment(fragment);
                }
            }
        });
    }

    protected void handleUri(final Uri uri) {
        // A substring check on the whole URI, so "from=gcm" anywhere, even in the fragment,
        // counts.
        if (uri.toString().contains("from=gcm")) {
            AnalyticsManager.getInstance().sendNewNotification(this, "gcm");
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                routeByType(uri);
            }
        });
    }

    private String replacePrefix(final Uri uri, final String prefix, final String replaced) {
        return uri.toString().replaceFirst("^" + prefix, replaced);
    }
}
