package com.obnovo.hdwallpaper.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.collection.CollectionCreateDialogFragment;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.CollectionItems;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.data.Comments;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.telly.groundy.GroundyService;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The wallpaper page as the app opens it: from a list of the explore tab, or from a bgh:// link,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPageFragmentTest {

    /**
     * The application TestHost.start returns; the download and comment tests read its shadow for
     * granted permissions, started services and popup windows.
     */
    private Application app;
    /**
     * Null until the first open; after that, links reach the running activity as new intents
     * instead of building a second one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        // A new start of the app: its record of the last tap of each kind, kept for the whole
        // process, starts empty again, as the clock does.
        Field taps = PreventDoubleTap.class.getDeclaredField("lastTapTimes");
        // The field is private and static, so it is made accessible and read with a null receiver;
        // clearing it keeps taps in one test from being judged against times left by an earlier
        // test in the same process.
        taps.setAccessible(true);
        ((SparseArrayCompat<?>) taps.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** Opens a link as the system hands it to the app: the first starts it, later ones reach it again. */
    private void open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (controller == null) {
            // setup() takes the activity through create, start and resume, and visible() attaches
            // its window so views are laid out and can take clicks.
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
            activity = controller.get();
        } else {
            // A running app gets a later link through onNewIntent, as it would when a link is
            // tapped while the app is open.
            controller.newIntent(intent);
        }
        // The second that passes here lets the first tap after a link get past the one-second
        // spacing between taps.
        idle();
    }

    /** Runs the main looper, frames included, until the condition holds. */
    private void waitFor(final java.util.concurrent.Callable<Boolean> condition) throws Exception {
        TestHost.waitFor(() -> {
            // Each poll advances the main looper 20 ms so posted work and frames run between
            // checks; TestHost.waitFor decides how long polling goes on.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** A second passes: the app takes a tap only a second after the last one of its kind. */
    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment current() {
        return activity.getTabStackHelper().getCurrentFragment();
    }

    /** The page of the wallpaper with this title, opened by its bgh://backgrounds link. */
    private BackgroundPageFragment openPage(String title) throws Exception {
        open("bgh://backgrounds/" + byTitle(title).getUuid());
        // A view alone is not enough: the uploader's name is filled only once the wallpaper's data
        // has arrived, so the page counts as loaded then.
        waitFor(() -> current() instanceof BackgroundPageFragment && current().getView() != null
                && ((TextView) current().getView().findViewById(R.id.user_name)).length() > 0);
        return (BackgroundPageFragment) current();
    }

    private static <T> T get(String url, Class<T> type) throws Exception {
        final AtomicReference<T> answer = new AtomicReference<>();
        // A signed-in user's requests carry their credentials, so answers show what that user may
        // see, such as their own collections.
        if (UserManager.getInstance().isLoggedOut()) {
            Requests.requestByGet(url, type, answer::set, null);
        } else {
            Requests.requestByGetAuth(url, type, answer::set, null);
        }
        // The callback stores the parsed body, and the wait ends once it is non-null.
        TestHost.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The server's wallpaper of this title, looked up through the recent list. */
    public static Background byTitle(String title) throws Exception {
        // Pages are followed through getNextUrl until it returns null, so a title on any page is
        // found; if titles repeat, the first match wins.
        for (String url = UrlFactory.recentUrl(); url != null; ) {
            Backgrounds page = get(url, Backgrounds.class);
            for (Background background : page.getBackgroundsList()) {
                if (title.equals(background.getTitle())) {
                    return background;
                }
            }
            url = page.getNextUrl();
        }
        // With no match on any page the test fails, with the missing title as the message.
        throw new AssertionError(title);
    }

    @Test
    public void recentListOpensTheTappedWallpaper() throws Exception {
        open("bgh://tab?name=explore&mode=recent");
        final AtomicReference<RecyclerView> list = new AtomicReference<>();
        // The recent list sits in a child fragment of the explore tab; it is taken once its view
        // exists and more than two rows are laid out, so child 2 is there to tap.
        waitFor(() -> {
            Fragment explore = current();
            for (Fragment page : explore.getChildFragmentManager().getFragments()) {
                if (page instanceof RecentFragment && page.getView() != null) {
                    list.set(page.getView().findViewById(android.R.id.list));
                }
            }
            return list.get() != null && list.get().getChildCount() > 2;
        });
        // Row 0 holds the headers; row 2 is the second newest wallpaper.
        View cell = list.get().getChildAt(2);
        // The row's tag holds the Background it shows, kept so the opened page can be checked
        // against it.
        Background tapped = (Background) cell.getTag();
        cell.performClick();

        waitFor(() -> current() instanceof BackgroundFragment);
        // The wallpaper screen holds its pages as child fragments; only the one with the
        // user-visible hint set is checked, and it passes once its user name matches the tapped
        // wallpaper's uploader.
        waitFor(() -> {
            for (Fragment page : current().getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    TextView name = page.getView().findViewById(R.id.user_name);
                    return name.getText().toString().equals(tapped.getUser().getName());
                }
            }
            return false;
        });
        assertEquals("Calm sea", tapped.getTitle());
    }

    @Test
    public void shuffleListPagesOnInOneOrder() throws Exception {
        open("bgh://shuffle");
        waitFor(() -> current() instanceof ShuffleFragment && current().getView() != null
                && ((RecyclerView) current().getView().findViewById(android.R.id.list)).getChildCount() > 2);
        final RecyclerView list = current().getView().findViewById(android.R.id.list);
        // A fling to the end of the first page loads the next one; the nine wallpapers show once each.
        list.smoothScrollBy(0, 5000);
        // The wait ends once the adapter reaches 11 items, its count after the next page is
        // appended.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        Set<String> shown = new HashSet<>();
        // The model's data for this fragment is read back and collected by uuid into a set, so a
        // wallpaper repeated across the two pages would bring the count below nine.
        for (Background background : BackgroundsModel.getInstance().getOrCreateData(current(), null).getBackgrounds()) {
            shown.add(background.getUuid());
        }
        assertEquals(9, shown.size());
    }

    @Test
    public void likedWallpaperShowsInFavorites() throws Exception {
        BackgroundPageFragment page = openPage("Forest");
        page.getView().findViewById(R.id.action_like).performClick();
        // The looper advances a second after the like so its work runs and the favorites link is
        // not handled too soon after the tap.
        idle();

        open("bgh://tab?name=favorites");
        waitFor(() -> current() instanceof FavoritesFragment && current().getView() != null);
        RecyclerView list = current().getView().findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        // A top banner, when it is the first row, is not a wallpaper and is left out of the count;
        // exactly one liked wallpaper must remain.
        assertEquals(1, list.getAdapter().getItemCount() - (list.getAdapter().getItemViewType(0) == R.layout.item_top_banner ? 1 : 0));
        // The last laid-out row is expected to hold the liked wallpaper.
        assertEquals("Forest", ((Background) list.getChildAt(list.getChildCount() - 1).getTag()).getTitle());
    }

    @Test
    public void downloadWritesTheServedImage() throws Exception {
        // Writing to the pictures folder needs the storage permission and mounted external
        // storage, both set on Robolectric's shadows before the tap.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Background street = byTitle("Night street");
        BackgroundPageFragment page = openPage("Night street");
        page.getView().findViewById(R.id.action_download).performClick();
        idle();

        // The download dialog queues the task in GroundyService, which the system then runs.
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(GroundyService.class.getName(), task.getComponent().getClassName());
        // Robolectric records a started service instead of running it, so the queued intent is
        // delivered by hand to a built GroundyService, with flags 0 and start id 1.
        Robolectric.buildService(GroundyService.class, task).create().startCommand(0, 1);

        // Saved pictures are named by the first 11 characters of the uuid.
        String name = street.getUuid().substring(0, Math.min(11, street.getUuid().length())) + ".jpg";
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OGQ/" + name);
        waitFor(file::exists);
        // The image is fetched again straight from its URL, and the saved file must match it byte
        // for byte.
        byte[] served = IOUtils.toByteArray(new URL(street.getImage().getUrl()));
        assertArrayEquals(served, FileUtils.readFileToByteArray(file));
    }

    @Test
    public void postedCommentShowsInTheList() throws Exception {
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        BackgroundPageFragment page = openPage("Blue sky");
        // The comment box is its own view, holding the text field and the send button.
        View input = page.getView().findViewById(R.id.comment_input);
        ((EditText) input.findViewById(R.id.input_comment)).setText("Lovely blue");
        input.findViewById(R.id.send).performClick();

        final RecyclerView comments = page.getView().findViewById(R.id.comments_list);
        // The comment counts as shown once any laid-out row's description reads the posted text.
        waitFor(() -> {
            for (int i = 0; i < comments.getChildCount(); i++) {
                TextView text = comments.getChildAt(i).findViewById(R.id.description);
                if (text.getText().toString().equals("Lovely blue")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void ownerDeletesAnotherUsersComment() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        Background sky = byTitle("Blue sky");
        BackgroundPageFragment page = openPage("Blue sky");
        final RecyclerView comments = page.getView().findViewById(R.id.comments_list);
        // Exactly one comment must be on this wallpaper before it is deleted.
        waitFor(() -> comments.getChildCount() == 1);
        // joon's comment on mina's wallpaper: its menu offers her the deletion.
        comments.getChildAt(0).findViewById(R.id.more).performClick();
        // The looper advances so the row's popup menu is shown; then the popup's first item and
        // the confirm dialog's positive button are clicked in turn.
        idle();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // A row leaving the list is not enough: pending requests are waited out and the server's
        // comment count is read back, so the deletion must have reached the server.
        waitFor(() -> comments.getChildCount() == 0);
        TestHost.waitForRequests();
        assertEquals(0, get(sky.getCommentsUrl(), Comments.class).getTotalCount());
    }

    @Test
    public void wallpaperGoesIntoAPickedCollection() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        Background sea = byTitle("Calm sea");
        BackgroundPageFragment page = openPage("Calm sea");
        page.getView().findViewById(R.id.action_collection).performClick();

        // mina has her Favourites, listed after the tile for a new collection.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CollectionSelectDialogFragment") != null);
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CollectionSelectDialogFragment");
        // The list must hold exactly two rows, the new-collection tile and one collection, before
        // row 1 is tapped.
        waitFor(() -> dialog.getView() != null && ((RecyclerView) dialog.getView().findViewById(R.id.list)).getChildCount() == 2);
        ((RecyclerView) dialog.getView().findViewById(R.id.list)).getChildAt(1).findViewById(R.id.container).performClick();
        // Waiting on KEY_TITLE makes the dialog finish handling the pick before the server is
        // asked.
        waitFor(() -> "Favourites".equals(dialog.getArguments().getString("KEY_TITLE")));

        // The user's first collection is looked up, then its items; the first item's element id
        // must be the wallpaper's uuid.
        CollectionItems items = get(UrlFactory.collectionItemsEntryUrl(get(UrlFactory.collectionUrl(), Collections.class)
                .getCollectionList().get(0).getId()), CollectionItems.class);
        assertEquals(sea.getUuid(), items.getCollections().get(0).getElementId());
    }

    @Test
    public void wallpaperGoesIntoANewCollection() throws Exception {
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        Background tower = byTitle("Tower");
        BackgroundPageFragment page = openPage("Tower");
        page.getView().findViewById(R.id.action_collection).performClick();

        // joon has no collection yet, so a new one is made.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CollectionCreateDialogFragment") != null);
        CollectionCreateDialogFragment dialog = (CollectionCreateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CollectionCreateDialogFragment");
        waitFor(() -> dialog.getView() != null);
        EditText title = dialog.getView().findViewById(R.id.input);
        title.setText("Towers");
        dialog.getView().findViewById(R.id.done).performClick();
        // A title in the dialog's arguments is taken as the sign that the new collection was made.
        waitFor(() -> dialog.getArguments().getString("KEY_TITLE") != null);

        Collections collections = get(UrlFactory.collectionUrl(), Collections.class);
        // The new collection is expected first in the user's list, with the wallpaper as its first
        // item.
        Collection towers = collections.getCollectionList().get(0);
        assertEquals("Towers", towers.getTitle());
        CollectionItems items = get(UrlFactory.collectionItemsEntryUrl(towers.getId()), CollectionItems.class);
        assertEquals(tower.getUuid(), items.getCollections().get(0).getElementId());
    }
}
