/*
 * Drives MainActivity through its links and taps to exercise a signed-in user's collections. One
 * test creates a collection from the wallpaper page, adds a second wallpaper through the picker,
 * then removes one from the collection's delete screen. Others double-tap a gallery card to like
 * it, and start a download once storage is granted. Every test shares one MainActivity through
 * open(), and every wait polls the main looper a second at a time. The computation-scheduler hook
 * is installed in setUp before TestHost starts and removed in tearDown before it stops.
 */
package com.obnovo.hdwallpaper.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragmentTest;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.user.UserCollectionsFragment;
import com.telly.groundy.GroundyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A collection made from the wallpaper page, filled, then thinned from its own page, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionItemsFragmentTest {

    /**
     * This is null until the first open(). Later links reuse it, so every link in a test reaches
     * the same MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The likes managers sync on a timer; its clock stands still, so no sync of this test's
        // account outlasts it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> new TestScheduler());
        // The host starts after the hook, so anything that picks up the computation scheduler
        // during startup already gets the test one.
        TestHost.start();
    }

    @After
    public void tearDown() {
        // Resetting the hook keeps the frozen scheduler from leaking into test classes that run
        // later in the same JVM.
        RxJavaHooks.reset();
        TestHost.stop();
    }

    /** Runs the main looper a second at a time (the app takes a tap a second after the last). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        TestHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return condition.call();
        });
    }

    private void open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The first link builds and shows the activity. Later links go through newIntent, so the
        // app handles them as new intents on the running activity.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
            activity = controller.get();
        } else {
            controller.newIntent(intent);
        }
    }

    private Fragment current() {
        return activity.getTabStackHelper().getCurrentFragment();
    }

    /** The list row whose view of this id shows the text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        // A null list ends the loop at once and yields null, so callers can pass a list they have
        // not found yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Only an exact match of the whole text counts.
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The collection page's row of an item of this type, scrolled to. */
    private View rowOf(Class<?> type) throws Exception {
        // The lambda can only capture effectively final locals, so the found row travels out
        // through a one-slot array.
        final View[] row = new View[1];
        waitFor(() -> {
            RecyclerView list = current() instanceof CollectionItemsFragment && current().getView() != null
                    ? current().getView().findViewById(android.R.id.list) : null;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Rows are told apart by the type of the object in their tag, for example a
                // Gallery card versus a Background row. With no break, the last match wins.
                if (type.isInstance(list.getChildAt(i).getTag())) {
                    row[0] = list.getChildAt(i);
                }
            }
            if (list != null && row[0] == null) {
                // When no row matches, half a screen is scrolled so the next poll sees newly bound
                // rows.
                list.scrollBy(0, list.getHeight() / 2);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The wallpaper page's collection button, then the picker's tile of this title. */
    private void addToCollection(String wallpaper, String collection) throws Exception {
        Background background = BackgroundPageFragmentTest.byTitle(wallpaper);
        open("bgh://backgrounds/" + background.getUuid());
        waitFor(() -> {
            View button = current().getView() == null ? null : current().getView().findViewById(R.id.action_collection);
            // The click sits inside the condition, so it is retried on every poll until the button
            // shows. performClick returns true once a click listener has handled it, which ends
            // the wait.
            return button != null && button.isShown() && button.performClick();
        });
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CollectionSelectDialogFragment") != null);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("CollectionSelectDialogFragment");
        // More than one tile is required because, when no title is given, tile 0 is taken as the
        // one that starts a new collection.
        waitFor(() -> picker.getView() != null && ((RecyclerView) picker.getView().findViewById(R.id.list)).getChildCount() > 1);
        RecyclerView tiles = picker.getView().findViewById(R.id.list);
        View tile = collection == null ? tiles.getChildAt(0) : row(tiles, R.id.title, collection);
        tile.findViewById(R.id.container).performClick();
        if (collection == null) {
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CollectionCreateDialogFragment") != null);
            Fragment create = activity.getSupportFragmentManager().findFragmentByTag("CollectionCreateDialogFragment");
            waitFor(() -> create.getView() != null);
            ((EditText) create.getView().findViewById(R.id.input)).setText("Trips");
            create.getView().findViewById(R.id.done).performClick();
            // The create dialog counts as done once KEY_TITLE appears in its arguments.
            waitFor(() -> create.getArguments().getString("KEY_TITLE") != null);
        } else {
            // For an existing collection, the add counts as done once the picker's arguments carry
            // the chosen title.
            waitFor(() -> collection.equals(picker.getArguments().getString("KEY_TITLE")));
        }
    }

    @Test
    public void newCollectionGetsTwoWallpapersAndLosesOne() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        // With a null title the first tile is used, so this creates "Trips" holding Forest. The
        // next call adds Tower to it through the picker.
        addToCollection("Forest", null);
        addToCollection("Tower", "Trips");

        // The profile's collections tab lists Trips; its page shows the two wallpapers (and the
        // row that shows while more load).
        open("bgh://tab?name=profile&mode=collection");
        final RecyclerView[] collections = new RecyclerView[1];
        waitFor(() -> {
            // The collections tab is a child fragment of the profile page, so it is looked up in
            // the current fragment's child manager.
            for (Fragment tab : current().getChildFragmentManager().getFragments()) {
                if (tab instanceof UserCollectionsFragment && tab.getView() != null) {
                    collections[0] = tab.getView().findViewById(android.R.id.list);
                }
            }
            // While collections[0] is still null, row() returns null and the wait keeps polling.
            return row(collections[0], R.id.title, "Trips") != null;
        });
        row(collections[0], R.id.title, "Trips").findViewById(R.id.container).performClick();
        waitFor(() -> current() instanceof CollectionItemsFragment && current().getView() != null
                && ((RecyclerView) current().getView().findViewById(android.R.id.list)).getAdapter().getItemCount() == 2 + 1);

        // Delete: the page of the wallpapers to pick; Tower is picked and removed.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        waitFor(() -> current() instanceof CollectionItemDeleteFragment && current().getView() != null
                && ((RecyclerView) current().getView().findViewById(R.id.list)).getChildCount() >= 2);
        // Newest first: Tower leads.
        ((RecyclerView) current().getView().findViewById(R.id.list)).getChildAt(0).findViewById(R.id.check).performClick();
        // One second lets the screen react to the pick before the toolbar's Delete is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The toolbar's Delete.
        View delete = activity.findViewById(R.id.toolbar).findViewById(R.id.menu_title);
        assertTrue(delete.isShown());
        delete.performClick();
        // The confirmation is a MaterialDialog, and its OK button lives in its custom view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.ok).performClick();

        // The count drops from 2 + 1 to 1 + 1: one wallpaper plus the loading row.
        waitFor(() -> current() instanceof CollectionItemsFragment && current().getView() != null
                && ((RecyclerView) current().getView().findViewById(android.R.id.list)).getAdapter().getItemCount() == 1 + 1);
        RecyclerView left = current().getView().findViewById(android.R.id.list);
        waitFor(() -> left.getChildCount() > 0);
        // The remaining first row's tag is Forest, which shows that Tower was the one removed.
        assertEquals("Forest", ((Background) left.getChildAt(0).getTag()).getTitle());
    }

    @Test
    public void aDoubleTapOnAGalleryCardLikesTheGallery() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        // Mina's Favourites collection, opened straight from its link.
        open("bgh://collections/mina/c-favourites/Favourites");
        View card = rowOf(Gallery.class);
        Gallery lines = (Gallery) card.getTag();
        TestHost.touch(activity, card.findViewById(R.id.click_view), 10, 10);
        // The system clock moves 150 ms between the two touches, so they arrive as two taps a
        // moment apart rather than at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        TestHost.touch(activity, card.findViewById(R.id.click_view), 10, 10);
        // The like lands asynchronously, so the manager is polled rather than asserted once.
        waitFor(() -> GalleryLikesManager.getInstance().isLiked(lines));
    }

    @Test
    public void downloadStartsOnceStorageIsGranted() throws Exception {
        // A mounted state makes external storage look available to the download path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHost.signIn("google-oauth2", "mina-google-token");
        open("bgh://collections/mina/c-favourites/Favourites");
        // Forest's row, below the gallery's.
        rowOf(Background.class).findViewById(R.id.action_download).performClick();

        // The app asks for storage; the user allows it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded in the shadow application, then the result callback is called by
        // hand, since Robolectric does not deliver it on its own.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The download dialog queues the task in GroundyService.
        Intent task = shadowOf(activity.getApplication()).getNextStartedService();
        // Other services may have been started first, so entries are skipped until
        // GroundyService's or until none are left.
        while (task != null && !task.getComponent().getClassName().equals(GroundyService.class.getName())) {
            task = shadowOf(activity.getApplication()).getNextStartedService();
        }
        // A null task means GroundyService was never started.
        assertTrue(task != null);
    }
}
