/*
 * Runs MainActivity under a tall screen qualifier, so result rows below the usual fold are laid
 * out and readable as RecyclerView children. open keeps one activity for several links, and
 * waitFor advances the main looper in 20 ms steps while rechecking a condition. names collects the
 * name texts of the visible rows in display order, which both tests compare against. One test
 * types a query in the tag and user search and checks the whole ordered result list, headers
 * included; the other follows a tag, checks the guide dialog that appears, and finds the tag among
 * the profile tab's followed tags.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.fragment.TagsSearchFragment;
import com.obnovo.hdwallpaper.fragment.explore.ExploreFragment;
import com.obnovo.hdwallpaper.user.UserFollowInfoFragment;
import com.obnovo.hdwallpaper.user.UserTagsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The search of tags and users and a tag's page, as the app opens them, against the replacement
 * server. The screen is tall enough to lay out every row of the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SearchFragmentTest {

    /**
     * Null until the first open; later links go to the same activity through newIntent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** Opens a link as the system hands it to the app: the first starts it, later ones reach it again. */
    private void open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
            activity = controller.get();
        } else {
            controller.newIntent(intent);
        }
        // A second passes after each link, so a tap right after it is not refused for coming too
        // soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment current() {
        return activity.getTabStackHelper().getCurrentFragment();
    }

    /** Runs the main looper, frames included, until the condition holds. */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The texts of the rows' R.id.name views. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view and hidden rows are skipped; the section headers use the
            // name view too, as the expected Tags and Users entries show.
            if (name != null && list.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void searchListsMatchingTagsAndUsers() throws Exception {
        open("bgh://tab?name=explore&mode=categories");
        waitFor(() -> current() instanceof ExploreFragment);
        // Search is a menu action of the explore screen, clicked through the activity's shadow.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        waitFor(() -> current() instanceof SearchFragment && current().getView() != null);
        // Tapping the query box on the search screen opens a separate tag search screen with its
        // own query field.
        current().getView().findViewById(R.id.query).performClick();
        waitFor(() -> current() instanceof TagsSearchFragment && current().getView() != null);

        EditText query = current().getView().findViewById(R.id.query);
        query.setText("o");
        // The search is started by the keyboard's search action, as a user pressing search would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = current().getView().findViewById(android.R.id.list);
        List<String> expected = Arrays.asList("Tags", "#forest", "#clock", "Users", "Joon", "Sora");
        // List equality checks order as well: tags first, then users, each under its header.
        waitFor(() -> names(results).equals(expected));
    }

    @Test
    public void followedTagShowsInMyFollowedTags() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        open("bgh://tag/sky");
        // The tag page counts as loaded once its header count has text.
        waitFor(() -> current() instanceof TagInfoFragment && current().getView() != null
                && ((TextView) current().getView().findViewById(R.id.header_count)).length() > 0);
        TextView follow = current().getView().findViewById(R.id.header_follow);
        follow.performClick();
        // The button's text turns to the following string once the follow is done.
        waitFor(() -> follow.getText().toString().equals(activity.getString(R.string.userinfo_following)));
        // The first follow shows where the followed tags are.
        assertNotNull(current().getFragmentManager().findFragmentByTag("TagFollowGuideDialogFragment"));

        open("bgh://tab?name=profile&mode=tag");
        waitFor(() -> current() instanceof UserFollowInfoFragment);
        final RecyclerView[] list = new RecyclerView[1];
        // The followed tags list is a child fragment of the profile screen; the wait passes once
        // #sky is among its names.
        waitFor(() -> {
            for (Fragment page : current().getChildFragmentManager().getFragments()) {
                if (page instanceof UserTagsFragment && page.getView() != null) {
                    list[0] = page.getView().findViewById(android.R.id.list);
                }
            }
            return list[0] != null && names(list[0]).contains("#sky");
        });
        // The first named row must be the followed-tags header, read from resources so the check
        // holds in any locale.
        assertEquals(activity.getString(R.string.following_tag_title), names(list[0]).get(0));
    }
}
