/*
 * Builds SettingsActivity before each test and drives it as its lists do, by item clicks on the
 * ListView of the fragment in R.id.content. The helpers read that fragment, its adapter's row
 * classes and the toolbar title. open taps a row, checks the screen, its title and its rows, then
 * presses back and checks the settings list is restored, so each call starts and ends on the same
 * screen. Tests that need the server start and stop TestHost themselves. tearDown clears the user
 * and token that UserManager holds, so a later test starts signed out.
 */
package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.fragment.SettingsFragment;
import com.obnovo.hdwallpaper.fragment.setting.AccountFragment;
import com.obnovo.hdwallpaper.fragment.setting.GeneralFragment;
import com.obnovo.hdwallpaper.fragment.setting.NotificationFragment;
import com.obnovo.hdwallpaper.fragment.setting.PrivacyFragment;
import com.obnovo.hdwallpaper.fragment.setting.SupportFragment;
import com.obnovo.hdwallpaper.fragment.setting.WidgetFragment;
import com.obnovo.hdwallpaper.preference.AboutScreen;
import com.obnovo.hdwallpaper.preference.CheckCacheScreen;
import com.obnovo.hdwallpaper.preference.ClearCacheScreen;
import com.obnovo.hdwallpaper.preference.FavoriteScreen;
import com.obnovo.hdwallpaper.preference.GeneralScreen;
import com.obnovo.hdwallpaper.preference.LiveWallpaperScreen;
import com.obnovo.hdwallpaper.preference.NotiScreen;
import com.obnovo.hdwallpaper.preference.OpenSourceScreen;
import com.obnovo.hdwallpaper.preference.RecommendScreen;
import com.obnovo.hdwallpaper.preference.SendFeedbackScreen;
import com.obnovo.hdwallpaper.preference.StorageScreen;
import com.obnovo.hdwallpaper.preference.SupportScreen;
import com.obnovo.hdwallpaper.preference.TermsPoliciesScreen;
import com.obnovo.hdwallpaper.preference.UseHwAccelerationScreen;
import com.obnovo.hdwallpaper.preference.VersionScreen;
import com.obnovo.hdwallpaper.preference.VideoManualScreen;
import com.obnovo.hdwallpaper.preference.account.AccountScreen;
import com.obnovo.hdwallpaper.preference.account.EmailScreen;
import com.obnovo.hdwallpaper.preference.account.LogoutScreen;
import com.obnovo.hdwallpaper.preference.account.UsernameScreen;
import com.obnovo.hdwallpaper.preference.noti.ActivityNotificationMergeScreen;
import com.obnovo.hdwallpaper.preference.noti.ActivityNotificationOff;
import com.obnovo.hdwallpaper.preference.noti.UseNotificationScreen;
import com.obnovo.hdwallpaper.preference.privacy.BlockUserScreen;
import com.obnovo.hdwallpaper.preference.privacy.PrivacyScreen;
import com.obnovo.hdwallpaper.preference.widget.WatchWidgetScreen;
import com.obnovo.hdwallpaper.preference.widget.WidgetScreen;
import com.obnovo.hdwallpaper.receiver.NotificationReceiver;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.widget.sc.SimpleClockPreferences;
import com.obnovo.hdwallpaper.widget.system.FontManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The settings as the drawer opens them: SettingsActivity with the settings list, each row opening
 * its screen through the activity, and the rows of those screens doing their work.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Rebuilt in setUp for each test; every helper reads its fragment manager or its toolbar.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // freshProcess comes before the build, so the activity starts without the state an earlier
        // test left.
        TestHost.freshProcess();
        activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idles so the settings fragment is committed before a test reads shown().
        TestHost.idle();
    }

    @After
    public void tearDown() {
        // setToken returns the manager, so both are cleared in one chain; a user left here would
        // make the next test start signed in.
        UserManager.getInstance().setToken(null).setUser(null);
    }

    /**
     * Whichever fragment fills R.id.content; null before one is committed.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Row classes in adapter order, so a screen's rows can be compared with a list of expected
     * classes.
     */
    private List<Class<?>> rows() {
        ListAdapter adapter = ((ListView) shown().getView()).getAdapter();
        List<Class<?>> rows = new ArrayList<Class<?>>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).getClass());
        }
        return rows;
    }

    /** Taps the row of the screen shown, as the list does. */
    private void tap(Class<?> row) {
        // The shown fragment's view must be a ListView; the cast throws otherwise.
        ListView list = (ListView) shown().getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // isInstance also matches subclasses, and the first matching row wins.
            if (row.isInstance(list.getAdapter().getItem(i))) {
                // Passes no row view, with position and id both i, so a listener that reads the
                // view would get null.
                list.performItemClick(null, i, i);
                // Idles so the fragment change or activity start the click causes is in place
                // before the caller checks it.
                TestHost.idle();
                return;
            }
        }
        // Fails the test, rather than returning quietly, when the shown screen has no such row.
        fail("no row " + row.getSimpleName());
    }

    private CharSequence title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    /**
     * Must be called with the settings list shown. For example, open(PrivacyScreen.class,
     * PrivacyFragment.class, R.string.p_privacy, BlockUserScreen.class) taps Privacy, expects a
     * PrivacyFragment titled by p_privacy whose only row is BlockUserScreen, then goes back.
     */
    private void open(Class<?> row, Class<?> screen, int title, Class<?>... rows) {
        tap(row);
        assertEquals(screen, shown().getClass());
        assertEquals(activity.getString(title), title());
        // The rows must match in count and in order.
        assertEquals(Arrays.asList(rows), rows());
        // Back pops the screen; the title must then return to p_settings.
        activity.onBackPressed();
        TestHost.idle();
        assertEquals(SettingsFragment.class, shown().getClass());
        assertEquals(activity.getString(R.string.p_settings), title());
    }

    @Test
    public void eachScreenOpensFromTheSettingsListWithItsRows() {
        assertEquals(SettingsFragment.class, shown().getClass());
        open(GeneralScreen.class, GeneralFragment.class, R.string.p_general, LiveWallpaperScreen.class,
                UseHwAccelerationScreen.class, StorageScreen.class, FavoriteScreen.class, CheckCacheScreen.class,
                ClearCacheScreen.class);
        open(NotiScreen.class, NotificationFragment.class, R.string.p_notification, UseNotificationScreen.class,
                ActivityNotificationMergeScreen.class, ActivityNotificationOff.class);
        open(PrivacyScreen.class, PrivacyFragment.class, R.string.p_privacy, BlockUserScreen.class);
        open(WidgetScreen.class, WidgetFragment.class, R.string.p_widget, WatchWidgetScreen.class);
        open(SupportScreen.class, SupportFragment.class, R.string.p_support, SendFeedbackScreen.class,
                RecommendScreen.class, TermsPoliciesScreen.class, VideoManualScreen.class, AboutScreen.class,
                OpenSourceScreen.class, VersionScreen.class);

        // Signed out, the account row signs in first.
        tap(AccountScreen.class);
        // Signed out, the tap starts AuthActivity and leaves the settings list where it was.
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SettingsFragment.class, shown().getClass());

        // A user and token in UserManager are enough for the same row to open the account screen
        // instead.
        User user = new User();
        user.setUsername("mina");
        user.setEmail("mina@example.com");
        // tearDown clears this token and user again.
        UserManager.getInstance().setToken("token").setUser(user);
        open(AccountScreen.class, AccountFragment.class, R.string.p_account, UsernameScreen.class, EmailScreen.class,
                LogoutScreen.class);
    }

    @Test
    public void loggingOutDeletesTheKeptUserAndStartsTheAppAgainAsAGuest() throws Exception {
        // setUp does not start the server, so this test starts it here and stops it at its end.
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        // The sign-in keeps the user in a file named user in the app's files directory; logging
        // out must delete it.
        File kept = new File(activity.getFilesDir(), "user");
        assertTrue(kept.exists());

        tap(AccountScreen.class);
        tap(LogoutScreen.class);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Each poll moves the main looper on by one second, until the logout toast has shown.
        TestHost.waitFor(() -> {
            // The unbinding's answer comes a second later.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ShadowToast.showedToast(activity.getString(R.string.p_account_logout_complete));
        });
        // Both the in-memory state and the kept file are cleared.
        assertTrue(UserManager.getInstance().isLoggedOut());
        assertFalse(kept.exists());

        // The main screen starts again, as a guest's: the sign-in guide first.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Building the restarted activity shows it starts as a guest's: its next activity is the
        // sign-in guide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(SignInGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Stopped here, since tearDown does not stop the host.
        TestHost.stop();
    }

    @Test
    public void rowsOpenAboutWithThanksTheLicencesAndTheWatchWidget() {
        // About sits under Support; its tap starts AboutActivity, built here from the started
        // intent.
        tap(SupportScreen.class);
        tap(AboutScreen.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.thanks).performClick();
        TestHost.idle();
        // The thanks text is read from the fragment the activity adds under this tag.
        TextView thanks = about.getSupportFragmentManager().findFragmentByTag("TEXT_DIALOG_FRAGMENT").getView()
                .findViewById(R.id.text);
        assertTrue(thanks.getText().toString().startsWith("Thanks"));

        // The Support screen is still shown, so its open-source row is tapped without going back.
        tap(OpenSourceScreen.class);
        assertEquals(OpenSourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back to the settings list before the Widget row can be tapped.
        activity.onBackPressed();
        TestHost.idle();
        tap(WidgetScreen.class);
        tap(WatchWidgetScreen.class);
        SimpleClockPreferences clock = Robolectric.buildActivity(SimpleClockPreferences.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // The font list must hold every name FontManager gives, in its order, and show Roboto
        // Light on a fresh start.
        ListPreference font = (ListPreference) clock.findPreference("KEY_SC_FONT");
        assertEquals(Arrays.asList(FontManager.getFontNames(clock)), Arrays.asList(font.getEntries()));
        assertEquals("Roboto Light", font.getSummary());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheDir() throws Exception {
        // A file in a subfolder shows the clear also reaches nested files.
        File cached = new File(activity.getCacheDir(), "glide/picture.jpg");
        cached.getParentFile().mkdirs();
        // Creates an empty file; only whether it exists is checked.
        new FileOutputStream(cached).close();

        tap(GeneralScreen.class);
        tap(ClearCacheScreen.class);
        // The toast marks the end of the clear, so the file is checked only after it.
        TestHost.waitFor(() -> activity.getString(R.string.p_clear_cache_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void turningNotificationsOffIsKeptAndCancelsTheDailyNotification() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Schedules the daily alarm first, so turning notifications off has exactly one alarm to
        // cancel.
        NotificationReceiver.refreshNotificationAlarm(activity);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        tap(NotiScreen.class);
        // One tap turns the setting off; it is written to preferences and the alarm is cancelled.
        tap(UseNotificationScreen.class);
        assertFalse(PreferencesManager.getInstance().isUseNotification(activity));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Opened again, the screen shows the setting as it was left.
        activity.onBackPressed();
        TestHost.idle();
        tap(NotiScreen.class);
        // Row 0 of the notification screen is UseNotificationScreen, as the row list in the other
        // test shows; it is read from the screen opened again.
        UseNotificationScreen row = (UseNotificationScreen) ((ListView) shown().getView()).getAdapter().getItem(0);
        assertFalse(row.isChecked());
    }
}
