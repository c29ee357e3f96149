package com.obnovo.hdwallpaper.preference.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.feed.FeedInsertManager;
import com.obnovo.hdwallpaper.gcm.BusGcmUnregister;
import com.obnovo.hdwallpaper.gcm.GcmBindDeleteIntentService;
import com.obnovo.hdwallpaper.gcm.NotificationListenerService;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.system.BlockManager;
import com.obnovo.hdwallpaper.system.RxBus;

import rx.functions.Action1;

/**
 * Row that asks for confirmation, then unbinds push, clears per-user state and restarts the app.
 */
public final class LogoutScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public LogoutScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    /**
     * to check google play.
     *
     * @return <code>true</code>, when google play available.
     * <code>false</code>, else.
     */
    private boolean isPlayServicesAvailable() {
        // 구글 플레이 서비스 사용가능한 지 체크한다.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
    }

    /**
     * to restart application.
     */
    private void restartApp() {
        // The restart only runs when hosted in an AppCompatActivity; otherwise logout completes
        // but the current screen stays.
        if (getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = ((AppCompatActivity) getContext());

            ActivityCompat.finishAffinity(activity);

            // Relaunches the main activity so the app comes back up without the logged-out
            // session.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);

            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT,
                    R.string.application_restart_dialog_content,
                    new Object[0]).show();
        }
    }

    /**
     * to get progress dialog.
     *
     * @return the dialog.
     */
    private Dialog createProgressDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);

        return builder.show();
    }

    @Override
    protected void onClick() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.p_account_logout_dialog_title);
        builder.content(R.string.p_account_logout_dialog_content);
        builder.autoDismiss(true);
        builder.positiveText(android.R.string.yes);
        builder.negativeText(android.R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                // Logout starts only from this dialog callback, so nothing is cleared until the
                // user confirms.
                logout();
            }
        });
        builder.show();
    }

    /**
     * account log out.
     */
    public void logout() {
        // report logout.
        AnalyticsManager.getInstance().sendSignInStats(getContext(), "LOGOUT");

        // Created before unbinding so the result handler below can dismiss it; it is dismissed
        // on both the success and error paths.
        final Dialog progressDialog = createProgressDialog();

        // delete gcm bind id from server.
        if (isPlayServicesAvailable()) {
            // google play available.
            // gcm bind delete.
            Intent intent = new Intent(getContext(), GcmBindDeleteIntentService.class);
            getContext().startService(intent);
        } else {
            // google play not available.
            // post the unregister result after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.getInstance().post(new BusGcmUnregister());
                }
            }, 1000);
        }

        // receive logout result.
        RxBus.getInstance().subscribeOnMainThread(BusGcmUnregister.class, new Action1<BusGcmUnregister>() {
            @Override
            public void call(BusGcmUnregister result) {
                // Bus subscriptions are dropped first so this handler runs once and does not react
                // to a later event.
                RxBus.getInstance().unsubscribeAll();

                // Exceptions from any step are swallowed; steps after the throwing one are
                // skipped, including the restart.
                try {
                    // A non-null error keeps the user logged in, dismisses the progress dialog and
                    // shows an error toast.
                    if (result.getError() == null) {
                        // logout.
                        UserManager.getInstance().logout(getContext());

                        // data clear.
                        LikesManager.getInstance().clearCache();
                        // Per-user caches are reset after the session ends so the next account
                        // starts without the previous user's data.
                        BlockManager.getInstance().reset();
                        FollowManager.getInstance().resetData();
                        FeedInsertManager.getInstance().setInsertEnabled(true);

                        NotificationListenerService.cancelAllNotifications(getContext());

                        // dismiss progress dialog.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // cover disable.
                        CoverUtils.disableCover(getContext());

                        ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT,
                                R.string.p_account_logout_complete,
                                new Object[0]).show();

                        // restart!!
                        restartApp();
                    } else {
                        // logged out error.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT,
                                R.string.error_has_occurred, new Object[0]).show();
                    }
                } catch (Exception ex) {
                    // nothing to do.
                }
            }
        });
    }
}
