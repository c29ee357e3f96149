package com.obnovo.hdwallpaper.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.activity.UploadActivityTest;
import com.obnovo.hdwallpaper.spirit.data.User;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * A new gallery, made from the Upload tab: the cover form, a cover and two pictures picked from the
 * device's media store through the picker's tiles, a title and description for each on the cards
 * screen (the first with its camera), then published from its toolbar; the app then opens the gallery as the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryEditCoverFragmentTest {

    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        user = TestHost.signIn("google-oauth2", "mina-google-token");
        // The user let the app read the device's storage before.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void newGalleryIsPublishedFromTheCards() throws Exception {
        File[] pictures = pictures("shore", Color.rgb(30, 100, 220), Color.rgb(220, 120, 30), Color.rgb(40, 160, 70));
        MainActivity activity = newGallery("Shores", "Three coasts in one week", 1, 2);

        // Each picture's title and description, from its card's edit button.
        for (int card = 1; card <= 2; card++) {
            View page = editCard(activity, card);
            ((EditText) page.findViewById(R.id.title)).setText("Shore " + card);
            ((EditText) page.findViewById(R.id.description)).setText("Morning tide");
            if (card == 1) {
                // A photo detail of the first picture.
                ((EditText) page.findViewById(R.id.camera_model)).setText("Pentax 67");
            }
            tapMenu(activity, R.id.action_edit_page_done);
        }

        Fragment gallery = publish(activity);
        // The app opens the new gallery as the server gives it: the cover, two pictures, the appendix.
        final ViewPager pages = gallery.getView().findViewById(R.id.view_pager);
        TestHost.waitFor(() -> pages.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());
        // The first picture's page shows its camera.
        pages.setCurrentItem(1);
        TestHost.idle();
        String camera = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView model = pages.getChildAt(i).findViewById(R.id.camera_model);
            if (model != null && model.isShown()) {
                camera = model.getText().toString();
            }
        }
        assertEquals("Pentax 67", camera);

        // The server holds it, with the pictures sent.
        JsonNode held = held(gallery);
        assertEquals("Shores", held.path("title").asText());
        assertEquals("Shore 2", held.path("artworks").path(1).path("title").asText());
        assertEquals("Pentax 67", held.path("artworks").path(0).path("premium_info").path("camera_model").asText());
        assertArrayEquals(FileUtils.readFileToByteArray(pictures[2]),
                IOUtils.toByteArray(new URL(held.path("artworks").path(1).path("image_url").asText())));
    }

    @Test
    public void aTitleChangedOnTheCoverCardKeepsTheCover() throws Exception {
        File[] pictures = pictures("hill", Color.rgb(0, 120, 200), Color.rgb(60, 120, 200), Color.rgb(120, 120, 200));
        MainActivity activity = newGallery("Hills", "A walk", 1);
        View page = editCard(activity, 1);
        ((EditText) page.findViewById(R.id.title)).setText("Hill 1");
        ((EditText) page.findViewById(R.id.description)).setText("Noon");
        tapMenu(activity, R.id.action_edit_page_done);
        // The cover's card, where only the title changes.
        ((EditText) editCard(activity, 0).findViewById(R.id.title)).setText("Hills at noon");
        tapMenu(activity, R.id.action_edit_cover_done);

        // Published with the new title and the cover picked first.
        JsonNode held = held(publish(activity));
        assertEquals("Hills at noon", held.path("title").asText());
        assertArrayEquals(FileUtils.readFileToByteArray(pictures[0]),
                IOUtils.toByteArray(new URL(held.path("cover_image_url").asText())));
    }

    /** The device's pictures, one of each colour, in the size the picker takes for a gallery, as the media store lists them. */
    private File[] pictures(String name, int... colors) throws Exception {
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE});
        File[] pictures = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            File picture = new File(app.getFilesDir(), "DCIM/Camera/" + name + i + ".jpg");
            pictures[i] = picture;
            picture.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            images.addRow(new Object[]{picture.getPath(), picture.getName(), "image/jpeg"});
        }
        UploadActivityTest.mediaStore(images);
        return pictures;
    }

    /** The Upload tab's gallery: the cover form with a title, a subtitle and the first picture, then the cards with these pictures. */
    private static MainActivity newGallery(String title, String subTitle, int... tiles) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.waitForRequests();
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        TestHost.idle();
        activity.findViewById(R.id.gallery).performClick();
        TestHost.idle();
        Fragment cover = activity.getTabStackHelper().getCurrentFragment();
        assertTrue(cover instanceof GalleryEditCoverFragment);
        ((EditText) cover.getView().findViewById(R.id.title)).setText(title);
        ((EditText) cover.getView().findViewById(R.id.sub_title)).setText(subTitle);
        tap(cover.getView().findViewById(R.id.camera));
        pick(activity, 0);

        tapMenu(activity, R.id.action_edit_cover_done);
        pick(activity, tiles);
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof GalleryCardsFragment);
        return activity;
    }

    /** Shows this card on the cards screen and taps its edit button; returns the form. */
    private static View editCard(MainActivity activity, int card) {
        ViewPager pager = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(card);
        TestHost.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View edit = pager.getChildAt(i).findViewById(R.id.edit);
            if (edit != null && Integer.valueOf(card).equals(edit.getTag())) {
                tap(edit);
            }
        }
        return activity.getTabStackHelper().getCurrentFragment().getView();
    }

    /** Publishes from the cards screen's toolbar; returns the gallery the app then opens. */
    private static Fragment publish(MainActivity activity) throws Exception {
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof GalleryCardsFragment);
        TextView publish = activity.findViewById(R.id.toolbar).findViewById(R.id.menu_title);
        assertTrue(publish.isShown());
        tap(publish);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.publish).performClick();
        TestHost.waitFor(() -> activity.getTabStackHelper().getCurrentFragment() instanceof GalleryFragment);
        return activity.getTabStackHelper().getCurrentFragment();
    }

    /** The gallery as the server holds it. */
    private JsonNode held(Fragment gallery) throws Exception {
        URLConnection connection = new URL("http://127.0.0.1:" + TestHost.port + "/api/v5/galleries/"
                + gallery.getArguments().getString("KEY_GALLERY_ID")).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + user.getAccessToken());
        return new ObjectMapper().readTree(connection.getInputStream()).path("data");
    }

    /** In the photo picker the main screen started, ticks these tiles of all the device's pictures and taps Done. */
    private static void pick(MainActivity activity, int... tiles) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        GalleryPhotosActivity picker = Robolectric.buildActivity(GalleryPhotosActivity.class, started.intent).setup().visible().get();
        final RecyclerView grid = picker.findViewById(R.id.thumbnails).findViewById(R.id.list);
        TestHost.waitFor(() -> grid.getChildCount() == 3);
        for (int tile : tiles) {
            grid.getChildAt(tile).findViewById(R.id.checkbox).performClick();
        }
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestHost.idle();
    }

    /** Taps an item of the main screen's toolbar menu, a second after the last tap (the app takes no quicker one). */
    private static void tapMenu(MainActivity activity, int itemId) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        TestHost.idle();
    }

    /** Taps the view a second after the last tap. */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        TestHost.idle();
    }
}
