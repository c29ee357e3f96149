/*
 * Serves a fixed body from a local HTTP server and checks that the download dialog writes all of
 * it to a file. The test adds a Host fragment and shows the dialog in Host's child fragment
 * manager, with the URL, the target file and one extra. It then takes the service intent that the
 * dialog started and runs GroundyService itself. It polls the main looper until Host records a
 * finished file. Then it compares the file, the extra and the bytes, checks that no ".ing" file
 * remains and checks that the progress bar reached 100.
 */
package com.obnovo.commons.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.R;
import com.obnovo.commons.request.volley.RequestManager;
import com.telly.groundy.GroundyService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Downloading a wallpaper: the dialog queues a DownloadTask in GroundyService, the task writes the
 * served body to the file with progress, and the host hears of the finished file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogFragmentTest {
    /**
     * Filled in setUp from a Random seeded with 1, so every run serves the same 40000 bytes.
     */
    private final byte[] body = new byte[40000];
    private HttpServer server;

    public static class Host extends Fragment implements DownloadDialogFragment.StatusCallback {
        /**
         * Set by the success callback on the main looper and read by the test once its polling
         * loop ends.
         */
        File completedFile;
        Bundle completedExtras;

        @Override
        public void onDownloadSuccess(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
            completedFile = file;
            completedExtras = extras;
        }

        @Override
        public void onDownloadCancel(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
        }
    }

    @Before
    public void setUp() throws IOException {
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port, which url reads back at 255; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image.jpg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The exact length is declared, so the response carries a Content-Length of 40000
                // rather than a chunked body.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The commons RequestManager is set up with the test's application before any dialog is
        // built.
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void servedBodyIsWrittenToTheFileWithProgress() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // commitNow attaches the host at once, so its child fragment manager can take the dialog
        // at 260.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        File file = new File(activity.getCacheDir(), "OGQ/image.jpg");
        Bundle extras = new Bundle();
        // Any value would do here; 3 is checked at 275 to show the extras reach the callback
        // unchanged.
        extras.putInt("KEY_MODE", 3);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.jpg";

        DownloadDialogFragment dialog = new DownloadDialogFragment.Builder(activity, url, file)
                .setTitle(R.string.download_dialog_title)
                .setExtras(extras)
                .show(host.getChildFragmentManager());
        // Runs the queued fragment transaction, so the dialog and its custom view exist before the
        // progress bar is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progressBar = ((MaterialDialog) dialog.getDialog()).getCustomView().findViewById(R.id.progress);

        // The dialog started the task in the service; the service is run here as the system would.
        Application application = RuntimeEnvironment.getApplication();
        // Returns null if the dialog started no service; the assertion then fails before the
        // service is built.
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(GroundyService.class, started).create().startCommand(0, 1);
        // At most 1000 passes of 10 ms, about 10 s; each pass idles the main looper so callbacks
        // posted from the service's work run.
        for (int i = 0; i < 1000 && host.completedFile == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(file, host.completedFile);
        assertEquals(3, host.completedExtras.getInt("KEY_MODE"));
        assertArrayEquals(body, FileUtils.readFileToByteArray(file));
        assertFalse(new File(file.getPath() + ".ing").exists());
        assertEquals(100, progressBar.getProgress());
    }
}
