/*
 * Builds a feedback email and offers it through a service-picker dialog. report() guards
 * showResolveDialog, which gives ResolveDialogFragment.Builder the intent from createReportIntent.
 * That intent carries the report address and a subject. Its body holds device, launcher,
 * app-version, locale and caller-title fields. When capture works, it also carries a JPEG
 * screenshot shared through FileProvider. The screenshot and the launcher lookup each fail
 * quietly, to a null file or an empty string, so a text-only report is still produced.
 */
package com.obnovo.hdwallpaper.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.resolve.ResolveDialogFragment;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.PackageUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ViewUtils;
import com.obnovo.hdwallpaper.R;

import java.io.File;
import java.util.Locale;

public final class FeedbackReportAction {
    public FeedbackReportAction() {
    }

    private void showResolveDialog(Activity activity, FragmentManager fm, View v, String title) {
        final ResolveDialogFragment.Builder builder =
                new ResolveDialogFragment.Builder(activity);
        builder.addIntent(createReportIntent(activity, v, title)).setTitle(R.string.select_service).show(fm);
    }

    /**
     * Any exception while building the intent or showing the dialog is printed and swallowed, so
     * the caller gets no sign that nothing appeared.
     */
    public void report(Activity activity, FragmentManager fm, View v, String title) {
        try {
            showResolveDialog(activity, fm, v, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent createReportIntent(Activity activity, View v, String title) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
            new String[] { activity.getString(R.string.report_email) });

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildReportContent(activity, title));
        // A null capture leaves the intent text-only. The stream extra and the grant flags are
        // added together, so the receiving app can open the content URI.
        File capture = captureScreenshot(activity, v);
        if (capture != null) {
            // getUriForFile throws unless a FileProvider with this authority covers the file's
            // directory; report() then swallows that failure.
            emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                "com.obnovo.hdwallpaper.fileprovider", capture));
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return emailIntent;
    }

    private String buildReportContent(Context context, String title) {
        // Fields are joined with "/", as
        // brand/model/release/incremental/launcher/version/locale/title, and the localized
        // report_content prefix is put directly in front. The launcher part contains slashes
        // itself or is empty, so the fields cannot be split back by position.
        String content = TextUtils.join("/", new Object[] {
            Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL,
            getLauncherInfo(context), PackageUtils.getVersionInfo(context), context.getResources().getConfiguration().locale.toString(), title
        });
        return context.getString(R.string.report_content) + content;
    }

    // Describes the current home launcher package as "package/versionCode/versionName".
    private String getLauncherInfo(Context context) {
        // Resolves the default handler for the home intent. If nothing resolves, the null result
        // throws inside the try, and the method returns an empty string, as it does for any lookup
        // failure.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo launcherInfo = pm.getPackageInfo(
                pm.resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY
                ).activityInfo.packageName,
                0
            );

            return String.format(Locale.US, "%s/%d/%s", launcherInfo.packageName, launcherInfo.versionCode, launcherInfo.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the saved JPEG, or null when external storage is not mounted or any step throws.
     */
    private File captureScreenshot(Activity activity, View v) {
        File destination = null;
        if (!isExternalStorageMounted()) {
            return destination;
        }
        try {
            destination = PathUtils.createFile(activity, "report", ".jpg");
            final View rootView = activity.getWindow().getDecorView();
            // The given view and the whole decor view are rendered separately. The view's bitmap
            // is then drawn over the full screenshot at x 0, with a y offset of 25 dp converted by
            // DisplayManager; whatever falls outside the decor-sized bitmap is clipped.
            Bitmap button = ViewUtils.toBitmap(v, 0x66000000);
            Bitmap screenShot = ViewUtils.toBitmap(rootView, Color.TRANSPARENT);
            Bitmap merge = Bitmap.createBitmap(screenShot.getWidth(), screenShot.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(merge);
            canvas.drawBitmap(screenShot, 0, 0, new Paint());

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(button, 0, DisplayManager.getInstance().dpToPxInt(activity, 25.0f), paint);
            // Saved at JPEG quality 80 before any bitmap is recycled, since recycling first would
            // invalidate the pixels being written.
            BitmapUtils.saveBitmap(merge, destination, Bitmap.CompressFormat.JPEG, 80);
            recycleBitmap(button);
            recycleBitmap(screenShot);
            recycleBitmap(merge);
        } catch (Exception e) {
            // report 생성시 실패할 시 report screenshot을 붙이지 않게 한다.
            destination = null;
        }
        return destination;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
