/*
 * Tests the comments area on gallery g-seasons's last page, which every test reaches through
 * openAppendix. That helper opens the gallery by deep link, jumps the pager to its final page
 * without animation, finds the appendix fragment and waits until the comment list has at least one
 * row. It also stores the activity in a field, which the tests later use to find started
 * activities, string resources and the current fragment. The guest test signs no one in, while the
 * other two sign in before openAppendix builds the activity. The last test first posts three extra
 * comments through the request layer so that the list is longer than the appendix shows.
 */
package com.obnovo.hdwallpaper.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comments on a gallery's last (appendix) page: a guest's bar that leads to sign-in, a
 * comment's reply and translate labels, and the full list behind "View all", where a comment is
 * posted.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageAppendixFragmentTest {

    /**
     * Set by openAppendix and null until it runs, so every test calls openAppendix before using
     * it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** The appendix of g-seasons, once its comments have loaded. */
    private View openAppendix() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://galleries/g-seasons"));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        TestHost.idle();
        Fragment gallery = activity.getTabStackHelper().getCurrentFragment();
        ViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        TestHost.waitFor(() -> pager.getAdapter() != null);
        // getCount() - 1 is always the last page, the appendix, whatever the number of artworks;
        // for 3 pages that is index 2. Passing false jumps there without a smooth scroll, so the
        // page is current at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestHost.idle();
        View appendix = gallery.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof GalleryPageAppendixFragment).findFirst().get().getView();
        RecyclerView comments = appendix.findViewById(R.id.comments_list);
        // The rows come from a server request, so the test waits for the first one; the other
        // tests read row 0 and rely on this.
        TestHost.waitFor(() -> comments.getChildCount() > 0);
        return appendix;
    }

    @Test
    public void aGuestTapsTheCommentBarAndSignInOpens() throws Exception {
        View appendix = openAppendix();
        // Scrolled down to it.
        NestedScrollView scroll = appendix.findViewById(R.id.scroll);
        // NestedScrollView clamps scrollTo to its range, so scrolling by the whole child height
        // brings the bottom of the page, where the guest bar sits, into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        TestHost.idle();
        View bar = appendix.findViewById(R.id.guest_clickable);
        // The bar must be shown and laid out with a non-zero size; otherwise a touch at its centre
        // would land outside it and nothing would start.
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        // A finger on the bar's middle.
        TestHost.touch(activity, bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // The touch must have started the sign-in activity; a guest cannot comment.
        TestHost.nextStarted(activity, AuthActivity.class.getName());
    }

    @Test
    public void replyAndTranslateAComment() throws Exception {
        // Sign-in comes before openAppendix so that the activity is built with the account and the
        // signed-in comment controls are shown.
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        View appendix = openAppendix();
        View row = ((RecyclerView) appendix.findViewById(R.id.comments_list)).getChildAt(0);
        // Reply fills the input with an @ mention of the first comment's author, here "sora",
        // followed by a space so the user can type straight after it.
        row.findViewById(R.id.reply).performClick();
        assertEquals("@sora ", ((EditText) appendix.findViewById(R.id.input_comment)).getText().toString());

        TextView translate = row.findViewById(R.id.translate);
        translate.performClick();
        // The label switches to the comment_original text only after the translation has arrived,
        // so the test waits for that change.
        TestHost.waitFor(() -> translate.getText().toString().equals(activity.getString(R.string.comment_original)));
    }

    @Test
    public void viewAllOpensTheCommentsWhereOneIsPosted() throws Exception {
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        // Four comments: one more than the appendix lists.
        for (int i = 0; i < 3; i++) {
            // Three more comments on g-seasons from the signed-in account, posted directly through
            // the app's request layer with no callbacks; along with the seeded one, that makes
            // four.
            Requests.requestByPostAuth(UrlFactory.galleryPostCommentUrl(), ParamFactory.paramsForContentUpdate("g-seasons", "Leaves " + i),
                    Object.class, null, null);
        }
        // The posts must reach the server before the gallery opens, or the appendix would load
        // fewer comments and might not offer View all.
        TestHost.waitForRequests();
        View appendix = openAppendix();
        View viewAll = appendix.findViewById(R.id.view_all_comments);
        // View all becomes visible only after the comments have loaded, so the test waits for it
        // before tapping.
        TestHost.waitFor(viewAll::isShown);
        viewAll.performClick();

        TestHost.waitFor(() -> activity.getTabStackHelper().getCurrentFragment() instanceof GalleryCommentsFragment);
        View comments = activity.getTabStackHelper().getCurrentFragment().getView();
        ((EditText) comments.findViewById(R.id.input_comment)).setText("Snow next");
        comments.findViewById(R.id.send).performClick();
        // The full comments screen uses android.R.id.list for its list, not the appendix's
        // comments_list.
        RecyclerView list = comments.findViewById(android.R.id.list);
        // Scans the visible rows for one whose description equals the posted text; rows without a
        // description view are skipped, and the wait goes on until the new comment appears.
        TestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.description);
                if (text != null && text.getText().toString().equals("Snow next")) {
                    return true;
                }
            }
            return false;
        });
    }
}
