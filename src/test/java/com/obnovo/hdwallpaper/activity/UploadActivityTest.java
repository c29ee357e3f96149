/*
 * Drives UploadActivity through its fragments, reading the one TabStackHelper has on top and
 * pressing its toolbar items. It then reads back what the server stored through its user API.
 * setUp signs in with a login request and persists the token and user, so uploads go out as that
 * account; tearDown clears them before stopping TestHost. mediaStore registers a provider that
 * answers media-store queries with a given cursor, which the warehouse singletons then list.
 * uploadPicture carries a picture from the filter screen through the form to completion, and
 * latestPost takes the first entry of the user's list as the newest.
 */
package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.toolbox.RequestFuture;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.fragment.SimpleUploadFilterFragment;
import com.obnovo.hdwallpaper.fragment.SimpleUploadVideoWriteFragment;
import com.obnovo.hdwallpaper.fragment.SimpleUploadWriteFragment;
import com.obnovo.hdwallpaper.fragment.UploadCompleteFragment;
import com.obnovo.hdwallpaper.imagewarehouse.ImageBoxesFragment;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.videowarehouse.VideoWarehouse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Uploads from the device as the Upload tab starts them: a picture the image warehouse found in
 * the media store, and a video the video warehouse found; and a GIF shared from another app. Each
 * goes through its screens to the completion screen, against the replacement server and signed in
 * as mina.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /**
     * Set in setUp; the context for the warehouses and the intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        // Signed in as the sign-in screen leaves it: the server's token and user, persisted.
        final RequestFuture<User> future = RequestFuture.newFuture();
        // The same future is both the listener and the error listener, so future.get() returns the
        // user or throws the request's error.
        Requests.requestByPostGuest(UrlFactory.loginSocialAuthUrl(), ParamFactory.paramsForLogin("google-oauth2", "mina-google-token", false), User.class, future, future);
        // get is only called once the request is done.
        TestHost.waitFor(future::isDone);
        User user = future.get();
        // persist stores the user as well as setting it, so anything reading the kept account sees
        // the same one.
        UserManager.getInstance().setToken(user.getAccessToken()).setUser(user).persist(app);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setToken(null).setUser(null);
        TestHost.stop();
    }

    @Test
    public void uploadsDevicePictureToUsersPosts() throws Exception {
        File picture = new File(app.getFilesDir(), "DCIM/Camera/harbour.jpg");
        picture.getParentFile().mkdirs();
        // A 120 x 80 picture of one colour; its size is what the server's copy is checked against.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 100, 220));
        try (OutputStream out = new FileOutputStream(picture)) {
            // JPEG keeps the dimensions, so the decoded upload must still be 120 x 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only DATA, DISPLAY_NAME and MIME_TYPE are given; the row points at the file just
        // written.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE});
        images.addRow(new Object[]{picture.getPath(), picture.getName(), "image/jpeg"});
        mediaStore(images);
        // Observing starts before the refresh; the wait then polls until the refresh has ended
        // with at least one box.
        ImageWarehouse.getInstance().startObserving(app);
        ImageWarehouse.getInstance().refreshInBackground(app);
        TestHost.waitFor(() -> !ImageWarehouse.getInstance().isRefreshing() && ImageWarehouse.getInstance().getBoxCount() > 0);
        // The upload uses the path the warehouse found, so the warehouse's listing is part of the
        // flow tested.
        String path = ImageWarehouse.getInstance().getBoxAt(0).getPaths().get(0);

        byte[] held = uploadPicture(UploadActivity.createIntent(app, Uri.fromFile(new File(path)), "image/*", null), "Harbour", "sea");
        Bitmap heldBitmap = BitmapFactory.decodeByteArray(held, 0, held.length);
        assertEquals(120, heldBitmap.getWidth());
        assertEquals(80, heldBitmap.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsSharedGifFrameByFrame() throws Exception {
        // A GIF of two frames, red then blue, shared from another app.
        File gif = new File(app.getFilesDir(), "Download/flash.gif");
        gif.getParentFile().mkdirs();
        // Takes the first GIF writer ImageIO offers; frames written between prepareWriteSequence
        // and endWriteSequence become one animated file.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[]{0xFF0000, 0x0000FF}) {
                // Each frame is 60 x 40 of a single colour, so any pixel, such as (30, 20), tells
                // the frames apart.
                int[] pixels = new int[60 * 40];
                Arrays.fill(pixels, rgb);
                BufferedImage frame = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
                // A scan width of 60 matches the frame width, so the array fills the frame row by
                // row.
                frame.setRGB(0, 0, 60, 40, pixels, 0, 60);
                // The default metadata gives each frame its graphic control block, as GIFs carry it.
                writer.writeToSequence(new IIOImage(frame, null, writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null)), null);
            }
            writer.endWriteSequence();
        }
        // ACTION_SEND with EXTRA_STREAM starts the activity as a share from another app would.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, UploadActivity.class)
                .setType("image/gif").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gif));

        byte[] held = uploadPicture(share, "Flash", "light");
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(held)));
        // getNumImages(true) reads the whole stream, so this counts both frames.
        assertEquals(2, reader.getNumImages(true));
        // getRGB returns ARGB, so red reads back as 0xFFFF0000 with full alpha.
        assertEquals(0xFFFF0000, reader.read(0).getRGB(30, 20));
        assertEquals(0xFF0000FF, reader.read(1).getRGB(30, 20));
    }

    @Test
    public void uploadsDeviceVideoWithItsData() throws Exception {
        File video = new File(app.getFilesDir(), "Movies/waves.mp4");
        // The video bytes come from a file in the project, so the upload can be compared with it
        // byte for byte.
        FileUtils.copyFile(new File("stubs/server/files/waves.mp4"), video);
        // Video rows also carry a duration column, here 2000 ms.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION});
        videos.addRow(new Object[]{video.getPath(), video.getName(), "video/mp4", 2000L});
        mediaStore(videos);
        VideoWarehouse.getInstance().start(app);
        VideoWarehouse.getInstance().loadVideos(app);
        TestHost.waitFor(() -> !VideoWarehouse.getInstance().isLoading() && VideoWarehouse.getInstance().getBoxCount() > 0);
        String path = VideoWarehouse.getInstance().getVideoBoxAt(0).getPaths().get(0);
        // The device's decoder, as the media framework would report it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        // Width and height are registered for the path the warehouse reports, which is the one the
        // activity opens.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(50, 170, 60));
        // A frame at time 0 is what the thumbnail is made from; its width of 320 is checked on the
        // server's image.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);

        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class,
                UploadActivity.createIntent(app, Uri.fromFile(new File(path)), "video/mp4", null)).setup().get();
        // The video flow goes straight to the write form, with no filter screen before it.
        TestHost.waitFor(() -> current(activity) instanceof SimpleUploadVideoWriteFragment && current(activity).getView() != null);
        ((EditText) current(activity).getView().findViewById(R.id.title)).setText("Waves");
        clickMenu(activity, R.id.action_upload);
        TestHost.waitFor(() -> current(activity) instanceof UploadCompleteFragment);

        JsonNode post = latestPost();
        assertEquals("Waves", post.path("title").asText());
        // The uploaded video is kept under live_screen.preview and must equal the source file's
        // bytes.
        byte[] held = IOUtils.toByteArray(new URL(post.path("live_screen").path("preview").asText()));
        assertArrayEquals(FileUtils.readFileToByteArray(video), held);
        // The post's first image is the thumbnail made from the frame.
        byte[] thumbnail = IOUtils.toByteArray(new URL(post.path("images").path(0).path("url").asText()));
        assertEquals(320, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth());
    }

    @Test
    public void storageTabHidesItsEmptyTextOnceARefreshFindsPictures() throws Exception {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        // An empty cursor makes the first refresh find no pictures.
        mediaStore(new MatrixCursor(columns));
        // Granted before the link opens the storage tab.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://storage"))).setup().visible().get();
        // Waits for the first refresh to end, then idles so the empty state is drawn.
        TestHost.waitFor(() -> !ImageWarehouse.getInstance().isRefreshing());
        TestHost.idle();
        ImageBoxesFragment storage = (ImageBoxesFragment) main.getTabStackHelper().getCurrentFragment();
        assertEquals(View.VISIBLE, storage.getView().findViewById(R.id.empty).getVisibility());

        // A picture is taken, and the user pulls the list down.
        File picture = new File(app.getFilesDir(), "DCIM/Camera/harbour.jpg");
        picture.getParentFile().mkdirs();
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        MatrixCursor images = new MatrixCursor(columns);
        images.addRow(new Object[]{picture.getPath(), picture.getName(), "image/jpeg"});
        // A new provider with the picture's row replaces the empty one, so the next refresh finds
        // it.
        mediaStore(images);
        // The call a pull-down makes on the storage tab.
        storage.onRefresh();
        TestHost.waitFor(() -> !ImageWarehouse.getInstance().isRefreshing() && ImageWarehouse.getInstance().getBoxCount() > 0);
        TestHost.idle();
        // GONE rather than INVISIBLE: the empty text takes no space once pictures are listed.
        assertEquals(View.GONE, storage.getView().findViewById(R.id.empty).getVisibility());
    }

    /** The device's media store, holding these rows. */
    public static void mediaStore(final MatrixCursor rows) {
        // Registering under MediaStore.AUTHORITY routes the app's content-resolver queries for
        // media to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // Every query gets the same cursor, whatever its URI, projection, selection or
                // order.
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
    }

    /**
     * Goes from the filter screen of the picture this intent starts the upload with, through Next
     * and the form with this title and tag, to the completion screen; returns the bytes the server
     * holds of the newest of mina's posts, after checking its title and tag.
     */
    private static byte[] uploadPicture(Intent intent, String title, String tag) throws Exception {
        // setup runs the activity through resume; the filter screen then loads the picture.
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        // Next is pressed only once the filter screen has hidden its progress image.
        TestHost.waitFor(() -> current(activity) instanceof SimpleUploadFilterFragment
                && current(activity).getView().findViewById(R.id.progress_image).getVisibility() == View.GONE);
        clickMenu(activity, R.id.action_next);

        TestHost.waitFor(() -> current(activity) instanceof SimpleUploadWriteFragment && current(activity).getView() != null);
        View form = current(activity).getView();
        ((EditText) form.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.tag)).setText(tag + " ");
        clickMenu(activity, R.id.action_upload);
        // Waits for the completion screen before asking the server for the post.
        TestHost.waitFor(() -> current(activity) instanceof UploadCompleteFragment);

        JsonNode post = latestPost();
        assertEquals(title, post.path("title").asText());
        // The post's first tag must be the one typed.
        assertEquals(tag, post.path("tags").path(0).path("tag").asText());
        // Returns the stored bytes of the post's first image for the caller to decode.
        return IOUtils.toByteArray(new URL(post.path("images").path(0).path("url").asText()));
    }

    private static Fragment current(UploadActivity activity) {
        // The fragment on top of the activity's tab stack.
        return activity.getTabStackHelper().getCurrentFragment();
    }

    private static void clickMenu(UploadActivity activity, int itemId) {
        // Each screen has its own toolbar, so the menu is read from the fragment on top.
        Toolbar toolbar = current(activity).getView().findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's action as a tap on it would, with no flags.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The newest of mina's posts, as the server lists them. */
    private static JsonNode latestPost() throws Exception {
        // TestHost.port is the port the test server listens on.
        String url = "http://127.0.0.1:" + TestHost.port + "/api/v4/users/mina/backgrounds";
        // path returns a missing node instead of null, so an empty list fails on the field checks
        // rather than here.
        return new ObjectMapper().readTree(new URL(url)).path("data").path(0);
    }
}
