/*
 * Sets a background's preview image as a contact photo. doAction shows an SD-card error when
 * storage is not mounted. Otherwise GlideUtils downloads the preview, and onResult passes the file
 * to copyToContacts. That method copies the file, gets a URI from MediaScanner, builds an
 * ACTION_ATTACH_DATA intent and launches a matching contacts activity explicitly, or shows a
 * failure toast. Download and copy errors both show error_has_occurred followed by the exception
 * text.
 */
package com.obnovo.hdwallpaper.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obnovo.commons.MediaScanner;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.system.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class SetAsContactAction extends BaseAction {
    @Override
    protected void doAction(final Fragment fragment, Background background) {
        final Activity activity = fragment.getActivity();

        if (!isStorageMounted()) {
            showSdcardError(activity);
            return;
        }
      GlideUtils.downloadFile(fragment, background.getPreview(), new GlideUtils.RequestListener<File>() {
        @Override
        public void onError(Exception e) {
          ToastUtils.makeText(activity, Toast.LENGTH_SHORT,
              fragment.getResources().getString(R.string.error_has_occurred) + "\n" + e.toString()).show();
        }

        @Override
        public void onResult(File result) {
          try {
            copyToContacts(activity, result);
          } catch (Exception error) {
            ToastUtils.makeText(activity, Toast.LENGTH_SHORT,
                fragment.getResources().getString(R.string.error_has_occurred) + "\n" + error.toString()).show();
          }
        }
      });
    }

    private void copyToContacts(Activity activity, File file) throws IOException {
        // The download is not passed on directly: a copy in a new Contacts-prefixed .jpg file is
        // the one scanned and attached.
        final File fixOnePlusFile = PathUtils.createFile(activity, "Contacts", ".jpg");
        FileUtils.copyFile(file, fixOnePlusFile);

        Uri imageUri = MediaScanner.scanFile(activity, fixOnePlusFile);
        final Intent intentApply;
        intentApply = new Intent(Intent.ACTION_ATTACH_DATA);
        intentApply.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentApply.setDataAndType(imageUri, "image/*");
        intentApply.putExtra("mimeType", "image/*");

        // Only activities that resolve this exact intent are examined. Setting the component
        // afterwards sends the launch straight to the found activity, with no chooser.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intentApply, PackageManager.MATCH_DEFAULT_ONLY);
        ActivityInfo foundActivityInfo = findContactsActivity(list);

        if (foundActivityInfo == null) {
            ToastUtils.makeText(activity, Toast.LENGTH_SHORT, R.string.toast_contact_failure).show();
        } else {
            intentApply.setComponent(new ComponentName(foundActivityInfo.packageName, foundActivityInfo.name));
            activity.startActivity(intentApply);
        }
    }

    /**
     * Walks the list in order and returns the first hit. The first two packages match only when
     * the activity name contains .AttachImage or .AttachPhotoActivity, while the last package
     * checked matches any of its activities. An empty list or no hit gives null.
     */
    private ActivityInfo findContactsActivity(List<ResolveInfo> list) {
        for (ResolveInfo item : list) {
            ActivityInfo activityInfo = item.activityInfo;
            if (activityInfo.packageName.equals("com.android.contacts")
                && (activityInfo.name.contains(".AttachImage") || activityInfo.name.contains(".AttachPhotoActivity"))) {
                return activityInfo;
            }
            if (activityInfo.packageName.equals("com.google.android.contacts")
                && (activityInfo.name.contains(".AttachImage") || activityInfo.name.contains(".AttachPhotoActivity"))) {
                return activityInfo;
            }
            if (activityInfo.packageName.equals("com.android.htccontacts")) {
                return activityInfo;
            }
        }
        return null;
    }
}
