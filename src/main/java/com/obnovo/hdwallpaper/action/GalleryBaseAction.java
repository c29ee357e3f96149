/*
 * Base for actions on one artwork of a Gallery, chosen by position, in the same shape as
 * BaseAction for Backgrounds. execute runs the optional preAction and then doAction, and turns
 * exceptions into an error toast. getOgqGalleryFile builds the save path under an "OGQ Gallery"
 * folder from the user, gallery title, artwork title and position, then truncates and escapes it.
 * The storage helpers let subclasses refuse to save when external storage is not mounted.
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
import com.obnovo.hdwallpaper.spirit.data.Gallery;

import java.io.File;

import org.apache.commons.io.FileUtils;

public abstract class GalleryBaseAction {
    protected Runnable preAction;

    protected Runnable postAction;

    protected abstract void doAction(Fragment fragment, Gallery gallery, int position);

    public void execute(Fragment fragment, Gallery gallery, int position) {
        try {
            runPreAction();
            doAction(fragment, gallery, position);
        } catch (Exception e) {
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

    protected static File getOgqGalleryFile(Context context, Gallery gallery, int position) {
        File file = new File(PathUtils.getSaveDirectory(), "OGQ Gallery");

        try {
            FileUtils.forceMkdir(file);
        } catch (Exception e) {
        }

        // Built in parts; a step that throws leaves the parts already appended in place.
        StringBuffer name = new StringBuffer();

        name.append("OGQ_");

        try {
            // If getUser() or the name lookup throws, the gallery title is skipped too, since both
            // appends share one try.
            name.append(gallery.getUser().getName()).append("_");
            name.append(gallery.getTitle()).append("_");
        } catch (Exception e) {
        }

        String fileName = null;

        try {
            // Example: user "ann", title "sky" and artwork "dawn" at position 2 give
            // "OGQ_ann_sky_dawn_2" before truncation.
            name.append(gallery.getArtworkList().get(position).getTitle()).append("_").append(position);

            // Truncation to 11 happens before ".jpg" is appended, so the extension survives it.
            fileName = truncateName(name.toString()) + ".jpg";

        } catch (Exception e) {
        }

        // If the artwork lookup threw, for example for an out-of-range position, fileName is still
        // null, so escapeFileName throws NullPointerException and execute shows the error toast.
        file = new File(file, escapeFileName(fileName));

        return file;
    }

    protected static String escapeFileName(String title) {
        // Same escaping as BaseAction.escapeFileName, with percent replaced first so the codes
        // added later are not escaped twice.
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

    protected static String truncateName(String name) {
        return StringUtils.truncate(name,  null, 11);
    }

    protected static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    protected static void showSdcardError(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(android.R.string.dialog_alert_title);
        builder.content(R.string.sdcard_error);
        builder.positiveText(R.string.ok);
        builder.show();
    }
}
