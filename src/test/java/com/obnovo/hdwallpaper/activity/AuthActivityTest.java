package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;

import org.apache.commons.io.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        // The Facebook stand-in signs in this account, which the server does not know yet.
        System.setProperty("stub.account", "newcomer");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.account");
        TestHost.stop();
    }

    /** The sign-in or sign-up dialog on top, whose Facebook button is pressed. */
    private static View facebookOf(MaterialDialog dialog) {
        return dialog.getCustomView().findViewById(R.id.facebook);
    }

    @Test
    public void unknownAccountSignsUpThenSignsIn() throws Exception {
        // A favourite kept while signed out, which the new account takes over as a like.
        Background favourite = new Background();
        favourite.setUuid("900002");
        FavoritesManager.getInstance().addFavorite(favourite);

        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, AuthActivity.createSignInIntent(app, 16)).setup().get();
        MaterialDialog signIn = (MaterialDialog) ShadowDialog.getLatestDialog();
        facebookOf(signIn).performClick();

        // Not registered: the sign-up dialog with the three agreements replaces it.
        TestHost.waitFor(() -> !signIn.isShowing() && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null);
        MaterialDialog signUp = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.cb_terms, R.id.cb_privacy, R.id.cb_operation}) {
            ((CheckBox) signUp.getCustomView().findViewById(id)).setChecked(true);
        }
        facebookOf(signUp).performClick();

        // The new account is welcomed, then the app starts again signed in.
        TestHost.waitFor(() -> activity.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedOut());
        String username = UserManager.getInstance().getUser().getUsername();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String liked = IOUtils.toString(new URL("http://127.0.0.1:" + TestHost.port + "/api/v4/users/" + username + "/backgrounds/liked"), StandardCharsets.UTF_8);
        assertTrue(liked.contains("\"900002\""));

        // Signed out, the same account now signs in.
        UserManager.getInstance().logout(app);
        AuthActivity again = Robolectric.buildActivity(AuthActivity.class, AuthActivity.createSignInIntent(app, 16)).setup().get();
        facebookOf((MaterialDialog) ShadowDialog.getLatestDialog()).performClick();
        TestHost.waitFor(() -> again.isFinishing());
        assertTrue(!UserManager.getInstance().isLoggedOut() && !UserManager.getInstance().getUser().isNew());
        assertEquals(username, UserManager.getInstance().getUser().getUsername());
    }
}
