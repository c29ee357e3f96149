/*
 * A checkbox that switches the cover feature on or off and carries out the side effects of the
 * switch. Each real change is throttled, then enables or disables the data-permission and
 * image-type rows. Switching off clears stored covers, resets download progress and stops the
 * cover service. Switching on leads to an immediate download, a mobile-data prompt or an error,
 * depending on the network type.
 */
package com.obnovo.hdwallpaper.preference.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class CoverSetScreen extends CheckBoxPreference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public CoverSetScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    /**
     * Starts a fresh download: existing covers are cleared and receivers notified only when there
     * are any, then the download begins and a cover update is scheduled. The context must be an
     * Activity for the cast.
     */
    private void setupCover(Context context) {
        if (CoverDBUtil.getCoverCount() > 0) {
            CoverDBUtil.clearCovers();
            CoverReceiver.notifyCoversCleared(context);
        }

        CoverGetDialog.getInstance().startDownload((Activity) context, true);
        CoverReceiver.scheduleCoverUpdate(context, true, false);
    }

    @Override
    public void setChecked(boolean checked) {
        Context context = getContext();
        // Captured before super.setChecked so the comparison below sees the previous setting;
        // equal values, such as setting the same state again, skip all side effects.
        boolean isUseCover = PreferencesManager.getInstance().isUseCover(context);

        super.setChecked(checked);

        if (isUseCover != checked) {
            // When throttled, none of the side effects below run, so the checkbox goes back to the
            // stored setting.
            if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
                super.setChecked(isUseCover);
                return;
            }

            // Both dependent rows must exist in the same preference hierarchy under these keys,
            // the first as a CheckBoxPreference, or these lines fail.
            CheckBoxPreference dataPreference = (CheckBoxPreference) getPreferenceManager().findPreference("KEY_COVER_PERMIT_DATA_DOWNLOAD");
            Preference typePreference = getPreferenceManager().findPreference("KEY_COVER_IMAGE_TYPE");
            dataPreference.setEnabled(checked);
            typePreference.setEnabled(checked);

            if (!checked) {

                AnalyticsManager.getInstance().sendCoverDisable(context);

                CoverDBUtil.clearCovers();
                CoverReceiver.notifyCoversCleared(context);

                PreferencesManager.getInstance().setCoverDownloadState(context, false);
                PreferencesManager.getInstance().setCoverDownIdx(context, 0);

                context.stopService(new Intent(context, CoverService.class));

                ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_service_stoped, new Object[0]).show();

                CoverReceiver.scheduleCoverUpdate(context, checked, false);

            } else {

                AnalyticsManager.getInstance().sendCoverEnable(context);

                boolean isPermitted = PreferencesManager.getInstance().isCoverPermitDataDownload(context);
                int networkType = CoverUtils.getNetworkType(context);

                // Wi-Fi always downloads, and mobile data downloads only with stored permission;
                // the context must be an Activity for both the download and the dialog.
                if ((networkType == CoverConst.NETWORK_WIFI.intValue())) {
                    setupCover(context);
                } else if ((networkType == CoverConst.NETWORK_MOBILE.intValue())) {
                    if (isPermitted) {
                        setupCover(context);
                    } else {
                        // On mobile data without data permission, the dialog asks first instead of
                        // downloading.
                        CoverGetDialog.getInstance().showDownloadDialog((Activity) context);
                    }
                } else {
                    ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_error_connection, new Object[0]).show();
                    // Any network type other than Wi-Fi or mobile data unchecks the box again
                    // through super, bypassing this override so the disable path does not run.
                    super.setChecked(false);
                }

            }
        }
    }
}
