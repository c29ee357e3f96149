/*
 * Drives the profile edit screen in MainActivity with a seeded account signed in against the test
 * server. One test renames the user and checks the change both on UserManager's current user and
 * after signing in again. The other checks that the name field and the done button sit fully on
 * screen between the toolbar and the tab bar.
 */
package com.obnovo.hdwallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserEditProfileFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void editedNameIsKeptByTheServer() throws Exception {
        // The profile tab's edit button.
        MainActivity activity = TestHost.openAndTap("bgh://tab?name=profile&mode=post", R.id.btn_edit);
        // The edit button pushes the edit fragment onto the current tab's stack, so it is now the
        // top fragment.
        Fragment fragment = activity.getTabStackHelper().getCurrentFragment();
        assertTrue(fragment instanceof UserEditProfileFragment);

        EditText name = fragment.getView().findViewById(R.id.name);
        // The field starts filled with the signed-in user's current name.
        assertEquals("Joon", name.getText().toString());
        name.setText("Joon Park");
        fragment.getView().findViewById(R.id.done).performClick();
        // Polls until the save round trip has updated the cached user.
        TestHost.waitFor(() -> "Joon Park".equals(UserManager.getInstance().getUser().getName()));

        // Signing in again reads the profile back from the server.
        assertEquals("Joon Park", TestHost.signIn("facebook-oauth2", "joon-facebook-token").getName());
    }

    @Test
    public void nameAndDoneShowAboveTheTabs() throws Exception {
        MainActivity activity = TestHost.openAndTap("bgh://tab?name=profile&mode=post", R.id.btn_edit);
        View form = activity.getTabStackHelper().getCurrentFragment().getView();
        Rect toolbar = new Rect();
        // Global visible rectangles put every view in the same screen coordinates, so their edges
        // can be compared.
        activity.findViewById(R.id.toolbar).getGlobalVisibleRect(toolbar);
        Rect tabs = new Rect();
        activity.findViewById(R.id.tab_bar).getGlobalVisibleRect(tabs);

        // Each whole on the screen, between the toolbar and the bottom navigation.
        for (int id : new int[] {R.id.name, R.id.done}) {
            View view = form.findViewById(id);
            Rect shown = new Rect();
            // A visible height equal to the view's full height means no part is clipped; a height
            // of zero would mean the view is not on screen at all.
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.height() == view.getHeight());
            assertTrue(shown.top >= toolbar.bottom && shown.bottom <= tabs.top);
        }
    }
}
