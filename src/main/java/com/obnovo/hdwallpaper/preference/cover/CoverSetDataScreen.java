/*
 * A checkbox for allowing cover downloads over mobile data that records the choice in the cover
 * settings only while covers are turned on, and shows a confirming toast when permission is
 * granted.
 */
package com.obnovo.hdwallpaper.preference.cover;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class CoverSetDataScreen extends CheckBoxPreference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public CoverSetDataScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        Context context = getContext();
        boolean isUseCover = PreferencesManager.getInstance().isUseCover(context);
        // Both values are read before super.setChecked, which may persist the new state, so they
        // describe the setting as it was before this change.
        boolean isPermitted = PreferencesManager.getInstance().isCoverPermitDataDownload(getContext());

        super.setChecked(checked);

        // Example: with covers on and a stored false, checked true stores true and shows the
        // toast; with covers off, only the checkbox changes.
        if (isUseCover && (isPermitted != checked)) {
            PreferencesManager.getInstance().setCoverPermitDataDownload(context, checked);
            if (checked) {
                ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_data_use_permit, new Object[0]).show();
            }

        }
    }
}
