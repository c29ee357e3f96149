/*
 * Checks which servers UrlFactory builds its addresses from, depending on the installed version
 * code. Each test first saves a local API server and a local message server in PreferencesManager.
 * It then sets the shadow package's version code and calls restoreSavedServers. In the cases
 * shown, 101 acts as a beta build that keeps the saved pair, and 100 as a release build that
 * switches to production and overwrites the saved API address.
 */
package com.obnovo.hdwallpaper.spirit.request.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server pair the app talks to: the saved one on a beta build, production on a release build. */
@RunWith(RobolectricTestRunner.class)
public class UrlFactoryTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferencesManager.getInstance().setCurrentServerUrl(context, "http://127.0.0.1:8080/api");
        PreferencesManager.getInstance().setCurrentMsgServerUrl(context, "http://127.0.0.1:8080/msg");
    }

    private void startBuild(int versionCode) {
        // The version code is written into the shadow package manager's own package info, so
        // restoreSavedServers reads it as the running build's.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
        UrlFactory.restoreSavedServers(context);
    }

    @Test
    public void betaBuildUsesTheSavedServers() {
        startBuild(101);
        assertEquals("http://127.0.0.1:8080/api/v4/users/self/backgrounds/liked", UrlFactory.likedUrl());
        assertEquals("http://127.0.0.1:8080/msg/chatrooms/r1/messages", UrlFactory.chatSendUrl("r1"));
        // The saved API address is left as it was.
        assertEquals("http://127.0.0.1:8080/api", PreferencesManager.getInstance().getCurrentServerUrl(context));
    }

    @Test
    public void releaseBuildUsesProductionAndForgetsTheSavedServers() {
        startBuild(100);
        assertEquals("https://wallpaper.example/api/v4/users/self/backgrounds/liked", UrlFactory.likedUrl());
        assertEquals("https://api.wallpaper.example/msg//chatrooms/r1/messages", UrlFactory.chatSendUrl("r1"));
        assertEquals("https://wallpaper.example/api", PreferencesManager.getInstance().getCurrentServerUrl(context));
    }
}
