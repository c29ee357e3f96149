/*
 * Signs a user in before each test, opens the explore tab's wepick mode by a link, taps the theme
 * being voted on and votes on the top card, then checks the card stack, the count shown and the
 * score the server reports. waitFor advances the main looper by 20 ms a poll, so the cards'
 * animations move on between checks. topCard reads the title of the last child of the vote stack.
 * score asks the server for the current wepick entries and returns the vote score of one entry,
 * failing the test if that id is absent.
 */
package com.obnovo.hdwallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.spirit.data.Wepick;
import com.obnovo.hdwallpaper.spirit.data.Wepicks;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The wepick vote as the explore tab opens it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WepickVoteFragmentTest {

    /**
     * Set in the test itself, since the activity is built from a link rather than in setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Voting needs a signed-in user, so every test here starts signed in.
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** Runs the main looper, frames and animations included, until the condition holds. */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        TestHost.waitFor(() -> {
            // Advancing by time, not just running posted tasks, lets timed animations progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private Fragment current() {
        return activity.getTabStackHelper().getCurrentFragment();
    }

    /** The top card's title, e.g. "(Calm sea)". */
    private String topCard() {
        ViewGroup stack = current().getView().findViewById(R.id.vote);
        // Later children are drawn over earlier ones, so the last child is the card on top.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        return ((TextView) top.findViewById(R.id.title)).getText().toString();
    }

    private static int score(String itemId) throws Exception {
        final AtomicReference<Wepicks> answer = new AtomicReference<>();
        // The current entries are requested with the user's credentials and waited for before the
        // id is looked up.
        Requests.requestByGetAuth(UrlFactory.wepickCurrentUrl(), Wepicks.class, answer::set, null);
        TestHost.waitFor(() -> answer.get() != null);
        for (Wepick wepick : answer.get().getWepickList()) {
            if (wepick.getItemId().equals(itemId)) {
                return wepick.getVoteScore();
            }
        }
        throw new AssertionError(itemId);
    }

    @Test
    public void voteReachesTheServerAndTheNextCardShows() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://tab?name=explore&mode=wepick"));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();

        // The explore tab's wepick page lists the themes; the one being voted on opens the vote.
        final AtomicReference<View> voting = new AtomicReference<>();
        // The themes list lives in a child fragment of the explore tab; the row titled Blue week
        // is kept once its view is laid out.
        waitFor(() -> {
            for (Fragment page : current().getChildFragmentManager().getFragments()) {
                if (page instanceof WepickThemesFragment && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(android.R.id.list);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        TextView title = list.getChildAt(i).findViewById(R.id.title);
                        if (title.getText().toString().equals("Blue week")) {
                            voting.set(list.getChildAt(i));
                        }
                    }
                }
            }
            return voting.get() != null;
        });
        voting.get().performClick();
        // The vote screen counts as ready once its total view reads 2.
        waitFor(() -> current() instanceof WepickVoteFragment && current().getView() != null
                && ((TextView) current().getView().findViewById(R.id.total)).getText().toString().equals("2"));
        // The guide is tapped first, before the top card is read.
        current().getView().findViewById(R.id.guide).performClick();

        // The most voted entry comes first.
        assertEquals("(Calm sea)", topCard());
        current().getView().findViewById(R.id.action_vote).performClick();
        // After the vote the next card comes to the top and the count view reads 2.
        waitFor(() -> topCard().equals("(Blue sky)"));
        assertEquals("2", ((TextView) current().getView().findViewById(R.id.count)).getText().toString());
        // The score is polled because the vote request can finish after the card has moved; the
        // entry must reach 6.
        waitFor(() -> score("item-sea") == 6);
    }
}
