/*
 * Shared base for actions applied to a Background: execute runs the optional preAction and then
 * the subclass's doAction, and turns any exception into a generic error toast. Static helpers work
 * out where an image is saved (an OGQ folder under the save directory) or cached (a Preview cache
 * directory), named from a truncated uuid plus .jpg or the gif extension. Other helpers let
 * subclasses check external storage before writing there. Subclasses run the postAction field
 * through runPostAction once their work ends.
 */
package com.obnovo.hdwallpaper.action;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.data.Background;

import java.io.File;

import org.apache.commons.io.FileUtils;

public abstract class BaseAction {

    /**
     * Optional hook run before doAction on every execute; null means none.
     */
    protected Runnable preAction;

    protected Runnable postAction;

    /**
     * The fragment argument is not used; only the Runnable is kept, replacing any earlier one.
     */
    public void setPreAction(Fragment fragment, Runnable preAction) {
        this.preAction = preAction;
    }

    protected abstract void doAction(Fragment fragment, Background background);

    public void execute(Fragment fragment, Background background) {
        // Exceptions from both the pre-action and doAction land in the catch, so a failing
        // preAction also skips doAction.
        try {
            runPreAction();
            doAction(fragment, background);
        } catch (Exception e) {
            // The toast is shown only while FragmentUtils does not report the fragment invalid,
            // since it needs the fragment's activity.
            if (!FragmentUtils.isInvalid(fragment)) {
                ToastUtils.makeError(fragment
                        .getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0])
                        .show();
            }
        }
    }

    public void runPreAction() {
        if (preAction != null) {
            preAction.run();
        }
    }

    protected static File getOgqFile(Context context, Background background) {
        File file = new File(PathUtils.getSaveDirectory(), "OGQ");

        try {
            // A failure to create the folder is ignored; the returned File may then point into a
            // missing directory, and writing to it fails later.
            FileUtils.forceMkdir(file);
        } catch (Exception e) {
        }

        String name = "";

        try {
            name += background.getUser().getName() + "_";
        } catch (Exception e) {
        }

        try {
            name += background.getTitle() + "_";

        } catch (Exception e) {
        }

        // The saved file is named after the uuid; gif images keep the gif extension
        if (background == null || background.getImage() == null || background.getImage().getUrl() == null || background.getImage().getUrl().isEmpty() || !background.getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {
            // Chosen when the image URL is missing, empty or does not contain
            // GifLiveWallpaperFileUtils.gifExtension; a URL containing it takes the else branch
            // and keeps that extension.
            name = getUuidPrefix(background) + ".jpg";
        } else {
            name = getUuidPrefix(background) + GifLiveWallpaperFileUtils.gifExtension;
        }

        // The uuid-based name is escaped, so any reserved characters in it become percent codes.
        file = new File(file, escapeFileName(name));

        return file;
    }

    public void runPostAction() {
        if (postAction != null) {
            postAction.run();
        }
    }

    protected static File getPreviewFile(Context context, Background background) {
        File file = PathUtils.getCacheDirectory(context, "Preview");

        try {
            FileUtils.forceMkdirParent(file);
        } catch (Exception e) {
        }

        String name;

        // Same extension rule as getOgqFile; unlike there, the name is not passed through
        // escapeFileName.
        if (background == null || background.getImage() == null || background.getImage().getUrl() == null || background.getImage().getUrl().isEmpty() || !background.getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {
            name = getUuidPrefix(background) + ".jpg";
        } else {
            name = getUuidPrefix(background) + GifLiveWallpaperFileUtils.gifExtension;
        }

        file = new File(file, name);

        return file;
    }

    protected static String getUuidPrefix(Background background) {
        // The limit of 11 is passed to StringUtils.truncate, so the saved and preview names for
        // one Background share the same prefix, which lets DownloadAction move a cached preview to
        // the saved path.
        return StringUtils.truncate(background.getUuid(),null, 11);
    }

    protected static boolean isStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount or a removed card returns
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    protected static void showSdcardError(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(android.R.string.dialog_alert_title);
        builder.content(R.string.sdcard_error);
        builder.positiveText(R.string.ok);
        builder.show();
    }

    protected static String escapeFileName(String title) {
        // Percent is replaced first so the percent signs added by later replacements are not
        // escaped again: "50%:" becomes "50%25%3A", while escaping percent last would give
        // "50%25%253A". replaceAll takes a regex, so the pipe, question mark, star and backslash
        // patterns are escaped.
        return title.replaceAll("%", "%25")
                .replaceAll("<", "%3C")
                .replaceAll(">", "%3E")
                .replaceAll(":", "%3A")
                .replaceAll("/", "%5C")
                .replaceAll("\"", "%22")
                .replaceAll("\\|", "%7C")
                .replaceAll("\\?", "%3F")
                .replaceAll("\\*", "%2A")
                .replaceAll("\\\\", "%2F");
    }

}
