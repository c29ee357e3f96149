/*
 * Starts app screens and system screens through intents: a view intent for URLs, and the auth
 * activity in sign-in, sign-up or account-prompt mode (SIGN_MODE 1, 2 or 3 with a SIGN_ACTION
 * extra where given). It also opens the notice screen, login tabs, settings and the live wallpaper
 * picker. Every launch uses startActivity, so none returns a result.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.activity.AuthLoginMainActivity;
import com.obnovo.hdwallpaper.activity.AuthNoticeActivity;
import com.obnovo.hdwallpaper.activity.SettingsActivity;

public final class IntentLauncher {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Unlike openLiveWallpaperPicker, this does not catch ActivityNotFoundException, so a URL
        // no app can open throws to the caller.
        context.startActivity(intent);
    }

    public static void startSignIn(Activity activity, int signAction) {
        Intent signIntent = new Intent(activity, AuthActivity.class);
        signIntent.putExtra("SIGN_MODE", 1);
        // The sign action travels only as the SIGN_ACTION extra. startActivity is used, so no
        // result returns to the caller.
        signIntent.putExtra("SIGN_ACTION", signAction);
        activity.startActivity(signIntent);
    }

    /**
     * Same intent as startSignIn but without a SIGN_ACTION extra.
     */
    public static void startLogin(Activity activity) {
        Intent signIntent = new Intent(activity, AuthActivity.class);
        signIntent.putExtra("SIGN_MODE", 1);
        activity.startActivity(signIntent);
    }

    public static void openLiveWallpaperPicker(Context context,
                                               Class<? extends WallpaperService> service) {
        Intent intent = new Intent();

        // From Jelly Bean on, the picker opens directly on this app's service through
        // ACTION_CHANGE_LIVE_WALLPAPER; older versions get only the general chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

            String packageName = context.getPackageName();
            // The component pairs this app's package with the service's canonical class name.
            String className = service.getCanonicalName();
            ComponentName component = new ComponentName(packageName, className);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.unavailable_dialog_title);
            builder.content(R.string.unavailable_dialog_content);
            builder.positiveText(R.string.ok);
            builder.callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    public static void startSignUp(Activity activity, int signAction) {
        Intent signIntent = new Intent(activity, AuthActivity.class);
        // Mode 2 selects sign-up; the action is passed the same way as in startSignIn.
        signIntent.putExtra("SIGN_MODE", 2);
        signIntent.putExtra("SIGN_ACTION", signAction);
        activity.startActivity(signIntent);
    }

    public static void openNotices(Activity activity) {
        Intent intent = new Intent(activity, AuthNoticeActivity.class);
        activity.startActivity(intent);
    }

    public static void openLoginTab(Activity activity, int selectedIndex) {
        Intent intent = new Intent(activity, AuthLoginMainActivity.class);
        // The index is passed as TAB_INDEX for the login screen to select.
        intent.putExtra("TAB_INDEX", selectedIndex);
        activity.startActivity(intent);
    }

    public static void openAccountPrompt(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("SIGN_MODE", 3);
        // The account prompt uses mode 3 with a fixed action of 33 instead of a caller-supplied
        // one.
        intent.putExtra("SIGN_ACTION", 33);
        activity.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // NEW_TASK lets this start from a non-Activity context, and SINGLE_TOP reuses settings if
        // it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
