/*
 * Drives MainActivity from the launcher intent and from bgh links, checking which fragment
 * TabStackHelper has on top once the main looper idles. Start.launch gives a signed-in start,
 * TestHost.start alone gives a guest's, and TestHost.signIn before the build gives a link its
 * signed-in target. The guest test also checks the image-host preferences that the first start
 * writes, and that a second start within a day keeps the stored check time. Every test ends the
 * host in tearDown.
 */
package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.Start;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.fragment.SplashFragment;
import com.obnovo.hdwallpaper.fragment.explore.ExploreFragment;
import com.obnovo.hdwallpaper.home.HomeFragment;
import com.obnovo.hdwallpaper.spirit.data.Feed;
import com.obnovo.hdwallpaper.spirit.data.SimpleBackground;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start: the launcher intent, the splash, the home feed or a guest's sign-in guide, also when the activity is made again; and links to a tab and to one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void launcherShowsTheSplashThenTheHomeFeed() throws Exception {
        MainActivity activity = Start.launch();
        // Right after launch the splash is on top, showing the signed-in user's name.
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof SplashFragment);
        assertEquals("Mina", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // Next on the splash replaces it with the home feed once the looper runs.
        activity.findViewById(R.id.next).performClick();
        TestHost.idle();
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof HomeFragment);
        RecyclerView list = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(android.R.id.list);
        // The first row's tag is read only once it holds a Feed, which the cast below needs.
        TestHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).getTag() instanceof Feed);
        // Mina follows Sora: the feed starts with her newest posts.
        Feed first = (Feed) list.getChildAt(0).getTag();
        // Collects the uuids in the feed's order, so the string check also tests order: [900002,
        // 900001] would fail.
        List<String> uuids = new ArrayList<>();
        for (SimpleBackground background : first.getBackgroundsList()) {
            uuids.add(background.getUuid());
        }
        // Blue sky and Calm sea.
        assertEquals("[900001, 900002]", uuids.toString());
        assertEquals("Mina", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void signedInStartLoadsTheUsersLikesFromTheServer() throws Exception {
        Start.launch();
        // Mina's like of Moving square, as the server holds it.
        TestHost.waitFor(() -> LikesManager.getInstance().isLoaded() && LikesManager.getInstance().isLiked("900006"));
        assertFalse(LikesManager.getInstance().isLiked("900001"));
    }

    @Test
    public void guestsFirstStartShowsTheSignInGuideAndChecksTheImageHosts() throws Exception {
        Application app = TestHost.start();
        // The launcher intent comes from the package manager, so the activity starts as the home
        // screen icon starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // A guest's start launches the sign-in guide as its next activity.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Its Next has a size a finger can tap.
        assertTrue(Robolectric.buildActivity(SignInGuideActivity.class, guide).setup().visible().get().findViewById(R.id.next).getHeight() > 0);
        // The server names its own host for pictures, with no routing.
        TestHost.waitFor(() -> ("http://127.0.0.1:" + TestHost.port).equals(PreferencesManager.getInstance().getImageDefaultUrl(app)));
        assertFalse(PreferencesManager.getInstance().isImageRedirection(app));
        // A start 23 hours after that check keeps its time, so the next check comes a day after it.
        long checked = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
        PreferencesManager.getInstance().setImageRedirectionLastAt(app, checked);
        // The second start runs as a new process would, so only the stored time can tell it the
        // check was recent.
        TestHost.freshProcess();
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        assertEquals(checked, PreferencesManager.getInstance().getImageRedirectionLastAt(app));
    }

    @Test
    public void tabLinkOpensTheExploreTabAtItsSubTab() throws Exception {
        TestHost.start();
        // Signs in before the link is opened, so the link reaches its tab.
        TestHost.signIn("google-oauth2", "mina-google-token");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://tab?name=explore&mode=recent"))).setup().get();
        TestHost.idle();
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof ExploreFragment);
        ViewPager pager = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(R.id.pager);
        assertEquals("Recent", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    @Test
    public void turningTheScreenOnTheHomeFeedKeepsTheFeed() throws Exception {
        Application app = TestHost.start();
        TestHost.signIn("google-oauth2", "mina-google-token");
        // Lets the sign-in's requests finish before the activity is built, so it starts with the
        // user in place.
        TestHost.waitForRequests();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // visible() attaches the window so the splash's Next can be clicked and the activity can
        // be recreated with its views.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        TestHost.waitForRequests();
        controller.get().findViewById(R.id.next).performClick();
        TestHost.idle();
        assertTrue(controller.get().getTabStackHelper().getCurrentFragment() instanceof HomeFragment);

        // The activity is made again with its saved state: the feed stays, the splash does not come back.
        controller.recreate();
        // Idles so the fragments restored from saved state are in place before the check.
        TestHost.idle();
        assertTrue(controller.get().getTabStackHelper().getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void linkToTheOwnProfileWithoutAScreenOpensTheProfile() throws Exception {
        TestHost.start();
        TestHost.signIn("google-oauth2", "mina-google-token");
        // The username is the signed-in account's own, so the link must open the profile even
        // though no profile screen is open yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://userinfo?username=mina"))).setup().get();
        TestHost.idle();
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserInfoFragment);
    }
}
